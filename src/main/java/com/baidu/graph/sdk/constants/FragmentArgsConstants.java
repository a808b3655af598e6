package com.baidu.graph.sdk.constants;

/**
 * Fragment argument key
 *
 */
public final class FragmentArgsConstants {

    /**
     * Type of the image being searched
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_CATEGORY_TYPE = "image_category_type";

    /**
     * Edit picture file path on your mobile phone
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_FILE_PATH = "image_file_path";

    /**
     * Edit image with byte array
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_BYTE = "image_byte";

    /**
     * Edit image with Uri
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_URI = "image_uri";

    /**
     * Edit image with String value representing image url
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_URL = "image_url";

    /**
     * AR Id
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_AR_VALUE = "arValue";

    /**
     * Request type
     *
     * @see Intent#getExtras()
     */
    public static final String PAGE_ENTRANCE = "page_entrance";

    /**
     * Image process intent
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_INTENT = "image_intent";

    /**
     * Image rotation
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_ROTATION = "image_rotation";

    /**
     * Multi-subject flags
     *
     * @see Intent#getExtras()
     */
    public static final String MULTI_SUBJECT = "multi_subject";
    /**
     * Further multi-subject extras: the intent, and the intent used to reset the selection.
     */
    public static final String MULTI_SUBJECT_INTENT = "multi_subject_intent";
    public static final String MULTI_SUBJECT_RESET_INTENT = "multi_subject_reset_intent";

    /**
     * 图片保存key
     *
     * @see Intent#getExtras()
     */
    public static final String IMAGE_RET_KEY = "image_ret_key";

    /**
     * Show tips picture resource identifier
     */
    public static final String ICON_BACK = "icon_back";
    /**
     * Resource identifiers looked up by name, so they must match resource names that exist.
     */
    public static final String ICON_CAMERA_DISABLE = "icon_camera_disable";
    public static final String ICON_CAMERA_PERMISSION_DISABLE = "icon_camera_permission_disable";
    public static final String ICON_CAMERA_PERMISSION_SETTINGS = "icon_camera_permission_settings";

    /**
     * Layout/String resource identifier of camera permission not opening
     */
    public static final String LAYOUT_CAMERA_PERMISSION_ERROR = "layout_camera_permission_error";

    /**
     * Layout/String resource identifier of camera exception
     */
    public static final String LAYOUT_CAMERA_ERROR = "layout_camera_error";

    /**
     * Key for the fragment's source argument.
     */
    public static final String FRAGMENT_SOURCE = "fragment_source";

    private FragmentArgsConstants() {

    }
}
