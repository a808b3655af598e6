// Stand-in for the web kernel's BdSailorWebViewClientExt: the kernel's extra page callbacks.
package com.baidu.browser.sailor;

public class BdSailorWebViewClientExt {
    public void onPageBackOrForwardExt(BdSailorWebView view, int steps) {
    }

    public void onNewPage(BdSailorWebView view) {
    }

    /** android.webkit does not report the soft keyboard; never called by this backing. */
    public void onDisplaySoftKeyboardExt(BdSailorWebView view) {
    }

    public void onFirstScreenPaintFinishedExt(BdSailorWebView view, String url) {
    }
}
