// Stand-in for the video player core's player log (com.baidu.cyberplayer): onto android's Log.
package com.baidu.cyberplayer.core;

import android.util.Log;

public final class PlayerLog {
    /** Unsent cached bytes below which the cache writer wakes the downloader. */
    public static final long DEFAULT_FILE_MIN_SIZE = 512 * 1024;

    private PlayerLog() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
