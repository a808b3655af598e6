/*
 * Reads and writes booleans in one private preferences file shared by every key.
 */
package com.n8.sdk.patch.tool;

import android.content.Context;

/** Preferences of the N8 SDK. */
public class N8Tool {
    public static final String KEY_PAY = "n8_pay_state";
    private static final String PREFS = "n8_sdk";

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, while getBoolean in the same process sees the
        // new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
