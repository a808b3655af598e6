/*
 * Image helpers: decoding a Uri into a bitmap sampled down to a size budget, pulling a bitmap's
 * pixels, saving a bitmap as JPEG, and fitting a bitmap into an ImageView through its image
 * matrix. Decoding reads the Uri twice, once for bounds and once for pixels, and returns null on
 * any exception.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageUtils {
    private static final int DEFAULT_SIZE = 1280;

    private ImageUtils() {
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        // The defaults keep each side from reaching 2560 and cap the pixel count at 1280 × 1280 =
        // 1,638,400.
        return decodeBitmapFromUri(context, uri, DEFAULT_SIZE, DEFAULT_SIZE * DEFAULT_SIZE);
    }

    /** Decodes the image at the uri, sampled down so that its long side stays near wantedSize. */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int wantedSize, int wantedPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds only outWidth and outHeight are filled; the stream is
            // consumed, so it is closed here and opened again below.
            BitmapFactory.decodeStream(in, null, options);
            Utility.closeSafely(in);
            int sample = 1;
            // Doubles the sample while halving again would still leave a side of at least
            // wantedSize, or while the sampled size exceeds wantedPixels; the long cast avoids int
            // overflow. E.g. 4000×3000 with the defaults: 2000 ≥ 1280 gives 2, then 2000×1500 =
            // 3,000,000 > 1,638,400 gives 4, and 1000×750 stops there.
            while (options.outWidth / (sample * 2) >= wantedSize || options.outHeight / (sample * 2) >= wantedSize
                    || (long) (options.outWidth / sample) * (options.outHeight / sample) > wantedPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSafely(in);
        }
    }

    /** The bitmap's pixels; recycles it afterwards when asked to. */
    public static int[] getPixels(Bitmap bitmap, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Row stride equals the width, so pixels are stored row by row with no gaps.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (recycle) {
            bitmap.recycle();
        }
        return pixels;
    }

    public static int getViewWidth(View view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public static int getViewHeight(View view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    /** Saves the bitmap as JPEG in the folder; null when that fails. */
    public static File saveBitmapAsFile(Bitmap bitmap, String folder, String fileName) {
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; an existing file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSafely(out);
        }
    }

    /** Scales the bitmap to fit the image view and centres it, through the view's matrix. */
    public static void setBitmapMatrix(ImageView view, Bitmap bitmap) {
        if (view == null || bitmap == null) {
            return;
        }
        int vw = getViewWidth(view);
        int vh = getViewHeight(view);
        if (vw <= 0 || vh <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole bitmap fits: a 2000×1000 bitmap in a 1000×800 view
        // scales by 0.5 to 1000×500 and is shifted down by 150.
        float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((vw - bitmap.getWidth() * scale) / 2f, (vh - bitmap.getHeight() * scale) / 2f);
        // ImageView applies this matrix only when its scale type is MATRIX.
        view.setImageMatrix(matrix);
    }
}
