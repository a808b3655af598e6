/*
 * Callbacks for when the mic view attaches to a window and when it gets a long press.
 */
package com.baidu.searchcraft.voice.wrap.api;

public interface IMicrophoneControllerCallback {

    void onMicViewAttachedToWindow();

    void onMicViewLongPress();
}
