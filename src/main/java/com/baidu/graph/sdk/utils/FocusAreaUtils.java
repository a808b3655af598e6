/*
 * Holds the preview view's size and converts a tap into a square about 200 units wide in camera
 * area coordinates.
 */
package com.baidu.graph.sdk.utils;

import android.graphics.Rect;

/** Turns a tap on the preview into the camera's focus area (-1000..1000 on both axes). */
public class FocusAreaUtils {
    private static final int AREA_HALF_SIZE = 100;

    private final int mViewWidth;
    private final int mViewHeight;

    public FocusAreaUtils(int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    public Rect calculateTapArea(float x, float y) {
        // Maps view pixels to -1000..1000: x 540 in a 1080 view gives 0 and a rect of -100..100; a
        // zero-size view centres on 0.
        int cx = mViewWidth > 0 ? (int) (x / mViewWidth * 2000 - 1000) : 0;
        int cy = mViewHeight > 0 ? (int) (y / mViewHeight * 2000 - 1000) : 0;
        int left = clamp(cx - AREA_HALF_SIZE);
        int top = clamp(cy - AREA_HALF_SIZE);
        // Right and bottom come from the clamped left and top, so at the far edge the area
        // shrinks: cx 1000 gives left 900, right 1000.
        return new Rect(left, top, clamp(left + 2 * AREA_HALF_SIZE), clamp(top + 2 * AREA_HALF_SIZE));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
