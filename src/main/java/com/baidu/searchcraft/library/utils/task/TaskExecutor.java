package com.baidu.searchcraft.library.utils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a shared background thread (execute) or on the main thread (post, postDelayed).
 */
public final class TaskExecutor {

    private static final TaskExecutor sInstance = new TaskExecutor();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public static TaskExecutor getSharedInstance() {
        return sInstance;
    }

    public static TaskExecutor instance() {
        return sInstance;
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public void execute(BaseTask task) {
        sExecutor.execute(task);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
