/*
 * Declares the hooks a host implements to hear of item selection, moves, drawing and release, to
 * supply an overlay bitmap, and to allow or refuse moves and drop targets.
 */
package com.baidu.searchcraft.widgets.browserfavorite;

import android.graphics.Bitmap;
import android.view.View;

public interface FavoriteViewCallback {
    void onItemMoved(int i, int i2, View view, View view2);

    void onItemSelected(int i, View view);

    Bitmap drawOverlay(View view, Bitmap bitmap);

    void onItemDrawn(int i, View view, int i2, int i3, int i4);

    void onItemReleased(View view);

    boolean canMoveItem(int i, int i2);

    boolean isDropTarget(View view, int i, int i2);
}
