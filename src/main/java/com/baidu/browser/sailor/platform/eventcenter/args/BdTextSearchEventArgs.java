/*
 * Page-event args that carry a text string given at construction alongside the view and URL, with
 * no result.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdTextSearchEventArgs extends BdWebPageEventArgs<Void> {

    private String mText;

    public BdTextSearchEventArgs(BdWebView webView,
            String url, String text) {
        super(webView, url);
        this.mText = text;
    }

    public String getText() {
        return mText;
    }

}
