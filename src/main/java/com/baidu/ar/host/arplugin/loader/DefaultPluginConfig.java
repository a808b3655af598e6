package com.baidu.ar.host.arplugin.loader;

import android.content.Context;

import java.io.File;

/**
 * Plugins under the app's private dir "baiduar_plugin", default version 1; the update server URL
 * is a host setting (setUpdateUrl), unset by default.
 */
public class DefaultPluginConfig implements PluginConfig {
    private final Context context;
    /**
     * Stays null until setUpdateUrl is called, and a null URL makes DownloadTask skip the server
     * request.
     */
    private String updateUrl;

    public DefaultPluginConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultVersion() {
        return 1;
    }

    @Override
    public File getPluginDir() {
        // Context.getDir creates the directory when it does not exist yet.
        return context.getDir("baiduar_plugin", Context.MODE_PRIVATE);
    }

    @Override
    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
