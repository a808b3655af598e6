/*
 * Checks the URL security check path against a local MockWebServer. The host setting in the
 * "sailor" preferences points the check at that server. tryCheckUrlSecurityAsync posts the page
 * address as JSON, and the server's reply reaches the WebViewClient as a SecurityInfo. The test
 * first waits for the posted request, then pumps the main looper until the callback has fired.
 */
package com.baidu.webkit.sdk.internal.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.WebViewClient;
import com.baidu.webkit.sdk.internal.HttpUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UrlSecurityCheckTaskTest {
    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // commit writes synchronously, so the host setting is stored before the check reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sailor", Context.MODE_PRIVATE).edit()
                .putString(HttpUtils.HOST_SETTING, "http://127.0.0.1:" + server.getPort()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void checkedPageIsPostedAndTheServersVerdictReachesTheClient() throws Exception {
        // The first queued reply is the verdict. The test expects Sumeru-EMatch 2 with
        // Sumeru-EType 1 to arrive as DANGEROUS and BANK. The "{}" reply serves a second request
        // if the task makes one.
        server.enqueue(new MockResponse().setBody("{\"Sumeru-EMatch\":2,\"Sumeru-EType\":1}"));
        server.enqueue(new MockResponse().setBody("{}"));
        final WebViewClient.SecurityInfo[] result = new WebViewClient.SecurityInfo[1];
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // The check is enabled on this view's settings before it is run.
        view.getSettings().setUrlSecurityCheckEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onSecurityCheckResult(WebView v, String url, SecurityInfo info) {
                result[0] = info;
            }
        });

        UrlSecurityCheckTask.tryCheckUrlSecurityAsync(view, "http://bank.example/login", null);

        RecordedRequest check = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no check posted", check);
        assertEquals("POST", check.getMethod());
        // The posted body must carry the checked address as its Sumeru-Url field.
        assertTrue(check.getBody().readUtf8().contains("\"Sumeru-Url\":\"http://bank.example/login\""));
        // Up to 100 rounds of a 20 ms sleep and a 20 ms looper advance, about 2 s. The loop stops
        // as soon as the callback has stored a result.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("no verdict", result[0]);
        assertEquals(WebViewClient.SecurityLevel.DANGEROUS, result[0].getSecurityLevel());
        assertEquals(WebViewClient.WebSiteType.BANK, result[0].getWebSiteInfo().getType());
    }
}
