package com.baidu.graph.sdk.ui.view;

/** Told about the user's gestures on an image being cropped. */
public interface GestureListener {
    void onGestureDown();

    void onGestureUp();

    void onGestureMove();

    void onGestureScale();
}
