/*
 * Reads display metrics from a context's resources: density, screen size in pixels and the status
 * bar height.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dip) {
        // Adds 0.5 before truncating to round; e.g. 3 dip at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 when the platform has
        // none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
