package com.baidu.browser.core.util;

import android.os.Looper;
import android.view.View;

/**
 * View helpers of the browser core.
 */
public final class BdViewUtils {
    private BdViewUtils() {
    }

    /** Redraws the view from any thread. */
    public static void invalidate(View view) {
        if (view == null) {
            return;
        }
        // invalidate is allowed only on the UI thread; postInvalidate queues the redraw there from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }
}
