package com.baidu.searchcraft.voice.api;

import java.util.HashMap;

/**
 * The host's handle on the half-screen voice panel: mic presses from outside, back key and the
 * mic view's lifecycle.
 */
public interface ISmallUpScreenFragmentController {
    void pressDownActionFromOut(long pressDownTime);

    void pressUpActionFromOut();

    void shortPressUpActionFromOut();

    void addLog(String value, String key, HashMap<String, String> params);

    /**
     * Returns true when the panel handled the back key, so the host should not act on it.
     */
    boolean onBackPressed();

    void onMicViewVisibilityChanged(int visibility);

    void onMicViewAttachFromWindow();

    void onMicViewDetachedFromWindow();

    boolean isMicShowing();

    void onDestroy();
}
