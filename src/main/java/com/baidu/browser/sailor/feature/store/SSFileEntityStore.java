package com.baidu.browser.sailor.feature.store;

/**
 * The store's local entity page; loads of it are not page views. No store page is served in this
 * build, so there is no URL.
 */
public final class SSFileEntityStore {
    /**
     * Nothing in this class sets it, so getUrl returns null until something does.
     */
    private static String sUrl;

    private SSFileEntityStore() {
    }

    public static String getUrl() {
        return sUrl;
    }
}
