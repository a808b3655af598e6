/*
 * Starts at most one PluginLoadTask per plugin id; PluginLoadTask removes that same id from here
 * when it finishes or is cancelled.
 */
package com.baidu.ar.host.arplugin.loader;

public class PluginLoadStarter extends TaskRegistry<PluginLoadTask> {

    public void startLoad(final PluginManager pluginManager,
            final PluginLoadRequest loadRequest, final PluginManager.InstallCallback listener) {
        TaskFactory<PluginLoadTask> factory = new TaskFactory<PluginLoadTask>() {
            @Override
            public PluginLoadTask createTask() {
                return new PluginLoadTask(pluginManager, loadRequest, listener);
            }
        };
        startTask(loadRequest.getPluginId(), factory);
    }
}
