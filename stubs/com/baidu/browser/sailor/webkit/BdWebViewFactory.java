// Stand-in for the web kernel's view factory: makes new kernel views in the context it was given.
package com.baidu.browser.sailor.webkit;

import android.content.Context;

public final class BdWebViewFactory {
    private static Context sContext;

    private BdWebViewFactory() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static BdWebView createWebView() {
        if (sContext == null) {
            throw new IllegalStateException("BdWebViewFactory.init was not called");
        }
        return new BdWebView(sContext);
    }
}
