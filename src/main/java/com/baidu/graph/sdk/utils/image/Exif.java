package com.baidu.graph.sdk.utils.image;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

/** Reads the orientation of a JPEG from its Exif data. */
public final class Exif {
    private Exif() {
    }

    /** Clockwise rotation in degrees (0, 90, 180 or 270) that shows the JPEG upright. */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        // Any exception while reading the header also gives 0 rather than reaching the caller.
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            // A missing tag reads as ORIENTATION_NORMAL, so a JPEG without an Exif orientation
            // gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed values also give 0: only the three plain rotations turn
                // the image.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
