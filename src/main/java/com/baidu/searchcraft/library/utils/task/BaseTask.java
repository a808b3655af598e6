/*
 * Base for work posted to TaskExecutor: run calls doTask, which subclasses override. The default
 * doTask does nothing.
 */
package com.baidu.searchcraft.library.utils.task;

import java.util.HashMap;

/**
 * A unit of work for TaskExecutor and TaskQueue, optionally carrying parameters.
 */
public abstract class BaseTask implements Runnable {

    /**
     * Null when the no-argument constructor is used. The map is kept as passed, not copied.
     */
    private final HashMap<String, Object> parameters;

    public BaseTask() {
        this(null);
    }

    public BaseTask(HashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public void doTask() {
    }

    @Override
    public void run() {
        doTask();
    }
}
