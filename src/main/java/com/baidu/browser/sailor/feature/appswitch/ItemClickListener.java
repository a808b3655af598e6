package com.baidu.browser.sailor.feature.appswitch;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checks the tapped row; row 0 is the header with the browser, the others are the adapter's apps.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final AppSwitchActivity activity;

    ItemClickListener(AppSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.appListView.setItemChecked(position, true);
        activity.appListView.setSelection(position - activity.appListView.getHeaderViewsCount());
        if (activity.radioButton != null) {
            // The radio button marks the header row. It is checked only for a header tap and
            // cleared for any app row.
            activity.radioButton.setChecked(position < activity.appListView.getHeaderViewsCount());
        }
        // Redraws all rows so the previous row's check mark clears.
        activity.appListView.invalidateViews();
    }
}
