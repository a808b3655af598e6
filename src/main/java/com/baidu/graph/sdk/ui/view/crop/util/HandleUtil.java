package com.baidu.graph.sdk.ui.view.crop.util;

import android.content.Context;
import android.util.TypedValue;

/** Sizes of the crop window's touch handles. */
public class HandleUtil {
    /**
     * The radius is 24 dp, which is 48 pixels at a density of 2.0.
     */
    private static final int TARGET_RADIUS_DP = 24;

    /** How near (in pixels) a touch must be to an edge or corner to grab it. */
    public static float getTargetRadius(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TARGET_RADIUS_DP,
                context.getResources().getDisplayMetrics());
    }
}
