/*
 * Wraps the SDK's SharedPreferences for values that arrive with the config download. The
 * package-level put and get helpers go through prefs(null), skipping the write or returning the
 * caller's default when no preferences come back. The public setters and getters each pair a fixed
 * key with one of those helpers and a default, such as 20 for the album picture limit and 0 for
 * most ints. Other classes in the package, like CategoryTypeUtils, store their own keys through
 * the same helpers.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Client switches from the config download, kept in the SDK's preferences. */
public final class ClientConfigUtils {
    private static final String KEY_AB_TEST_TAG = "ar_ab_test_tag";
    private static final String KEY_HALF_MODE_SWITCH = "half_mode_switch";
    private static final String KEY_MAX_PICS = "album_max_pics";
    private static final String KEY_PIC_INTERVAL = "album_latest_photo_interval";
    private static final String KEY_PARSE_LOG_CONFIG = "barcode_log_config";
    private static final String KEY_SHORTCUT_BARCODE = "shortcut_barcode_success";
    private static final String KEY_SHORTCUT_GRAPH_BOOT = "shortcut_graph_boot";
    private static final String KEY_SHOWED_IMG_PATH = "showed_img_path";
    private static final String KEY_TIPS_CONFIG = "tips_config";
    private static final String KEY_AR_TIPS_CONFIG = "ar_tips_config";
    private static final int DEFAULT_MAX_PICS = 20;

    private ClientConfigUtils() {
    }

    /** The SDK's preferences, opened with the context when one is given. */
    static SharedPreferences prefs(Context context) {
        if (context != null) {
            return SharePreferencesHelper.INSTANCE.getSharePreferences(context);
        }
        return SharePreferencesHelper.INSTANCE.getSharePreferences();
    }

    static void putString(String key, String value) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    static String getString(String key, String def) {
        SharedPreferences sp = prefs(null);
        // A missing key and missing preferences both give back the caller's default.
        return sp == null ? def : sp.getString(key, def);
    }

    static void putInt(String key, int value) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    static int getInt(String key, int def) {
        SharedPreferences sp = prefs(null);
        return sp == null ? def : sp.getInt(key, def);
    }

    static void putLong(String key, long value) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    static long getLong(String key, long def) {
        SharedPreferences sp = prefs(null);
        return sp == null ? def : sp.getLong(key, def);
    }

    public static void setABTestTag(Context context, int tag) {
        prefs(context);
        putInt(KEY_AB_TEST_TAG, tag);
    }

    public static int getABTestTag() {
        return getInt(KEY_AB_TEST_TAG, 0);
    }

    public static void setHalfModeSwitch(int value) {
        putInt(KEY_HALF_MODE_SWITCH, value);
    }

    public static int getHalfModeSwitch() {
        return getInt(KEY_HALF_MODE_SWITCH, 0);
    }

    public static void setMaxPics(Context context, int maxPics) {
        prefs(context);
        putInt(KEY_MAX_PICS, maxPics);
    }

    public static int getMaxPics() {
        // 20 pictures until the config stores another limit.
        return getInt(KEY_MAX_PICS, DEFAULT_MAX_PICS);
    }

    /** Seconds within which a new photo in the album is offered. */
    public static void setPicImageIntervalTime(Context context, int seconds) {
        prefs(context);
        putInt(KEY_PIC_INTERVAL, seconds);
    }

    public static int getPicImageIntervalTime() {
        return getInt(KEY_PIC_INTERVAL, 0);
    }

    public static void setParseLogConfigPre(String json) {
        putString(KEY_PARSE_LOG_CONFIG, json);
    }

    public static String getParseLogConfigPre() {
        // An empty string, not null, when nothing is stored, unlike the list read in
        // CategoryTypeUtils, which uses a null default.
        return getString(KEY_PARSE_LOG_CONFIG, "");
    }

    public static void setShortCutBarcodeSuccess(boolean value) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().putBoolean(KEY_SHORTCUT_BARCODE, value).apply();
        }
    }

    public static boolean getShortCutBarcodeSuccess() {
        SharedPreferences sp = prefs(null);
        // False both when the flag was never set and when there are no preferences.
        return sp != null && sp.getBoolean(KEY_SHORTCUT_BARCODE, false);
    }

    public static void setShortCutGraphBoot(boolean value) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().putBoolean(KEY_SHORTCUT_GRAPH_BOOT, value).apply();
        }
    }

    public static boolean getShortCutGraphBoot() {
        SharedPreferences sp = prefs(null);
        return sp != null && sp.getBoolean(KEY_SHORTCUT_GRAPH_BOOT, false);
    }

    public static void setShowedImgPath(Context context, String path) {
        // Goes through prefs(context) directly rather than the helpers, so this pair reads and
        // writes via the context-based lookup.
        prefs(context).edit().putString(KEY_SHOWED_IMG_PATH, path).apply();
    }

    public static String getShowedImgPah(Context context) {
        // Empty string when no path was recorded.
        return prefs(context).getString(KEY_SHOWED_IMG_PATH, "");
    }

    public static void setTipsConfig(String json) {
        putString(KEY_TIPS_CONFIG, json);
    }

    public static String getTipsConfig() {
        return getString(KEY_TIPS_CONFIG, "");
    }

    public static void setARTipsConfig(String json) {
        putString(KEY_AR_TIPS_CONFIG, json);
    }
}
