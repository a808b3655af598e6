package com.baidu.browser.core.util;

import android.app.Activity;

/**
 * System helpers of the browser core.
 */
public final class BdSysUtils {
    private BdSysUtils() {
    }

    /** Whether the activity is on screen and may show a dialog. */
    public static boolean isRunningTop(Activity activity) {
        // Activity.isDestroyed requires API level 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
