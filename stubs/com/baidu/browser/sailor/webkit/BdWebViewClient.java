// Stand-in for the web kernel's client of a kernel view: android's WebViewClient plus the kernel's
// read mode callback.
package com.baidu.browser.sailor.webkit;

import android.webkit.WebViewClient;

public class BdWebViewClient extends WebViewClient {
    /** The page left read mode; url and title are of the page shown now. */
    public void onReadModeExit(BdWebView view, String url, String title) {
    }
}
