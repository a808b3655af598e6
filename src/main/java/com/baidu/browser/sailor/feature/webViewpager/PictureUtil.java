/*
 * Converts a recorded picture into a bitmap of the same size, and checks whether a picture has a
 * drawable size.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

public class PictureUtil {
    public static Bitmap pictureToBitmap(Picture picture) {

        // Null is returned for a null picture or one with zero width or height, so callers must
        // handle a null bitmap.
        Bitmap bitmap = null;

        if (picture == null) {
            return bitmap;
        }

        final int tmpPicWidth = picture.getWidth();
        final int tmpPicHeight = picture.getHeight();

        // check valid picture
        if (tmpPicWidth == 0 || tmpPicHeight == 0) {
            return bitmap;
        }

        // RGB_565 stores two bytes per pixel and has no alpha channel, so the result has no
        // transparency.
        bitmap = Bitmap.createBitmap(tmpPicWidth, tmpPicHeight, Bitmap.Config.RGB_565);

        picture.draw(new Canvas(bitmap));

        return bitmap;

    }

    public static boolean hasSize(Picture picture) {
        return picture != null && picture.getWidth() > 0 && picture.getHeight() > 0;
    }
}
