/*
 * Page-event args for a load error, holding the error code, description and failing URL, with the
 * failing URL kept apart from the page URL. The String result slot is the callback the caller
 * passes in, so a listener's onReceiveValue lands in the caller's object; if that callback is
 * null, getResult returns null.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.platform.eventcenter.ResultCallback;
import com.baidu.browser.sailor.webkit.BdWebView;

public class BdReceivedErrorEventArgs extends BdWebPageEventArgs<String> {

	private int mErrorCode;

	private String mDescription;

	private String mFailingUrl;

	public BdReceivedErrorEventArgs(BdWebView webACE, String url,
                                    ResultCallback<String> callback, int errorCode, String description,
                                    final String failingUrl) {
		super(webACE, url, callback);
		this.mErrorCode = errorCode;
		this.mDescription = description;
		this.mFailingUrl = failingUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getFailingUrl() {
		return mFailingUrl;
	}
}
