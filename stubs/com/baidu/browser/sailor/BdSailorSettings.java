// Stand-in for the web kernel's global settings object returned by BdSailor.getSailorSettings().
package com.baidu.browser.sailor;

public class BdSailorSettings {
    private boolean mJavaScriptEnabledOnFileScheme;

    public void setJavaScriptEnabledOnFileScheme(boolean enabled) {
        mJavaScriptEnabledOnFileScheme = enabled;
    }
}
