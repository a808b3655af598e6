/*
 * Reads and writes typed values in the "search_craft_sp_confs" preferences file through one static
 * SharedPreferences handle. The handle is opened lazily from the first non-null context passed in
 * and reused afterwards, so later contexts are ignored. While the context is null and no handle
 * exists, writes are dropped and reads return the caller's default. A read whose stored value has
 * a different type also returns the default.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchCraftPrefs {

    private static SharedPreferences preferences;

    /**
     * Only String, Integer, Boolean, Float and Long values are stored; any other type, or null,
     * writes nothing, though apply still runs and queues the write asynchronously.
     */
    public synchronized static void putValue(Context context, String key, Object value) {
        if (preferences == null) {
            preferences = getPreferences(context);
            if (preferences == null) {
                return;
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (preferences == null) {
            preferences = getPreferences(context);
            if (preferences == null) {
                return defaultValue;
            }
        }
        String value = defaultValue;
        try {
            // If the key holds another type, such as an Integer written by putValue, getString
            // throws ClassCastException and the default is kept.
            value = preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (preferences == null) {
            preferences = getPreferences(context);
            if (preferences == null) {
                return defaultValue;
            }
        }
        int value = defaultValue;
        try {
            // The same type check applies here: a stored String or Boolean under this key returns
            // the default.
            value = preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (preferences == null) {
            preferences = getPreferences(context);
            if (preferences == null) {
                return defaultValue;
            }
        }
        boolean value = defaultValue;
        try {
            value = preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Holds the same class lock as putValue and rechecks the field, so a handle already opened by
     * another caller is reused and the file is opened only once.
     */
    private synchronized static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            if (context == null) {
                return null;
            }
            preferences = context.getSharedPreferences("search_craft_sp_confs", Context.MODE_PRIVATE);
        }
        return preferences;
    }

}
