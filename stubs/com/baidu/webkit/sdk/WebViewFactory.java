// Stand-in for the web kernel SDK's WebViewFactory: the engine provider and its page statistics
// (how many pages came from the page cache since the last upload).
package com.baidu.webkit.sdk;

public final class WebViewFactory {
    private static final Provider sProvider = new Provider();

    private WebViewFactory() {
    }

    public static Provider getProvider() {
        return sProvider;
    }

    public static final class Provider {
        private final Statics mStatics = new Statics();

        public Statics getStatics() {
            return mStatics;
        }
    }

    public static final class Statics {
        private int mPageCacheCounts;

        public synchronized void clearPageCacheCounts() {
            mPageCacheCounts = 0;
        }
    }
}
