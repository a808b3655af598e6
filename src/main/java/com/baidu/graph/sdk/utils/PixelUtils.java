package com.baidu.graph.sdk.utils;

import android.graphics.Rect;

/** Pixel conversions of camera frames (NV21) and bitmaps (ARGB). */
public final class PixelUtils {
    /**
     * Side length of the model's square input.
     */
    private static final int MODEL_SIZE = 224;

    private PixelUtils() {
    }

    /** Grey byte per ARGB pixel (ITU-R 601 luma). */
    public static byte[] convertArgbsToGreys(int[] pixels, int width, int height) {
        // pixels must hold at least width*height entries.
        int size = width * height;
        byte[] greys = new byte[size];
        for (int i = 0; i < size; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // The weights add up to 1000, so white stays 255.
            greys[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return greys;
    }

    /** Copies the luma of the rect of an NV21 frame into out, row after row. */
    public static void cropPixels(byte[] data, int width, int height, Rect rect, byte[] out) {
        // Rows in out are rect width long. Rows past the frame's height are skipped, and a rect
        // running past the right edge copies a shorter row. rect.left and rect.top must not be
        // negative.
        int w = rect.width();
        for (int y = rect.top; y < rect.bottom && y < height; y++) {
            System.arraycopy(data, y * width + rect.left, out, (y - rect.top) * w,
                    Math.min(w, width - rect.left));
        }
    }

    /** The luma of the rect of an NV21 frame as opaque grey ARGB pixels. */
    public static void cropPixels(byte[] data, int width, int height, Rect rect, int[] out) {
        int w = rect.width();
        for (int y = rect.top; y < rect.bottom && y < height; y++) {
            for (int x = rect.left; x < rect.right && x < width; x++) {
                // Only the Y plane, the first width*height bytes, is read.
                int l = data[y * width + x] & 0xff;
                // The same luma goes into r, g and b, with alpha 0xff.
                out[(y - rect.top) * w + (x - rect.left)] = 0xff000000 | (l << 16) | (l << 8) | l;
            }
        }
    }

    /** Mean luma (0..255) of an NV21 frame. */
    public static float getAvgLuma(byte[] data, int width, int height) {
        int size = width * height;
        // 0 for null, empty or too short data.
        if (data == null || size <= 0 || data.length < size) {
            return 0;
        }
        // long so large frames cannot overflow the sum.
        long sum = 0;
        for (int i = 0; i < size; i++) {
            sum += data[i] & 0xff;
        }
        return (float) sum / size;
    }

    /** NV21 to ARGB; false when the buffers do not fit the size. */
    public static boolean convertNV21ToRGB(byte[] data, int[] rgb, int width, int height) {
        int frameSize = width * height;
        // NV21 is the Y plane followed by interleaved V,U at half resolution, so it needs
        // width*height*3/2 bytes.
        if (data == null || rgb == null || data.length < frameSize * 3 / 2 || rgb.length < frameSize) {
            return false;
        }
        for (int j = 0; j < height; j++) {
            // One V,U row serves two Y rows.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (data[j * width + i] & 0xff) - 16);
                // Each V,U pair serves two neighbouring pixels, V first.
                if ((i & 1) == 0) {
                    v = (data[uvp++] & 0xff) - 128;
                    u = (data[uvp++] & 0xff) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel is clamped to 18 bits. These shifts move its bits 10..17 into that
                // channel's byte.
                rgb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return true;
    }

    private static int clamp(int value) {
        // 262143 is 2^18 - 1.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    /** Same as convertNV21ToRGB; the native version is not part of this build. */
    public static void convertNV21ToRGBJni(byte[] data, int[] rgb, int width, int height) {
        convertNV21ToRGB(data, rgb, width, height);
    }

    /** The frame scaled to the model's 224x224 input, RGB floats in 0..1, channel after channel. */
    public static boolean getScaledMatrix(byte[] data, float[] matrix, int width, int height) {
        int[] rgb = new int[width * height];
        if (matrix == null || matrix.length < MODEL_SIZE * MODEL_SIZE * 3
                || !convertNV21ToRGB(data, rgb, width, height)) {
            return false;
        }
        int plane = MODEL_SIZE * MODEL_SIZE;
        for (int y = 0; y < MODEL_SIZE; y++) {
            for (int x = 0; x < MODEL_SIZE; x++) {
                // Nearest-neighbour sampling, e.g. on a 640 wide frame x = 112 reads source column
                // 320.
                int p = rgb[(y * height / MODEL_SIZE) * width + x * width / MODEL_SIZE];
                int i = y * MODEL_SIZE + x;
                // Planar layout: all R values, then all G, then all B, each plane 224*224 long.
                matrix[i] = ((p >> 16) & 0xff) / 255f;
                matrix[plane + i] = ((p >> 8) & 0xff) / 255f;
                matrix[2 * plane + i] = (p & 0xff) / 255f;
            }
        }
        return true;
    }
}
