package com.baidu.graph.sdk.ui.view.customcrop.utils;

import android.graphics.RectF;

/** Small helpers for the drag-and-zoom picture of the custom crop screen. */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /** A fresh rectangle for a caller to fill. */
    public static RectF rectFTake() {
        // Always a new instance that is never shared, so the caller may keep and change it.
        return new RectF();
    }
}
