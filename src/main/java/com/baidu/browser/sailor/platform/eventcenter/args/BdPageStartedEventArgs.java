/*
 * Page-event args for a page start that also keep the favicon given at construction, stored
 * without any check.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import android.graphics.Bitmap;

import com.baidu.browser.sailor.webkit.BdWebView;

public class BdPageStartedEventArgs extends BdWebPageEventArgs<Void> {

	private Bitmap mFavicon;

	public BdPageStartedEventArgs(BdWebView webACE, String url, Bitmap favicon) {
		super(webACE, url);
		this.mFavicon = favicon;
	}

	public Bitmap getFavicon() {
		return mFavicon;
	}

}
