/*
 * Persists plugin records in two private SharedPreferences files, both keyed by plugin name:
 * serialized PluginInfo strings, and paths of downloaded plugin files waiting to be loaded.
 */
package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PluginInfoStore {
    private Context context;

    public PluginInfoStore(Context context) {
        this.context = context;
    }

    public PluginInfo getPluginInfo(String name) {
        return PluginInfo.fromString(getPrefs().getString(name, null));
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("baiduar_plugin_info", Context.MODE_PRIVATE);
    }

    public void savePluginInfo(PluginInfo pluginInfo) {
        SharedPreferences prefs = getPrefs();
        String pluginSpec = pluginInfo.serialize();
        // commit writes synchronously, so the record is stored when this returns; a later save
        // under the same name replaces it.
        prefs.edit().putString(pluginInfo.getName(), pluginSpec).commit();
    }

    public void putPreparedPath(String pluginName, String path) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("baiduar_plugin_info_prepare",
                        Context.MODE_PRIVATE).edit();
        // A null or empty path deletes the entry, which is how a prepared file is forgotten once
        // it has been taken for loading.
        if (TextUtils.isEmpty(path)) {
            editor.remove(pluginName);
        } else {
            editor.putString(pluginName, path);
        }
        editor.commit();
    }

    public String getPreparedPath(String pluginName) {
        return context.getSharedPreferences("baiduar_plugin_info_prepare", Context.MODE_PRIVATE)
                .getString(pluginName, null);
    }
}
