/*
 * Callbacks through which SwipeController gets the back and front views for a direction, asks
 * whether a swipe may start or go that way, and reports its start, its chosen outcome before
 * animating, and its end.
 */
package com.baidu.searchcraft.swipe;

import android.view.View;

public interface SwipeListener {

    View getBackView(SwipeController.SwipeDirection d);

    boolean canSwipeTo(SwipeController.SwipeDirection d);

    boolean canStartSwipe();

    void onSwipeStart(SwipeController.SwipeDirection d);

    void onSwipeSettled(SwipeController.SwipeDirection d,
                        boolean opened,
                        boolean willBeAnimated,
                        View backView,
                        View frontView);

    View getFrontView(SwipeController.SwipeDirection d);

    void onSwipeEnd(SwipeController.SwipeDirection d,
                    boolean opened,
                    View backView,
                    View frontView);
}
