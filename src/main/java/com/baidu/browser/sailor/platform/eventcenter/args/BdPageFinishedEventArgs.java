/*
 * Page-event args for a finished page, holding only the view and URL, with no result.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdPageFinishedEventArgs extends BdWebPageEventArgs<Void> {

	public BdPageFinishedEventArgs(BdWebView webACE, String url) {
		super(webACE, url);
	}

}
