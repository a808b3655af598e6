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

    /** The back/forward swipe's animation of page snapshots starts and ends. */
    public void onGoBackOrForwardAnimationStart(BdSailorWebView view, int steps) {
    }

    public void onGoBackOrForwardAnimationFinish(BdSailorWebView view, int steps) {
    }

    public void onFirstScreenPaintFinishedExt(BdSailorWebView view, String url) {
    }
}
