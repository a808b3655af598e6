package com.baidu.searchcraft.voice.net;

import java.util.Map;

/**
 * Shared request header values, filled once by VoiceSdkManager at initialization and read
 * globally.
 */
public class RequestParams {
    public static String userAgent = null;
    public static String referer = "";
    public static String sourceApp = null;
    public static String cuid = null;
    public static String cookie = null;
    public static long sessionTime = 0L;

    public static String baseUrl = null;
    public static String hostUrl = null;

    /** Extra parameters a page's JS call hands to the next recognition request. */
    public static Map<String, Object> jsExtraParams = null;

}
