package com.baidu.browser.core;

import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The browser core's handle on the application context; it starts lazily from the running
 * application since the host app sets nothing up.
 */
public class BdApplicationWrapper extends ContextWrapper {
    private static BdApplicationWrapper sInstance;

    private BdApplicationWrapper(Context base) {
        super(base);
    }

    public static synchronized BdApplicationWrapper getInstance() {
        // Built on first use from the running Application. Synchronized, so concurrent first calls
        // still create one instance.
        if (sInstance == null) {
            sInstance = new BdApplicationWrapper(ActivityThread.currentApplication());
        }
        return sInstance;
    }
}
