// Stand-in for the web kernel SDK's statistics: keeps the last Phoenix config and when statistics
// were last uploaded.
package com.baidu.webkit.sdk.internal.daemon;

public final class Statistics {
    private static String sPhoenixConfig;
    private static long sLastUpload;

    private Statistics() {
    }

    public static synchronized void uploadSuccessfully() {
        sLastUpload = System.currentTimeMillis();
    }

    public static synchronized void updatePhoenixConfig(String config) {
        sPhoenixConfig = config;
    }
}
