/*
 * Base for view-bound event args: it stores the view, the URL and an optional WebViewControl, and
 * overrides getWebView so the center and the dispatch checker can see the view. Constructors
 * without a callback get a fresh ResultCallback from the parent, while those with one use it as
 * given.
 */
package com.baidu.browser.sailor.platform.eventcenter.args;

import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.ResultCallback;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.WebViewControl;

public class BdWebPageEventArgs<T> extends BdSailorEventArgs<T> {

	/**
	 * Null after the two constructors that omit it, unless set later; EventDispatchChecker does
	 * not read this field and asks the view for its control instead.
	 */
	private WebViewControl mControl;

	private String mUrl;

	private BdWebView mWebView;

	public BdWebPageEventArgs(BdWebView webACE,
		WebViewControl control, String url) {
		init(webACE);
		mControl = control;
		mUrl = url;
	}

	public BdWebPageEventArgs(BdWebView webACE,
		WebViewControl control, String url,
		ResultCallback<T> callback) {
		super(callback);
		init(webACE);
		mControl = control;
		mUrl = url;
	}

	public BdWebPageEventArgs(BdWebView webACE, String url) {
		init(webACE);
		mUrl = url;
	}

	public BdWebPageEventArgs(BdWebView webACE, String url,
		ResultCallback<T> callback) {
		super(callback);
		init(webACE);
		mUrl = url;
	}

	private void init(BdWebView webView) {
		this.mWebView = webView;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public BdWebView getWebView() {
		return mWebView;
	}

	public void setMultiWebViewControllor(WebViewControl control) {
		mControl = control;
	}

	public WebViewControl getWebViewControl() {
		return this.mControl;
	}
}
