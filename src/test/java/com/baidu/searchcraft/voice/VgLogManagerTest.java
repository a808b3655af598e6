/*
 * Tests the voice log manager against a local MockWebServer. setUp points the log server's base
 * URL at that server, initialises the voice managers with the Robolectric application and empties
 * the log table, so row counts start from zero. addLog writes rows to the database off the test
 * thread, so the test polls the table before each flush. A flush over EDGE sends nothing. A flush
 * that gets two server errors leaves the rows in place. A flush that succeeds posts both rows as
 * one JSON array under "ext" and then deletes them.
 */
package com.baidu.searchcraft.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.net.VoiceSdkManager;
import com.baidu.searchcraft.voice.utils.VoiceDatabase;
import com.baidu.searchcraft.voice.vglog.ServerUrls;
import com.baidu.searchcraft.voice.vglog.VgLogInfo;
import com.baidu.searchcraft.voice.vglog.VgLogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Voice events go into the log database and leave in one batch for the log server on a fast network. */
@RunWith(RobolectricTestRunner.class)
public class VgLogManagerTest {
    private final MockWebServer server = new MockWebServer();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // ServerUrls.baseUrl is a static field, so every upload made after this line targets the
        // mock server until something overwrites it.
        ServerUrls.baseUrl = "http://127.0.0.1:" + server.getPort();
        SearchCraftPrefs.putValue(app, "KEY_CLOSE_HTTPDNS_URL", false);
        VoiceSearchManager.setContext(app);
        VoiceSdkManager.getInstance().initialize(app, null);
        // Deletes every stored VgLogInfo row so the counts passed to awaitStored are absolute;
        // rows left by an earlier test in the same database would otherwise shift them.
        VoiceDatabase.getInstance(app).getDatabase().delete(VgLogInfo.class, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Makes ConnectivityManager report a connected network of the given type and subtype; the
     * flushes below behave differently for the EDGE and Wi-Fi values set here.
     */
    private void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private List<VgLogInfo> stored() {
        return VoiceDatabase.getInstance(app).getDatabase().query(VgLogInfo.class, null, "id");
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), and runs pending main-looper tasks each
     * round because the writes and deletes land asynchronously; the final assertEquals fails with
     * the count actually found if the table never reaches the expected size.
     */
    private void awaitStored(int count) throws InterruptedException {
        for (int i = 0; i < 500 && stored().size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, stored().size());
    }

    /**
     * Both logs share these parameters; the batch check below expects "type" to reappear under the
     * key "ty" in each entry's "v" object.
     */
    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "half");
        params.put("btn", "home");
        params.put("qid", "42");
        return params;
    }

    @Test
    public void logsWaitForAFastNetworkAndLeaveInOneBatch() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // addLog's first argument comes back with "FC" in front as the entry's "t" value: "0016"
        // is checked as "FC0016".
        VgLogManager.getInstance().addLog("0016", "asr_ready", params());
        VgLogManager.getInstance().addLog("0005", "0605", params());
        awaitStored(2);
        VgLogManager.getInstance().flushLogs();
        Thread.sleep(300);
        assertEquals(0, server.getRequestCount());

        // A failed upload keeps the rows for the next flush.
        network(ConnectivityManager.TYPE_WIFI, 0);
        // One 500 response for the first attempt and one for the retry; after both fail, the two
        // rows must still be stored.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        VgLogManager.getInstance().flushLogs();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS)); // one retry
        // Gives the failure handling time to finish before awaitStored confirms that both rows
        // remain.
        Thread.sleep(300);
        awaitStored(2);

        // After this success body the rows are removed, as the final awaitStored(0) checks.
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        VgLogManager.getInstance().flushLogs();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/x.gif", request.getPath());
        // The request body is a JSON object whose "ext" field is a string that itself holds the
        // JSON array of entries, so it is parsed twice.
        JSONArray batch = new JSONArray(new JSONObject(request.getBody().readUtf8()).getString("ext"));
        assertEquals(2, batch.length());
        // Error logs (level 1) lead the batch.
        assertEquals("FC0005", batch.getJSONObject(0).getString("t"));
        assertEquals("FC0016", batch.getJSONObject(1).getString("t"));
        assertEquals("asr_ready", batch.getJSONObject(1).getJSONObject("v").getString("info"));
        assertEquals("half", batch.getJSONObject(1).getJSONObject("v").getString("ty"));
        awaitStored(0);
    }
}
