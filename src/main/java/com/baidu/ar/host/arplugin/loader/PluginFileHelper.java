/*
 * Builds paths under the configured plugin directory and creates each directory as a side effect
 * of looking it up.
 */
package com.baidu.ar.host.arplugin.loader;

import java.io.File;

/**
 * Layout of a plugin's files: <plugin dir>/<name>/ holds <name>_<version>.apk, dex/ and lib/.
 */
public class PluginFileHelper {

    private static File getDir(PluginInfo info, String child) {
        File dir = new File(new File(PluginConfigHolder.getConfig().getPluginDir(), info.getName()),
                child);
        dir.mkdirs();
        return dir;
    }

    public static File getPluginFile(PluginInfo info) {
        // The empty child makes getDir return the plugin's own folder, so name face with version
        // 1.2 gives <plugin dir>/face/face_1.2.apk.
        return new File(getDir(info, ""), info.getName() + "_" + info.getVersionName() + ".apk");
    }

    public static File getOptDir(PluginInfo info) {
        return getDir(info, "dex");
    }

    public static File getLibDir(PluginInfo info) {
        return getDir(info, "lib");
    }
}
