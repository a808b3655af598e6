package com.baidu.translate.ocr.util;

import android.os.Handler;
import android.os.Looper;

/** Main-thread helpers; clean() drops what is still queued for the released screen. */
public class FragmentCleaner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void clean() {
        // A null token removes every pending post on this shared handler, whoever posted it.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always queued, even on the main thread, so it runs after the current work and clean()
        // can still drop it.
        mainHandler.post(runnable);
    }
}
