/*
 * Coordinates plugin loading for a host through a process-wide cache of PluginBundle objects, a
 * persistent PluginInfoStore, and task registries for downloads and loads. loadPluginByName serves
 * a cached bundle at once. Otherwise a download task produces update info, and resolveAndLoad
 * chooses between the installed plugin, a file prepared by an earlier optional download, and a
 * forced download that must finish first. The caller's PluginProvider turns a bundle into the
 * object it wants, and failures reach the LoadCallback as a pair of nulls.
 */
package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.ar.util.ARLog;
import com.baidu.ar.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public class PluginManager {
    /**
     * Static, so every PluginManager shares it. It is keyed by PluginInfo.getName() but looked up
     * by plugin id, so a plugin's id and name must be the same string.
     */
    private static final HashMap<String, PluginBundle> pluginCache
            = new HashMap<String, PluginBundle>();
    private Context hostContext;
    private PluginLoadStarter loadTaskRunner;
    private PluginInfoStore infoStore;
    private PluginDownloader downloader;
    private PluginUpdateManager updateManager;
    private PluginUpdateChecker updateChecker;

    public PluginManager(Context context, PluginConfig config) {
        hostContext = context;
        // The config goes to PluginConfigHolder, with a DefaultPluginConfig when none is given;
        // updateChecker stays null until setUpdateChecker is called.
        PluginConfigHolder.setConfig(config != null ? config : new DefaultPluginConfig(hostContext));
        downloader = new PluginDownloader();
        updateManager = new PluginUpdateManager();
        loadTaskRunner = new PluginLoadStarter();
        infoStore = new PluginInfoStore(hostContext);
    }

    public static void cachePlugin(PluginBundle bundle) {
        pluginCache.put(bundle.getPluginInfo().getName(), bundle);
    }

    public static PluginBundle getCachedPlugin(final String pluginId) {
        return pluginCache.get(pluginId);
    }

    public Context getContext() {
        return hostContext;
    }

    public File getPluginFile(final PluginInfo pluginInfo) {
        return PluginFileHelper.getPluginFile(pluginInfo);
    }

    public void loadPlugin(PluginLoadRequest request, InstallCallback callback) {
        loadTaskRunner.startLoad(this, request, callback);
    }

    public void setUpdateChecker(final PluginUpdateChecker checker) {
        updateChecker = checker;
    }

    public <T> void loadPluginByName(final String pluginId, final PluginProvider<T> provider,
            final LoadCallback<T> callback) {
        // A cached bundle is delivered synchronously on the calling thread. Otherwise the download
        // registry runs at most one task per id, given the stored version and the current checker,
        // and that task's update info goes to resolveAndLoad.
        PluginBundle pluginBundle = getCachedPlugin(pluginId);
        if (null != pluginBundle) {
            deliverPlugin(pluginBundle, provider, callback);
        } else {
            String version = getPluginVersion(pluginId);
            downloader.startDownload(this, pluginId, version, updateChecker, new UpdateCallback() {
                @Override
                public void onUpdateInfo(final PluginUpdateInfo updateInfo) {
                    resolveAndLoad(updateInfo, provider, callback);
                }
            });
        }
    }

    public PackageInfo getPackageInfo(final String filePath) {
        return PluginPackageParser.parsePackage(hostContext, filePath);
    }

    public PluginBundle getOrCreatePlugin(PluginInfo pluginInfo) {
        // Builds the bundle from the given info without reading the store; a bundle already cached
        // under the name wins, even if the given info is newer.
        PluginBundle pluginBundle = getCachedPlugin(pluginInfo.getName());
        if (null == pluginBundle) {
            pluginBundle = new PluginBundle(pluginInfo);
            cachePlugin(pluginBundle);
        }
        return pluginBundle;
    }

    public PluginDownloader getDownloader() {
        return downloader;
    }

    public PluginUpdateManager getUpdateManager() {
        return updateManager;
    }

    public PluginBundle getInstalledPlugin(final String pluginId) {
        // Checks the cache first, then the stored record. A bundle made from the record is cached,
        // so later calls skip the store. Returns null when neither has the id.
        PluginBundle pluginBundle = getCachedPlugin(pluginId);
        if (null == pluginBundle) {
            PluginInfo pluginInfo = infoStore.getPluginInfo(pluginId);
            if (null != pluginInfo) {
                pluginBundle = new PluginBundle(pluginInfo);
                cachePlugin(pluginBundle);
            }
        }
        return pluginBundle;
    }

    public void savePluginInfo(PluginInfo pluginInfo) {
        infoStore.savePluginInfo(pluginInfo);
    }

    public PluginLoadStarter getLoadTaskRunner() {
        return loadTaskRunner;
    }

    public String getPluginVersion(String pluginId) {
        PluginInfo pluginInfo = infoStore.getPluginInfo(pluginId);
        if (null != pluginInfo) {
            return pluginInfo.getVersionName();
        }
        // With no stored record, '.0' is appended to the configured default, so a default of 3
        // yields 3.0, the two-part form PluginVersion.parseVersion accepts.
        return PluginConfigHolder.getDefaultVersion() + ".0";
    }

    public void release() {
        // The cache cleared here is static, so bundles cached through any other PluginManager are
        // dropped as well; unfinished download and load tasks are then cancelled and the helpers
        // released.
        pluginCache.clear();
        if (null != downloader) {
            downloader.cancelAll();
            downloader = null;
        }
        if (null != updateManager) {
            updateManager.release();
            updateManager = null;
        }
        if (null != loadTaskRunner) {
            loadTaskRunner.cancelAll();
            loadTaskRunner = null;
        }
        if (null != infoStore) {
            infoStore = null;
        }
    }

    private <T> void deliverPlugin(PluginBundle pluginBundle, PluginProvider<T> provider,
            LoadCallback<T> callback) {
        // A null from the provider counts as a failed load and is reported as a null bundle and a
        // null result.
        T result = provider.provide(pluginBundle);
        if (null != result) {
            callback.onLoaded(pluginBundle, result);
        } else {
            ARLog.e("load plugin failed:" + pluginBundle.getPluginInfo().getName());
            callback.onLoaded(null, null);
        }
    }

    private void handleUpdate(final PluginUpdateInfo updateInfo, final DownloadCallback callback) {
        updateManager.handleUpdate(this, updateInfo, callback);
    }

    private <T> void resolveAndLoad(final PluginUpdateInfo updateInfo,
            final PluginProvider<T> provider, final LoadCallback<T> callback) {
        // No update needed loads the installed bundle, and a forced update (strategy 1) waits for
        // its download. An optional update loads a file prepared by an earlier download if it
        // still exists; otherwise it starts that download for a later call and loads what is
        // installed now. With nothing installed and an optional update, this call therefore
        // reports nulls.
        if (needsUpdate(updateInfo)) {
            if (updateInfo.isForced()) {
                downloadForcedUpgrade(updateInfo, provider, callback);
            } else {
                String localPath = infoStore.getPreparedPath(updateInfo.getName());
                if (FileUtils.existsFile(localPath)) {
                    loadDownloadedPlugin(updateInfo, localPath, provider, callback);
                } else {
                    downloadOptionalUpgrade(updateInfo);
                    loadInstalled(updateInfo, provider, callback);
                }
            }
        } else {
            loadInstalled(updateInfo, provider, callback);
        }
    }

    private <T> void loadDownloadedPlugin(final PluginUpdateInfo updateInfo, String localPath,
            final PluginProvider<T> provider, final LoadCallback<T> callback) {
        // The prepared path is cleared before loading, so a file that fails is not picked again
        // next time; any failure falls back to the installed bundle.
        infoStore.putPreparedPath(updateInfo.getName(), null);
        final PluginLoadRequest request = new PluginLoadRequest();
        request.setPluginId(updateInfo.getName());
        request.setVersion(updateInfo.getVersionName());
        request.setFilePath(localPath);
        request.setLoadType(2);
        loadPlugin(request, new InstallCallback() {
            @Override
            public void onInstalled(final PackageInfo installedPkg, final String version) {
                if (null != installedPkg) {
                    PluginBundle pluginBundle = getOrCreatePlugin(request);
                    if (null != pluginBundle) {
                        T result = provider.provide(pluginBundle);
                        if (null != result) {
                            callback.onLoaded(pluginBundle, result);
                            return;
                        }
                    }
                }
                loadInstalled(updateInfo, provider, callback);
            }
        });
    }

    private boolean needsUpdate(final PluginUpdateInfo info) {
        // Null info or strategy 2 means no update, and a missing local record means update.
        // Otherwise only major and minor are compared: local 1.4 against server 1.5 or 2.0
        // updates, while 1.5 against 1.5, or 2.0 against 1.9, does not. A null server version
        // means no update.
        if (null == info) {
            ARLog.e("服务器返回的更新信息为空,或解析失败!");
            return false;
        }

        ARLog.d("PluginUpdateInfo UpgradeStrategy = " + info.strategy);

        // 策略为2时不检查更新
        if (info.strategy == 2) {
            return false;
        }

        PluginInfo existingInfo = infoStore.getPluginInfo(info.getName());
        // 本地不存在
        if (null == existingInfo) {
            return true;
        }

        // 版本比较
        PluginVersion exists = existingInfo.getVersion();
        PluginVersion newOne = info.getVersion();
        if (null != newOne) {
            if (exists.major < newOne.major || exists.major == newOne.major && exists.minor < newOne.minor) {
                ARLog.d("exist version: " + exists.minor
                        + "-->" + newOne.minor);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void downloadOptionalUpgrade(final PluginUpdateInfo info) {
        // Does not affect the current load. On success the file path becomes the prepared path a
        // later resolveAndLoad picks up; on failure only a log line remains.
        handleUpdate(info, new DownloadCallback() {
            @Override
            public void onDownloaded(boolean result, File file) {
                if (result) {
                    infoStore.putPreparedPath(info.getName(), file.getAbsolutePath());
                } else {
                    ARLog.e("下载可选升级插件失败 url:" + info.url);
                }
            }
        });
    }

    private <T> void downloadForcedUpgrade(final PluginUpdateInfo info,
            final PluginProvider<T> provider, final LoadCallback<T> callback) {
        // The caller waits on this download: success loads the new file through loadWithCallback,
        // and failure reports nulls without falling back to the installed plugin.
        handleUpdate(info, new DownloadCallback() {
            @Override
            public void onDownloaded(boolean result, File file) {
                if (result) {
                    final PluginLoadRequest request = new PluginLoadRequest();
                    request.setPluginId(info.getName());
                    request.setVersion(info.getVersionName());
                    request.setFilePath(file.getAbsolutePath());
                    request.setLoadType(2);
                    loadWithCallback(request, provider, callback);
                } else {
                    ARLog.e("下载强制升级插件失败 url:" + info.url);
                    if (null != callback) {
                        callback.onLoaded(null, null);
                    }
                }
            }
        });
    }

    private <T> void loadInstalled(final PluginUpdateInfo info, final PluginProvider<T> provider,
            final LoadCallback<T> callback) {
        // Uses the cache or the stored record; with neither, the caller gets nulls.
        PluginBundle pluginBundle = getInstalledPlugin(info.getName());
        if (null != pluginBundle) {
            deliverPlugin(pluginBundle, provider, callback);
        } else {
            callback.onLoaded(null, null);
        }
    }

    private <T> void loadWithCallback(final PluginLoadRequest request,
            final PluginProvider<T> provider, final LoadCallback<T> callback) {
        // A failed install or a missing bundle becomes a null pair; otherwise deliverPlugin lets
        // the provider decide the result.
        loadPlugin(request, new InstallCallback() {
            @Override
            public void onInstalled(final PackageInfo installedPkg, final String version) {
                if (null == installedPkg) {
                    callback.onLoaded(null, null);
                } else {
                    PluginBundle pluginBundle = getOrCreatePlugin(request);
                    if (null != pluginBundle) {
                        deliverPlugin(pluginBundle, provider, callback);
                    } else {
                        callback.onLoaded(null, null);
                    }
                }
            }
        });
    }

    public interface DownloadCallback {
        void onDownloaded(boolean isSuccess, File filePath);
    }

    public interface UpdateCallback {
        void onUpdateInfo(PluginUpdateInfo updateInfo);
    }

    public interface InstallCallback {
        void onInstalled(final PackageInfo installedPkg, final String version);
    }

    public interface LoadCallback<T> {
        void onLoaded(final PluginBundle pluginBundle, final T result);
    }

    public interface PluginProvider<T> {
        T provide(final PluginBundle pluginBundle);
    }
}
