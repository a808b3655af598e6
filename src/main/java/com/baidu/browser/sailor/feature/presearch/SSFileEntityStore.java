package com.baidu.browser.sailor.feature.presearch;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * The presearch feature: views opened with the "KEY_PRESEARCH_TAG" extra load search results
 * ahead, and a switch away from them does not stop their loading.
 */
public class SSFileEntityStore extends SailorFeature {
    static final String KEY_PRESEARCH_TAG = "KEY_PRESEARCH_TAG";

    public SSFileEntityStore(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "PRESEARCH";
    }

    public boolean isPresearchWebView(BdWebView webView) {
        // The extra's value must equal its own key. A view without the extra, or with another
        // value, is not a presearch view.
        return webView != null
                && TextUtils.equals(KEY_PRESEARCH_TAG, webView.getUserData().getBundle().getString(KEY_PRESEARCH_TAG));
    }
}
