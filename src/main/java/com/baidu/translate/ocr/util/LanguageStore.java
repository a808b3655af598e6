/*
 * Stores the chosen source and target languages and two first-run values in one private
 * preferences file. Each getter returns a fixed default until its setter has run once.
 */
package com.baidu.translate.ocr.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The chosen language pair and the first-run hints, kept in preferences. */
public class LanguageStore {
    private static final String PREFS = "bdtrans_ocr";
    private static final String KEY_FROM = "from_lang";
    private static final String KEY_TO = "to_lang";
    private static final String KEY_OVERLAY = "overlay_pending";
    private static final String KEY_USAGE = "usage_count";

    private static SharedPreferences prefs(Context context) {
        // All keys live in the same MODE_PRIVATE file, so setters and getters meet through this
        // name.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getFromLang(Context context) {
        // Source language is "en" until a value is saved.
        return prefs(context).getString(KEY_FROM, "en");
    }

    public static void setFromLang(Context context, String lang) {
        // apply() writes to disk in the background, but the new value is visible to getters at
        // once.
        prefs(context).edit().putString(KEY_FROM, lang).apply();
    }

    public static String getToLang(Context context) {
        // Target language is "zh" until a value is saved.
        return prefs(context).getString(KEY_TO, "zh");
    }

    public static void setToLang(Context context, String lang) {
        prefs(context).edit().putString(KEY_TO, lang).apply();
    }

    public static boolean isOverlayPending(Context context) {
        // True on first run; it stays pending until setOverlayPending(false) is called.
        return prefs(context).getBoolean(KEY_OVERLAY, true);
    }

    public static void setOverlayPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_OVERLAY, pending).apply();
    }

    public static int getUsageCount(Context context) {
        // Starts at 0; counting is done by callers through setUsageCount.
        return prefs(context).getInt(KEY_USAGE, 0);
    }

    public static void setUsageCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_USAGE, count).apply();
    }
}
