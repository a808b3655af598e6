// Stand-in for the web kernel's chrome client of a kernel view: android's WebChromeClient plus the
// kernel's text magnifier callback.
package com.baidu.browser.sailor.webkit;

import android.webkit.WebChromeClient;

public class BdWebChromeClient extends WebChromeClient {
    public void hideMagnifier(BdWebView view, int x, int y) {
    }
}
