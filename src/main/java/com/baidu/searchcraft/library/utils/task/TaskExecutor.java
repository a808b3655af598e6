/*
 * Holds one shared instance, and the three getters return that same object. Background work goes
 * through one lazily created handler thread, so tasks posted by any execute method here run one
 * after another in posting order. post, postDelayed and cancel act on the main looper only. cancel
 * therefore removes only main-thread posts, never background ones.
 */
package com.baidu.searchcraft.library.utils.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks one after another on a shared background thread with a looper (execute), or on the
 * main thread (post, postDelayed). Code on the background thread may create Handlers for its
 * results.
 */
public final class TaskExecutor {

    private static final TaskExecutor sInstance = new TaskExecutor();
    private static Handler sBackground;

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

    /**
     * Synchronized so that two first callers cannot start two threads. If the thread has died, a
     * new one is started and the old handler is dropped.
     */
    private static synchronized Handler background() {
        if (sBackground == null || !sBackground.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("TaskExecutor");
            thread.start();
            sBackground = new Handler(thread.getLooper());
        }
        return sBackground;
    }

    /**
     * Each call returns a new wrapper, but all wrappers post to the same background thread.
     */
    public static Executor getExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                background().post(command);
            }
        };
    }

    public static void execute(Runnable task) {
        background().post(task);
    }

    public void execute(BaseTask task) {
        background().post(task);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Removes every pending main-thread post of this exact Runnable; a task that has already
     * started is not stopped.
     */
    public void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
