package com.baidu.browser.core.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The event bus's background thread.
 */
public class BdEventBackgroundPoster extends HandlerThread {
    public BdEventBackgroundPoster(String name) {
        super(name);
    }

    /** Runs the subscription's delivery on this thread. */
    public void postMessage(final BdSubscription subscription) {
        new Handler(getLooper()).post(new Runnable() {
            @Override
            public void run() {
                subscription.invoke();
            }
        });
    }
}
