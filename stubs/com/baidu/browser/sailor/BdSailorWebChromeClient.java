// Stand-in for the web kernel's BdSailorWebChromeClient: load progress of a BdSailorWebView.
package com.baidu.browser.sailor;

public class BdSailorWebChromeClient {
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
    }
}
