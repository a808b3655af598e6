package com.baidu.ar.host.arplugin.loader;

import java.io.File;

/**
 * Host settings of the plugin loader.
 */
public interface PluginConfig {

    /** Major version assumed for a plugin that is not installed yet. */
    int getDefaultVersion();

    /** Directory that holds the installed plugins. */
    File getPluginDir();

    /** URL of the plugin update server, or null for no update check. */
    String getUpdateUrl();
}
