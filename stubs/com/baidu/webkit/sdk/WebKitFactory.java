// Stand-in for the web kernel SDK's WebKitFactory: which engine runs (android.webkit, the system
// engine) and the statistics parameters of the session.
package com.baidu.webkit.sdk;

import java.util.HashMap;
import java.util.UUID;

public final class WebKitFactory {
    /** Engine number of the system (android.webkit) engine; the kernel's own engine would be 1. */
    public static final int ENGINE_SYSTEM = 0;

    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static final HashMap<String, String> sStatisticParams = new HashMap<String, String>();
    private static String sNetTypeJs;

    private WebKitFactory() {
    }

    public static int getCurEngine() {
        return ENGINE_SYSTEM;
    }

    public static String getStatisticsSessionId() {
        return SESSION_ID;
    }

    public static HashMap<String, String> getStatisticParams() {
        synchronized (sStatisticParams) {
            return new HashMap<String, String>(sStatisticParams);
        }
    }

    /** Network type the pages' scripts are told about. */
    public static void setNetTypeJs(String netType) {
        sNetTypeJs = netType;
    }
}
