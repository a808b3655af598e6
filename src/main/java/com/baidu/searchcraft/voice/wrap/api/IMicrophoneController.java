/*
 * Contract for a microphone controller: it exposes its mic view, tears down, and takes
 * voice-source changes.
 */
package com.baidu.searchcraft.voice.wrap.api;

import android.widget.FrameLayout;

import java.util.Map;

public interface IMicrophoneController {

    FrameLayout getMicrophoneView();

    void destroy();

    void voiceFromWillChange(String voiceFrom, Map<String, Object> data);
}
