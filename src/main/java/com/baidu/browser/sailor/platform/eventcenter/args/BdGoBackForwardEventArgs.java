/*
 * Page-event args for history navigation, adding a step count that stays 0 unless setSteps is
 * called, since the constructor does not take it.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdGoBackForwardEventArgs extends BdWebPageEventArgs<Void> {

    /**
     * 前进或后退多少步
     */
    private int mSteps;

    public BdGoBackForwardEventArgs(BdWebView webView, String url) {
        super(webView, url);
    }

    public int getSteps() {
        return mSteps;
    }

    public void setSteps(int steps) {
        mSteps = steps;
    }

}
