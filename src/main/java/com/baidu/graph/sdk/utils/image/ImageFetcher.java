/*
 * Loads bitmaps from a content URI, a file path, a byte array or the web, and saves bitmaps or
 * file copies, each job on its own new thread. Every fetch overload wraps its source in a Source
 * and hands it to the private fetch, which catches failures and posts the result, possibly null,
 * to the main thread. The save methods post the saved path the same way, while getBase64Sync runs
 * on the caller's thread.
 */
package com.baidu.graph.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.graph.sdk.utils.ImageUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/** Loads images for the edit screens off the main thread, and keeps copies for the history. */
public final class ImageFetcher {
    /**
     * Handler on the main looper; every observer call from a background job is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Observer {
        /** The image, or null when it could not be loaded. Called on the main thread. */
        void onLoaded(Bitmap bitmap);
    }

    public interface SaveObserver {
        void onSaved(String path);
    }

    private ImageFetcher() {
    }

    private interface Source {
        /**
         * Runs on the worker thread; it may return null or throw, and both reach the observer as
         * null.
         */
        Bitmap load();
    }

    /**
     * Catching OutOfMemoryError as well as Exception means a huge image or a failed load still
     * reaches the observer as null instead of ending the thread with no callback.
     */
    private static void fetch(final Source source, final Observer observer) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = source.load();
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onLoaded(result);
                    }
                });
            }
        }, "ImageFetcher").start();
    }

    public static void fetch(final Context context, final Uri uri, Observer observer) {
        fetch(new Source() {
            @Override
            public Bitmap load() {
                return ImageUtils.decodeBitmapFromUri(context, uri);
            }
        }, observer);
    }

    public static void fetch(final String path, Observer observer) {
        fetch(new Source() {
            @Override
            public Bitmap load() {
                return ImageFileCacheUtils.loadBitmapFromFile(path);
            }
        }, observer);
    }

    public static void fetch(Context context, final byte[] data, Observer observer) {
        fetch(new Source() {
            @Override
            public Bitmap load() {
                // A null array throws inside load and, being caught, reaches the observer as null;
                // bytes that cannot be decoded also give null.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }, observer);
    }

    public static void fetch(Context context, final GoodCaseImageLoader loader, final String url,
                             final String referer, Observer observer) {
        fetch(new Source() {
            @Override
            public Bitmap load() {
                // Runs the loader's download on this class's thread, with the loader's timeouts
                // and optional referer, and uses neither its memory cache nor its file cache.
                return loader.loadBitmap(url, referer);
            }
        }, observer);
    }

    /** Saves the bitmap under the key in the folder (e.g. "History"); the observer gets its path. */
    public static void save(final String key, final Bitmap bitmap, final String folder, final SaveObserver observer) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap skips the write and reports a null path.
                final String path = bitmap == null ? null : ImageFileCacheUtils.saveImage(key, bitmap, folder);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onSaved(path);
                    }
                });
            }
        }, "ImageFetcher").start();
    }

    /** Copies the image file to the folder under the key; the observer gets the copy's path. */
    public static void save(Context context, final String key, final String srcPath, final String folder,
                            final SaveObserver observer) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                String path = ImageFileCacheUtils.getImagePath(key, folder, false);
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(srcPath);
                    out = new FileOutputStream(path);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing source file or a null destination path,
                    // reports null to the observer; the finally block still closes both streams.
                    path = null;
                } finally {
                    Utility.closeSafely(in);
                    Utility.closeSafely(out);
                }
                final String saved = path;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onSaved(saved);
                    }
                });
            }
        }, "ImageFetcher").start();
    }

    /** The file's bytes as Base64 (no line breaks), handed to the observer at once; null on failure. */
    public static void getBase64Sync(String path, SaveObserver observer) {
        // Despite the observer, this reads the whole file on the caller's thread and calls back
        // before returning, so on the main thread the read blocks the UI.
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the result on one line; every 3 input bytes become 4 characters, so a
            // 3,000-byte file gives 4,000 characters.
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.closeSafely(in);
        }
        // A failed read still calls the observer, with null.
        observer.onSaved(base64);
    }
}
