// Stand-in for the web kernel's extra view calls: selection and the kernel's ad counter.
package com.baidu.browser.sailor;

import android.webkit.WebView;

public class BdSailorWebViewExt {
    private final WebView mWebView;
    private BdSailorWebViewClientExt mClientExt;

    BdSailorWebViewExt(WebView webView) {
        mWebView = webView;
    }

    /** The extra page callbacks the view's owner set. */
    public BdSailorWebViewClientExt getWebViewClientExt() {
        return mClientExt;
    }

    void setWebViewClientExt(BdSailorWebViewClientExt client) {
        mClientExt = client;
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
