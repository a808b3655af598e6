/*
 * Reads the list's checked row and splits it by the header count into the browser row or an
 * adapter app. The result is either a download step or an intent aimed at one package, followed by
 * the activity finishing. The list view and the activity's intent must be set before a click; the
 * download button and check box may be null.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.baidu.browser.core.util.BdLog;

/**
 * Opens the intent with the checked app and, with "always" ticked, remembers it. The header row
 * stands for the browser: it opens when installed, installs when downloaded, else downloads.
 */
class OkClickListener implements View.OnClickListener {
    private static final String BROWSER_PACKAGE = "com.baidu.browser.apps";
    final AppSwitchActivity activity;

    OkClickListener(AppSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int position = activity.appListView.getCheckedItemPosition();
        int headers = activity.appListView.getHeaderViewsCount();
        String packageName;
        // getCheckedItemPosition gives -1 when nothing is checked, which is also below the header
        // count, so that case takes the browser branch.
        if (position < headers) {
            // While the download button shows, the header row downloads or installs instead of
            // opening. The method then returns before the intent is started and before finish.
            if (activity.downloadButton != null && activity.downloadButton.getVisibility() == View.VISIBLE) {
                if (activity.isDownloadComplete()) {
                    activity.installDownloadedApk();
                } else {
                    activity.startDownload();
                }
                return;
            }
            packageName = BROWSER_PACKAGE;
        } else {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) activity.appListView.getAdapter();
            // Adapter positions skip the headers: with one header, checked row 3 is the app at
            // adapter index 2.
            packageName = ((AppSwitchAdapter) adapter.getWrappedAdapter()).getPackageNameAt(position - headers);
        }
        if (activity.checkBox != null && activity.checkBox.isChecked()) {
            activity.getSharedPreferences(AppSwitchUtil.processName, Context.MODE_PRIVATE).edit()
                    .putString("always_package", packageName).apply();
        }
        // The copy leaves the incoming intent unchanged, and setPackage restricts resolution to
        // the chosen app.
        Intent target = new Intent(activity.intent);
        target.setPackage(packageName);
        // A failed launch is only logged; the activity still finishes.
        try {
            activity.startActivity(target);
        } catch (Exception e) {
            BdLog.e(e.toString());
        }
        activity.finish();
    }
}
