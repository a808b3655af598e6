/*
 * Translates download state changes into messages for the activity's handler. RUNNING sends code 1
 * with the percentage in arg1, SUCCESS sends code 4 carrying the download bundle, and PAUSED sends
 * code 2. Any other state is ignored.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.os.Bundle;
import android.os.Message;

class AppSwitchDownloadListener implements BdDownloadHelper.DownloadListener {

    final AppSwitchActivity activity;

    AppSwitchDownloadListener(AppSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStateChanged(BdDownloadHelper.DownloadState downloadState, Bundle downloadInfo) {
        switch (downloadState) {
        default:
            break;
        case RUNNING:
            // 1: progress update
            Message msg1 = activity.handler.obtainMessage(1);
            long fileLength = downloadInfo.getLong("download_filelength");
            long dloadLength = downloadInfo.getLong("download_transferredlength");
            // A zero file length would divide by zero, so arg1 keeps the default 0 that
            // obtainMessage gives it. For example, 512 bytes of 2048 gives 25.
            if (fileLength != 0) {
                msg1.arg1 = (int) (dloadLength * 100 / fileLength);
            }
            activity.handler.sendMessage(msg1);
            break;
        case SUCCESS:
            // 4: download finished
            Message msg3 = activity.handler.obtainMessage(4);
            msg3.setData(downloadInfo);
            activity.handler.sendMessage(msg3);
            break;
        case PAUSED:
            // 2: download paused
            Message msg2 = activity.handler.obtainMessage(2);
            activity.handler.sendMessage(msg2);
            break;
        }
    }

}
