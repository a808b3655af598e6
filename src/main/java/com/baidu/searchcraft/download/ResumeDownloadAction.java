/*
 * Kotlin no-argument function object that holds one download entry; invoking it asks
 * DownloadedFileManager to resume that entry's download by id. DownloadActivity passes it as the
 * confirm action of the dialog shown on non-Wi-Fi networks.
 */
package com.baidu.searchcraft.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.download.entity.DownloadUIEntity;
import com.baidu.searchcraft.model.DownloadedFileManager;

final class ResumeDownloadAction extends Lambda implements Function0 {
    final DownloadUIEntity download;

    @Override
    public Object invoke() {
        this.resumeDownload();
        return Unit.INSTANCE;
    }

    public final void resumeDownload() {
        DownloadedFileManager.INSTANCE.resumeDownload(this.download.getId());
    }

    ResumeDownloadAction(DownloadUIEntity download) {
        super(0);
        this.download = download;
    }
}
