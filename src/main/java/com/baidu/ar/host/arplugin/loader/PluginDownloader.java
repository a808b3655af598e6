/*
 * Starts at most one DownloadTask per plugin name. The task is built through a factory, so no task
 * object is made while one is still unfinished under that name.
 */
package com.baidu.ar.host.arplugin.loader;

public class PluginDownloader extends TaskRegistry<DownloadTask> {

    public void startDownload(final PluginManager pluginManager, final String pluginName,
            final String pluginVersion, final PluginUpdateChecker updateChecker,
            final PluginManager.UpdateCallback callback) {
        TaskFactory<DownloadTask> factory = new TaskFactory<DownloadTask>() {
            @Override
            public DownloadTask createTask() {
                return new DownloadTask(pluginManager, pluginName, pluginVersion, updateChecker,
                        callback);
            }
        };
        startTask(pluginName, factory);
    }
}
