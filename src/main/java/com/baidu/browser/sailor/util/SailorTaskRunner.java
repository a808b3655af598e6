package com.baidu.browser.sailor.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the kernel's small tasks on the main thread.
 */
public final class SailorTaskRunner {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private SailorTaskRunner() {
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
