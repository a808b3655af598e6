// Stand-in for the web kernel's BdSailorWebChromeClient: load progress of a BdSailorWebView.
package com.baidu.browser.sailor;

public class BdSailorWebChromeClient {
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
    }

    /** The kernel's text magnifier is hidden; android.webkit shows none of its own here. */
    public void hideMagnifier(BdSailorWebView view, int x, int y) {
    }
}
