/*
 * Receives back, edit-start and edit-finish clicks from TitleBarView.
 */
package com.baidu.searchcraft.widgets.titlebar;

public interface TitleBarCallback {

    void onEditClick();

    void onEditFinished();

    void onBackClick();
}
