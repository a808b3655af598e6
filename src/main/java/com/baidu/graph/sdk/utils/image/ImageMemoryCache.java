/*
 * Holds decoded bitmaps in memory under string keys, using an LruCache whose budget is one eighth
 * of the VM's maximum heap; both the budget and each entry's size are counted in kilobytes.
 * Lookups and inserts go straight to the LruCache, and clearCache empties it and then drops it,
 * after which inserts are skipped.
 */
package com.baidu.graph.sdk.utils.image;

import android.util.LruCache;
import android.graphics.Bitmap;

import com.baidu.graph.sdk.utils.APIUtils;

public class ImageMemoryCache {

    private static final int MEMORYSCALE = 8;
    private static final int BYTESNUM = 1024;
    private LruCache<String, Bitmap> mLruCache;

    public ImageMemoryCache() {
        // 获取最大内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / BYTESNUM);
        // Example: a 256 MB heap limit gives 262144 KB and a budget of 32768 KB.
        int maxSize = maxMemory / MEMORYSCALE;
        mLruCache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Uses the same unit as maxSize; for example, a 1000×1000 ARGB_8888 bitmap has
                // 4000 row bytes, so it costs 3906 KB.
                return (bitmap.getRowBytes() * bitmap.getHeight()) / BYTESNUM;
            }
        };
    }

    /**
     * 获取图片
     * 
     * @param key
     *            image url as key
     * @return bitmap
     */
    public Bitmap getBitmapFromCache(String key) {
        Bitmap bitmap = null;
        if (key != null)
            bitmap = mLruCache.get(key);
        return bitmap;
    }

    /**
     * 添加图片到缓存
     * 
     * @param key
     *            image url as key
     * @param bitmap
     *            image bitmap
     */
    public synchronized void addBitmapToCache(String key, Bitmap bitmap) {
        if (APIUtils.hasHoneycombMR1()) {
            if (bitmap != null && key != null && mLruCache != null) {
                // LruCache超过规定的最大内存后自动回收掉最不经常使用的Bitmap
                mLruCache.put(key, bitmap);
            }
        }
    }

    /**
     * 清理Cache
     */
    public synchronized void clearCache() {
        emptyCache();
        destoryCache();
    }

    /**
     * 清空缓存
     */
    public synchronized void emptyCache() {
        if (mLruCache.size() > 0) {
            mLruCache.evictAll();
        }
    }

    /**
     * 销毁缓存
     */
    public synchronized void destoryCache() {
        if (mLruCache.size() > 0) {
            mLruCache.evictAll();
        }
        mLruCache = null;
    }
}
