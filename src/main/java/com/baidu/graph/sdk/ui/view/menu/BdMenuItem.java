/*
 * Holds one menu row's fixed id, title and icon, plus a tap listener that can change.
 * BarcodeToolbarMenu reads these each time it builds its rows.
 */
package com.baidu.graph.sdk.ui.view.menu;

import android.graphics.drawable.Drawable;
import android.view.View;

/** One entry of the scanner's "more" menu: a title, an icon and what a tap does. */
public class BdMenuItem {

    public interface OnItemClickListener {
        void onClick(View view, BdMenuItem menuItem);
    }

    private final int itemId;
    private final String title;
    private final Drawable icon;
    private OnItemClickListener listener;

    public BdMenuItem(int itemId, String title, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Returns this so the call can chain straight off BarcodeToolbarMenu.add. Passing null clears
     * the listener.
     */
    public BdMenuItem setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public OnItemClickListener getOnClickListener() {
        return listener;
    }
}
