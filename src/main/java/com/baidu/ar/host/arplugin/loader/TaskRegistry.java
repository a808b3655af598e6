/*
 * Remembers the AsyncTask started under each name. A new task starts only when none is recorded or
 * the recorded one has finished. Tasks run on the shared thread-pool executor, so work for
 * different names can proceed in parallel.
 */
package com.baidu.ar.host.arplugin.loader;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskRegistry<T extends AsyncTask<Void, Void, ? extends Object>> {

    private Map<String, T> tasks = new HashMap<String, T>();

    public TaskRegistry() {
        super();
    }

    public void cancelAll() {
        if (null != tasks) {
            Iterator<Map.Entry<String, T>> iter = tasks.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, T> entry = iter.next();
                T current = entry.getValue();
                if (null != current && current.getStatus() != AsyncTask.Status.FINISHED) {
                    current.cancel(true);
                }
                iter.remove();
            }
            // Once the map is null, removeTask ignores calls, which cancelled tasks still make
            // from their cleanup.
            tasks = null;
        }
    }

    public void removeTask(String pluginName) {
        if (null != tasks) {
            tasks.remove(pluginName);
        }
    }

    public void startTask(String pluginName, TaskFactory<T> factory) {
        T task = tasks.get(pluginName);
        // A task that is pending or running blocks a new one, and the factory is not called, so
        // this call's arguments go unused; a FINISHED task is replaced.
        if (null == task || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = factory.createTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            tasks.put(pluginName, task);
        }
    }

    public interface TaskFactory<T extends AsyncTask<Void, Void, ? extends Object>> {
        T createTask();
    }
}
