package com.baidu.browser.sailor.platform.featurecenter;

import android.content.Context;

/**
 * A feature that lives in a context and is kept by the feature center.
 */
public abstract class SailorFeature extends BdSailorFeature {
    private final Context mContext;

    public SailorFeature(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
