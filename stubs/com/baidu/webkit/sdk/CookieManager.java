// Stand-in for the web kernel SDK's CookieManager; hands every call on to android.webkit.CookieManager.
package com.baidu.webkit.sdk;

public final class CookieManager {
    private static CookieManager sInstance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        system().removeAllCookie();
    }
}
