/*
 * Writes info, debug and error lines under one tag, so the screens' output can be filtered
 * together.
 */
package com.baidu.translate.ocr.util;

import android.util.Log;

/** Log output of the picture translation screens. */
public class Logger {
    private static final String TAG = "BdTransOcr";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // Passing the throwable also logs its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Exception e) {
        error(e);
    }
}
