/*
 * Checks that logged events are stored locally, sent together once a batch is full, and removed
 * after the server accepts them. Setup points the log host at a MockWebServer and has the
 * connectivity shadow report connected Wi-Fi. It also writes the preferences and global values
 * that turn logging on with a batch of two, then gives the shared log manager the app context. The
 * test adds two events and inspects the single upload that follows.
 */
package com.baidu.graph.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.config.impl.BDboxCallbackImpl;
import com.baidu.graph.sdk.data.requests.LogRequest;
import com.baidu.graph.sdk.opensource.afinal.FinalDb;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        // Cutting the trailing slash lets the host join with the /x.gif path asserted later.
        LogRequest.LOG_HOST = url.substring(0, url.length() - 1);
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Anything that asks the connectivity service in this run sees an active, connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // What the config download and the SDK's start set up: logging on, two events a batch.
        // The helper keeps the preferences of the first app it saw; open this test app's.
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(app);
        SharePreferencesHelper.INSTANCE.setCachedSidsPre("1");
        // The batch of two is why the second addInfo below, and not the first, leads to an upload.
        SharePreferencesHelper.INSTANCE.setCachedNumberPre(2);
        AppContextKt.setSdkUid("cuid-1");
        AppContextKt.setAppVersion("9.0");
        AppContextKt.setBdboxCallback(new BDboxCallbackImpl());
        // LogManager is reached through getInstance, so this binds the shared instance to this
        // test's app.
        LogManager.getInstance().initAppContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eventsAreStoredThenUploadedInOneBatch() throws Exception {
        // An empty 204 is enough for the batch to count as accepted, as the row check at the end
        // shows.
        server.enqueue(new MockResponse().setResponseCode(204));
        LogManager.getInstance().addInfo("0001", "first=1");
        // One event is below the batch of two, so nothing has been sent yet.
        assertEquals(0, server.getRequestCount());
        LogManager.getInstance().addInfo("0002", "second=2");

        // Waits up to ten seconds because the upload happens off the test thread.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/x.gif", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("cuid-1", body.getString(LogConfig.INSTANCE.getCUID()));
        // The events travel as a JSON array encoded as a string inside the body's JSON, so they
        // are parsed a second time.
        JSONArray batch = new JSONArray(body.getString(LogConfig.INSTANCE.getEXT()));
        assertEquals(2, batch.length());
        assertTrue(batch.toString().contains("first=1"));
        assertTrue(batch.toString().contains("second=2"));

        // Once the server took the batch, its rows leave the database.
        FinalDb db = FinalDb.create(app, LogConfig.INSTANCE.getDB_NAME());
        // Polls at most 100 rounds of 50 ms, about five seconds, because the rows are deleted some
        // time after the server replies.
        for (int i = 0; i < 100 && db.getTableCount(LogInfo.class) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, db.getTableCount(LogInfo.class));
    }
}
