/*
 * Reports from recognition to its page: mic setup (start, failure with a code, success), state
 * changes, partial and final results, errors, volume, raw audio buffers and mic release. The same
 * interface also supplies the recognizer with real-time parameters, a referrer code and a Context.
 */
package com.baidu.searchcraft.voice.callback;

import android.content.Context;

import com.baidu.searchcraft.voice.manager.VoiceRecognitionManager;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * What VoiceRecognitionManager reports to the page that runs a recognition (the voice panel).
 */
public interface RecognitionCallback {
    void onMicInitStart();

    void onMicInitFailed(int errorCode);

    void onMicInitSuccess();

    void onStateChanged(VoiceRecognitionManager.RecognitionState state);

    void onPartialResult(String partialResult);

    void onFinalResult(JSONArray finalResult);

    void onError(String error);

    void onRecognitionFinish();

    void onVolumeChanged(double current, long timestamp);

    void onAutoListenSwitched(boolean isAutoListen);

    void onMicReleased();

    void onRecognitionSuccess(String finalResult);

    HashMap<String, String> getRealtimeParams();

    int getReferFrom();

    Context getContext();

    void onAudioData(byte[] buffer, int size);
}
