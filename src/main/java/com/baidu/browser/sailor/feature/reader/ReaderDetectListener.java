/*
 * Three boolean-returning callbacks, each given the web view and its URL, for reader detection,
 * image check and next-page load.
 */
package com.baidu.browser.sailor.feature.reader;

import com.baidu.browser.sailor.webkit.BdWebView;

public interface ReaderDetectListener {

    public boolean onReaderDetected(BdWebView webView, String aUrl);

    public boolean onReaderImgChecked(BdWebView webView, String aUrl);

    public boolean onReaderNextPageLoaded(BdWebView webView, String aUrl, String nextRequestUrl);
}
