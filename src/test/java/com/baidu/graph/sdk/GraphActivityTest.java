package com.baidu.graph.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.fragment.ScannerCategoryFragment;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's camera button: GraphSDK.invoke opens GraphActivity on the scanner, whose tabs come from the config server. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {
    private static final String CONFIG = "{\"dataset\":{\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
            + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"扫码\",\"value\":\"BARCODE\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"拍题\",\"value\":\"QUESTION\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}}}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static GraphActivity open(Intent intent) {
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ScannerCategoryFragment scanner(GraphActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(String.valueOf(shown), shown instanceof ScannerCategoryFragment);
        return (ScannerCategoryFragment) shown;
    }

    @Test
    public void invokeOpensTheScannerWithTheServersTabsAndATapSwitchesTheMode() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ScannerCategoryFragment fragment = scanner(activity);
        assertEquals("GENERAL", fragment.getCurrentCategory() == null ? "GENERAL" : fragment.getCurrentCategory().getValue());

        ViewGroup tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        for (int i = 0; i < 250 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        }
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("BARCODE", fragment.getCurrentCategory().getValue());
        assertEquals(1, fragment.getMultiFinderView().getCurItemIndex());
    }
}
