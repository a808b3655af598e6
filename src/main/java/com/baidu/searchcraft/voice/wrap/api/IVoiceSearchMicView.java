/*
 * Gesture and lifecycle hooks that a voice-search mic view calls on its owner: press, release,
 * slide and cancel-view moves, window attach and detach, and visibility changes, plus a check on
 * whether the mic is showing.
 */
package com.baidu.searchcraft.voice.wrap.api;

public interface IVoiceSearchMicView {

    void pressDown();

    void shortPress();

    void longPress();

    void quickSlide();

    void pressMoveToShowCancelView();

    void pressMoveToHideCancelView();

    void pressUpToCancel();

    void pressUpToQuery();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onVisibilityChange(int visibility);

    boolean isMicShowing();
}
