/*
 * Process-wide slot for the loader's PluginConfig; setConfig must run before getDefaultVersion or
 * any other reader, which otherwise hits null.
 */
package com.baidu.ar.host.arplugin.loader;

public class PluginConfigHolder {
    private static volatile PluginConfig config;

    public static void setConfig(PluginConfig pluginConfig) {
        config = pluginConfig;
    }

    public static PluginConfig getConfig() {
        return config;
    }

    public static int getDefaultVersion() {
        return config.getDefaultVersion();
    }
}
