/*
 * Event signalling that video playback started. It names the web view by a string form of its hash
 * code, together with an int mode. Both fields are set only by the constructor and read through
 * getters, and equality requires both to match.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 视频播放传递消息
 *
 * @param webViewHashCode 网页hashcode
 * @param currentMode 当前模式
 */
public final class VideoStartPlayEvent {
    private String webViewHashCode;
    private int currentMode;

    public VideoStartPlayEvent(String webViewHashCode, int currentMode) {
        this.webViewHashCode = webViewHashCode;
        this.currentMode = currentMode;
    }

    public final String getWebViewHashCode() {
        return this.webViewHashCode;
    }

    public final int getCurrentMode() { return this.currentMode; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VideoStartPlayEvent))
            return false;
        VideoStartPlayEvent that = (VideoStartPlayEvent) other;
        return Intrinsics.areEqual((Object) this.webViewHashCode, (Object) that.webViewHashCode) && this.currentMode == that.currentMode;
    }

    public int hashCode() {
        String str = this.webViewHashCode;
        // Example: a null web view string with mode 3 gives 0 * 31 + 3 = 3.
        return ((str != null ? str.hashCode() : 0)* 31) + this.currentMode;
    }

    public String toString() { return "VideoStartPlayEvent(webViewHashCode=" + webViewHashCode + ", currentMode=" + currentMode + ")"; }

}
