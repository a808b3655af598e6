/*
 * Holds the shared Universal Image Loader setup: fixed square target sizes, a family of
 * DisplayImageOptions presets, and the start and teardown of the library's global singleton. Most
 * presets derive from OPTIONS through cloneFrom and override only placeholders or scale type. The
 * two small AR case presets derive from OPTIONS_AR_CASES_LARGE instead. initConfig has to run
 * before getInstance() is used to display images, because the library rejects loads before init.
 * recycle frees only the memory cache and leaves disk files in place.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.graph.sdk.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * Extending ImageLoader lets the static methods below call the inherited getInstance() without
 * qualifying it.
 */
public class ImageLoaderUtils extends ImageLoader {
    /**
     * A constant that gates writeDebugLogs in initConfig, so its value decides logging for every
     * initialisation.
     */
    private static final boolean DEBUG = true;
    public final static int IMAGE_SIZE_DISPLAY = 1024;
    /**
     * Bounds both sides at 1024, so a 4000x3000 source is bounded to fit inside 1024x1024 rather
     * than decoded at full size.
     */
    public final static ImageSize BIG_SIZE = new ImageSize(IMAGE_SIZE_DISPLAY,
            IMAGE_SIZE_DISPLAY);
    public final static int IMAGE_SIZE_UPLOAD = 600;
    /**
     * Same square bound as BIG_SIZE, but at 600 per side.
     */
    public final static ImageSize SMALL_SIZE = new ImageSize(IMAGE_SIZE_UPLOAD, IMAGE_SIZE_UPLOAD);
    /**
     * Base preset with memory and disk cache on and ARGB_8888, which takes 4 bytes per pixel. The
     * presets built with cloneFrom(OPTIONS) inherit these settings, so a change here spreads to
     * them.
     */
    public final static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    /**
     * Adds EXIF orientation handling on top of OPTIONS, so photos are turned according to their
     * stored orientation tag.
     */
    public final static DisplayImageOptions OPTIONS_ROTATION_ICON
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .considerExifParams(true).build();
    /**
     * Uses one drawable for loading, empty URI and failure, so the slot never shows blank while
     * the real image is missing.
     */
    public final static DisplayImageOptions OPTIONS_MULTI_ICON
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .showImageOnLoading(R.drawable.barcode_multisubject_item_default_icon)
            .showImageForEmptyUri(R.drawable.barcode_multisubject_item_default_icon)
            .showImageOnFail(R.drawable.barcode_multisubject_item_default_icon).build();
    /**
     * EXACTLY scales the decoded bitmap to the target view size, not just below it.
     */
    public final static DisplayImageOptions OPTIONS_HIS_ICON
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .showImageOnLoading(R.drawable.barcode_history_default)
            .showImageForEmptyUri(R.drawable.barcode_history_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.barcode_history_default).build();
    public final static DisplayImageOptions OPTIONS_CATEGORY_ICON
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .showImageOnLoading(R.drawable.icon_scanner_type_normal_nl)
            .showImageForEmptyUri(R.drawable.icon_scanner_type_normal_nl)
            .showImageOnFail(R.drawable.icon_scanner_type_normal_nl).build();
    public final static DisplayImageOptions OPTIONS_CATEGORY_ICONHL
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .showImageOnLoading(R.drawable.icon_scanner_type_normal_hl)
            .showImageForEmptyUri(R.drawable.icon_scanner_type_normal_hl)
            .showImageOnFail(R.drawable.icon_scanner_type_normal_hl).build();
    /**
     * Built from scratch rather than cloned. RGB_565 uses 2 bytes per pixel, half of ARGB_8888,
     * but it drops transparency.
     */
    public final static DisplayImageOptions OPTIONS_GALLERY_BOX
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.imagestub)
            .showImageOnFail(R.drawable.imagestub)
            .showImageForEmptyUri(R.drawable.imagestub)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();
    /**
     * With both caches off, every display decodes from the source again.
     */
    public final static DisplayImageOptions OPTIONS_PIC_TIP
            = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();
    /**
     * Keeps alpha with ARGB_8888 and sets no scale type, so the library's default scaling applies.
     */
    public final static DisplayImageOptions OPTIONS_PIC_TIP_COR
            = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true).build();

    /**
     * Matches OPTIONS in caching and pixel format but is written out, adding stretched scaling and
     * EXIF handling.
     */
    public final static DisplayImageOptions OPTIONS_LOTTERY_TIP
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();

    public final static DisplayImageOptions OPTIONS_HOT_SEARCH
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS)
            .showImageOnLoading(R.drawable.icon_toolbar_hotsearch)
            .showImageForEmptyUri(R.drawable.icon_toolbar_hotsearch)
            .showImageOnFail(R.drawable.icon_toolbar_hotsearch).build();
    /**
     * The AR presets from here on repeat the RGB_565, cached, stretched pattern and differ mainly
     * in their placeholder drawable.
     */
    public final static DisplayImageOptions OPTIONS_AR_VIEW_PAGER
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ar_viewpager_default_bg)
            .showImageOnFail(R.drawable.ar_viewpager_default_bg)
            .showImageForEmptyUri(R.drawable.ar_viewpager_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();

    public final static DisplayImageOptions OPTIONS_AR_RECYCLE_VIEW
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ar_recycle_default_bg)
            .showImageOnFail(R.drawable.ar_recycle_default_bg)
            .showImageForEmptyUri(R.drawable.ar_recycle_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();

    public final static DisplayImageOptions OPTIONS_AR_CASES_LARGE
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.img_default_bg_large)
            .showImageOnFail(R.drawable.img_default_bg_large)
            .showImageForEmptyUri(R.drawable.img_default_bg_large)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .considerExifParams(true).build();

    /**
     * cloneFrom copies caching, RGB_565, EXACTLY_STRETCHED and EXIF handling from the large
     * preset, so only the placeholders change here.
     */
    public final static DisplayImageOptions OPTIONS_AR_CASES_SMALL
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS_AR_CASES_LARGE)
            .showImageOnLoading(R.drawable.img_default_bg_small)
            .showImageOnFail(R.drawable.img_default_bg_small)
            .showImageForEmptyUri(R.drawable.img_default_bg_small)
            .build();

    public final static DisplayImageOptions OPTIONS_AR_CASES_SMALL_AR_HELP
            = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS_AR_CASES_LARGE)
            .showImageOnLoading(R.drawable.img_default_bg_small_ar_help)
            .showImageOnFail(R.drawable.img_default_bg_small_ar_help)
            .showImageForEmptyUri(R.drawable.img_default_bg_small_ar_help)
            .build();

    /**
     * Unlike the AR_CASES presets, this one leaves considerExifParams unset.
     */
    public final static DisplayImageOptions OPTIONS_AR_CASE_RECYCLER
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.ar_case_default_bg)
            .showImageOnLoading(R.drawable.ar_case_default_bg)
            .showImageForEmptyUri(R.drawable.ar_case_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    public final static DisplayImageOptions OPTIONS_AR_HELP_CASE_RECYCLER
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.ar_help_case_default_bg)
            .showImageOnLoading(R.drawable.ar_help_case_default_bg)
            .showImageForEmptyUri(R.drawable.ar_help_case_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    public final static int DEGREE_180 = 180;
    private static final String[] ROTATE_180_MODLES = { "HTC S710d" };
    private static final int MEMORYCACHESIZE = 1 * 1024 * 1024;

    /**
     * Builds the global configuration and hands it to the singleton. The disk cache lives in the
     * directory from StorageUtils.getCacheDir and has no size cap. The memory cache is 13 percent
     * of the app's heap limit, for example about 33 MB with a 256 MB heap.
     */
    public static void initConfig(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration
                .Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(StorageUtils.getCacheDir(context))))
                .memoryCacheSizePercentage(13)
                .denyCacheImageMultipleSizesInMemory();
        if (DEBUG) {
            builder.writeDebugLogs();
        }
        // build() freezes the builder, and init passes the result to the singleton that every
        // display call shares.
        getInstance().init(builder.build());
    }

    /**
     * Clears decoded bitmaps from memory only. Cached files on disk remain, so later loads decode
     * from disk rather than the network.
     */
    public static void recycle() {
        getInstance().clearMemoryCache();
    }
}
