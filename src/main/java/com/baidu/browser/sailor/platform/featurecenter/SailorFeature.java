package com.baidu.browser.sailor.platform.featurecenter;

import android.content.Context;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.BdWebViewControl;

/**
 * A feature that lives in a context and is kept by the feature center.
 */
public abstract class SailorFeature extends BdSailorFeature {
    /**
     * A registered feature keeps this context referenced as long as the feature is kept.
     */
    private final Context mContext;

    public SailorFeature(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Whether the feature has found what it looks for on the view's page. */
    public boolean isFeatureDetected(BdWebView webView) {
        // By default nothing is detected.
        return false;
    }

    /** Whether the feature has a back (or forward) step of its own in the controller's tab. */
    public boolean canGoBack(BdWebViewControl control) {
        // By default the feature has no step of its own in either direction.
        return false;
    }

    public boolean canGoForward(BdWebViewControl control) {
        return false;
    }

    public void goBack(BdWebViewControl control) {
    }

    public void goForward(BdWebViewControl control) {
    }
}
