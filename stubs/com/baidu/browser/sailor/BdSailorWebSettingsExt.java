// Stand-in for the web kernel's extra settings: ad blocking and full-screen video have no
// android.webkit twin and are only kept.
package com.baidu.browser.sailor;

public class BdSailorWebSettingsExt {
    private boolean mAdBlockEnabled;
    private boolean mPlayVideoInFullScreenMode;

    public void setAdBlockEnabledExt(boolean enabled) {
        mAdBlockEnabled = enabled;
    }

    public void setPlayVideoInFullScreenModeExt(boolean enabled) {
        mPlayVideoInFullScreenMode = enabled;
    }
}
