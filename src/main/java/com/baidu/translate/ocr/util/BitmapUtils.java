/*
 * Reads a picture's EXIF orientation, decodes it downsampled to the screen and rotated upright,
 * and writes bitmaps out as JPEG files. readRotation yields the degree that decodeRotated takes.
 * decodeRotated decodes twice: once for bounds only, then for pixels at the chosen sample size.
 * saveToCache builds a timestamped path and hands the write to saveBitmap.
 */
package com.baidu.translate.ocr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Picture loading and saving for the picture translation screen. */
public class BitmapUtils {

    /**
     * Any failure to parse EXIF from the bytes gives 0, so the picture is left unrotated.
     */
    public static int readRotation(byte[] data) {
        try {
            return toDegrees(new ExifInterface(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int readRotation(String path) {
        try {
            return toDegrees(new ExifInterface(path));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int toDegrees(ExifInterface exif) {
        // A missing tag counts as normal, and flipped or transposed orientations also map to 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap decodeRotated(Context context, byte[] data, int degree) {
        BitmapFactory.Options options = boundsOptions(context);
        // Only outWidth and outHeight are filled here, since inJustDecodeBounds is set and no
        // pixels are allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(context, options);
        // This must be cleared first, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeByteArray(data, 0, data.length, options), degree);
    }

    public static Bitmap decodeRotated(Context context, String path, int degree) {
        BitmapFactory.Options options = boundsOptions(context);
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(context, options);
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeFile(path, options), degree);
    }

    private static BitmapFactory.Options boundsOptions(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /** Halves the picture until it is no larger than twice the screen. */
    private static int sampleSize(Context context, BitmapFactory.Options options) {
        // 2048 is the limit used only when no context is given.
        int max = 2048;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            max = Math.max(dm.widthPixels, dm.heightPixels) * 2;
        }
        int sample = 1;
        // For example, a 1080x2340 screen gives max 4680; for an 8000-pixel-high photo, 8000 >
        // 4680 makes sample 2, then 4000 ≤ 4680 stops the loop. An unreadable image leaves
        // outWidth and outHeight at -1, so sample stays 1.
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / sample > max) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        // A failed decode passes through as null, and multiples of 360 skip the copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Writes a JPEG; with recycle the bitmap is freed afterwards. */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // A path without a parent directory throws here and ends in false.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            // This runs even when the write failed, so with recycle true the caller must not use
            // the bitmap again.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** Saves a copy under the OCR folder and gives its path, or null. */
    public static String saveToCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp makes the name; the bitmap stays usable because recycle is
        // false.
        String path = PathUtils.getOcrDir(context) + "src_" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(bitmap, path, false) ? path : null;
    }
}
