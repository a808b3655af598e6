// Stand-in for the web kernel's global settings object returned by BdSailor.getSailorSettings().
package com.baidu.browser.sailor;

public class BdSailorSettings {
    private boolean mJavaScriptEnabledOnFileScheme;
    private String mUserAgent;

    public void setJavaScriptEnabledOnFileScheme(boolean enabled) {
        mJavaScriptEnabledOnFileScheme = enabled;
    }

    /** The user agent the kernel's views use: the system WebView's default unless one is set. */
    public String getUserAgent() {
        if (mUserAgent == null) {
            mUserAgent = android.webkit.WebSettings.getDefaultUserAgent(BdSailor.getInstance().getAppContext());
        }
        return mUserAgent;
    }
}
