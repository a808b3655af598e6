/*
 * Tests DnsResolver against a MockWebServer that answers HTTP-DNS queries, which HttpDnsClient is
 * pointed at in setUp. Each test starts from a cleared cache. The error codes each path yields are
 * checked: 2002 for a fresh HTTP-DNS answer, 1000 for a cache hit, 1001 for an expired record, 3
 * when the server has no answer and the system resolver does, and 1 with the resolver disabled.
 * The server's request count shows which paths reached it.
 */
package com.baidu.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.dns.cache.DnsCacheManager;
import com.baidu.dns.httpdns.HttpDnsClient;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    private final MockWebServer server = new MockWebServer();
    private DnsResolver resolver;

    /** HTTP-DNS stand-in: knows the hosts ending in ".example", with ttl 600 or 0 ("stale."). */
    @Before
    public void setUp() throws Exception {
        // Reads the queried name from the "dn" parameter. Names ending in ".example" get a JSON
        // object keyed by the name with one fixed loopback IP and a ttl of 600, or 0 for names
        // starting with "stale.". Any other name gets an empty object, meaning no answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = request.getRequestUrl().queryParameter("dn");
                if (!host.endsWith(".example")) {
                    return new MockResponse().setBody("{}");
                }
                int ttl = host.startsWith("stale.") ? 0 : 600;
                return new MockResponse().setBody("{\"" + host + "\":{\"ip\":[\"127.0.0.7\"],\"ttl\":" + ttl + "}}");
            }
        });
        // Binds to loopback on port 0, so the system picks any free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        resolver = new DnsResolver(RuntimeEnvironment.getApplication());
        resolver.setEnabled(true);
        // The cache manager is a singleton, so entries from earlier tests are cleared before each
        // test.
        DnsCacheManager.getInstance().clear();
        HttpDnsClient.getInstance().setServer(server.url("/dns").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the singleton and resolver settings so the next test starts from a known state.
        resolver.setEnabled(false);
        HttpDnsClient.getInstance().setServer(null);
        server.shutdown();
    }

    @Test
    public void httpDnsAnswerIsUsedAndCached() throws Exception {
        DnsResult first = resolver.resolve("search.example");
        assertEquals(Arrays.asList("127.0.0.7"), first.getAddresses());
        assertEquals(2002, first.getErrorCode());

        DnsResult second = resolver.resolve("search.example");
        assertEquals(Arrays.asList("127.0.0.7"), second.getAddresses());
        assertEquals(1000, second.getErrorCode());
        // The cache answered the second lookup without a request to the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void reconnectClearsTheCache() throws Exception {
        resolver.resolve("search.example");
        // After the broadcast, idling the main looper lets the receiver run. The next lookup then
        // misses the cache: it reports 2002 again and sends a second request.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2002, resolver.resolve("search.example").getErrorCode());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void expiredRecordIsServedAndRefreshedInBackground() throws Exception {
        // With a ttl of 0, the record is expired once any time passes; the short sleep makes sure
        // the clock moves.
        resolver.resolve("stale.example");
        Thread.sleep(5);
        DnsResult result = resolver.resolve("stale.example");
        assertEquals(Arrays.asList("127.0.0.7"), result.getAddresses());
        assertEquals(1001, result.getErrorCode());
        assertEquals(1000, result.getTtl());
        // The first takeRequest removes the original lookup. The second waits up to 5 s for the
        // background refresh triggered by serving the expired record.
        server.takeRequest();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    }

    @Test
    public void withoutHttpDnsAnswerTheSystemResolverAnswers() throws Exception {
        // "localhost" does not end in ".example", so the server answers with an empty object. The
        // resolver still asks it once, then falls back to the system resolver.
        DnsResult result = resolver.resolve("localhost");
        assertEquals(3, result.getErrorCode());
        assertTrue(InetAddress.getByName(result.getAddresses().get(0)).isLoopbackAddress());
        assertEquals(1, server.getRequestCount());

        // With no server set, the lookup still resolves to a loopback address.
        HttpDnsClient.getInstance().setServer(null);
        assertTrue(InetAddress.getByName(resolver.resolve("localhost").getAddresses().get(0)).isLoopbackAddress());

        resolver.setEnabled(false);
        DnsResult system = resolver.resolve("localhost");
        assertEquals(1, system.getErrorCode());
        // The count stays at 1, so neither the lookup without a server nor the disabled lookup
        // sent a request.
        assertEquals(1, server.getRequestCount());
    }
}
