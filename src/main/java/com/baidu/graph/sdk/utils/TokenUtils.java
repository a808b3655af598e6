package com.baidu.graph.sdk.utils;

/**
 * Request token of the image services. The token itself is made by the host app
 * (IBDboxCallback.createToken); without a host key this one makes no token.
 */
public class TokenUtils {
    public static String getTimeStamp() {
        // Seconds since the epoch.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String createToken(String img, String time) {
        return "";
    }
}
