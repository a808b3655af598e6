/*
 * Page-event args for a history update, with a reload flag the caller sets at construction and
 * isReload returns unchanged.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdUpdateVisitedHistoryEventArgs extends BdWebPageEventArgs<Void> {

	/**
	 * 是否是reload
	 */
	private boolean mIsReload;

	public BdUpdateVisitedHistoryEventArgs(BdWebView webACE,
		String url, boolean isReload) {
		super(webACE, url);
		this.mIsReload = isReload;
	}

	public boolean isReload() {
		return mIsReload;
	}

}
