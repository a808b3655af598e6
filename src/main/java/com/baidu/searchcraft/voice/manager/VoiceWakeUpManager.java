/*
 * Drives wake-word detection through a speech EventManager. startWakeup sends wp.start with sample
 * rate, word list, license and model path, and onEvent receives the engine's wp.* events, updates
 * the state flags and forwards them to a single VoiceWakeUpCallback. wakeUpStarted, wakeUpReady
 * and wakeUpStopped track the request, engine readiness and whether the engine has exited. A start
 * requested while a stop is still pending sets startAfterStop and is retried on wp.exit. wp.data
 * records the detected word, frame length and time, and wp.oneshot reports success to the callback
 * and logs it.
 */
package com.baidu.searchcraft.voice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.api.VoiceWakeUpCallback;
import com.baidu.searchcraft.voice.error.ErrorMappingControl;
import com.baidu.searchcraft.voice.vglog.VgLogManager;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWakeUpManager implements EventListener {
    private static String TAG = "VoiceWakeUpManager";
    private static VoiceWakeUpManager instance = new VoiceWakeUpManager();
    private static boolean initialized = false;
    /**
     * Static, so the time of the last wp.data event is shared by all callers; it stays -1 until
     * one arrives.
     */
    public static long wakeUpTime = -1L;
    private EventManager eventManager;
    private VoiceWakeUpCallback callback;

    /**
     * halfParams is attached to error log entries and wakeParams to wake log entries; each qid is
     * fixed when initManager runs.
     */
    private HashMap<String, String> halfParams = new HashMap();
    private HashMap<String, String> wakeParams = new HashMap();

    private boolean wakeUpStarted = false;
    private boolean wakeUpReady = false;
    private boolean wakeUpPaused = false;
    private boolean wakeUpSucceeded = false;
    /**
     * Set when a start is rejected because the engine has not finished stopping; the wp.exit
     * handler then calls startWakeup again.
     */
    private boolean startAfterStop = false;

    public boolean oneShot = false;
    /**
     * Starts true, becomes false when stopWakeup sends wp.stop, and is set back on wp.exit or
     * wp.error; a fresh start needs it true.
     */
    private boolean wakeUpStopped = true;
    public int frameLen = 0;
    /**
     * A wp.data event overwrites this with the engine's reported word, which is empty if that
     * field is absent.
     */
    public String wakeWord = "小度小度";

    private VoiceWakeUpManager() {
        initManager();
    }

    /**
     * Creates the engine with type wp and registers this object as listener. It runs again from
     * startWakeup if creation gave null, and each run stores new qid values in both parameter
     * maps.
     */
    private void initManager() {
        eventManager = EventManagerFactory.create(AppContextHolder.getAppContext(),"wp");
        if (this.eventManager != null) {
            eventManager.registerListener(this);
        }
        if (this.halfParams == null)
            this.halfParams = new HashMap<>();
        this.halfParams.put("type", "half");
        this.halfParams.put("btn", "searchResult");
        this.halfParams.put("qid", Long.toString(System.currentTimeMillis()));
        if (this.wakeParams == null)
            this.wakeParams = new HashMap<>();
        this.wakeParams.put("type", "wake");
        this.wakeParams.put("btn", "searchResult");
        this.wakeParams.put("qid", Long.toString(System.currentTimeMillis()));
    }


    public static VoiceWakeUpManager getInstance() {
        return instance;
    }

    public void setCallback(VoiceWakeUpCallback callback) {
        this.callback = callback;
    }

    /**
     * There are three outcomes. Already started with no pending restart is rejected. Engine exited
     * and not ready starts it. Otherwise a restart is queued and this call is rejected for now.
     * Example: stopWakeup followed by startWakeup before wp.exit finds wakeUpStopped false, so the
     * third branch sets startAfterStop, and the later wp.exit runs the start branch.
     */
    public void startWakeup() {
        Logger.warn(TAG, "startWakeup mHasWakeUpStarted = " + this.wakeUpStarted + " mNeedStartWakeupAfterStop=" + this.startAfterStop);
        if((this.wakeUpStarted) && (!this.startAfterStop)) {
            Logger.info(TAG, "已经开启了唤醒");
            if(this.callback != null) {
                this.callback.wakeStartReject();
            }
        }
        else if((this.wakeUpStopped) && (!this.wakeUpReady)) {
            this.startAfterStop = false;
            // Marked started before the command is sent, so a second call is rejected even if
            // wp.ready has not arrived yet.
            this.setWakeUpStarted(true);
            HashMap wpParams = new HashMap();
            // 16000 Hz sampling, and the words array holds the single wake phrase.
            wpParams.put("sample", Integer.valueOf(16000));
            JSONArray words = new JSONArray();
            words.put("小度小度");
            wpParams.put("words", words);
            wpParams.put("license-file-path","assets:///wakeup_license.txt");
            String modeFilePath = ResourceConfigManager.INSTANCE.getConfigPath("cfg_file_wakeup_model");
            // Whether the model file exists is only logged; the path is passed to the engine
            // either way.
            boolean isExist = isModelFileExist(modeFilePath);
            Logger.debug(TAG, TAG + " isExist = " + isExist + " filePath = " + modeFilePath);
            wpParams.put("wakeup_dat_filepath", modeFilePath);
            wpParams.put("wp.vad_enable", true);


            // Retries engine creation in case it returned null earlier.
            if (eventManager == null) {
                initManager();
            }
            if (eventManager != null) {
                eventManager.send("wp.start", (new JSONObject(wpParams)).toString(), null, 0, 0);
            }
        } else {
            Logger.info(TAG, "唤醒还没有真正关闭 mWakeUpStopFinish = " + this.wakeUpStopped + " mIsWakeUpReady = " + this.wakeUpReady);
            this.startAfterStop = true;
            if(this.callback != null) {
                this.callback.wakeStartReject();
            }
        }

    }

    public void stopWakeup() {
        Logger.warn(TAG, "stopWakeup mManager =" + eventManager);
        // wp.stop is sent only if a start was requested, and wakeUpStopped then stays false until
        // the engine's wp.exit. The started flag and any queued restart are cleared in every case,
        // so a pending restart is cancelled.
        if ((eventManager != null) && (this.wakeUpStarted)) {
            eventManager.send("wp.stop", null, null, 0, 0);
            this.wakeUpStopped = false;
        }
        this.setWakeUpStarted(false);
        this.startAfterStop = false;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
                Logger.error(TAG, "唤醒回调 name = " + name + " ; params = " + params);
        // Each event name is tested separately, and an empty name is ignored.
        if(!TextUtils.isEmpty(name)) {
            if(name.equals("wp.ready")) {
                Logger.info(TAG, "开启唤醒");
                this.setWakeUpReady(true);
                if(this.callback != null) {
                    this.callback.wakeStarted();
                }
            }

            if(name.equals("wp.exit")) {
                Logger.info(TAG, "关闭唤醒");
                // wp.exit marks the engine fully stopped, which is the condition the start branch
                // of startWakeup needs, so a restart queued during the stop can run here.
                this.wakeUpStopped = true;
                this.setWakeUpReady(false);
                if(this.callback != null) {
                    this.callback.wakeStoped();
                }

                if(this.startAfterStop) {
                    this.startWakeup();
                }
            }
            if ("wp.error".equals(name)) {
                Logger.info(TAG, "唤醒出错" + params);
                // An error resets all three state flags, so the next startWakeup goes straight to
                // the start branch.
                wakeUpStopped = true;
                setWakeUpStarted(false);
                setWakeUpReady(false);
                // When params is empty, processing stops here, so neither the callback nor the
                // error log sees the event.
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                if(this.callback != null) {
                    this.callback.wakeUpError(params);
                }
                try {
                    JSONObject json = new JSONObject(params);
                    String subErrorCode = json.optString("sub_error");
                    String errorMsg = json.optString("errorDesc");
                    Logger.info(TAG, " errorCode: " + subErrorCode + " errorDesc: " + errorMsg);
                    String errorDesc;
                    // The sub_error code is mapped to a description, tagged with iswake=1 and the
                    // raw code, and logged as 0005 with halfParams; with no context, nothing is
                    // logged.
                    if (!TextUtils.isEmpty(subErrorCode)) {
                        Context context = VoiceSearchManager.getApplicationContext();
                        if (context != null) {
                            errorDesc = ErrorMappingControl.getInstance(context).
                                    mapErrorCode(subErrorCode);
                            errorDesc += "&iswake=1&reasonCode=" + subErrorCode;
                            VgLogManager.getInstance().addLog("0005", errorDesc, this.halfParams);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (name.equals("wp.data")) {
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                // The detection time is recorded even if the JSON then fails to parse.
                wakeUpTime = System.currentTimeMillis();
                Logger.info(TAG, "唤醒CALLBACK_EVENT_WAKEUP_SUCCESS"+ params);
                try {
                    JSONObject json = new JSONObject(params);
                    wakeWord = json.optString("word");
                    frameLen = json.optInt("frameLen");
                    Logger.info(TAG, "唤醒成功:" + wakeWord + " frameLen = " + frameLen + " wakeUpTime-->" + wakeUpTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An oneshot value of 1 sets oneShot true, and any other or missing value sets it
            // false. wakeUpSucceeded is set only when a callback exists, but the 0016 log entry is
            // added either way.
            if(name.equals("wp.oneshot") && !TextUtils.isEmpty(params)) {
                try {
                    JSONObject e = new JSONObject(params);
                    int oneshotVaule = e.optInt("oneshot");
                    Logger.info(TAG, "唤醒oneShot = " + oneshotVaule);
                    Logger.info(TAG, "唤醒oneShot:" + wakeWord + " mVoiceWakeUpCallback = " + this.callback);
                    oneShot = oneshotVaule == 1;
                    if(this.callback != null) {
                        this.wakeUpSucceeded = true;
                        this.callback.wakeUpSuccess(wakeWord);
                    }
                    VgLogManager.getInstance().addLog("0016", "wake_invoke", this.wakeParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns false for a null or empty path as well as for a missing file.
     */
    private static boolean isModelFileExist(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File ipkFile = new File(filePath);
            if (ipkFile.exists()) {
                return true;
            }
        }
        return false;
    }

    private void setWakeUpStarted(boolean wakeUpStarted) {
        this.wakeUpStarted = wakeUpStarted;
    }

    private void setWakeUpReady(boolean wakeUpReady) {
        // Logs only when the value actually changes.
        if (this.wakeUpReady != wakeUpReady) {
            Logger.verbose(TAG, "setCurrentWakeUpReady　mIsWakeUpReady changed");
        }
        this.wakeUpReady = wakeUpReady;
    }

    public int getFrameLen() {
        return this.frameLen;
    }

    /**
     * Returns the static field, which is shared across the class.
     */
    public long getWakeUpTime() {
        return wakeUpTime;
    }

    public String getWakeWord() {
        return this.wakeWord;
    }

    public boolean isOneShot() {
        return this.oneShot;
    }
}
