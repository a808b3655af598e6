/*
 * Page-event args for a URL load with no result; the two-argument constructor leaves the
 * WebViewControl null until setMultiWebViewControllor is called.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.WebViewControl;

public class BdLoadUrlEventArgs extends BdWebPageEventArgs<Void> {

    public BdLoadUrlEventArgs(BdWebView webACE, WebViewControl control,
                              String url) {
        super(webACE, control, url);
    }

    public BdLoadUrlEventArgs(BdWebView webACE, String url) {
        super(webACE, url);
    }
}
