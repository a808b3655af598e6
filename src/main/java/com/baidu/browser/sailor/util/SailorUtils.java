package com.baidu.browser.sailor.util;

import android.content.Context;

/**
 * Small device helpers of the kernel.
 */
public final class SailorUtils {
    private SailorUtils() {
    }

    /** Back/forward swipes need a touch screen, which every device this app runs on has. */
    public static boolean isGestureNavigationSupported() {
        return true;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
