/*
 * Page-event args carrying a new progress value, stored as given with no range check or clamping.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdProgressChangedEventArgs extends BdWebPageEventArgs<Void> {

	private int mNewProgress;

	public BdProgressChangedEventArgs(BdWebView webACE,
		String url, int newProgress) {
		super(webACE, url);
		this.mNewProgress = newProgress;
	}

	public int getNewProgress() {
		return mNewProgress;
	}

}
