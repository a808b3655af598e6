package com.baidu.browser.core;

import android.content.Context;

/**
 * Entry of the browser core; hands out the application context.
 */
public final class BdCore {
    private static final BdCore INSTANCE = new BdCore();

    private BdCore() {
    }

    public static BdCore getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the application context rather than an activity, so holding it keeps no activity
     * alive.
     */
    public Context getContext() {
        return BdApplicationWrapper.getInstance();
    }
}
