/*
 * Pairs a plugin's info with a class loader built once, in the constructor, over the plugin file.
 * The loader uses per-plugin optimized-dex and native-library directories from PluginFileHelper,
 * with this class's own loader as its parent. createContext hands that loader and the info to a
 * wrapper around a host context.
 */
package com.baidu.ar.host.arplugin.loader;

import android.content.Context;

import dalvik.system.DexClassLoader;

public class PluginBundle {
    private final PluginInfo pluginInfo;
    private final DexClassLoader classLoader;

    public PluginBundle(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
        // pluginInfo must be assigned before this call, because createClassLoader reads the field
        // to find its directories.
        classLoader = createClassLoader(this.pluginInfo.getFilePath());
    }

    private DexClassLoader createClassLoader(String filePath) {
        String optDir = PluginFileHelper.getOptDir(pluginInfo).getAbsolutePath();
        String libPath = PluginFileHelper.getLibDir(pluginInfo).getAbsolutePath();
        return new PluginClassLoader(filePath, optDir, libPath, getClass().getClassLoader());
    }

    public Context createContext(Context hostContext) {
        return new PluginContextWrapper(hostContext, classLoader, pluginInfo);
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
