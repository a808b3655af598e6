/*
 * Runs the client configuration download end to end against a MockWebServer. ConfModel posts the
 * conf request, and the reply's sections are read back through the utility classes that store them
 * in shared preferences: categories, client settings, scanner model and close-tip pop-up. The
 * first test checks the request body and each stored value, waiting on one value that the reply
 * turns from 0 to 1. The second adds a model download whose URL answers 404, then checks that no
 * model archive is left on disk.
 */
package com.baidu.graph.sdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.CloseTipPopConfigUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfModelTest {
    /**
     * One reply serves both tests. tips is a JSON string escaped inside the JSON.
     * android_model_url is empty here, and the second test replaces it with download flags and a
     * real URL.
     */
    private static final String REPLY = "{\"dataset\":{"
            + "\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
            + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"扫码\",\"value\":\"BARCODE\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}},"
            + "\"cli_conf\":{\"logStatus\":\"1\",\"logCacheCount\":5,\"album\":{\"maxPics\":30,\"pluginLatestPhotoInterval\":60},"
            + "\"tips\":\"{\\\"text\\\":\\\"hold still\\\"}\",\"halfModeSwitch\":{\"generalSwitch\":1}},"
            + "\"cnn_loc\":{\"version\":\"3\",\"is_cnn_loc_activated\":1,\"cnn_max_search_time\":8,"
            + "\"android_model_url\":\"\"},"
            + "\"close_active_tip\":{\"version\":\"2\",\"is_close\":0,\"guide_day_interval\":3,"
            + "\"ar\":{\"title\":\"AR\",\"content\":\"c\"},\"general\":{\"title\":\"t\",\"content\":\"c\"}}}}";

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
        app = RuntimeEnvironment.getApplication();
        // The helper keeps the preferences of the first app it saw; open this test app's.
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void configIsDownloadedStoredAndReadBack() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY));
        new ConfModel(app).loadNetData();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/api/bdbox?path=bdboxn/4/conf"));
        String body = URLDecoder.decode(request.getBody().readUtf8(), "utf-8");
        // Once decoded, the body lists the requested sections as a JSON array in res_keys; only
        // the start of that array is checked.
        assertTrue(body, body.contains("res_keys=[\"type\",\"guide_tips\",\"cli_conf\""));

        // halfModeSwitch reads 0 until the reply is stored and 1 after, so it signals that storing
        // has finished. The loop waits at most about five seconds.
        for (int i = 0; i < 250 && ClientConfigUtils.getHalfModeSwitch() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<CategoryBean> categories = CategoryTypeUtils.getCategoryList();
        assertEquals(2, categories.size());
        assertEquals("BARCODE", categories.get(1).getValue());
        // The version "7" and the two items come from the image_type block of the reply's type
        // section.
        assertEquals("7", CategoryTypeUtils.getServerDefaultVersion());
        assertEquals(1, ClientConfigUtils.getHalfModeSwitch());
        assertEquals(30, ClientConfigUtils.getMaxPics());
        assertEquals(60, ClientConfigUtils.getPicImageIntervalTime());
        assertEquals("{\"text\":\"hold still\"}", ClientConfigUtils.getTipsConfig());
        assertEquals("1", SharePreferencesHelper.INSTANCE.getCachedSidsPre());
        // The scanner model values come from cnn_loc: version "3" and is_cnn_loc_activated 1.
        assertEquals("3", AutoScannerConfigUtils.getVersion());
        assertEquals(1, AutoScannerConfigUtils.getOpened());
        assertEquals("2", CloseTipPopConfigUtils.getVersion());
        // The two identical calls give different answers: the first reports that a pop is needed
        // and the second that it is not. Calling isNeedPop therefore changes stored state, and
        // these checks depend on their order.
        assertEquals(1, CloseTipPopConfigUtils.isNeedPop());
        assertEquals(0, CloseTipPopConfigUtils.isNeedPop());
    }

    @Test
    public void refusedModelDownloadLeavesNoModelFile() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY.replace("\"android_model_url\":\"\"",
                "\"should_update_cnn_loc_model\":1,\"download_model_not_in_wifi\":1,\"android_model_url\":\""
                        + server.url("/model.zip") + "\"")));
        // The second queued reply answers the model URL with a 404.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        new ConfModel(app).loadNetData();
        // The first request taken is the conf download itself.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));

        RecordedRequest model = null;
        // The model request comes after the conf reply has been handled, so each round idles the
        // main looper and then waits 20 ms for the request.
        for (int i = 0; i < 250 && model == null; i++) {
            ShadowLooper.idleMainLooper();
            model = server.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("/model.zip", model.getPath());
        // Gives the failed download time to settle before the files directory is checked.
        Thread.sleep(500);
        // After the 404, no archive by this name may exist under the app's files directory.
        assertFalse(new File(app.getFilesDir(), "easy_image.zip").exists());
    }
}
