/*
 * Converts dp to pixels and reads colour resources.
 */
package com.baidu.translate.ocr.util;

import android.content.Context;

public class ColorUtils {
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }
}
