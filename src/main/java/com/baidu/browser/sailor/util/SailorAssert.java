package com.baidu.browser.sailor.util;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * The kernel's checks of its own state: a failed check is logged, and the caller goes on.
 */
public final class SailorAssert {
    private static final String TAG = "SailorAssert";

    private SailorAssert() {
    }

    public static void checkTrue(boolean condition) {
        if (!condition) {
            // Element [1] is checkTrue's direct caller. Through checkSameWebView or checkWebView,
            // the helper is logged, not its caller.
            BdLog.w(TAG, "check failed at " + new Throwable().getStackTrace()[1]);
        }
    }

    public static void checkSameWebView(BdWebView expected, BdWebView actual) {
        checkTrue(expected == actual);
    }

    public static void checkWebView(BdWebView webView) {
        // A null view passes; only a destroyed one fails.
        checkTrue(webView == null || !webView.isDestroyed());
    }
}
