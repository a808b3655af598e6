/*
 * Page-event args that carry the received title alongside the page URL, both stored as given, with
 * no result.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdReceivedTitleEventArgs extends BdWebPageEventArgs<Void> {

	private String mTitle;

	public BdReceivedTitleEventArgs(BdWebView webACE, String url, String title) {
		super(webACE, url);
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
