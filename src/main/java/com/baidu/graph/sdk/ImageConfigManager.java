/*
 * Gathers the string constants used to launch image features (action names, extra keys and
 * header-style keys such as User-Agent, Referer and cookie), plus default crop aspect-ratio
 * settings and a publicly assignable Context. Only the public constants and the Context field are
 * reachable from other classes; the private keys and defaults can only be read inside this class.
 */
package com.baidu.graph.sdk;

import android.content.Context;

public class ImageConfigManager {
    public static final String TAG = "BarcodeViewMangaer";

    public static final String ACTION_IMAGE_AR = "com.baidu.searchbox.action.ar_invoke";
    public static final String ACTION_IMAGE_SEARCH = "com.baidu.searchbox.action.image_search";
    public static final String ACTION_IMAGE_EDIT = "com.baidu.searchbox.action.image_edit";
    /**
     * Extra key under which the caller's call type is passed alongside one of the action strings
     * above.
     */
    public static final String KEY_CALLTYPE = "calltype";
    public static final String ACTION_TAKE_PICTURE = "com.baidu.searchbox.action.take_picture";
    public static final String ACTION_CROP_PICTURE = "com.baidu.searchbox.action.crop_picture";
    public static final String ACTION_SEARCHCOMBINE_BARCODE = "com.baidu.searchbox.action.SEARCHCOMBINE_BARCODE";

    public static final String KEY_QRCODE_STR = "qrcode_str";

    private static final String EXTRA_IMAGE_CUID = "CUID";

    private static final String EXTRA_IMAGE_BAIDULOC = "BAIDULOC";

    private static final String EXTRA_IMAGE_REFERER = "referrer";
    private static final String EXTRA_IMAGE_SEARCH_TYPE = "imageSearch_type";
    private static final String EXTRA_IMAGE_SEARCH_CATEGORY = "imageSearch_category";
    private static final String EXTRA_GUIDE_SERVER_URL = "guide_server_url";

    private static final String EXTRA_LAUNCH_TYPE = "launch_type";

    private static final String EXTRA_IMAGE_AR_VALUE = "arValue";   //AR
    private static final String EXTRA_IMAGE_JSUP = "jsup";

    private static final String EXTRA_IMAGE_EDIT = "image_edit";   //IMAGE EDIT
    public static final String EXTRA_IMAGE_KEY = "imgkey";

    private static final String EXTRA_EDIT_TYPE = "type";
    private static final String EXTRA_EDIT_OPTION = "option";
    private static final String EXTRA_EDIT_OCR = "translate";
    private static final String EXTRA_EDIT_QUESTION = "question";

    private static final String EXTRA_IMAGE_USERAGENT = "User-Agent";

    private static final String EXTRA_IMAGE_SOURCE_APP = "source_app";

    private static final String EXTRA_IMAGE_URL = "url";

    /**
     * Holds the same text as EXTRA_IMAGE_USER_EXTERNAL_REFERER, so reading either key reaches the
     * same entry; EXTRA_IMAGE_USER_REFERER differs from both only by its capital letter.
     */
    private static final String EXTRA_IMAGE_SOURCE_REFERER = "referer";
    private static final String EXTRA_IMAGE_USER_REFERER = "Referer";
    private static final String EXTRA_IMAGE_USER_EXTERNAL_REFERER = "referer";
    private static final String EXTRA_IMAGE_USER_DEFAULT_REFERER = "m.baidu.com";

    private static final String EXTRA_COOKIE_DATA = "cookie";

    private static final String EXTRA_IMAGE_SEARCH_HOST = "image_search_host";

    private static final String EXTRA_AUTO_FOCUS = "autofocus";

    /**
     * Defaults describe a 1:1 crop ratio that is not locked, so a crop built from them may still
     * be resized freely.
     */
    private static final int DEFAULT_ASPECT_RATIO_X = 1;
    private static final int DEFAULT_ASPECT_RATIO_Y = 1;
    private static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;

    private static final String LAUNCH_TYPE_OCR = "ocr";

    /**
     * Public and mutable, so whoever sets it decides which Context this manager holds; nothing
     * here assigns it.
     */
    public Context mContext;
}
