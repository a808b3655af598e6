/*
 * Supplies shared category settings through one Companion instance: the category enum, two default
 * CategoryBean objects, and image size and JPEG quality numbers. The Companion getters only return
 * the static fields, so every caller gets the same default bean instances.
 */
package com.baidu.graph.sdk.models;

import com.baidu.graph.sdk.models.bean.CategoryBean;

/**
 * 对应 category bean，及各种 category 的配置
 *
 */
public final class CategoryModel {
    public static final Companion Companion = new Companion();
    /**
     * The general and scan defaults differ only in display name and category; each passes the
     * enum's toString result twice, giving the names GENERAL and BARCODE.
     */
    private static final CategoryBean defaultCategoryBean = new CategoryBean("通用", Category.GENERAL.toString(), Category.GENERAL.toString(), "", "", "", "600_600", 0.5f, 0, 0L);
    private static final CategoryBean defaultDecodeCategoryBean = new CategoryBean("扫一扫", Category.BARCODE.toString(), Category.BARCODE.toString(), "", "", "", "600_600", 0.5f, 0, 0L);
    public enum Category {
        BARCODE, GENERAL, QUESTION, TRANSLATE, CHARS, SIMILAR, LOTTERY, AR
    }

    /**
     * These are not final, so code in this class can reassign them; the Companion getters read the
     * current value on each call.
     */
    private static int DEFAULT_MAX_SIZE_CELL_NETWORK = 600;
    private static int QUESTION_MAX_SIZE_CELL_NETWORK = 1024;
    private static int IMAGE_JPG_QUALITY = 100;
    private static int QUESTION_IMAGE_JPG_QUALITY = 75;
    private static int DEFAULT_IMAGE_JPG_QUALITY = 50;    // The default image quality.

    public final static class Companion {
        /**
         * Only code inside CategoryModel can construct it, so the static Companion field is the
         * one shared instance.
         */
        private Companion(){}

        public final int getDEFAULT_MAX_SIZE_CELL_NETWORK() {
            return DEFAULT_MAX_SIZE_CELL_NETWORK;
        }

        public final int getQUESTION_MAX_SIZE_CELL_NETWORK() {
            return QUESTION_MAX_SIZE_CELL_NETWORK;
        }

        public final int getIMAGE_JPG_QUALITY() {
            return IMAGE_JPG_QUALITY;
        }

        public final int getQUESTION_IMAGE_JPG_QUALITY() {
            return QUESTION_IMAGE_JPG_QUALITY;
        }

        public final int getDEFAULT_IMAGE_JPG_QUALITY() {
            return DEFAULT_IMAGE_JPG_QUALITY;
        }

        public final CategoryBean getDefaultCategoryBean() {
            return defaultCategoryBean;
        }

        public final CategoryBean getDefaultDecodeCategoryBean() {
            return defaultDecodeCategoryBean;
        }
    }
}
