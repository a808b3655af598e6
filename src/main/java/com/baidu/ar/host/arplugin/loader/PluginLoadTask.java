/*
 * Installs one plugin off the main thread, using either a local file or an asset copied to the
 * plugin file location. It parses the package and extracts the native libraries. Back on the main
 * thread it saves the request as plugin info and reports to the install callback. Whether it
 * finishes or is cancelled, it removes itself from the manager's load registry and drops its
 * references.
 */
package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.baidu.ar.util.AssetCopyUtils;
import com.baidu.ar.util.FileUtils;

import java.io.File;
import java.util.Set;

public class PluginLoadTask extends
        AsyncTask<Void, Void, PackageInfo> {

    private PluginLoadRequest loadRequest;
    private PluginManager.InstallCallback listener;
    private PluginManager pluginManager;

    public PluginLoadTask(PluginManager manager, PluginLoadRequest request,
            PluginManager.InstallCallback callback) {
        pluginManager = manager;
        loadRequest = request;
        listener = callback;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so cleanup runs on either
     * path.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected PackageInfo doInBackground(Void... arg) {
        return runLoad(arg);
    }

    @Override
    protected void onPostExecute(PackageInfo result) {
        deliverResult(result);
    }

    /**
     * A task already cancelled, or a request that is neither a local file nor an asset, yields
     * null.
     */
    protected PackageInfo runLoad(Void... arg) {
        PackageInfo packageInfo = null;
        if (!isCancelled()) {
            if (loadRequest.isLocalFile()) {
                packageInfo = parsePackageInfo(loadRequest.getFilePath());
            } else if (loadRequest.isFromAsset()) {
                packageInfo = extractPluginFile();
            }
        }
        return packageInfo;
    }

    protected void deliverResult(PackageInfo result) {
        // A null result still reaches the listener so callers learn of failure; the info is saved
        // only on success, before the listener runs.
        if (!isCancelled()) {
            if (null != result) {
                pluginManager.savePluginInfo(loadRequest);
            }
            if (null != listener) {
                listener.onInstalled(result, loadRequest.getVersionName());
            }
            cleanup();
        }
    }

    /**
     * Succeeds only if the file exists, parses as a package and its libraries extract. An empty
     * library set still counts, but a null set discards the parsed package. The install path is
     * recorded only on success.
     */
    private PackageInfo parsePackageInfo(final String filePath) {
        PackageInfo packageInfo = null;
        if (FileUtils.existsFile(filePath)) {
            packageInfo = pluginManager.getPackageInfo(filePath);
            if (null != packageInfo) {
                File libPluginFile = PluginFileHelper.getLibDir(loadRequest);
                Set<File> libFiles = SoLibInstaller.installSoLibs(new File(filePath), libPluginFile);
                if (null != libFiles) {
                    loadRequest.setInstallPath(filePath);
                } else {
                    packageInfo = null;
                }
            }
        }
        return packageInfo;
    }

    private PackageInfo extractPluginFile() {
        Context context = pluginManager.getContext();
        File pluginFile = PluginFileHelper.getPluginFile(loadRequest);
        AssetCopyUtils.copyAsset(context, loadRequest.getFilePath(), pluginFile);
        return parsePackageInfo(pluginFile.getAbsolutePath());
    }

    private void cleanup() {
        // The removal key is the same plugin id PluginLoadStarter used when starting this task.
        if (null != pluginManager && null != loadRequest.getFilePath()) {
            PluginLoadStarter loadStarter = pluginManager.getLoadTaskRunner();
            if (loadStarter != null) {
                loadStarter.removeTask(loadRequest.getPluginId());
            }
        }
        pluginManager = null;
        loadRequest = null;
        listener = null;
    }
}
