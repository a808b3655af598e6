/*
 * Holds the string keys for the image source, entrance, invoker message and timestamp parameters,
 * exposed through getters on the single INSTANCE.
 */
package com.baidu.graph.sdk.log;

public final class LogConfigForAPI {

    public static String PARAM_DATA_KEY_IMAGE_SOURCE;

    private static String PARAM_DATA_KEY_ENTRANCE;

    private static String PARAM_DATA_INVOKER_MESSAGE;

    private static String PARAM_DATA_KEY_TEMESTAMP;

    public final static LogConfigForAPI INSTANCE = new LogConfigForAPI();

    /**
     * The static keys stay null until this runs. It runs once, when INSTANCE is built during class
     * initialization, and any first use of the class triggers that, including a direct read of the
     * public image-source key.
     */
    private LogConfigForAPI() {
        PARAM_DATA_KEY_IMAGE_SOURCE = "image_source";
        PARAM_DATA_KEY_ENTRANCE = "entrance";
        PARAM_DATA_INVOKER_MESSAGE = "jsup";
        PARAM_DATA_KEY_TEMESTAMP = "kts";
    }

    /**
     * 图片来源
     */
    public final String getPARAM_DATA_KEY_IMAGE_SOURCE() {
        return PARAM_DATA_KEY_IMAGE_SOURCE;
    }

    /**
     * 入口
     */
    public final String getPARAM_DATA_KEY_ENTRANCE() {
        return PARAM_DATA_KEY_ENTRANCE;
    }

    /**
     * 调用方透传的参数
     */
    public final String getPARAM_DATA_INVOKER_MESSAGE() {
        return PARAM_DATA_INVOKER_MESSAGE;
    }

    /**
     * timestamp
     */
    public final String getPARAM_DATA_KEY_TEMESTAMP() {
        return PARAM_DATA_KEY_TEMESTAMP;
    }

}
