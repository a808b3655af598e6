/*
 * Holds string keys for stored first-use flags and the OCR language setting; the private
 * constructor stops the class from being instantiated.
 */
package com.baidu.graph.sdk.constants;

public final class PreferContants {
    private PreferContants() {

    }

    /**
     * Stored under "edit_image_first_in", which differs from the constant's name.
     */
    public static final String IS_FIRST_IN = "edit_image_first_in";

    /**
     * 用于指示ocr语言页面是否首次使用
     */
    public static final String OCR_LANGUAGE_FIRSTIN = "ocr_language_firstin";

    /**
     * ocr语言设置为（textlang=zh、en）
     */
    public static final String OCR_LANGUAGE_SET = "ocr_language_set";

    /**
     *  ocr语言设置的值
     */
    public static final String OCR_LANGUAGE_VALUE = "ocr_language_value";

}
