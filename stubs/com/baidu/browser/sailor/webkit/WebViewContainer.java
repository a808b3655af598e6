// Stand-in for the web kernel's view container: the layout that shows a tab's kernel views.
package com.baidu.browser.sailor.webkit;

public interface WebViewContainer {
    /** Puts the view in the container (if it is not there) and makes it visible. */
    void showWebView(BdWebView webView);
}
