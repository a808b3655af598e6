package com.baidu.ar.host.arplugin.loader;

/**
 * What to load: the plugin id (its name), its version, and a local file (load type 2) or an
 * asset (load type 1) given by the file path. Once installed, the file path is the installed file.
 */
public class PluginLoadRequest extends PluginInfo {
    public static final int LOAD_FROM_ASSET = 1;
    public static final int LOAD_FROM_FILE = 2;

    /**
     * Stays 0 until setLoadType is called, and 0 makes both isLocalFile and isFromAsset false.
     */
    private int loadType;

    public void setPluginId(String pluginId) {
        setName(pluginId);
    }

    public String getPluginId() {
        return getName();
    }

    public void setVersion(String version) {
        setVersionName(version);
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public boolean isLocalFile() {
        return loadType == LOAD_FROM_FILE;
    }

    public boolean isFromAsset() {
        return loadType == LOAD_FROM_ASSET;
    }

    /**
     * Overwrites the file path, so after install the request no longer names its source file or
     * asset.
     */
    public void setInstallPath(String installPath) {
        setFilePath(installPath);
    }
}
