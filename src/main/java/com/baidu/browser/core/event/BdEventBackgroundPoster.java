package com.baidu.browser.core.event;

import android.os.HandlerThread;

/**
 * The event bus's background thread.
 */
public class BdEventBackgroundPoster extends HandlerThread {
    public BdEventBackgroundPoster(String name) {
        // getLooper returns null until start has been called, so start before posting.
        super(name);
    }
}
