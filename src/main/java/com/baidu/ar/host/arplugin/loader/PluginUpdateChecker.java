/*
 * Contract that returns update info for a plugin name and its current version.
 */
package com.baidu.ar.host.arplugin.loader;

public interface PluginUpdateChecker {
    PluginUpdateInfo checkUpdate(final String pluginName, final String version);
}
