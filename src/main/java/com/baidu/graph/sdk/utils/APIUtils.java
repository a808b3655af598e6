/*
 * Reports whether the running Android version is at least a given release, by comparing SDK_INT
 * with the platform version codes.
 */
package com.baidu.graph.sdk.utils;

import android.os.Build;

public final class APIUtils {
    private APIUtils() {
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
