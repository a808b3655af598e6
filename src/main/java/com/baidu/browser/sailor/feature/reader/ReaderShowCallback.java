/*
 * Callback set for a reader host: scroll and page-height updates that also pass the reader body
 * height, page, next-page and image notices that carry a web view, hidden and finished notices,
 * and one query for the current URL.
 */
package com.baidu.browser.sailor.feature.reader;

import com.baidu.browser.sailor.webkit.BdWebView;

public interface ReaderShowCallback {

    // for scroll
    public void onScrollPositionChanged(int scrollY, int readerBodyContentHeight);

    public void onReaderPageLoaded(BdWebView webView, String url);

    public void onNextPageLoaded(BdWebView webView, String aUrl, String nextRequestUrl);

    public String getCurrentUrl();

    public void onPageHeightChanged(int pageHeight, int readerBodyContentHeight);

    public void onImageChecked(BdWebView webView, String url);

    public void onReaderHidden(); 

    public void onReaderFinished();
}
