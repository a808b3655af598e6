// Stand-in for the web kernel SDK's usage log: the short log names the checked page, the long log
// the kernel version and device; the long log goes at most once a day.
package com.baidu.webkit.sdk.internal.daemon;

import android.content.Context;
import android.os.Build;

public final class SdkLog {
    private static final long LONG_LOG_INTERVAL = 24L * 60 * 60 * 1000;
    private static long sLastLongLogSent;

    private SdkLog() {
    }

    public static synchronized boolean tryToSendLongLog() {
        return System.currentTimeMillis() - sLastLongLogSent >= LONG_LOG_INTERVAL;
    }

    public static synchronized void setLongLogSendStatus(boolean sent) {
        if (sent) {
            sLastLongLogSent = System.currentTimeMillis();
        }
    }

    public static String composeLongLog(Context context, String zeusVersion) {
        return "zeus=" + zeusVersion + "&os=" + Build.VERSION.SDK_INT + "&model=" + Build.MODEL
                + "&app=" + (context == null ? "" : context.getPackageName());
    }

    public static String composeShortLog(Context context, String url) {
        return "url=" + url;
    }
}
