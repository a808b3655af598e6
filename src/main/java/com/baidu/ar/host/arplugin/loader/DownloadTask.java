/*
 * Fetches a plugin's update info off the main thread and passes it to the callback on the main
 * thread. A host-supplied update checker takes precedence. Without one, the task queries the
 * config's update server over HTTP and parses the JSON reply. Every failure path ends in a
 * fallback info with strategy 2, and a missing name is filled in, so onPostExecute always receives
 * a non-null info that carries the plugin name. The failure paths are no URL, a non-200 status, a
 * network or JSON error, and a checker returning null.
 */
package com.baidu.ar.host.arplugin.loader;

import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.ar.util.ARLog;
import com.baidu.ar.util.IoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks for the update info of a plugin: through the host's update checker when one is set, else
 * from the update server of the config (GET url?plugin_name=..&plugin_version=..). When no info
 * comes, the info handed on only names the plugin and skips the update (strategy 2), so what is
 * installed is loaded.
 */
public class DownloadTask extends AsyncTask<Void, Void, PluginUpdateInfo> {
    private final String pluginName;
    private final String pluginVersion;
    private final PluginUpdateChecker updateChecker;
    private final PluginManager.UpdateCallback callback;

    public DownloadTask(PluginManager pluginManager, String pluginName, String pluginVersion,
            PluginUpdateChecker updateChecker, PluginManager.UpdateCallback callback) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.updateChecker = updateChecker;
        this.callback = callback;
    }

    @Override
    protected PluginUpdateInfo doInBackground(Void... voids) {
        // The HTTP request is made only when no checker is set; a checker that returns null gets
        // the same fallback as a failed request.
        PluginUpdateInfo info = updateChecker != null
                ? updateChecker.checkUpdate(pluginName, pluginVersion) : requestUpdateInfo();
        if (info == null) {
            info = new PluginUpdateInfo();
            info.strategy = 2;
        }
        if (info.getName() == null) {
            info.setName(pluginName);
        }
        return info;
    }

    private PluginUpdateInfo requestUpdateInfo() {
        // Requires a config in PluginConfigHolder before the task runs; a null update URL means no
        // check is made.
        String updateUrl = PluginConfigHolder.getConfig().getUpdateUrl();
        if (updateUrl == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Appends encoded query parameters to the base URL; for example, name face and version
            // 1.2 add plugin_name=face&plugin_version=1.2.
            String url = Uri.parse(updateUrl).buildUpon()
                    .appendQueryParameter("plugin_name", pluginName)
                    .appendQueryParameter("plugin_version", pluginVersion).build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copyStream(in, out);
            IoUtils.closeQuietly(in);
            return PluginUpdateInfo.parse(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            ARLog.e("update check failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(PluginUpdateInfo info) {
        if (callback != null) {
            callback.onUpdateInfo(info);
        }
    }
}
