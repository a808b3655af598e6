package com.baidu.browser.sailor.platform.featurecenter;

import android.content.Context;
import android.view.View;

/**
 * A part of a sailor feature that may show its own view, such as the reader's page state.
 */
public abstract class BaseFeature {
    /**
     * The feature this part belongs to, set once in the constructor.
     */
    protected final SailorFeature mFeature;

    public BaseFeature(SailorFeature feature) {
        mFeature = feature;
    }

    /** The view this part shows, or null when it shows none. */
    public abstract View createView(Context context);
}
