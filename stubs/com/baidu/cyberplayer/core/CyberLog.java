// Stand-in for the video player core's log (com.baidu.cyberplayer): onto android's Log.
package com.baidu.cyberplayer.core;

import android.util.Log;

public final class CyberLog {
    /** Debug switches of the player core; 1 fakes a DNS failure or skips the prefetch checks. */
    public static int debugDnsFail = 0;
    public static int debugFlag = 0;

    private CyberLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
