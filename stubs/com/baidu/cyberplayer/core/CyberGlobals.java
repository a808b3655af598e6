// Stand-in for the video player core's globals (com.baidu.cyberplayer): cache limits and log calls.
package com.baidu.cyberplayer.core;

import android.util.Log;

public final class CyberGlobals {
    public static long fileMinSize = PlayerLog.DEFAULT_FILE_MIN_SIZE;
    public static long fileMaxSize = 100L * 1024 * 1024;
    public static int maxFrames = 300;
    public static long maxQueueSize = 15L * 1024 * 1024;

    private CyberGlobals() {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
