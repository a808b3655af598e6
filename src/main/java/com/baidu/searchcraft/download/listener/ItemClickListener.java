/*
 * Reports a click on a list item, with the clicked view and its position.
 */
package com.baidu.searchcraft.download.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View clickedView, int position);
}
