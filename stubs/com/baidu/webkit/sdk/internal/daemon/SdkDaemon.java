// Stand-in for the web kernel SDK's daemon thread: runs its background tasks one after another.
package com.baidu.webkit.sdk.internal.daemon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkDaemon {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private SdkDaemon() {
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }
}
