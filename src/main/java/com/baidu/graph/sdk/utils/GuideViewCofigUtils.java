/*
 * Stores the guide tips JSON and the tips version as strings, read and written straight through
 * ClientConfigUtils.prefs(context).
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;

/** The guide tips JSON from the config download and the version the user last saw. */
public final class GuideViewCofigUtils {
    private static final String KEY_TIPS_DATA = "guide_tips_data";
    private static final String KEY_TIPS_VERSION = "guide_tips_version";

    private GuideViewCofigUtils() {
    }

    public static String getGuideTipsData(Context context) {
        // Both getters give an empty string when nothing is stored, so an empty version means none
        // was saved yet.
        return ClientConfigUtils.prefs(context).getString(KEY_TIPS_DATA, "");
    }

    public static void setGuideTipsData(Context context, String data) {
        ClientConfigUtils.prefs(context).edit().putString(KEY_TIPS_DATA, data).apply();
    }

    public static String getTipDataVersion(Context context) {
        return ClientConfigUtils.prefs(context).getString(KEY_TIPS_VERSION, "");
    }

    public static void setTipDataVersion(Context context, String version) {
        ClientConfigUtils.prefs(context).edit().putString(KEY_TIPS_VERSION, version).apply();
    }
}
