// Stand-in for the web kernel SDK's WebSettings: hands each setting on to the android.webkit.WebSettings
// of the view; the page cache capacity has no android twin and is only kept.
package com.baidu.webkit.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
    private final android.webkit.WebSettings mSettings;
    private int mPageCacheCapacity;

    public WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setLightTouchEnabled(boolean enabled) {
        mSettings.setLightTouchEnabled(enabled);
    }

    public void setNeedInitialFocus(boolean flag) {
        mSettings.setNeedInitialFocus(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        mSettings.setGeolocationDatabasePath(databasePath);
    }

    public void setDatabasePath(String databasePath) {
        mSettings.setDatabasePath(databasePath);
    }

    public void setAppCachePath(String appCachePath) {
        mSettings.setAppCachePath(appCachePath);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setPageCacheCapacity(int capacity) {
        mPageCacheCapacity = capacity;
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }
}
