/*
 * Logging helper: each level has a tagged and an untagged form, and untagged calls use the tag
 * BdLog.
 */
package com.baidu.browser.core.util;

import android.util.Log;

/**
 * The browser core's log: one- or two-argument calls onto android's Log under a common tag.
 */
public final class BdLog {
    private static final String TAG = "BdLog";

    private BdLog() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable's text as the message with its stack trace after it; printStackTrace does
     * the same under the common tag.
     */
    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
