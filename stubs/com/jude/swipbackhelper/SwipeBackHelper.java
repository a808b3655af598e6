// Stand-in for SwipeBackHelper (com.jude:swipebackhelper, not served): keeps one SwipeBackPage per activity and wraps its content in a SwipeBackLayout.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> PAGES = new HashMap<>();

    private SwipeBackHelper() {
    }

    public static void onCreate(Activity activity) {
        PAGES.put(activity, new SwipeBackPage(activity));
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        // Makes a page for an activity that onCreate never saw, where the library throws instead.
        if (page == null) {
            page = new SwipeBackPage(activity);
            PAGES.put(activity, page);
        }
        return page;
    }
}
