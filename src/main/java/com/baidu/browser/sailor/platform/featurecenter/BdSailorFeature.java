package com.baidu.browser.sailor.platform.featurecenter;

/**
 * A named, switchable piece of the browser kernel ("SSL", "WEBVIEWPAGER", ...).
 */
public abstract class BdSailorFeature {
    /**
     * Features start enabled. Only code in this package can change this, through setEnable.
     */
    private boolean mEnabled = true;

    public abstract String getName();

    public boolean isEnable() {
        return mEnabled;
    }

    void setEnable(boolean enabled) {
        mEnabled = enabled;
    }

    /** Starts the feature's work on the view's page. */
    public void start(com.baidu.browser.sailor.webkit.BdWebView webView) {
    }
}
