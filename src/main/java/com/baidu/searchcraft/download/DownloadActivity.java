/*
 * Shows the list of downloaded and in-progress files, keeps it in a local list of DownloadUIEntity
 * objects, and serves as both the data source and the action listener for the DownloadView it
 * creates. The list is filled from DownloadedFileManager's query callback and refilled after
 * deletions. Status and progress events, delivered on the main thread, update matching entries in
 * place and tell the view which position changed. A DownloadSpeedMonitor, created on the first
 * load, is started, updated and ended from those events to supply a speed figure. User actions
 * call the manager to delete, cancel, pause or resume; on a network other than Wi-Fi, resuming
 * waits behind a confirmation dialog.
 */
package com.baidu.searchcraft.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchcraft.base.SSFragmentActivity;
import com.baidu.searchcraft.download.listener.DownloadDataSource;
import com.baidu.searchcraft.download.listener.DownloadListListener;
import com.baidu.searchcraft.download.entity.DownloadUIEntity;
import com.baidu.searchcraft.library.utils.common.DirUtils;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.library.utils.format.SizeFormatter;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.model.DownloadedFileManager;
import com.baidu.searchcraft.model.FileDownloadProgressEvent;
import com.baidu.searchcraft.model.FileDownloadStatusEvent;
import com.baidu.searchcraft.model.entity.ResourceConfig;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.widgets.download.DownloadDialog;
import com.jhgd.zuoye3.ssk.R;
import com.liulishuo.filedownloader.DownloadSpeedMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DownloadActivity extends SSFragmentActivity implements DownloadListListener, DownloadDataSource {
    private DownloadView downloadView;
    /**
     * Backing list for the view. Each load clears and refills it, and the event handlers look
     * entries up in it by id, so the positions reported to the view are indexes into this list.
     */
    private List<DownloadUIEntity> downloadList = (List) new ArrayList();
    private DownloadSpeedMonitor downloader;
    /**
     * Holds the downloaded byte count from the last progress event, not an id; the monitor's
     * start, update and end calls all pass this value.
     */
    private long currentDownloadId;
    private DownloadDialog confirmDialog;
    /**
     * Lazily created map from a view id to the view found for it, used only by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Static accessors used by the anonymous callbacks below to reach this activity's private list
     * and view, and to trigger a reload.
     */
    public static final List getDownloadList(DownloadActivity downloadActivity) {
        return downloadActivity.downloadList;
    }

    public static final DownloadView getDownloadView(DownloadActivity downloadActivity) {
        return downloadActivity.downloadView;
    }

    public static final void reloadDownloads(DownloadActivity downloadActivity) {
        downloadActivity.loadDownloads();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loading starts before downloadView is assigned. If the query callback runs before the
        // next line, it finds a null view, skips onDataChanged and only fills the list.
        this.loadDownloads();
        this.downloadView = new DownloadView((Context) this, (DownloadListListener) this, (DownloadDataSource) this);
        this.setContentView((View) this.downloadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Acts only on API 24 and above, and only when the activity is already in multi-window mode;
     * leaving multi-window is passed to the view by onMultiWindowModeChanged.
     */
    @TargetApi(24)
    private final void applyMultiWindowLayout() {
        if (Build.VERSION.SDK_INT >= 24 && this.isInMultiWindowMode()) {
            DownloadView view = this.downloadView;
            if (view != null) {
                view.updateEmptyPage(true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(FileDownloadStatusEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        ResourceConfig entity = event.getEntity();
        if ((entity != null ? entity.getId() : null) != null) {
            Long id = entity.getId();
            Intrinsics.checkExpressionValueIsNotNull(id, "entity.id");
            DownloadUIEntity download = this.findDownloadById(id.longValue());
            if (download != null) {
                download.setStatus(entity.getStatus());
                int position = this.downloadList.indexOf(download);
                // Status 2 starts the speed monitor, status 3 ends it, any other status resets it
                Integer status = download.getStatus();
                DownloadSpeedMonitor monitor;
                if (status == null || status != 2) {
                    Integer currentStatus = download.getStatus();
                    if (currentStatus == null || currentStatus != 3) {
                        monitor = this.downloader;
                        if (monitor != null) {
                            monitor.reset();
                        }
                    } else {
                        monitor = this.downloader;
                        if (monitor != null) {
                            monitor.end(this.currentDownloadId);
                        }

                        // Finished case: the entity's mime type and local path are copied onto the
                        // row. When getIsSelf is true, addItem is called with the row; it pauses
                        // through the manager if the local file exists, or shows a not-found
                        // toast. A null mime type or isSelf fails its check and throws.
                        String mimeType = entity != null ? entity.getMimeType() : null;
                        Intrinsics.checkExpressionValueIsNotNull(mimeType, "entity?.mimeType");
                        download.setMimeType(mimeType);
                        download.setLocalUrl(entity != null ? entity.getLocalPath() : null);
                        Boolean isSelf = entity.getIsSelf();
                        Intrinsics.checkExpressionValueIsNotNull(isSelf, "entity.isSelf");
                        if (isSelf) {
                            this.addItem(download);
                        }
                    }
                } else {
                    monitor = this.downloader;
                    if (monitor != null) {
                        monitor.start(this.currentDownloadId);
                    }
                }

                String name;
                // A non-null index of 1 or more is appended to the name with DirUtils.appendIndex,
                // while null, 0 or a negative index keeps the plain name. The list load uses the
                // same rule, so event updates and reloads produce the same title.
                if (entity.getIndex() != null && entity.getIndex() >= 1) {
                    name = entity.getName();
                    Integer index = entity.getIndex();
                    Intrinsics.checkExpressionValueIsNotNull(index, "entity.index");
                    name = DirUtils.appendIndex(name, index.intValue());
                } else {
                    name = entity.getName();
                }

                download.setTitle(name);
                DownloadView view = this.downloadView;
                if (view != null) {
                    view.updateItem(position, download);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(FileDownloadProgressEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        ResourceConfig entity = event.getEntity();
        if ((entity != null ? entity.getId() : null) != null) {
            Long id = entity.getId();
            Intrinsics.checkExpressionValueIsNotNull(id, "entity.id");
            DownloadUIEntity download = this.findDownloadById(id.longValue());
            if (download != null) {
                download.setStatus(entity.getStatus());
                Long validLength = entity.getValidLength();
                Intrinsics.checkExpressionValueIsNotNull(validLength, "entity.validLength");
                download.setDownloadedSize(validLength.longValue());
                Long contentLength = entity.getContentLength();
                Intrinsics.checkExpressionValueIsNotNull(contentLength, "entity.contentLength");
                download.setTotalSize(contentLength.longValue());
                int position = this.downloadList.indexOf(download);
                // Bytes downloaded so far, fed to the speed monitor
                this.currentDownloadId = download.getDownloadedSize();
                DownloadSpeedMonitor monitor = this.downloader;
                if (monitor != null) {
                    monitor.update(this.currentDownloadId);
                }

                DownloadView view = this.downloadView;
                if (view != null) {
                    Long progressValue = entity.getValidLength();
                    Intrinsics.checkExpressionValueIsNotNull(progressValue, "entity.validLength");
                    long progress = progressValue;
                    Long totalValue = entity.getContentLength();
                    Intrinsics.checkExpressionValueIsNotNull(totalValue, "entity.contentLength");
                    long total = totalValue;
                    DownloadSpeedMonitor speedMonitor = this.downloader;
                    // Passes raw byte counts, not a percentage: 300 of 1000 bytes gives
                    // updateProgress(position, 300, 1000, speed). The speed is null while no
                    // monitor exists.
                    view.updateProgress(position, progress, total, speedMonitor != null ? Integer.valueOf(speedMonitor.getSpeed()) : null);
                }
            }
        }

    }

    @Override
    @TargetApi(24)
    protected void onResume() {
        super.onResume();
        // Runs on each resume, together with a refresh of the free-space display held by the view.
        this.applyMultiWindowLayout();
        DownloadView view = this.downloadView;
        if (view != null) {
            view.updateSpaceAvailable();
        }

    }

    /**
     * Linear search that returns the first entry whose id equals the given one, or null when
     * nothing matches or the list is empty. It runs once for every status and progress event.
     */
    private final DownloadUIEntity findDownloadById(long id) {
        Iterator iterator = ((Iterable) this.downloadList).iterator();

        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            DownloadUIEntity download = (DownloadUIEntity) element;
            if (download.getId() == id) {
                found = element;
                break;
            }
        } while (true);

        return (DownloadUIEntity) found;
    }

    /**
     * Asks DownloadedFileManager for all stored files and rebuilds the list in the callback. The
     * list is cleared first, then each ResourceConfig becomes a DownloadUIEntity with its indexed
     * title, status, lengths, local path and mime type. The view is notified even when the result
     * is null, which leaves the list empty.
     */
    private final void loadDownloads() {
        DownloadedFileManager.INSTANCE.queryAllFiles((Function1) (new Function1() {
            @Override
            public Object invoke(Object result) {
                this.loadItems((List) result);
                return Unit.INSTANCE;
            }

            public final void loadItems(List<? extends ResourceConfig> list) {
                getDownloadList(DownloadActivity.this).clear();
                if (list != null) {
                    Iterator iterator = list.iterator();

                    while (true) {
                        while (iterator.hasNext()) {
                            ResourceConfig item = (ResourceConfig) iterator.next();
                            String name;
                            if (item.getIndex() != null && item.getIndex() >= 1) {
                                name = item.getName();
                                Integer index = item.getIndex();
                                Intrinsics.checkExpressionValueIsNotNull(index, "item.index");
                                name = DirUtils.appendIndex(name, index.intValue());
                            } else {
                                name = item.getName();
                            }

                            Long id = item.getId();
                            // A null id, valid length, content length or mime type fails these
                            // checks and throws, which stops the rebuild with the list already
                            // cleared and only partly refilled.
                            Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
                            long idValue = id;
                            Integer status = item.getStatus();
                            Long validLength = item.getValidLength();
                            Intrinsics.checkExpressionValueIsNotNull(validLength, "item.validLength");
                            long sizeValue = validLength;
                            Long contentLength = item.getContentLength();
                            Intrinsics.checkExpressionValueIsNotNull(contentLength, "item.contentLength");
                            long totalValue = contentLength;
                            String localPath = item.getLocalPath();
                            String mimeType = item.getMimeType();
                            Intrinsics.checkExpressionValueIsNotNull(mimeType, "item.mimeType");
                            DownloadUIEntity download = new DownloadUIEntity(idValue, null, status, name, sizeValue, totalValue, false, localPath, mimeType);
                            getDownloadList(DownloadActivity.this).add(download);
                        }

                        DownloadView view = getDownloadView(DownloadActivity.this);
                        if (view != null) {
                            view.onDataChanged();
                        }

                        return;
                    }
                } else {
                    DownloadView view = getDownloadView(DownloadActivity.this);
                    if (view != null) {
                        view.onDataChanged();
                    }

                }
            }
        }));
        // The speed monitor is created once, on the first load, with 100 passed to
        // setMinIntervalUpdateSpeed. Later reloads keep the existing monitor and its state.
        if (this.downloader == null) {
            this.downloader = new DownloadSpeedMonitor();
            DownloadSpeedMonitor monitor = this.downloader;
            if (monitor != null) {
                monitor.setMinIntervalUpdateSpeed(100);
            }
        }

    }

    @Override
    public int getCount() {
        return this.downloadList.size();
    }

    @Override
    public ArrayList<DownloadUIEntity> getItems() {
        // Returns a copy, so a caller that changes the result does not alter the backing list.
        return new ArrayList<>(this.downloadList);
    }

    @Override
    public DownloadUIEntity getItem(int position) {
        // Out-of-range positions, including the -1 that indexOf returns for a missing entry, give
        // null instead of throwing.
        return position >= 0 && position < this.downloadList.size() ? (DownloadUIEntity) this.downloadList.get(position) : null;
    }

    @Override
    public void clearItems() {
        Logger.debug("", " downloadActiviy onDeleteAll ");
        DownloadedFileManager.INSTANCE.queryAllFiles((Function1) (new Function1() {
            @Override
            public Object invoke(Object result) {
                this.deleteAll((List) result);
                return Unit.INSTANCE;
            }

            public final void deleteAll(List<? extends ResourceConfig> list) {
                if (list != null) {
                    Iterator iterator = list.iterator();

                    while (iterator.hasNext()) {
                        ResourceConfig entity = (ResourceConfig) iterator.next();
                        DownloadedFileManager.INSTANCE.deleteFile(entity.getId());
                    }
                }

                reloadDownloads(DownloadActivity.this);
            }
        }));
    }

    @Override
    public void addItems(ArrayList<DownloadUIEntity> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "arrayList");
        Logger.debug("", " onDelete = " + arrayList.size());
        if (arrayList.size() > 0) {
            Iterator iterator = arrayList.iterator();

            while (iterator.hasNext()) {
                DownloadUIEntity download = (DownloadUIEntity) iterator.next();
                DownloadedFileManager.INSTANCE.deleteFile(Long.valueOf(download.getId()));
            }

            this.loadDownloads();
        }

    }

    @Override
    public void insertItem(int position, DownloadUIEntity download) {
        Intrinsics.checkParameterIsNotNull(download, "download");
        Logger.debug("", " downloadActiviy onPause = " + download.getTitle() + " position = " + position);
        DownloadedFileManager.INSTANCE.cancelDownload(Long.valueOf(download.getId()));
        Logger.debug("", "\u70b9\u51fb\u4e86\u6682\u505c\u4e0b\u8f7d");
    }

    @Override
    public void replaceItem(int position, DownloadUIEntity download) {
        Intrinsics.checkParameterIsNotNull(download, "download");
        Logger.debug("", " downloadActiviy onStart = " + download.getTitle() + " position = " + position);
        if (!DirUtils.getSdRemainSizeMB(download.getTotalSize() - download.getDownloadedSize())) {
            DownloadView view = this.downloadView;
            if (view != null) {
                view.updateSpaceAvailable();
            }

            ToastUtil.INSTANCE.showResToast(R.string.sc_str_download_sd_size_not_enough);
        } else if (!VoiceToolUtils.isNetworkAvailable((Context) this)) {
            ToastUtil.INSTANCE.showResToast(R.string.mms_voice_toast_error_network_err);
        } else if (!Intrinsics.areEqual(NetworkUtils.getNetworkType(), NetworkUtils.NetworkType.NET_WIFI)) {
            // Not on Wi-Fi: ask before resuming
            long size = download.getTotalSize() - download.getDownloadedSize();
            String name;
            if (!TextUtils.isEmpty((CharSequence) download.getTitle())) {
                name = download.getTitle();
            } else {
                name = this.getResources().getString(R.string.sc_str_download_unnamed);
            }

            // The name is null only if the resource lookup returns null; in that case no dialog is
            // shown and the download is not resumed.
            if (name != null) {
                this.showConfirmDialog(name, "\uff08" + SizeFormatter.format(size) + "\uff09", new ResumeDownloadAction(download));
            }
        } else {
            DownloadedFileManager.INSTANCE.resumeDownload(download.getId());
        }

    }

    @Override
    public void addItem(DownloadUIEntity download) {
        Intrinsics.checkParameterIsNotNull(download, "download");
        Logger.debug("", " downloadActiviy onOpen = " + download.getTitle());
        if (DirUtils.fileExists(download.getLocalUrl())) {
            DownloadedFileManager.INSTANCE.pauseDownload(download.getId());
        } else {
            ToastUtil.INSTANCE.showResToast(R.string.sc_str_download_not_found_file);
        }

    }

    @Override
    public void onBackPressed() {
        this.handleBackPress();
    }

    @Override
    public void notifyDataChanged() {
        this.handleBackPress();
    }

    /**
     * In editing mode the press only switches the view back to normal mode, and the activity stays
     * open. Otherwise, or before the view exists, the default back handling runs. A null editing
     * flag from the view throws through throwNpe.
     */
    private final void handleBackPress() {
        if (this.downloadView != null) {
            DownloadView view = this.downloadView;
            Boolean editing = view != null ? view.isEditingMode() : null;
            if (editing == null) {
                Intrinsics.throwNpe();
            }

            if (editing) {
                view = this.downloadView;
                if (view != null) {
                    view.switchToNormalMode();
                }

                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Reuses a single DownloadDialog. It sets the name and size text, refreshes the message, and
     * installs the confirm action and a cancel action that logs a statistic. It then toggles the
     * dialog: one already added is dismissed rather than shown again.
     */
    private final void showConfirmDialog(String fileName, String fileSize, final Function0<Unit> onConfirm) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new DownloadDialog();
        }

        DownloadDialog dialog = this.confirmDialog;
        if (dialog != null) {
            dialog.setFileName(fileName);
        }

        dialog = this.confirmDialog;
        if (dialog != null) {
            dialog.setFileSize(fileSize);
        }

        dialog = this.confirmDialog;
        if (dialog != null) {
            dialog.refreshDownloadMessage();
        }

        dialog = this.confirmDialog;
        if (dialog != null) {
            dialog.setOnConfirmListener(onConfirm);
        }

        dialog = this.confirmDialog;
        if (dialog != null) {
            dialog.setOnCancel(LogStatisticAction.INSTANCE);
        }

        // Pending fragment transactions run first so that isAdded reflects any show or dismiss
        // still queued; without this, a quick second call could try to add the same fragment
        // twice.
        this.getSupportFragmentManager().executePendingTransactions();
        dialog = this.confirmDialog;
        Boolean added = dialog != null ? dialog.isAdded() : null;
        if (added == null) {
            Intrinsics.throwNpe();
        }

        if (added) {
            dialog = this.confirmDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            DownloadDialog shownDialog = this.confirmDialog;
            if (shownDialog != null) {
                // The tag is the DownloadDialog tag followed by this instance's hashCode.
                StringBuilder builder = new StringBuilder().append(DownloadDialog.Companion.getTag());
                DownloadDialog tagDialog = this.confirmDialog;
                shownDialog.show(this.getSupportFragmentManager(), builder.append(tagDialog != null ? Integer.valueOf(tagDialog.hashCode()) : null).toString());
            }
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        DownloadView view = this.downloadView;
        if (view != null) {
            view.updateEmptyPage(isInMultiWindowMode);
        }

    }

    /**
     * Looks up a view by id and caches it. A null result is stored but reads back as null, so the
     * next call with that id searches the hierarchy again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        Integer key = id;
        View view = (View) this.viewCache.get(key);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(key, view);
        }

        return view;
    }
}
