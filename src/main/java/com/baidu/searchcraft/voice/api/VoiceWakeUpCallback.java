/*
 * Receives voice wake-up results: a JSON string on success, error messages, and lifecycle events.
 */
package com.baidu.searchcraft.voice.api;

public interface VoiceWakeUpCallback {
    void wakeUpSuccess(String jsonStr);

    void wakeUpError(String errMsg);

    void wakeStoped();

    void wakeStartReject();

    void wakeStarted();
}
