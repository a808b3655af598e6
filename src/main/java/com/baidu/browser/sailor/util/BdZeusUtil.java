package com.baidu.browser.sailor.util;

import com.baidu.webkit.sdk.WebKitFactory;

/**
 * Tells whether the Zeus engine (the kernel's own, engine 1) runs the pages, or the system WebView.
 */
public final class BdZeusUtil {
    private static final int ENGINE_ZEUS = 1;

    private BdZeusUtil() {
    }

    public static boolean isWebkitLoaded() {
        // Any engine number other than 1 counts as not loaded.
        return WebKitFactory.getCurEngine() == ENGINE_ZEUS;
    }
}
