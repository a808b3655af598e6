// Stand-in for the web kernel SDK's WebViewClient: an android.webkit.WebViewClient (set it with
// setWebViewClient) plus the kernel's callbacks for URL safety results, keyword extension and the
// kinds of user interaction it reports.
package com.baidu.webkit.sdk;

public class WebViewClient extends android.webkit.WebViewClient {

    public enum InteractionType {
        INPUT, CONTENT_CHANGE, FORM_SUBMIT
    }

    public enum SecurityLevel {
        SECURE, DANGEROUS, UNCERTAIN, FORBIDDEN
    }

    public enum WebSiteType {
        UNCERTAIN, BANK, PAYMENT, EBUSINESS
    }

    public static class WebSiteInfo {
        private final WebSiteType mType;
        private final String mInfo;

        public WebSiteInfo(WebSiteType type, String info) {
            mType = type;
            mInfo = info;
        }

        public WebSiteType getType() {
            return mType;
        }

        public String getInfo() {
            return mInfo;
        }
    }

    /** A URL safety check's answer; the level stays UNCERTAIN until the server gives one. */
    public static class SecurityInfo {
        private SecurityLevel mSecurityLevel = SecurityLevel.UNCERTAIN;
        private WebSiteInfo mWebSiteInfo;

        public void setSecurityLevel(SecurityLevel level) {
            mSecurityLevel = level;
        }

        public SecurityLevel getSecurityLevel() {
            return mSecurityLevel;
        }

        public void setWebSiteInfo(WebSiteInfo info) {
            mWebSiteInfo = info;
        }

        public WebSiteInfo getWebSiteInfo() {
            return mWebSiteInfo;
        }
    }

    public void onSecurityCheckResult(WebView view, String url, SecurityInfo info) {
    }

    public boolean shouldKeywordExtension(WebView view, String url) {
        return true;
    }

    public void onKeywordExtension(WebView view, String url, String keywords) {
    }
}
