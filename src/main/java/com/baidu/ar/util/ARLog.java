/*
 * Sends debug and error messages to android's Log under the fixed tag ARLog.
 */
package com.baidu.ar.util;

import android.util.Log;

public class ARLog {
    private static final String TAG = "ARLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
