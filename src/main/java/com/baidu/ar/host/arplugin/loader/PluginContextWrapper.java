package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.content.ContextWrapper;

import dalvik.system.DexClassLoader;

/**
 * The host context as a plugin sees it: the plugin's class loader, and a layout inflater that
 * creates views through it.
 */
public class PluginContextWrapper extends ContextWrapper {
    private final DexClassLoader classLoader;
    private PluginLayoutInflater inflater;

    public PluginContextWrapper(Context base, DexClassLoader classLoader, PluginInfo pluginInfo) {
        super(base);
        this.classLoader = classLoader;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Code that loads classes through this context, such as the inflater, then finds plugin
        // classes.
        return classLoader;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Created once and cached, so every inflate call from the plugin shares one inflater
            // bound to this wrapper.
            if (inflater == null) {
                inflater = new PluginLayoutInflater(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
