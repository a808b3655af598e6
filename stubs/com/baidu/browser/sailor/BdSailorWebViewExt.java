// Stand-in for the web kernel's extra view calls: selection and the kernel's ad counter.
package com.baidu.browser.sailor;

import android.webkit.WebView;

public class BdSailorWebViewExt {
    private final WebView mWebView;

    BdSailorWebViewExt(WebView webView) {
        mWebView = webView;
    }

    /** android.webkit blocks no ads, so none are counted. */
    public int getAdCount(String url) {
        return 0;
    }

    /** Ends a text selection by clearing the page's focus. */
    public void completeSelectionExt() {
        mWebView.clearFocus();
    }
}
