package com.baidu.graph.sdk.framework.ar;

import android.graphics.Bitmap;

/** Hands the last camera frame from the scanner to the AR screen. */
public class ARConstants {
    /**
     * Static: the bitmap stays referenced until it is set again; set null to let it go.
     */
    private static Bitmap previewBitmap;

    public static Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public static void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }
}
