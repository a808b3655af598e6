package com.baidu.searchcraft.voice.manager.callback;

/**
 * Receives volume, event and error notifications from a voice session.
 */
public interface VoiceEventListener {


    /**
     * 音量回调
     */
    void onVolumeChanged(float volume);


    /**
     * 事件回调
     */
    void onEventReceived(String name, String semantic);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误码对应的描述
     */
    void onErrorReceived(String errorCode, String errorMsg);

    void onResult(String certain, String uncertain);
}
