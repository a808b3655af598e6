/*
 * Finishes the Activity behind a context by unwrapping ContextWrapper base contexts until it
 * reaches an Activity or a context that is not a wrapper. Other contexts are left alone.
 */
package com.baidu.graph.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Finishes the activity behind the context, if there is one. */
    public static void finish(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
