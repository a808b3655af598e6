// Stand-in for the web kernel's BdWebBackForwardList: a kernel view's history, with the view.
package com.baidu.browser.sailor.webkit;

public interface BdWebBackForwardList extends WebHistoryList {
    /** The view the history belongs to; null for a list made of several views' histories. */
    default BdWebView getWebView() {
        return null;
    }
}
