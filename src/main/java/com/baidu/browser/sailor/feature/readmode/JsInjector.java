/*
 * Each public method sends one call into the page's read mode object through a javascript: URL.
 * Reload detects, exit exits, and the network and scroll methods all ask it to finish.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * Calls the read mode script in a page.
 */
public class JsInjector {

    /**
     * Null or destroyed views are skipped, and the script's guard makes the call do nothing on
     * pages where the read mode object was never installed.
     */
    private static void run(BdWebView webView, String call) {
        if (webView != null && !webView.isDestroyed()) {
            webView.loadUrl("javascript:if(window._bdReadMode){window._bdReadMode." + call + "();}");
        }
    }

    public void runReloadJs(BdWebView webView) {
        run(webView, "detect");
    }

    public void runExitJs(BdWebView webView) {
        run(webView, "exit");
    }

    public void runNetworkChangeJs(BdWebView webView) {
        run(webView, "finish");
    }

    public void runScrollToBottomDetectedJs(BdWebView webView) {
        run(webView, "finish");
    }

    public void runScrollTopReachedJs(BdWebView webView) {
        run(webView, "finish");
    }

    public void runScrollToTopDetectedJs(BdWebView webView) {
        run(webView, "finish");
    }
}
