package com.baidu.ar.host.arplugin.loader;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin's classes from its file and its native libraries from its lib dir.
 */
public class PluginClassLoader extends DexClassLoader {

    /**
     * As with any DexClassLoader the parent is asked first, so host classes win over plugin
     * copies.
     */
    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
