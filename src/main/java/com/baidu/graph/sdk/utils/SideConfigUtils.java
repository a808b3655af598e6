/*
 * Reads and writes the ES icon and URL settings in the shared "Setting" file, obtained through
 * SharePreferencesHelper.INSTANCE so that the file is opened on first use.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SideConfigUtils {

    /**
     * Contains one %s placeholder for a formatting call to fill.
     */
    public static final String SIDE_CONFIG_DEFAULT_ES_COMMAND_URL = "{'append':'1','url':'%s/hot','mode':'2'}";
    public static final String SIDE_CONFIG_DEFAULT_ES_ICON_URL = "http://cdn.example/resource/mms_everyonesearch_1435647628806.png";
    public static final String SIDE_CONFIG_ES_ICON = "side_config_es_icon";
    public static final String SIDE_CONFIG_ES_URL = "side_config_es_url";

    private SideConfigUtils() {
    }

    /**
     * Delegates to getSharePreferences(Context), so these methods work even before other code has
     * set the shared handle.
     */
    private static SharedPreferences getPref(Context context) {
        return SharePreferencesHelper.INSTANCE.getSharePreferences(context);
    }

    public static String getEsIcon(Context context) {
        SharedPreferences sp = getPref(context);
        return sp.getString(SIDE_CONFIG_ES_ICON, "");
    }

    public static void setEsIcon(Context context, String url) {
        SharedPreferences sp = getPref(context);
        sp.edit().putString(SIDE_CONFIG_ES_ICON, url).commit();
    }

    public static String getEsUrl(Context context) {
        SharedPreferences sp = getPref(context);
        return sp.getString(SIDE_CONFIG_ES_URL, "");
    }

    public static void setEsUrl(Context context, String url) {
        SharedPreferences sp = getPref(context);
        sp.edit().putString(SIDE_CONFIG_ES_URL, url).commit();
    }

    /**
     * Reads the same key as getEsUrl with the same "" default, so both return the same value.
     */
    public static String getDefaultEsUrl(Context context) {
        SharedPreferences sp = getPref(context);
        return sp.getString(SIDE_CONFIG_ES_URL, "");
    }
}
