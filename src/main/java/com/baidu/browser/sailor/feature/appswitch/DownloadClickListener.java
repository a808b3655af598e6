package com.baidu.browser.sailor.feature.appswitch;

import android.view.View;

/**
 * The header's download button: start, pause, resume or install, by the download state
 * (1 not started, 2 downloading, 3 paused, 4 finished).
 */
class DownloadClickListener implements View.OnClickListener {
    final AppSwitchActivity activity;

    DownloadClickListener(AppSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The state is read at tap time, so each tap acts on whatever the activity last recorded.
        switch (activity.downloadState) {
            case 2:
                activity.pauseDownload();
                break;
            case 3:
                activity.resumeDownload();
                break;
            case 4:
                activity.installDownloadedApk();
                break;
            // State 1, and any value other than 2, 3 or 4, starts a fresh download.
            default:
                activity.startDownload();
                break;
        }
    }
}
