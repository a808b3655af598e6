package com.baidu.translate.ocr.util;

import android.content.Context;

import java.io.File;

/** Folders of the picture translation screens, below the app's cache folder. */
public class PathUtils {
    private static Context appContext;

    private static String base(Context context) {
        if (context != null) {
            // Only the application context is kept, so later calls with a null context still find
            // the cache folder.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // With no context seen yet, this falls back to the JVM temp folder.
        File root = appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(root, "bdtrans").getAbsolutePath();
    }

    private static String dir(String path) {
        // Missing folders are created on every call, and an existing one is left as is.
        new File(path).mkdirs();
        return path;
    }

    /** Where crops and downloaded pictures go; ends with "/". */
    public static String getOcrDir(Context context) {
        return dir(base(context) + "/ocr") + "/";
    }

    /** The folder that CacheCleaner clears of old files. */
    public static String getCacheDirPath(Context context) {
        return dir(base(context));
    }

    /** Cache of downloaded answers. */
    public static String getCachePath(Context context) {
        return dir(base(context) + "/http");
    }

    /** Cache of read-aloud sound; the context may be null once another call has seen one. */
    public static String getCacheDir(Context context) {
        return dir(base(context) + "/tts");
    }
}
