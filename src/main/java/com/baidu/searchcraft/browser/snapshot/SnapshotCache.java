/*
 * Saves web page snapshot Bitmaps as image files in a websnapshot folder of the app cache
 * directory and returns each file's path. saveSnapshot calls clearCacheOnce first. It then
 * compresses the Bitmap with ImageFileUtils' format and quality and writes it under a name hashed
 * from URL, title and the current time.
 */
package com.baidu.searchcraft.browser.snapshot;

import android.graphics.Bitmap;

import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder;
import com.baidu.searchcraft.library.utils.common.DirUtils;
import com.baidu.searchcraft.library.utils.common.ImageFileUtils;
import com.baidu.searchcraft.library.utils.common.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class SnapshotCache {
    private static String cacheDirName = "websnapshot";
    private static String cacheDirPath;
    public static final SnapshotCache instance = new SnapshotCache();
    /**
     * Static, so clearing happens once per process, not once per call; clearCache can still be
     * called directly at any time.
     */
    private static boolean needsClear = true;

    private SnapshotCache() {
    }

    public final String saveSnapshot(String url, String title, Bitmap bitmap) {
        clearCacheOnce();
        ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
        bitmap.compress(ImageFileUtils.getCompressFormat(), ImageFileUtils.getCompressQuality(), bitmapOutputStream);
        String path = buildSnapshotPath(url, title);
        DirUtils.writeStream(path, bitmapOutputStream);
        return path;
    }

    // Snapshots left from an earlier run are removed before the first save of this process.
    private final void clearCacheOnce() {
        if (needsClear) {
            // The flag is checked again inside the lock, so a thread that waited does not delete
            // files the first thread has just written.
            synchronized (Boolean.valueOf(needsClear)) {
                if (needsClear) {
                    instance.clearCache();
                    needsClear = false;
                }
            }
        }
    }

    public final void clearCache() {
        try {
            DirUtils.deleteDir(new File(resolveCacheDir()));
        } catch (SecurityException exp) {
            exp.printStackTrace();
        }
    }

    private final String buildSnapshotPath(String url, String title) {
        // The timestamp sends repeated saves of the same URL and title to new files, since saves a
        // millisecond apart hash differently.
        return resolveCacheDir() + File.separator + HashUtil.getMD5(url + "_" + title + "_" + System.currentTimeMillis());
    }

    private final String resolveCacheDir() {
        // Worked out on first use from the application context's cache directory, then reused.
        if (cacheDirPath == null) {
            File cacheDir = AppContextHolder.INSTANCE.getAppContext().getCacheDir();
            cacheDirPath = cacheDir.getAbsolutePath() + File.separator + cacheDirName;
        }
        String str = cacheDirPath;
        return str;
    }
}
