/*
 * Declares the host-side operations that ViaductInvoker hands web page requests to. These cover
 * the input box, voice input and TTS, async search progress, image search, sharing, opening or
 * checking native apps, and the settings screen.
 */
package com.baidu.searchcraft.browser.javascriptapi;

import android.content.Intent;

import org.json.JSONObject;

public interface InvokerCallback {
    void activateInputBoxJsCallback();

    /**
     * For image shares ViaductInvoker passes null for url, title and describe.
     */
    void callNativeShare(boolean isImage, String url, String title, String describe, String content);

    String getCurrentUrl();

    void getNativeAppStatus(String packageName, String callbackName);

    void handleAsyncSearchDomReady();

    void handleAsyncSearchFailed();

    void handleAsyncSearchFinishLoading();

    void handleAsyncSearchFrameReady();

    void handleAsyncSearchReceiveFirstByte();

    void handleGraphSearch(Intent intent);

    void handleJsCallVoiceSearch(Boolean hasUI, JSONObject options);

    void handleJsStopVoiceSearch(Boolean cancel);

    /**
     * When the page leaves out pitch or speed they arrive as 0, and auto is true only for the
     * value 1.
     */
    void handleTtsStart(String text, Integer pitch, Integer speed, String callbackName, Boolean auto);

    void jumpToSettingActivity();

    void openNativeApp(String packageName);

    void registerVoiceEventHasWatcher();

    void setInputBoxJsCallback(String text);

    void unRegisterVoiceEventHasWatcher();

    void watchVoiceInteractWebEvent(String serverParams, String callbackName);
}
