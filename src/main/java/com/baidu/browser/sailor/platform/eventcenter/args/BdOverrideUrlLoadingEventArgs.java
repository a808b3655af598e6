/*
 * Page-event args whose Boolean result a listener can set through the default ResultCallback.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdOverrideUrlLoadingEventArgs extends
		BdWebPageEventArgs<Boolean> {

	public BdOverrideUrlLoadingEventArgs(BdWebView webView, String url) {
		super(webView, url);
	}

}
