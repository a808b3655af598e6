/*
 * Holds image-related constants and two small URI and file checks; the private constructor stops
 * it from being instantiated.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.baidu.graph.sdk.AppConfigKt;

/** 图片处理工具 */
public final class ImageHelper {

    /**
     * Equals the global debug flag, since "& true" leaves it unchanged.
     */
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG() & true;
    private static final String TAG = "ImageHelper";

    public static final int COMPRESS_POEM_IMG_QUALITY = 50;
    public static final int ROTATE_0 = 0;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    public static final String FILE_SCHEME = "file";
    public static final String CONTENT_SCHEME = "content";
    public static final String IMAGE_UNSPECIFIED = "image/*";

    public static final String GIF_MEDIA_TYPE = "image/gif";

    private static final String EXTERNAL_STORAGE_WRITEPOEMS_IMG_DIRECTORY = "/baidu/searchbox/poemImg";

    private static final String EXTERNAL_STORAGE_WRITEPOEMS_DIRECTORY = "/baidu/searchbox/poetize";
    /**
     * 30 MB is 31,457,280 bytes and 10 MB below is 10,485,760 bytes.
     */
    private static final long NEED_TAKEPICTURE_SPACE = 30L * 1024 * 1024;
    private static final long NEED_REMAIN_SPACE = 10L * 1024 * 1024;

    private static final String NO_MEDIA_NAME = ".nomedia";
    // 图像质量
    private static final int IMAGE_QUALITY = 100;


    private static final String TEMP_FILE_NAME = "temppic.jpg";
    private ImageHelper() {

    }

    /**
     * 始终返回true
     * @param context
     * @return
     */
    public static boolean isTakePictureFileExist(Context context) {
        // The context is ignored and the result is always true.
        return true;
    }

    public static boolean isMmsUri(Uri mSrcImgUri) {
        return mSrcImgUri == null ? false : mSrcImgUri.getAuthority().startsWith("mms");
    }
}
