/*
 * Entry points of the voice module. Searches start from a weak, third-party or normal entry, and
 * the first two take a JSON string. Wake-up starts with either a callback or a VoiceStateProvider,
 * and can be stopped or have its callback cleared. setTTSwitch sets a switch for a context.
 */
package com.baidu.searchcraft.voice.api;

import android.content.Context;
import android.os.Bundle;

import com.baidu.searchcraft.voice.state.VoiceStateProvider;

/**
 * Entry points of the voice search module, implemented by VoiceSearchManager.
 */
public interface IVoiceSearchManager {
    void startWeakEntryVoiceSearch(Context context, String jsonStr);

    void startThirdEntryVoiceSearch(Context context, String jsonStr, IVoiceSearchCallback.IThirdPartSearchCallBack callback);

    void startVoiceWakeUp(VoiceWakeUpCallback callback);

    void startGlobalVoiceWakeup(VoiceStateProvider callback);

    void stopVoiceWakeUp();

    void clearVoiceWakeUpCallback();

    void startEntryVoiceSearch(Bundle bundle);

    void setTTSwitch(Context context, boolean isOpen);
}
