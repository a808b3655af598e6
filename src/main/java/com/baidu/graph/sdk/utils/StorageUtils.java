/*
 * Storage helpers that prefer external storage when it is mounted and fall back to the app's
 * internal storage otherwise.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static String createFileName(String suffix) {
        return Utility.createFileName(suffix);
    }

    public static boolean isExternalStorageWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's cache folder, external when it can be written. */
    public static String getCacheDir(Context context) {
        // Falls back to the internal cache folder both when external storage is not mounted and
        // when getExternalCacheDir returns null.
        File dir = isExternalStorageWriteable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean hasEnoughSpace(long length) {
        try {
            File dir = isExternalStorageWriteable() ? Environment.getExternalStorageDirectory()
                    : Environment.getDataDirectory();
            // Needs strictly more free bytes than asked, so 100 available bytes for a length of
            // 100 gives false; any error also gives false.
            return new StatFs(dir.getPath()).getAvailableBytes() > length;
        } catch (Exception e) {
            return false;
        }
    }
}
