/*
 * Contract for an item that exposes its view, applies a swipe offset, reports opened or closed,
 * and resets.
 */
package com.baidu.searchcraft.swipe;

import android.view.View;

public interface Swipeable {
    boolean isOpened();

    boolean isClosed();

    boolean onSwipe(float offSet);

    void reset();

    View getView();

    void setOffset(float offSet);

    boolean canSwipe();
}
