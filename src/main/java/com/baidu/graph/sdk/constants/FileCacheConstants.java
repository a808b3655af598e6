/*
 * Names the folders, files, libraries, database and preferences store used for caching, each given
 * as a bare name or relative path segment with no parent directory. It also fixes the JPEG
 * compress quality at 100 and the default suffix at ".jpg".
 */
package com.baidu.graph.sdk.constants;

public class FileCacheConstants {

    /**
     * 存储根目录文件夹名称
     */
    public static final String IMAGE_CACHE_ROOT_FOLDER = "BaiduGraphSearch";

    /**
     * 相机拍照图片缓存文件夹名称
     */
    public static final String IMAGE_TAKE_PICTURE_FOLDER = "baidu/百度图像搜索";

    /**
     * 历史图片缓存文件夹名称
     */
    public static final String IMAGE_HISTORY_FOLDER = "History";

    /**
     * 拼图压缩成jpg所使用的Quality
     */
    public static final int COMPRESS_QUALITY = 100;

    /**
     * 普通图片默认保存后缀
     */
    public static final String DEFAULR_SUFFIX = ".jpg";

    /**
     * 图片搜索guide缓存文件夹
     */
    public static final String IMAGE_GUIDE_FOLDER = "Guide";

    /**
     * AR拼图识别缓存文件夹
     */
    public static final String IMAGE_AR_FOLDER = "AR";

    /**
     * 用于生成拼图特征值的 json文件名称
     */
    public static final String AR_FEATURES_JSON_NAME = "fea.json";

    /**
     * 用于生成拼图的特征值 .data,bin文件所在文件夹名称
     */
    public static final String AR_FEATURES_DATA_FOLDER_NAME = "fea";

    /**
     * 从服务端请求到的 .zip包文件名称
     */
    public static final String AR_FEATURES_ZIP_NAME = "features.zip";

    /**
     * AR拼图jni解压到文件夹的名字
     */
    public static final String AR_FEATURES_FOLDER_NAME = "features";

    /**
     * AR编辑默认存储的文件夹名称
     */
    public static final String IMAGE_GOODCASE_FOLDER = "Goodcase";

    /**
     * Name of the preferences store; it matches the database base name with ".db" removed.
     */
    public static final String SHARED_PREFERENCES_NAME = "baidugraphsearch";

    /**
     * The autoscan bundle arrives as easy_image.zip. The temp folder name sits beside the final
     * folder, and the library and model file names identify the contents expected inside.
     */
    public static final String AUTOSCAN_JNI_FOLDER_NAME = "easy_image";
    public static final String AUTOSCAN_JNI_FOLDER_TEMPNAME = "easy_image_temp";
    public static final String AUTOSCAN_JNI_ZIP_NAME = "easy_image.zip";
    public static final String AUTOSCAN_JNI_LIB_NAME = "libmdl.so";
    public static final String AUTOSCAN_MODEL_JSON_NAME = "model.min.json";
    public static final String AUTOSCAN_MODEL_DATA_NAME = "data.min.bin";

    /**
     * Database file name, including its extension.
     */
    public static final String DATA_BASE_NAME = "baidugraphsearch.db";

    public static final String AR_DETECTOR_JNI_LIB_NAME = "libSameSearch.so";

    /**
     * Tag类型自定义默认存储的文件夹名称
     */
    public static final String IMAGE_TYPE_CUSTOM_FOLDER = "TypeCustom";

}
