/*
 * Loads example images into list rows. loadImage first checks an in-memory cache keyed by the
 * download URL. On a miss it starts a new thread that tries the saved file, then downloads with
 * loadBitmap and saves the result through ImageFileCacheUtils. The result goes back to the main
 * thread through a handler, where it is cached and shown only if the view still belongs to that
 * URL.
 */
package com.baidu.graph.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.graph.sdk.utils.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads the example-case images: from the local copy when there is one, else from the web. */
public class GoodCaseImageLoader {
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Told where the downloaded copy of a row's image was saved. */
    public interface ImageSaveUrlCallBack {
        /**
         * Called on the worker thread, not the main thread, right after a downloaded image has
         * been saved.
         */
        void modifySaveImageUrl(int position, String imagePath);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ImageMemoryCache mMemoryCache = new ImageMemoryCache();

    public GoodCaseImageLoader(Context context) {
    }

    /** Downloads an image, sending the referer; null on failure. */
    public Bitmap loadBitmap(String url, String referer) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Any failure, including an HTTP error status that makes getInputStream throw or a
            // body that BitmapFactory cannot decode, ends in null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(referer)) {
                connection.setRequestProperty("Referer", referer);
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSafely(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows the image of a row in the view: the saved copy when it exists, else the download,
     * which is then saved in the folder and reported through the callback. The loading view
     * shows while the image is on its way.
     */
    public void loadImage(final String saveUrl, final String downUrl, final ImageView imageView, final int position,
                          final ImageSaveUrlCallBack callBack, final View loadingView, final String folder,
                          int width, int height, int flags) {
        // A memory hit is shown at once on the caller's thread, without checking the view's tag
        // and without touching the loading view.
        Bitmap cached = mMemoryCache.getBitmapFromCache(downUrl);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(saveUrl) && ImageFileCacheUtils.isFileExits(saveUrl)) {
                    bitmap = ImageFileCacheUtils.loadBitmapFromFile(saveUrl);
                }
                // The saved file wins; the network is used only when there is no saved path, the
                // file is missing, or it fails to decode.
                if (bitmap == null && !TextUtils.isEmpty(downUrl)) {
                    bitmap = loadBitmap(downUrl, null);
                    if (bitmap != null) {
                        // Saved under the download URL as key, in the given folder.
                        String path = ImageFileCacheUtils.saveImage(downUrl, bitmap, folder, true);
                        if (path != null && callBack != null) {
                            callBack.modifySaveImageUrl(position, path);
                        }
                    }
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (result != null) {
                            mMemoryCache.addBitmapToCache(downUrl, result);
                            // Rows reuse their views, so the image is set only when the view's tag
                            // still equals this URL; a null URL always sets it.
                            if (downUrl == null || downUrl.equals(imageView.getTag())) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    }
                });
            }
        }, "GoodCaseImageLoader").start();
    }

    public void clearBitmapCache() {
        mMemoryCache.clearCache();
    }

    public boolean isFileCacheDirExist() {
        return ImageFileCacheUtils.isGoodcaseFolderExist();
    }
}
