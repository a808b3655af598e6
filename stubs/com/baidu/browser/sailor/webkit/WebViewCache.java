// Stand-in for the web kernel's cache of spare views. BdWebViewFactory makes each view when asked
// and keeps no spares, so there is nothing to release.
package com.baidu.browser.sailor.webkit;

public final class WebViewCache {
    private WebViewCache() {
    }

    public static void release() {
    }
}
