/*
 * Callback for an action on one row by position, and for selecting or clearing all rows.
 */
package com.baidu.searchcraft.download.listener;

public interface DownloadActionListener {

    void onItemAction(int position);

    void onSelectAll();

    void onCancelSelection();
}
