/*
 * Each instance starts its own handler thread in its constructor. Posted and delayed tasks run on
 * that thread in time order, and remove drops a task that has not started yet.
 */
package com.baidu.searchcraft.library.utils.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One named worker thread that runs its tasks in order.
 */
public final class TaskQueue {

    private final Handler handler;

    public TaskQueue(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
