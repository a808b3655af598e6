// Stand-in for the web kernel's inner view BdWebView: the android.webkit.WebView that a
// BdSailorWebView holds and shows.
package com.baidu.browser.sailor.webkit;

import android.content.Context;

import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.webkit.sdk.WebView;

public class BdWebView extends WebView {
    private boolean mDestroyed;

    public BdWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        super.destroy();
    }

    public boolean isDestroyed() {
        return mDestroyed;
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
