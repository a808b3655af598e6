/*
 * Starts a weak-entry voice search when the small mic is clicked. The JSON string given at
 * construction is parsed and merged with dynamic params fetched from the callback at click time.
 * It is then tagged with voiceSource "input" and passed as a string to the VoiceSearchManager
 * singleton. A JSON error is printed and the search is dropped.
 */
package com.baidu.searchcraft.voice.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.api.ISmallMicController;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.wrap.api.ISmallMicControllerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallMicController implements ISmallMicController {

    private ISmallMicControllerCallback callback;
    private String jsonParams;

    public SmallMicController(String jsonParams, ISmallMicControllerCallback callback) {
        this.jsonParams = jsonParams;
        // A null string is stored as empty, so later calls never see null.
        if (jsonParams == null) {
            this.jsonParams = "";
        }
        this.callback = callback;
    }

    @Override
    public void onClick() {
        startVoiceSearch();
    }

    private void startVoiceSearch() {
        Context applicationContext = VoiceSearchManager.getApplicationContext();
        // Without an application context the click does nothing.
        if (applicationContext != null) {
            try {
                if (TextUtils.isEmpty(this.jsonParams)) {
                    this.jsonParams = "";
                }
                JSONObject originalJsonObject = new JSONObject(this.jsonParams);
                if (getCallback()!=null) {
                    // Fetched on each click, so the values reflect the caller's state at that
                    // moment.
                    String dynamicParams = getCallback().getSmallMicStartWeakEntryDynamicParams();
                    originalJsonObject = VoiceToolUtils.putJsonIntoObject(originalJsonObject,dynamicParams);
                    Logger.info("SmallMicController","dynamicParams:"+dynamicParams);
                }
                // Set after the merge, so it overrides any voiceSource the params carried.
                originalJsonObject.put("voiceSource", "input");
                VoiceSearchManager.getInstance().startWeakEntryVoiceSearch(applicationContext, originalJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private ISmallMicControllerCallback getCallback() {
        return this.callback;
    }
}
