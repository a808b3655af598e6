// Stand-in for the web kernel's view controller base: what a tab's controller of kernel views
// offers, and back/forward steps that enabled features take before the views' own history.
package com.baidu.browser.sailor.webkit;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;

public abstract class BdWebViewControl implements WebViewControl {

    public abstract BdWebView getCurrentWebView();

    public abstract BdWebHistoryItem getCurrentHistoryItem();

    public abstract boolean canForward();

    private SailorFeature featureFor(boolean forward) {
        for (SailorFeature feature : BdSailorPlatform.getFeatureCenter().getAllFeatures()) {
            if (feature.isEnable() && (forward ? feature.canGoForward(this) : feature.canGoBack(this))) {
                return feature;
            }
        }
        return null;
    }

    public boolean canGoForwardByFeature() {
        return featureFor(true) != null;
    }

    public void goForwardByFeature() {
        SailorFeature feature = featureFor(true);
        if (feature != null) {
            feature.goForward(this);
        }
    }

    public void goBackByFeature() {
        SailorFeature feature = featureFor(false);
        if (feature != null) {
            feature.goBack(this);
        }
    }
}
