// Stand-in for the web kernel's version holder: the engine is the system's android.webkit.
package com.baidu.webkit.sdk.internal.blink;

public final class WebKitVersionBlink {
    private WebKitVersionBlink() {
    }

    public static String getVersionName() {
        return "system";
    }
}
