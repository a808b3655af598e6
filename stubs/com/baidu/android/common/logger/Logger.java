// Stand-in for the maker's common logger: hands on to android.util.Log.
package com.baidu.android.common.logger;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
