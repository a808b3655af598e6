/*
 * Applies download progress to the activity's views on the handler's thread. It takes the message
 * codes sent by AppSwitchDownloadListener and keeps the activity's downloadState field in step. A
 * pause message moves the state to 3, a progress message moves state 3 back to 2, and a finish
 * message hides the progress and download controls, shows the radio button and sets state 4.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.browser.sailor.util.ResourceUtil;

class ProgressHandler extends Handler {

    final AppSwitchActivity activity;

    ProgressHandler(AppSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // download states: 2 downloading, 3 paused, 4 finished
        switch (msg.what) {
        case 1:
            if (activity.progressView != null) {
                int progress = msg.arg1;
                // above 100 the download starts over with a new download id
                if (progress > 100) {
                    String downloadId = System.currentTimeMillis() + "";
                    BdDownloadHelper.getInstance(activity.context).saveDownloadId(downloadId);
                    activity.resumeDownload();
                    progress = 0;
                }
                activity.progressView.setProgress(progress);
                activity.progressView.setVisibility(View.VISIBLE);
            }

            // The first progress message after a pause switches the button back to its downloading
            // text.
            if (activity.downloadState == 3) {
                int textInstall = ResourceUtil.getStringId(activity, "sailor_appswitch_btn_downlaoding");
                activity.downloadButton.setText(textInstall);
                activity.downloadState = 2;
            }
            break;
        // The download button has its text set and is then hidden, and OK is enabled so that the
        // finished state can be confirmed.
        case 4:
            if (activity.okButton != null) {
                activity.okButton.setEnabled(true);
            }

            if (activity.progressView != null) {
                activity.progressView.setProgress(100);
                activity.progressView.setVisibility(View.GONE);
            }

            if (activity.downloadButton != null) {
                int textInstall = ResourceUtil.getStringId(activity, "sailor_appswitch_btn_install");
                activity.downloadButton.setText(textInstall);
                activity.downloadButton.setVisibility(View.GONE);
            }

            if (activity.radioButton != null) {
                activity.radioButton.setVisibility(View.VISIBLE);
            }
            activity.downloadState = 4;
            break;
        // A pause message sets state 3, and that is the state the progress branch checks before
        // switching back to 2.
        case 2:
            if (activity.downloadButton != null) {
                int textInstall = ResourceUtil.getStringId(activity, "sailor_appswitch_btn_resume_downlaod");
                activity.downloadButton.setText(textInstall);
                activity.downloadButton.setVisibility(View.VISIBLE);
            }
            activity.downloadState = 3;
            break;
        }
        super.handleMessage(msg);
    }

}
