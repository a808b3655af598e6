package com.baidu.browser.sailor.feature.readmode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.webkit.BdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadModeDetectionTest {

    private static BdWebView loaded(Context context, String url) {
        BdWebView view = new BdWebView(context);
        view.loadUrl(url);
        shadowOf(view).pushEntryToHistory(url);
        return view;
    }

    @Test
    public void finishedMobilePageRunsDetectionAndScriptAnswerTurnsReadModeOn() {
        Context context = RuntimeEnvironment.getApplication();
        BdReadModeFeature feature = new BdReadModeFeature(context);
        BdSailorPlatform.getFeatureCenter().registerFeature(feature);

        BdWebView page = loaded(context, "http://m.example/article");
        feature.onPageFinished(page, page.getUrl(), page.getCurrentHistoryItem());
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("detect()"));
        assertFalse(feature.isFeatureDetected(page));

        // The page's script answers through the view's hybrid bridge.
        feature.onJsCall(page, "onReadModeDetected", "yes", "Article");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feature.isFeatureDetected(page));

        BdWebView desktop = loaded(context, "http://www.example/article");
        feature.onPageFinished(desktop, desktop.getUrl(), desktop.getCurrentHistoryItem());
        assertFalse("desktop pages are not read-mode checked",
                String.valueOf(shadowOf(desktop).getLastLoadedUrl()).startsWith("javascript:"));
    }
}
