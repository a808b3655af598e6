// Stand-in for the web kernel's inner view BdWebView: the android.webkit.WebView that a
// BdSailorWebView holds and shows.
package com.baidu.browser.sailor.webkit;

import android.content.Context;

import java.util.Map;

import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.webkit.sdk.WebView;

public class BdWebView extends WebView {
    private String mReferer;

    public BdWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        mReferer = getUrl();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        mReferer = headers != null && headers.containsKey("Referer") ? headers.get("Referer") : getUrl();
        super.loadUrl(url, headers);
    }

    /** The page the current load came from: the "Referer" header given, else the page shown before. */
    public String getReferer() {
        return mReferer;
    }

    /** The view that shows the page: this one, since the kernel view is the android WebView itself. */
    public BdWebView getWebView() {
        return this;
    }

    /** Whether the page is laid out for phones; the system engine tells it from the URL. */
    public boolean isMobileMode(String url) {
        return com.baidu.browser.sailor.util.SailorTaskRunner.isMobileUrl(url);
    }

    /** Features are switched for all views at once in the feature center. */
    public boolean isFeatureEnabled(SailorFeature feature) {
        return feature != null && feature.isEnable();
    }

    /** The view stands for itself; it belongs to no controller. */
    public BdWebView getViewDelegate() {
        return this;
    }

    public WebViewControl getWebViewControl() {
        return null;
    }
}
