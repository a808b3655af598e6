/*
 * Sits between callers and VoiceWakeUpManager. It registers itself as the manager's callback and
 * relays wake events to the caller's callback. On a detected wake word it also starts a voice
 * search with no parameters. Errors are filtered, so only sub_error codes 3001 and 9001 reach the
 * caller.
 */
package com.baidu.searchcraft.voice.manager;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.api.VoiceWakeUpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWakeUpMiddleWare implements VoiceWakeUpCallback {
    private static String TAG = "VoiceWakeUpMiddleWareManager";
    private static VoiceWakeUpMiddleWare instance = new VoiceWakeUpMiddleWare();
    private VoiceWakeUpCallback callback;

    private VoiceWakeUpMiddleWare() {
    }

    public static VoiceWakeUpMiddleWare getInstance() {
        return instance;
    }

    public void startWakeup(VoiceWakeUpCallback callback) {
        // The caller's callback is replaced before starting, so later events from the manager go
        // to this caller.
        this.callback = callback;
        VoiceWakeUpManager.getInstance().setCallback(this);
        VoiceWakeUpManager.getInstance().startWakeup();
    }

    public void stopWakeup() {
        // Re-registers itself in case another callback was set on the manager, so the resulting
        // wp.exit still reaches the current caller.
        VoiceWakeUpManager.getInstance().setCallback(this);
        VoiceWakeUpManager.getInstance().stopWakeup();
    }

    public void setCallback(VoiceWakeUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void wakeStarted() {
        if(this.callback != null) {
            this.callback.wakeStarted();
        }
    }

    @Override
    public void wakeStoped() {
        if(this.callback != null) {
            this.callback.wakeStoped();
        }
    }

    @Override
    public void wakeStartReject() {
        if(this.callback != null) {
            this.callback.wakeStartReject();
        }
    }

    @Override
    public void wakeUpSuccess(String wakeWord) {
        if(this.callback != null) {
            this.callback.wakeUpSuccess(wakeWord);
        }

        // The voice search starts whether or not a caller callback is set.
        Logger.error(TAG, TAG + " wakeUpSuccess = " + wakeWord);
        //语音识别无参数，直接启动识别
        VoiceSearchManager.getInstance().startEntryVoiceSearch(null);
    }

    @Override
    public void wakeUpError(String param) {
        Logger.info(TAG, "wakeUpError param = " + param);
        try {
            JSONObject json = new JSONObject(param);
            // A missing sub_error or unparsable text throws JSONException, which is printed, and
            // nothing is forwarded.
            String errorCode = json.getString("sub_error");
            if (errorCode.equals("3001") || errorCode.equals("9001")) {
                Logger.info(TAG, "唤醒没有权限，同步关闭唤醒开关 ");
                if (this.callback != null) {
                    this.callback.wakeUpError(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
