/*
 * Drives one speech recognition at a time through the speech SDK's EventManager. Callers on the
 * main thread start, stop, cancel or switch to hands-free listening, and that work is queued on a
 * single worker TaskQueue, so microphone setup, engine start and teardown run in posting order.
 * Engine events come into onEvent and are moved to the main-thread TaskExecutor. dispatchEvent
 * then updates the state, buffers partial and third-party result packets and, on asr.finish, turns
 * the final words into a host search, a third-party callback or an error. A weakly held
 * RecognitionCallback receives all progress, and the session API adapts those callbacks to
 * VoiceEventListener objects keyed by session id. Request parameters come from a per-start
 * extraParams map, from the callback's realtime params and from shared values in RequestParams and
 * preferences.
 */
package com.baidu.searchcraft.voice.manager;

import android.util.Base64;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.voice.sdk.bridge.js.api.ThirdPartyRegistry;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.task.TaskQueue;
import com.baidu.searchcraft.library.utils.common.AppConfig;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.library.utils.common.VoiceSearchPrefs;
import com.baidu.searchcraft.voice.callback.RecognitionCallback;
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.search.VoiceResult;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.net.RequestParams;
import com.baidu.searchcraft.voice.error.ErrorMappingControl;
import com.baidu.searchcraft.voice.manager.callback.VoiceEventListener;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.vglog.VgLogManager;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.MicrophoneInputStream;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别时的控制中心类
 * 所有的边界回调都是在主线程，内部管理维护的是异步单线程
 *
 */
public class VoiceRecognitionManager implements EventListener {
    /**
     * 输出用问题日志TAG
     */
    private final String tag = "VoiceRecognitionManager";

    /**
     * The single shared manager, built lazily by getInstance. Every public entry point acts on
     * this one object, so its fields hold the state of the only recognition in progress.
     */
    private static VoiceRecognitionManager instance;

    /**
     * Engine created under the name asr by initEventManager. Commands go to it through send, and
     * its events come back to onEvent because this object registers itself as the listener.
     */
    private EventManager eventManager;

    /**
     * Application context, fetched again in initEventManager. startRecognition refuses to start
     * while it is null, and buildRecognitionConfig reads preferences through it.
     */
    private Context context;

    /**
     * 语音唯一id PID
     */
    private int pid = 797;

    /**
     * 语音统一http 地址
     */
    private String voiceUrl = "https://speech.example/echo.fcgi";
    /**
     * Start parameters, rebuilt by buildRecognitionConfig before each asr.start and sent to the
     * engine as one JSON string.
     */
    private JSONObject recognitionParams;
    /**
     * Caller options for the current start, replaced on every startVoiceRecognition and read
     * through getParamOrDefault; while it is null, every lookup falls back to its default.
     */
    private Map<String,Object> extraParams;

    /**
     * Collects the bodies of third_result packets between asr.ready and the final result. It is
     * null after clearResultBuffers; packets are then dropped and processCommandResult falls back
     * to a plain search.
     */
    private ResultBuffer thirdBuffer;
    /**
     * Candidate words of the last final_result, best first. handleFinalResult treats a null array
     * or an empty first entry as error 16.
     */
    private JSONArray resultWords;

    /**
     * 回调的弱引用
     *
     */
    private WeakReference<RecognitionCallback> callbackRef;

    /**
     * 表明内部识别状态,不一定准确，请勿根据此状态做出内部操作判断
     *
     */
    public enum RecognitionState {
        /**
         * setState forwards only READY, SPEAKING and RECOGNITION to the callback; IDLE and
         * EXCEPTION are stored without notifying anyone.
         */
        IDLE, READY, SPEAKING, RECOGNITION, EXCEPTION
    }

    /**
     * Selects the host notification that notifyVoiceEvent sends: START maps to voiceInputStart,
     * INPUTTING to voiceInputting and END to voiceInputEnd.
     */
    public enum CallbackEvent {
        START, INPUTTING, END
    }

    /**
     * Written by setState on whatever thread calls it. The result timeout cancels the recognition
     * only while this is RECOGNITION.
     */
    private RecognitionState state = RecognitionState.IDLE;

    /**
     * 语音操作的异步任务，注意此异步和 EventManager的内部异步线程无关
     * 保持顺序执行下面的task,mTimeoutTask,initTask,autoListenTask 规避了很多并发操作
     *
     */
    private TaskQueue taskThread = new TaskQueue("语音sdk异步工作线程");

    /**
     * 表示校验5s休眠停止
     */
    private BaseTask autoStop5sTask;

    /*8s语音录入，没人说话停止*/
    private BaseTask autoListenTimeoutTask;

    /**
     * 开始流程到任务缓存记录
     *
     */
    private BaseTask startTask;
    /**
     * 短语音，自动录入缓存记录
     */
    private BaseTask autoListenTask;

    /**
     * 缓存停止流程task
     */
    private BaseTask stopTask;
    /**
     * 取消流程task
     */
    private BaseTask cancelTask;

    private String pendingText = "";

    private boolean resultSent = false;

    /**
     * 超时监控的任务
     */
    private BaseTask timeoutTask;
    /**
     * Set by the timeout task after it fires. The next asr.finish sees it, clears it and discards
     * that result; stopTask and scheduleTimeout also clear it.
     */
    private boolean timedOut = false;

    /**
     * 上次的结果返回前，如果已经有了 cancel之类的动作
     */
    private boolean cancelWhenFinished = false;

    /**
     *  标示当前听用模式
     */
    private boolean autoListenMode = false;

    /**
     * Non-null from the moment a microphone init is queued until its result callback has run on
     * the main thread. asyncInitMicrophone uses it to ignore repeated requests, and
     * stopInputRecognition removes it from the queue.
     */
    private BaseTask initTask;

    /**
     * 麦克风对象
     */
    private MicrophoneInputStream micStream;

    /**
     * Volume from the previous asr.volume event and the time it arrived. Both are zeroed at each
     * start, so the first event of a recognition only primes them.
     */
    private double lastVolume = 0;
    private long lastVolumeTime = 0;

    /**
     * Preference key under which processCommandResult stores the server's sids;
     * buildRecognitionConfig reads them back into the next request, so they carry over from one
     * recognition to the next.
     */
    private final String sidsKey = "sids";

    /**
     * Listeners registered by startSession, keyed by session id; DefaultCallback looks up the
     * current one to forward events.
     */
    private HashMap<String,VoiceEventListener> sessionMap = new HashMap<>();

    /**
     * Queued start tasks per session id, so stopSession or cancelSession can cancel a start that
     * has not run yet.
     */
    private HashMap<String,BaseTask> pendingTaskMap = new HashMap<>();

    /**
     * Id of the session whose listener receives events; empty when no session is active.
     */
    private String  currentSessionId = "";

    /**
     * Adapter passed as the RecognitionCallback by startSession; it reads the realtimeParams and
     * sourceType set by initRealtimeParams.
     */
    private DefaultCallback defaultCallback = new DefaultCallback();

    /**
     * The getter and setter are synchronized on this manager, because the stream is written by the
     * init task and release code and read from other task bodies.
     */
    public synchronized MicrophoneInputStream getMicStream() {
        return micStream;
    }

    public synchronized void setMicStream(MicrophoneInputStream micStream) {
        this.micStream = micStream;
    }

    /**
     * 得到当前唯一实例
     */
    public static VoiceRecognitionManager getInstance() {
        // On the first call this builds the instance, whose constructor queues engine creation on
        // the worker queue; later calls return the same object.
        if (instance == null) {
            synchronized (VoiceRecognitionManager.class) {
                if (instance == null) {
                    instance = new VoiceRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造方法
     */
    private VoiceRecognitionManager() {
        // Engine creation is queued rather than run here, so it runs on the worker thread ahead of
        // any later queued start. startVoiceRecognition also calls initEventManager directly,
        // which does nothing once the engine exists.
        context = VoiceSearchManager.getApplicationContext();
        taskThread.post(new BaseTask() {
            @Override
            public void doTask() {
                initEventManager();
            }
        });
    }

    /**
     * 初始化语音识别实例
     */
    private void initEventManager() {
        // Re-reads the application context on each call, but creates the engine only once. A
        // missing context leaves eventManager null, and startRecognition then only logs and skips
        // the start.
        context = VoiceSearchManager.getApplicationContext();
        if (eventManager == null) {
            if (context != null) {
                eventManager = EventManagerFactory.create(context, "asr");
                if (eventManager != null) {
                    eventManager.registerListener(this); // EventListener 中 onEvent方法
                }
            } else {
                assert false : "断言失败，mContext 这么能为空呢？";
            }
        }
    }

    /**
     * 录音完成后的清理释放操作
     */
    private void releaseMic() {

        // Does nothing when no stream is open, so onMicReleased fires only when a stream was
        // actually closed. The finally block delivers it even if close throws, and session
        // listeners rely on it to get their finish event.
        if (getMicStream() != null) {
                try {
                    getMicStream().close();
                    setMicStream(null);
                    BluetoothHelper.Companion.stopBluetoothSco();
                    Logger.info(tag, "关闭了麦克风资源,线程:" + Thread.currentThread().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.info(tag, "关闭麦克风资源过程异常,线程:" + Thread.currentThread().getName());
                } finally {
                    getCallback().onMicReleased();
                }
        }
    }

    /**
     * 异步处理释放麦克风
     */
    private void releaseMicAsync() {
        // The result buffers are cleared at once on the calling thread, while the close is queued
        // on the worker so it runs after any engine work already posted there.
        clearResultBuffers();
        // 开启一个异步线程处理，不再阻塞当前线程
        class ReleaseMICTask extends BaseTask {

            @Override
            public void doTask() {
                releaseMic();
            }
        }
        ReleaseMICTask task = new ReleaseMICTask();
        taskThread.post(task);
    }

    /**
     * 麦克风资源初始化结果
     */
    private class MicInitResult {
        /**
         * Carries initMicrophone's outcome to MicInitTask: a stream on success, and an error code
         * of 0, -2 when the microphone permission was refused, or -1 for other failures.
         */
        private MicrophoneInputStream stream;
        private int errorCode; //值<0 为错误码

        public MicrophoneInputStream getStream() {
            return stream;
        }

        public void setStream(MicrophoneInputStream stream) {
            this.stream = stream;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * 异步初始化语音麦克风等资源
     * 一定要在主线程中调用
     */
    public void asyncInitMicrophone(RecognitionCallback callback) {
        Logger.info(tag, "调用了一次：asyncInitMicrophoneInputStream");
        // Off the main thread the call is dropped after logging, even when assertions are
        // disabled, so nothing is queued and no callback fires.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            assert false : "断言失败，请在主线程里面执行";
            Logger.debug(tag, "应该在主线程发起asyncInitMicrophoneInputStream");
            return;
        }
        if (callback == null) {
            Logger.debug(tag, "异步初始化开始前需要一个有效的回调代理");
            return;
        }
        // The new callback becomes the target of the init callbacks queued below; switching to a
        // different callback cancels a pending result timeout left by the previous one.
        switchCallback(callback);
        // With an init already pending, a second request would only repeat the work; the first
        // request's result callback answers both.
        if (initTask != null) {
            // 上层有可能重复调用
            Logger.info(tag, "上层频繁的发起了麦克初始化工作");
        } else {
            // onMicInitStart is called right after posting, on the main thread, so it always comes
            // before the success or failure callback, which is also delivered through the
            // main-thread executor.
            initTask = new MicInitTask();
            taskThread.post(initTask);
            Logger.info(tag, "话筒初始化任务请求发起成功了");
            getCallback().onMicInitStart();
        }
    }
    /**
     *初始化麦克风任务
     */
    private class MicInitTask extends BaseTask {

        @Override
        public void doTask() {
            // When a stream already exists the init is skipped. errorCode then stays -3, but the
            // result task sees the live stream and reports success.
            Integer errorCode = -3; //未知异常
            if (getMicStream() == null) {
                Logger.info(tag, "话筒初始化任务在异步线程里面开始了，线程：" + Thread.currentThread().getName());
                MicInitResult result = initMicrophone();
                MicrophoneInputStream mInputStream = result.getStream();
                errorCode = result.getErrorCode();

                // Closing a leftover stream here also fires onMicReleased before the new stream is
                // stored.
                if (getMicStream() != null) {//这种逻辑不应该会有，这样处理比较安全
                    releaseMic();
                    Logger.info(tag, "尚不清楚什么情况下会出现这个情况，线程：" + Thread.currentThread().getName());
                }

                if (mInputStream != null) {
                    setMicStream(mInputStream);
                    StatisticProcessor.addSpeedStep("recStart");
                    Logger.info("speedTest", "话筒初始化成功结束了");
                } else {
                    Logger.info(tag, "话筒初始化任务失败了");
                }
                Logger.info(tag, "话筒初始化任务在异步线程里面完成了，线程：" + Thread.currentThread().getName());
            } else {
                Logger.info(tag, "话筒是有效的无需再次初始化");
            }
            // The result travels to the main thread in a parameter map, so the callback sees the
            // stream and code captured now, not later changes to the field.
            final HashMap<String, Object> haspMap = new HashMap<>();
            haspMap.put("inputStream", getMicStream());
            haspMap.put("errorCode", errorCode);
            BaseTask resultTask = new BaseTask(haspMap) {
                @Override
                public void doTask() {
                    HashMap<String,Object> map = getParameters();
                    // A missing map reports -3. A null stream reports the code initMicrophone
                    // gave, for example -2 when the permission was refused.
                    Integer errorCode = -3; //未知异常
                    if (map != null) {
                        MicrophoneInputStream stream = (MicrophoneInputStream) map.get("inputStream");
                        errorCode = (Integer) map.get("errorCode");
                        if (stream != null) {
                            getCallback().onMicInitSuccess();
                            Logger.info(tag, "话筒有效回调");
                        } else {
                            getCallback().onMicInitFailed(errorCode);
                            Logger.info(tag, "话筒无效回调");
                        }
                    } else {
                        getCallback().onMicInitFailed(errorCode);
                        Logger.info(tag, "inputStream为空,话筒无效回调");
                    }
                    //处理完成后，置空以表示现在可以发起新的初始化工作了
                    initTask = null;
                }
            };
            // Posting moves both the callback and the clearing of initTask onto the main thread,
            // where asyncInitMicrophone reads initTask.
            TaskExecutor.getInstance().post(resultTask);
        }
    }

    /**
     * 开启这次的语音识别流程
     */
    public void startVoiceRecognition(RecognitionCallback callback, Map<String,Object> extraParams) {
        // 如果是开始监听，那么状态是空闲
        setState(RecognitionState.IDLE);

        // Resetting to IDLE above sends nothing to the callback, because setState forwards only
        // the active states.
        Logger.info(tag, "上层调用了一次：startVoiceRecognition");
        // Unlike asyncInitMicrophone, this method continues past the off-main check when
        // assertions are disabled.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            assert false : "断言失败，请在主线程里面执行";
            Logger.debug(tag, "应该在主线程发起startVoiceRecognition");
        }

        // With a null callback, nothing besides the IDLE state changes and no start is queued.
        if (callback != null) {
            switchCallback(callback);
            initEventManager();
            // extraParams is replaced before anything reads it, so every getParamOrDefault call
            // for this recognition, including those in tasks queued later, sees these options.
            this.extraParams = extraParams;
            // When the caller feeds audio itself through is_recognition_from_mic_input_stream, no
            // microphone is opened, and startRecognition accepts a null stream.
            boolean isRecognitionFromMic = getParamOrDefault("is_recognition_from_mic_input_stream", false);
            if (!isRecognitionFromMic) {
                asyncInitMicrophone(callback);
            }
            // 延时可通过参数调节
            startTask = new BaseTask() {
                @Override
                public void doTask() {
                    // Runs on the same single-thread queue as the init task posted above, and
                    // after it, so the microphone attempt has finished by now; startRecognition
                    // either finds the stream or gives up.
                    startRecognition();
                    BaseTask task = new BaseTask() {
                        @Override
                        public void doTask() {
                            startTask = null;
                        }
                    };
                    // startTask is cleared on the main thread, where stopInputRecognition also
                    // reads and clears it.
                    TaskExecutor.getInstance().post(task);
                }
            };
            // Example: start_recognition_delay_time stored as Integer 300 delays the start by 300
            // ms on the worker queue; the same value stored as a Long is ignored and 0 is used.
            int delayTime = getParamOrDefault("start_recognition_delay_time", 0);
            taskThread.postDelayed(startTask, delayTime);
            Logger.info(tag, "startVoiceRecognition加入到异步任务队列,delayTime =" + delayTime);
        }
    }

    /**
     * 真正开始采集语音数据，进行语音识别
     *
     */
    private void startRecognition() {
        Logger.debug(tag, " startRecognition !");
        // A start needs a stream (or caller-fed audio), an engine and a context. Without them only
        // a log line is written and no asr.start is sent, so no engine events follow.
        if ((getMicStream() != null || (boolean)getParamOrDefault("is_recognition_from_mic_input_stream", false))
                && eventManager != null && context != null) {
            // 由EventListener 接收并处理
            buildRecognitionConfig();
            // Per-start state is reset before the engine starts, so volume timing, the pending
            // cancel flag and hands-free mode do not carry over from the previous recognition.
            lastVolume = 0;
            lastVolumeTime = 0;
            cancelWhenFinished = false;
            autoListenMode = false;
            VoiceSearchPrefs.getInstance(context).setHasUsedVoiceRecog(true);
            // asr.cancel goes out first, so any recognition still running in the engine is dropped
            // before asr.start arrives with the freshly built parameters.
            eventManager.send("asr.cancel", null, null, 0, 0);
            eventManager.send("asr.start", recognitionParams.toString(), null, 0, 0);
            StatisticProcessor.addSpeedStep("recogStart");
            VoiceSearchConfig.getInstance().setCancelState(2);
            Logger.info(tag, "顺利的向语音sdk 方发送了 asr.start 消息");
            //无论之前是否切换自动听语音 都要判断 是否切换到 短按vad
            if (eventManager != null) {
                JSONObject pramObject = null;
                try {
                    pramObject = new JSONObject();
                    // int_start_with_vad equal to Integer 1 selects short-press mode and turns
                    // long-press VAD off; any other value or type keeps long-press VAD on.
                    boolean isShortPress = getParamOrDefault("int_start_with_vad",0) == 1;
                    if (isShortPress) {
                        pramObject.put("vad_enable_long_press.bool", false);
                    } else {
                        pramObject.put("vad_enable_long_press.bool", true);
                    }
                    Logger.verbose(tag, "asr.start 时 isShortPress = " + isShortPress);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pramObject = null;
                }
                if (pramObject != null) {
                    eventManager.send("asr.config", pramObject.toString(), null, 0, 0);
                    Logger.info(tag, "asr.start 时 执行了切换为长按的task");
                }
            } else {
                Logger.warn(tag, "asr.start 时 切换长按vad时,检测到麦克风未初始化");
            }
        } else {
            Logger.info(tag, "启动开始听音任务失败了，参数没正常初始化");
        }

    }

    /**
     * 麦克风初始化
     * 运行在异步线程里面
     */
    private MicInitResult initMicrophone() {
        // 0 means success; the failure branches below replace it with -2 or -1.
        int errorCode = 0;
        VoiceSearchConfig.getInstance().setBluetoothOn(false);
        // Bluetooth SCO is tried first when available, and the outcome is recorded in
        // VoiceSearchConfig. A failed attempt is logged as 0005/0609, but the microphone is still
        // opened.
        if (BluetoothHelper.Companion.isBluetoothAvailable()) {
            StatisticProcessor.addSpeedStep("blueStart");
            boolean istrue = BluetoothHelper.Companion.startBluetoothSco();
            StatisticProcessor.addSpeedStep("blueEnd");
            if (istrue) {
                VoiceSearchConfig.getInstance().setBluetoothOn(true);
            } else {
                VoiceSearchConfig.getInstance().setBluetoothOn(false);
                VgLogManager.getInstance().addLog("0005", "0609",getRealtimeParams());
            }
        }
        MicInitResult result = new MicInitResult();
        MicrophoneInputStream mMicInputStream = null;
        try {
            // Opens the voice-communication source at 16000 Hz, the same source value that
            // buildRecognitionConfig sends as audio.source.
            mMicInputStream = new MicrophoneInputStream(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16000);
            if (mMicInputStream == null) {
                errorCode = -3;
            }
        } catch (IOException e) {
            e.printStackTrace();
            String errMsg = e.toString();
            // Only an IOException whose text contains permission counts as a refused permission
            // (-2), and nothing is released in that case; every other failure goes through
            // recoverFromMicError.
            if (errMsg != null && !TextUtils.isEmpty(errMsg)
                    && errMsg.contains("permission")) {
                // 此时用户没有打开麦克风权限
                errorCode = -2;
                Logger.info(tag, "麦克风初始化失败的原因：用户没有打开麦克风权限");
            } else {
                errorCode = recoverFromMicError();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            errorCode = recoverFromMicError();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            errorCode = recoverFromMicError();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            errorCode = recoverFromMicError();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = recoverFromMicError();
        }
        result.setErrorCode(errorCode);
        result.setStream(mMicInputStream);
        return result;

    }

    /**
     * 麦克风发生异常时，释放资源并返回错误码
     * @return 错误码 -1
     */
    private int recoverFromMicError() {
        // Closes any stream left from earlier, which fires onMicReleased if one existed, and marks
        // the state EXCEPTION without notifying the callback.
        releaseMic();
        setState(RecognitionState.EXCEPTION);
        return -1;
    }

    /**
     * 创建识别参数
     */
    private void buildRecognitionConfig() {
        try {
            // A new object is built each time, so no key from a previous start survives. If any
            // later step throws, the catch at the end leaves only the keys added so far, and
            // startRecognition sends that.
            recognitionParams = new JSONObject();
            // 按来源选取的 PID 随后会被统一覆盖为 797
            if (7 == getCallback().getReferFrom()) {
                pid = 795;
            } else if (13 == getCallback().getReferFrom()) {
                pid = 795;
            } else if (12 == getCallback().getReferFrom()) {
                pid = 795;
            } else if (8 != getCallback().getReferFrom() &&
                    9 != getCallback().getReferFrom()) {
                pid = 792;
            } else {
                pid = 796;
            }
            pid = 797;
            recognitionParams.put("language", "cmn-Hans-CN");
            // Long speech sends an endpoint timeout of 0 and an end frame of 700, and sets pid to
            // 799, which later selects the long-speech key and adds noSenseQueryFilter.
            boolean isLongSpeech = getParamOrDefault("boolean_is_long_speech", false);
            if (isLongSpeech) {
                int endVadTimeOut = 0,endVadTime = 700;
                // 超时设置为0 避免长语音自动 finish
                recognitionParams.put("vad.endpoint-timeout", endVadTimeOut);
                // 值越大断句越快
                recognitionParams.put("vad.end-frame", endVadTime);
                pid = 799;
            }
            recognitionParams.put("audio.source", MediaRecorder.AudioSource.VOICE_COMMUNICATION); // 语音通信去噪
            // Oneshot mode adds the wake-up word, the oneshot flag and the backtrack length. Its
            // audio.mills comes from long_audio_mills when that is a positive Long, and from the
            // current time otherwise.
            if ((boolean) getParamOrDefault("boolean_wake_up_oneshot", false)) {
                String wakeUpWord = getParamOrDefault("string_wake_up_word", "小度小度");
                int frameLen = getParamOrDefault("int_wake_up_frame_len", 0);
                Logger.info(tag, "语音识别 oneShot 模式: word" + wakeUpWord + "  frameLen = " + frameLen);
                recognitionParams.put("wakeup-words", wakeUpWord);
                recognitionParams.put("isoneshot", 1);
                recognitionParams.put("backtrack-time", frameLen);
                long audioMills = getParamOrDefault("long_audio_mills", 0L);
                Logger.info(tag, "initRecognitionConfig oneShot 模式: audioMills" + audioMills);
                // Example: with long_audio_mills and early_decode_time both unset, a start at
                // 1,000,000 ms sends audio.mills 999,950.
                if (audioMills <= 0L) {
                    recognitionParams.put("audio.mills",
                            System.currentTimeMillis() - getParamOrDefault("early_decode_time", 50));
                } else {
                    recognitionParams.put("audio.mills", audioMills);
                }
                Logger.verbose(tag, "initRecognitionConfig oneShot = true ; frameLen = " + frameLen
                        + " wakeUpWord = " + wakeUpWord + " ; audioMills = " + audioMills);
            } else {
                recognitionParams.put("audio.mills",
                        System.currentTimeMillis() - getParamOrDefault("early_decode_time", 50));
            }
            // The key follows the pid chosen so far: 799 gives the long-speech key and other
            // values the search key; the non-online branch below replaces both.
            if (pid == 798) {
                recognitionParams.put("key", "APP_KEY_AR");
            } else if (pid == 799) {
                recognitionParams.put("key", "APP_KEY_LONG_SPEECH");
            } else {
                recognitionParams.put("key", "APP_KEY_SEARCH");
            }
            if ((boolean) getParamOrDefault("need_record_data_stream", false)) {
                recognitionParams.put("accept-audio-data", true);
            }
            recognitionParams.put("vad", "dnn");
            recognitionParams.put("decoder", 0);
            recognitionParams.put("audio.mills-end-delay", 0);
            recognitionParams.put("auth", false);
            recognitionParams.put("feedback-log", true);

            // With isOnlineVoiceUrl false, the test endpoint is used and pid is forced to 792 with
            // the searchbox key, even for long speech.
            if (AppConfig.Companion.getBoolean("isOnlineVoiceUrl", true)) {
                voiceUrl = "https://speech.example/v2";
            } else {
                voiceUrl = "https://speech-test.example/ae";
                pid = 792;
                recognitionParams.put("key", "APP_KEY_SEARCHBOX");
            }

            // pid is written under two keys only after every change above, so both keys carry the
            // same value.
            recognitionParams.put("decoder-server.pdt", pid);
            recognitionParams.put("pid", pid);
            recognitionParams.put("url", voiceUrl);
            recognitionParams.put("dec-type", 1);
            HashMap realtimeParams = getRealtimeParams();
            recognitionParams.put("decoder-server.app", "APP_KEY_SEARCHBOX");
            // buildRealtimeLog(0) gives the ty, btn, qid and cuid string, wrapped as a JSON object
            // and stored as a string value.
            HashMap realtimeLogData = buildRealtimeLog(0);
            recognitionParams.put("realtime-data", new JSONObject(realtimeLogData).toString());
            Logger.verbose(tag, "voiceUrl: " + voiceUrl
                    + "---voicePid : " + pid + "---type: 0 mVoiceIntent = " + recognitionParams.toString());
            String sourceAppStr = VoiceSearchConfig.getInstance().getSourceApp();
            if (7 != getCallback().getReferFrom()
                    && 13 != getCallback().getReferFrom()) {
                if (realtimeParams != null) {
                    sourceAppStr = sourceAppStr + "|9.3.5 " + realtimeParams.get("type") + "|3.3.5.0";
                }
            } else {
                sourceAppStr = sourceAppStr + " weak|3.3.5.0";
            }
            Logger.error(tag, "sourceAppStr:" + sourceAppStr);
            JSONObject jsonReq = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Sids saved by the previous command result are read back. Double quotes are stripped
            // before parsing, and a value the JSONArray constructor rejects throws into the outer
            // catch before decoder-server.pam is set.
            String sids = SearchCraftPrefs.getString(context, sidsKey, "[]");
            if (!TextUtils.isEmpty(sids)) {
                String s = sids.replace("\"", "");
                jsonArray = new JSONArray(s);
            }
            if (pid == 799) {
                jsonReq.put("noSenseQueryFilter", "1");
            }
            jsonReq.put("sids", jsonArray);
            jsonReq.put("Content-Type",  "application/json");
            jsonReq.put("CUID", RequestParams.cuid);
            jsonReq.put("source_app", "");
            jsonReq.put("Cookie", RequestParams.cookie);

            attachExtraJson(jsonReq);

            //此处插入 UA
            jsonReq.put("User-Agent", VoiceToolUtils.getFilteredHeader());
            jsonReq.put("Referer", VoiceToolUtils.getTrimmedParams());
            jsonReq.put("network", NetworkUtils.getNetworkTypeValue());
            jsonReq.put("ftime", String.valueOf(RequestParams.sessionTime));
            jsonReq.put("Query-String", "");

            // jsExtraParams is used by one start only: it is copied into the request and then
            // cleared, so the next start sends none unless it is set again.
            if (RequestParams.jsExtraParams != null) {
                jsonReq.put("js_extra_params", new JSONObject(RequestParams.jsExtraParams));
                RequestParams.jsExtraParams = null;
            }

            // 请求体含 Cookie，不写入日志
            Logger.error(tag,"VoiceRecognitionManager initRecognitionConfig = "+voiceUrl +" voicePid = " + pid);

            // The whole request-header object is nested as a string under decoder-server.pam.
            recognitionParams.put("decoder-server.pam", jsonReq.toString());

           }catch (Exception e){
               e.printStackTrace();
           }
    }

    /**
     * Adds an extra object with ty, btn and qid from the realtime params. getRealtimeParams never
     * returns null here, and a missing value just leaves its key out, since JSONObject.put removes
     * a key given a null value.
     */
    private void attachExtraJson(JSONObject jsonReq) {
        if (jsonReq == null) {
            return;
        }
        try {
            JSONObject extraJsonObject = new JSONObject();
            HashMap realtimeParams = getRealtimeParams();
            if (realtimeParams != null) {
                String ty = (String) realtimeParams.get("type");
                String btn = (String) realtimeParams.get("btn");
                String qid = (String) realtimeParams.get("qid");
                extraJsonObject.put("ty", ty);
                extraJsonObject.put("btn", btn);
                extraJsonObject.put("qid", qid);
                Logger.error(tag,"extraJsonObject:"+extraJsonObject.toString());
            }
            jsonReq.putOpt("extra", extraJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换回调，上层存在复杂的跳转，有回调覆盖可能
     */
    private void switchCallback(RecognitionCallback callback) {
        assert Looper.myLooper() == Looper.getMainLooper() : "断言失败，请在主线程里面执行";
        // The comparison is by identity: passing the current callback again keeps the pending
        // timeout task, while a different callback cancels it, so a timeout armed for the old
        // owner cannot fire for the new one.
        if(callback != getCallback()) {
            if (timeoutTask != null) {// 上一个页面遗留的任务没有结束
                TaskExecutor.getInstance().cancel(timeoutTask);
                timeoutTask = null;
            }
            if (callbackRef != null) {
                Logger.debug(tag, "切换了一次回掉");
            }
            callbackRef = new WeakReference<>(callback);
        }
    }

    /**
     * 自身持有弱引用，没有设置时返回只打日志的回调
     */
    RecognitionCallback getCallback() {
        // When no callback is set, or it has been collected, every call returns a new stub whose
        // methods only log. Identity checks against the stub therefore never match.
        RecognitionCallback cb = null;
        if (callbackRef != null) {
            cb = callbackRef.get();
            if (cb != null) {
                return cb;
            }
        }
        cb = new RecognitionCallback() {
            private void logMissingCallback() {
                Logger.error(tag, "没有设置回调代理");
            }

            @Override
            public void onMicInitStart() {
                logMissingCallback();
            }

            @Override
            public void onMicInitFailed(int errorCode) {
                logMissingCallback();
            }

            @Override
            public void onMicInitSuccess() {
                logMissingCallback();
            }

            @Override
            public void onStateChanged(RecognitionState state) {
                logMissingCallback();

            }

            @Override
            public void onPartialResult(String partialResult) {
                logMissingCallback();

            }

            @Override
            public void onFinalResult(JSONArray finalResult) {
                logMissingCallback();

            }

            @Override
            public void onError(String error) {
                logMissingCallback();

            }

            @Override
            public void onRecognitionFinish() {
                logMissingCallback();
            }

            @Override
            public void onVolumeChanged(double current, long timestamp) {
                logMissingCallback();
            }

            @Override
            public void onAutoListenSwitched(boolean isAutoListen) {

            }

            @Override
            public void onMicReleased() {

            }

            @Override
            public void onRecognitionSuccess(String finalResult) {

            }


            @Override
            public HashMap<String, String> getRealtimeParams() {
                logMissingCallback();
                return new HashMap<String, String>();
            }

            // Stub refer-from 0 matches none of the special routes in handleFinalResult, so
            // results go to the default search path unless a plugin is registered.
            @Override
            public int getReferFrom() {
                return 0;
            }

            @Override
            public Context getContext() {
                return VoiceSearchManager.getApplicationContext();
            }

            @Override
            public void onAudioData(byte[] buffer, int size) {

            }
        };
        return cb;
    }

    /**
     * 释放外部弱持有的回调
     */
    public void releaseCallback(RecognitionCallback callback) {
        // Only the callback currently held is released. With none held, getCallback returns a new
        // stub that never equals the argument, so the call does nothing.
        if (getCallback() == callback) {
            callbackRef = null;
        }
    }

    /**
     * 停止录音，结束对语音数据的采集，之后等待识别结果
     *
     * @param cancel true 停止不返回结果，false 停止返回当前结果
     */
    public void stopInputRecognition(final boolean cancel) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            assert false : "断言失败，请在主线程里面执行";
            Logger.debug(tag, "应该在主线程发起stopInputRecognition");

        }
        Logger.info(tag, "stopInputRecognition:" + cancel);
        // Queued init and start work is withdrawn first and the silence timers are cancelled, so a
        // stop that arrives before the start has run keeps asr.start from ever being sent.
        taskThread.remove(initTask);
        initTask = null;
        taskThread.remove(startTask);
        startTask = null;//拦截上一个操作
        cancelTimeoutTasks();
        cancelAutoListenTask();
        // On cancel, the host sees voiceInputEnd at once, before the engine is told anything.
        if (cancel) {
            notifyVoiceEvent(CallbackEvent.END,"");
            clearPartialResult(null, "cancel");
        }
        // Runs on the main thread. Cancel sets IDLE, sends asr.cancel and releases the microphone;
        // stop sends asr.stop and waits for asr.finish, whose handler releases the microphone
        // later.
        stopTask = new BaseTask() {
            @Override
            public void doTask() {
                // 表示已经停止
                stopTask = null;
                if (eventManager != null) {
                    if (cancel) {
                        setState(RecognitionState.IDLE);
                        // buildRealtimeDataJson(2) reads and clears the stored cancel reason, so
                        // each reason is reported once.
                        String params = buildRealtimeDataJson(2);
                        eventManager.send("asr.cancel", params, null, 0, 0);
                        Logger.info(tag, "发送了 asr.cancel");
                        // 异步释放麦克风
                        releaseMicAsync();
                    } else {
                        String params = buildRealtimeDataJson(1);
                        eventManager.send("asr.stop", params, null, 0, 0);
                        Logger.info(tag, "发送了 asr.stop");
                    }
                }
                //取消  防止超时状态遗留
                timedOut = false;
            }
        };

        // The stop goes through the worker queue first, so it runs only after work already queued
        // there, such as a microphone release, and then moves to the main thread.
        cancelTask = new BaseTask() {
            @Override
            public void doTask() {
                cancelTask = null;
                TaskExecutor.getInstance().post(stopTask);
            }
        };
        taskThread.post(cancelTask);
    }

    /**
     * 如果是自动听语音,则移除异步任务
     */
    private void cancelAutoListenTask() {
        // Removes a hands-free switch that has not run yet. A switch that already ran is not
        // undone; its 8 s timer is cancelled by cancelTimeoutTasks.
        if (autoListenTask != null) {
            taskThread.remove(autoListenTask);
            autoListenTask = null;
        }
    }

    /**
     * 切换为自动听音
     */
    public void switchToAutoListen() {
        // Auto-long state 1 is set at once; the task below resets it to 0 if the switch cannot be
        // sent.
        VoiceSearchConfig.getInstance().setAutoLongState(1);
        cancelTimeoutTasks();//拦截上一个操作
        cancelAutoListenTask();
        // Queued on the worker after the same start delay, so with equal delays it runs after a
        // pending start and reconfigures the engine once asr.start has gone out.
        autoListenTask = new BaseTask() {
            @Override
            public void doTask() {
                boolean bool = false;  //是否切换到了 自动听音vad
                if (eventManager != null) {
                    JSONObject pramObject = null;
                    try {
                        pramObject = new JSONObject();
                        pramObject.put("vad_enable_long_press.bool", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pramObject = null;
                    }
                    if (pramObject != null) {
                        eventManager.send("asr.config", pramObject.toString(), null, 0, 0);
                        bool = true;
                        autoListenMode = true;
                        Logger.info(tag, "执行了切换为自动听音的task");
                    }
                } else {
                    Logger.warn(tag, "切换vad时,检测到麦克风未初始化");
                }

                if (!bool) {
                    VoiceSearchConfig.getInstance().setAutoLongState(0);
                }
                final boolean autoListenOn = bool;
                BaseTask task = new BaseTask() {
                    @Override
                    public void doTask() {
                        // The outcome is reported on the main thread, and it is true only when
                        // asr.config was sent.
                        getCallback().onAutoListenSwitched(autoListenOn);
                    }
                };
                TaskExecutor.getInstance().post(task);
                // Outside long speech, a successful switch arms an 8 s timer that stops input and
                // asks for a result. asr.finish, a new stop, a later switch or a rearmed 5 s timer
                // cancels it.
                if (bool && !(boolean)getParamOrDefault("boolean_is_long_speech", false)) {//长语音不走这个逻辑
                    autoListenTimeoutTask = new BaseTask() {
                        @Override
                        public void doTask() {
                            //8s自动听语音，如果没有任何语句，强制结束语音录入
                            Logger.error(tag,"执行了自动听音8s没说话的逻辑");
                            stopInputRecognition(false);
                            VgLogManager.getInstance().addLog("0016", "automode_stop_8s",getRealtimeParams());

                        }
                    };
                    TaskExecutor.getInstance().postDelayed(autoListenTimeoutTask, 8000L);
                }
            }
        };
        int delayTime = getParamOrDefault("start_recognition_delay_time", 0);
        taskThread.postDelayed(autoListenTask, delayTime);
    }

    /**
     * 取消5s，8s超时任务
     */
    private void cancelTimeoutTasks() {
        // Cancels both hands-free silence timers; the 8.5 s result timeout is separate and keeps
        // running.
        TaskExecutor.getInstance().cancel(autoListenTimeoutTask);
        autoListenTimeoutTask = null;
        TaskExecutor.getInstance().cancel(autoStop5sTask);
        autoStop5sTask = null;
    }

    public RecognitionState getState() {
        return state;
    }

    /**
     * The value is stored before the callback runs, so a callback that reads getState sees the new
     * state.
     */
    private void setState(RecognitionState state) {
        this.state = state;
        switch (state) {
            case RECOGNITION:
            case READY:
            case SPEAKING:
                getCallback().onStateChanged(this.state);
                break;
            case IDLE:
            case EXCEPTION:
                break;
        }
    }

    /**
     * 真正处理内部回调的逻辑，这里都在主线程里跑
     */
    private void dispatchEvent(String name, String params, byte[] data, int offset, int length) {
        JSONObject json = null;
        Logger.info(tag, "onEvent-->name:" + name + ",params:" + params);
        // asr.sn carries the engine's sn, which is stored for later use; result events fill it
        // only when it is still empty.
        if ("asr.sn".equals(name)) {
            saveSessionId(params);
        } else if ("asr.log".equals(name)) {//语音识别过程中异常日志
            StatisticProcessor.addOldLog(context, "0037", params, getRealtimeParams());
            VgLogManager.getInstance().addLog("0037", params, getRealtimeParams());
        } else if ("asr.ready".equals(name)) {
            notifyVoiceEvent(CallbackEvent.START,"");
            Logger.info(tag, "start");
            VgLogManager.getInstance().addLog("0016", "asr_ready",getRealtimeParams());
            resetResultBuffers();
            setState(RecognitionState.READY);
            // 引擎就绪，可以说话
        } else if ("asr.begin".equals(name)) {
            Logger.info(tag, "speaking");
            VgLogManager.getInstance().addLog("0016", "asr_begin",getRealtimeParams());
            setState(RecognitionState.SPEAKING);
            // 检测到用户的已经开始说话
        } else if ("asr.end".equals(name)) {
            // In long speech, the silence timers stop when the engine detects an end point. Every
            // asr.end moves the state to RECOGNITION and arms the 8.5 s result timeout.
            if ((boolean)getParamOrDefault("boolean_is_long_speech", false)) {
                cancelTimeoutTasks();
                cancelAutoListenTask();
            }
            VoiceSearchConfig.getInstance().setCancelState(3);
            //自动听语音需要统计 btn up
            if (autoListenMode) {
                StatisticProcessor.addSpeedStep("btnUp");
                StatisticProcessor.startSpeedItem(53);
            }
            StatisticProcessor.addSpeedStep("recEnd");
            VgLogManager.getInstance().addLog("0016", "recEnd",getRealtimeParams());
            setState(RecognitionState.RECOGNITION);
            scheduleTimeout();
            // 检测到用户的已经停止说话
        } else if ("asr.finish".equals(name)) {
            // Timers and the result timeout are cancelled first. If the timeout already fired, the
            // result is dropped and the flag is reset instead of the result being handled.
            cancelTimeoutTasks();
            cancelAutoListenTask();
            Logger.debug(tag, "返回了asr.finish");
            if (timeoutTask != null) {
                TaskExecutor.getInstance().cancel(timeoutTask);
                timeoutTask = null;
                Logger.debug(tag, "取消了超时任务");
            }
            if (timedOut) {
                timedOut = false;
                Logger.debug(tag, "返回的搜索结果因超时而被过滤掉了");
            } else {
                StatisticProcessor.addSpeedStep("recogEnd");
                StatisticProcessor.startSpeedItem(54);
                // After the result is handled, a recognition that is not long speech releases the
                // microphone, which ends a session. Long speech keeps recording and only resets
                // the buffers for its next segment.
                handleFinalResult( params);
                VoiceSearchConfig.getInstance().setSn("");

                //长语音不能结束录入
                if (!(boolean)getParamOrDefault("boolean_is_long_speech", false)) {
                    releaseMicAsync();
                } else {
                    resetResultBuffers();
                }
            }
            // 识别结束的回调，无论成功或者失败都会被执行
        } else if ("asr.partial".equals(name)) {
            // A malformed partial leaves json null, so handleResultPayload does nothing, but the 5
            // s timer below is still rearmed.
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ((boolean) getParamOrDefault("boolean_is_long_speech", false)) {
                // In long speech, each partial restarts the 5 s hands-free timer, so in auto mode
                // input stops 5 s after the last partial.
                scheduleAutoStop5s();
            }
            clearPartialResult(json, "partial");
            try {
                handleResultPayload(json, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("asr.volume".equals(name)) {
            handleVolume(params);
            //音量反馈
        } else if ("asr.cancel".equals(name)) {
            Logger.info(tag, "asr.cancel");
        } else if (name.equals("asr.audio")) {
            // Raw audio chunks go straight to the callback; buildRecognitionConfig asks the engine
            // for them when need_record_data_stream is set.
            getCallback().onAudioData(data, length);
        } else if (name.equals("asr.long-speech.finish")) {
            // Only in long speech does this event finish the callback and release the microphone;
            // otherwise it is ignored.
            if ((boolean) getParamOrDefault("boolean_is_long_speech", false)) {
                getCallback().onRecognitionFinish();
                releaseMicAsync();
            }
        }


    }

    /**
     * 当前为空实现
     */
    private void clearPartialResult(JSONObject json, String key) {
    }

    /**
     * 内部从主线程通知回调，方便统计使用
     */
    private void notifyVoiceEvent(CallbackEvent event,String word) {
        // The bundle carries voiceSourceData from the realtime params when present, plus the word,
        // which is empty for START and for most END calls.
        Bundle bundle = new Bundle();
        if (getRealtimeParams().get("voiceSourceData") != null) {
            bundle.putString("voiceSourceData", (String) getRealtimeParams().get("voiceSourceData"));
        }
        bundle.putString("word",word);
        if (event == CallbackEvent.INPUTTING) {
            VoiceSearchManager.getInstance().getVoiceSearchCallback().voiceInputting(bundle);
        } else if (event == CallbackEvent.END) {
            VoiceSearchManager.getInstance().getVoiceSearchCallback().voiceInputEnd(bundle);
        } else if (event == CallbackEvent.START) {
            VoiceSearchManager.getInstance().getVoiceSearchCallback().voiceInputStart(bundle);
        }
    }

    /**
     * 根据入口类型和按钮，替换命令中的 csrc 字段，指定来源
     */
    private void replaceCsrcInCommand(JSONObject jsonCommand) {
        // Example: type half with btn feed gives app_feedtop_voice, type input with btn
        // landing_icon gives app_serchresult_voice, type ime always gives app_keyboard_voice, and
        // any unknown type gives app_mainbox_voice.
        HashMap realTimeParams = getRealtimeParams();
        if (realTimeParams != null) {
            String ty = (String) realTimeParams.get("type");
            String btn = (String) realTimeParams.get("btn");
            String csrc = "";
            if ("ime".equals(ty)) {
                csrc = "app_keyboard_voice";
            } else if ("input".equals(ty)) {
                if ("home_icon".equals(btn)) {
                    csrc = "app_bdboxhome_voice";
                } else if ("feed_icon".equals(btn)) {
                    csrc = "app_feedtop_voice";
                } else if ("result_icon".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else if ("landing_icon".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else {
                    csrc = "app_mainbox_voice";
                }
            } else if ("half".equals(ty)) {
                if ("home".equals(btn)) {
                    csrc = "app_bdboxhome_voice";
                } else if ("feed".equals(btn)) {
                    csrc = "app_feedtop_voice";
                } else if ("searchResult".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else if ("land".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else {
                    csrc = "app_mainbox_voice";
                }
            } else if ("wake".equals(ty)) {
                if ("home".equals(btn)) {
                    csrc = "app_bdboxhome_voice";
                } else if ("feed".equals(btn)) {
                    csrc = "app_feedtop_voice";
                } else if ("searchResult".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else if ("land".equals(btn)) {
                    csrc = "app_serchresult_voice";
                } else {
                    csrc = "app_mainbox_voice";
                }
            } else {
                csrc = "app_mainbox_voice";
            }
            VoiceSearchConfig.replaceCsrcInJson(jsonCommand, csrc);

        }
        Logger.debug(tag, "VoiceRecognitionManager replaceCsrcInCommandByEntry " +
                " command:" + jsonCommand );
    }

    /**
     * EventManager事件回调，非主线程时切回主线程处理
     */
    @Override
    public void onEvent(final String name, final String params, final byte[] data,
                        final int offset, final int length) {
        // Engine events can arrive on the SDK's own threads; posting them to the executor keeps
        // every dispatchEvent call on the main thread, with the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BaseTask task = new BaseTask() {
                @Override
                public void doTask() {
                    dispatchEvent(name, params, data, offset, length);
                }
            };
            TaskExecutor.getInstance().post(task);
        } else {
            dispatchEvent(name, params, data, offset, length);
        }
    }

    /*--5s倒计时检测-begin*/
    private void scheduleAutoStop5s() {
        // Rearms the 5 s timer only in hands-free mode; outside that mode the call still cancels
        // both timers.
        cancelTimeoutTasks();//拦截上一个操作
        if (autoListenMode) {
            autoStop5sTask = new BaseTask() {
                @Override
                public void doTask() {
                    Logger.error(tag,"自动听音执行5s未上屏逻辑");
                    stopInputRecognition(false);
                    VgLogManager.getInstance().addLog("0016", "automode_stop_5s",getRealtimeParams());
                }
            };
            TaskExecutor.getInstance().postDelayed(autoStop5sTask, 5000L);
        }

    }
    /*--5s倒计时检测-end*/

    private static final long TIME_OUT_MILLS = 8500;

    /**
     * 超时任务需要处理的事情是，在没有获取到最终结果的情况下停止录音，
     * 然后 忽略语音识别返回的最终 finish 事件
     */
    private void scheduleTimeout() {
        if (timeoutTask != null) {// 正常情况下是不应该出现的
            TaskExecutor.getInstance().cancel(timeoutTask);
            timeoutTask = null;
            Logger.debug(tag, "怎么出现了上次的超时任务还没结束？");
        }
        // Cleared here, so a flag left by an earlier timeout cannot drop this recognition's
        // result.
        timedOut = false;
        timeoutTask = new BaseTask() {
            @Override
            public void doTask() {
                // Only a recognition still waiting for its result is cancelled: the callback gets
                // error 12, the host gets voiceInputEnd, the engine gets asr.cancel with reason
                // 5s_timeout, and the microphone is released. timedOut is set in either case, so a
                // later asr.finish is ignored.
                if (getState().equals(RecognitionState.RECOGNITION)) {
                    handleError(12, null); //异常抛出
                    VoiceSearchConfig.getInstance().setCancelReason("5s_timeout");
                    String params = buildRealtimeDataJson(2);

                    notifyVoiceEvent(CallbackEvent.END,"");
                    clearPartialResult(null, "cancel");
                    eventManager.send("asr.cancel", params, null, 0, 0);
                    releaseMicAsync();
                    Logger.debug(tag, "最终结果识别超时了");
                }
                timedOut = true;
                timeoutTask = null;
                Logger.debug(tag, "mTimeoutTask 置空了");
            }
        };
        TaskExecutor.getInstance().postDelayed(timeoutTask, TIME_OUT_MILLS);
        Logger.debug(tag, "启动了超时监控任务");
    }

    /**
     * Strips the uncertain-word separator before logging. For example,
     * weatherSEPARATOR_UNCERTAIN_ITEMwhether is logged as weatherwhether.
     */
    private void showPopText(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("SEPARATOR_UNCERTAIN_ITEM")) {
                result = result.replaceAll("SEPARATOR_UNCERTAIN_ITEM", "");
            }
            if (!TextUtils.isEmpty(result)) {
                StatisticProcessor.addThirdPartyLog("popText", result);
            }
        }

    }

    /**
     * 解析子错误码
     */
    private String parseSubError(String params) {
        // Returns the sub_error field of the params JSON, or an empty string when params is null,
        // empty, unparsable or lacks the field.
        String subError = "";
        if (TextUtils.isEmpty(params)) {
            return subError;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            subError =  jsonObject.optString("sub_error");
            if (!TextUtils.isEmpty(subError)) {
                return subError;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        subError = "";

        return subError;
    }

    /*-----volume 回调开始-----*/

    /**
     * 处理音量
     */
    private void handleVolume(String params) {
        // Reports the previous volume together with the time since it arrived. Example: events at
        // t=1000 with 20 and t=1100 with 35 give one callback at the second event, with volume 20
        // and interval 100; the 35 waits for the next event.
        try {
            JSONObject json = new JSONObject(params);
            double current = json.optDouble("volume-percent", 0.0);
            long timestamp = System.currentTimeMillis();
            if (lastVolumeTime > 0) { //第一次不回调
                getCallback().onVolumeChanged(lastVolume, timestamp - lastVolumeTime);
            }
            lastVolume = current;
            lastVolumeTime = timestamp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-----error 回调开始-----*/

    /**
     * 处理异常汇聚点
     * @param errorCode 错误码
     * @param params 回调参数
     */
    private void handleError(int errorCode, String params) {
        // %x prints the code in hex, so code 16 appears as 10 in this log line.
        Logger.debug(tag, " VoiceRecognition Exception !  " + String.format("onError [code: %x]", errorCode));
        notifyVoiceEvent(CallbackEvent.END,"");
        clearPartialResult(null, "cancel");
        setState(RecognitionState.EXCEPTION);
        String subError = "";
        String errorMsg = "";
        String log = "";
        // A sub_error in params wins for the mapped message and is appended to the log as
        // reasonCode; without one, the numeric code is mapped.
        subError = parseSubError(params);
        if (!TextUtils.isEmpty(subError)) {
            // 不使用 errorCode 而是使用 sub_error 去生成错误码
            errorMsg = ErrorMappingControl.getInstance(context)
                    .mapErrorCode(subError);
             log = errorMsg + "&reasonCode=" + subError;
        } else {
            errorMsg = ErrorMappingControl.getInstance(context)
                    .mapErrorCode(String.valueOf(errorCode));
            log = errorMsg;
        }
        // This class uses code 16 for an empty or unparsable final result, and 16 always logs
        // 0608. Only codes 1 to 9 and 16 reach the statistics, so the timeout's 12 does not.
        if (16 == errorCode) {
            log = "0608";
        }
        if ((1 <= errorCode && errorCode <= 9) || 16 == errorCode) {
            StatisticProcessor.addOldLog(context, "0008", "error", getRealtimeParams());
            VgLogManager.getInstance().addLog("0008", "error", getRealtimeParams());
            StatisticProcessor.addOldLog(context, "0005", log, getRealtimeParams());
            VgLogManager.getInstance().addLog("0005", log, getRealtimeParams());
        }
        // The callback gets the mapped message, and cancel state 1 is recorded after it.
        getCallback().onError(errorMsg);
        VoiceSearchConfig.getInstance().setCancelState(1);
    }

    /**
     * Only type 2 results are handled; every VoiceResult built in this class uses type 2.
     */
    private void handleItemCommand(VoiceResult voiceResult) {
        if (voiceResult.type == 2) {
            JSONObject command = voiceResult.command;
            if (command != null) {
                Logger.debug(tag, "VoiceRecognitionManager itemSearch json !null new command:" + command.toString());
            }
            try {
                String mmsUse = "0";
                // mmsuse is 0 when the TTS switch is on and 1 when it is off.
                if (!TtsSettings.getInstance().isTtsSwitchOn(context)){
                    mmsUse = "1";
                }
                String url = null;
                if (command == null) {
                    // Without a server command, a search URL is built from the first word, and ts
                    // is the time modulo 10,000,000. For example, 1,700,000,123,456 ms gives
                    // ts=123456.
                    url = String.format("{\"mode\": \"2\",\"url\": \"search://%s?csrc=app_mainbox_voice&ts=%d&mmsuse=apoff@%s\",\"append\": \"0\"}",
                            voiceResult.words.get(0), Long.valueOf(System.currentTimeMillis() % 10000000L), mmsUse);
                    command = new JSONObject(url);
                }
                // word_state=final is added in both cases before the host is invoked.
                VoiceSearchConfig.addUrlParamToJson(command, "word_state", "final");
                itemSearchInvokeHost(voiceResult.displayWords, voiceResult.words,voiceResult.corpusNo,command);
                resultSent = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 直接通过命令执行搜索；调用 IVoiceSearchCallback#executeWiseSearch 来处理
     */
    private void doSearch(VoiceResult voiceResult) {
        // Used for server commands that do not just repeat the spoken text: it ends input,
        // finishes the callback outside long speech, and hands the words and command to the host.
        Logger.debug(tag, "VoiceRecognitionManager doSearch invokeCommand command=" + voiceResult.command);
        notifyVoiceEvent(CallbackEvent.END,"");
        clearPartialResult(null, "cancel");
        Bundle bundle = new Bundle();
        bundle.putString("voiceSourceData", (String) getRealtimeParams().get("voiceSourceData"));
        if (!(boolean)getParamOrDefault("boolean_is_long_speech", false)) {
            getCallback().onRecognitionFinish();
        }
        Logger.debug(tag, "begin invokeHostCommand");
        VoiceSearchManager.getInstance().getVoiceSearchCallback().executeWiseSearch(
                context,
                 voiceResult.words,
                voiceResult.command,
                bundle);
        Logger.debug(tag, "end invokeHostCommand");
    }

    /**
     * Expects at least one spoken word, since the first is used in the log and in the END
     * notification. The bundle adds the corpus number, the collected speed items and
     * voiceSourceData, and the csrc is rewritten by entry point before the host runs the command
     * with the callback's context.
     */
    private void itemSearchInvokeHost(List<String> displayWords, List<String> speakWords, String corpusNo, JSONObject command) {
        Logger.debug(tag, "VoiceRecognitionManager itemSearch invokeHost :" + command);

        // 跳转
        StatisticProcessor.addSpeedStep("cmdInvoke");
        StatisticProcessor.startSpeedItem(55);

        Bundle bundle = new Bundle();
        bundle.putString("extra_corpus_no", corpusNo);
        bundle.putStringArray("time_info_from_home", StatisticProcessor.collectSpeedItems());

        bundle.putString("voiceSourceData", (String) getRealtimeParams().get("voiceSourceData"));
        replaceCsrcInCommand(command);
        Logger.debug(tag, "itemSearchInvokeHost voice--->" + speakWords.get(0) + "   jsonCommand--->" + command.toString());
        notifyVoiceEvent(CallbackEvent.END,speakWords.get(0));
        if (!(boolean)getParamOrDefault("boolean_is_long_speech", false)) {
            getCallback().onRecognitionFinish();
        }
        VoiceSearchManager.getInstance().getVoiceSearchCallback().executeWiseSearch(getCallback().getContext(),speakWords, command, bundle);
    }

    /**
     * 记录 sn
     */
    private void saveSessionId(String jsonString) {
        // A missing sn or malformed JSON clears the stored value rather than keeping an old one.
        try {
            JSONObject json = new JSONObject(jsonString);
            String sid = json.getString("sn");
            VoiceSearchConfig.getInstance().setSn(sid);
        } catch (JSONException e) {
            e.printStackTrace();
            VoiceSearchConfig.getInstance().setSn("");
        }
    }

    /**
     * Never returns null, so callers can call get on the result directly; a null map from the
     * callback becomes an empty one.
     */
    private HashMap<String, String> getRealtimeParams() {
        HashMap<String, String> params = getCallback().getRealtimeParams();
        if (params == null) {
            return new HashMap<String, String>();
        }
        return params;
    }

    /**
     * 生成实时日志数据
     * @param btnState 0 初始化 1 stop 2 cancel
     */
    private HashMap buildRealtimeLog(int btnState) {
        HashMap<String, String> duomoRealtimeLog = new HashMap<>();
        String realtimeLogString = "";
        switch (btnState) {
            case 0:
                HashMap<String, String> map = getRealtimeParams();
                realtimeLogString = "ty=" + map.get("type")
                        + "&btn=" + map.get("btn")
                        + "&qid=" + map.get("qid")
                        + "&cuid=" + RequestParams.cuid
                        + "&av=9.3.5"
                        + "&plv=3.3.5.0"
                        + "&";
                break;
            case 1:
                realtimeLogString = "stop=none&";
                break;
            case 2:
                // The cancel reason is read and then cleared, so a second cancel with no new
                // reason reports cancel=&.
                String cancel = VoiceSearchConfig.getInstance().getCancelReason();
                VoiceSearchConfig.getInstance().setCancelReason("");
                realtimeLogString = "cancel=" + cancel + "&";
                break;
            default:
                break;
        }
        Logger.info(tag, "deliverlog:" + realtimeLogString);
        duomoRealtimeLog.put("duomo-realtime-log", realtimeLogString);
        return duomoRealtimeLog;
    }

    /**
     * 通过记录加工需要的实时数据结构
     * @param btnState 0 初始化 1 stop 2 cancel
     */
    private String buildRealtimeDataJson(int btnState) {
        // Returns the map's toString, not JSON. For state 1 the result is
        // {realtime-data={"duomo-realtime-log":"stop=none&"}}.
        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, String> realtimeLogData = buildRealtimeLog(btnState);
        params.put("realtime-data", new JSONObject(realtimeLogData).toString());
        return params.toString();
    }

    /*---解析result回调，根据不同类型分别处理-begin---*/
    private void resetResultBuffers() {
        // Called at asr.ready and after each long-speech asr.finish to start an empty third-party
        // buffer and word list; clearResultBuffers nulls both when the microphone is released.
        thirdBuffer = new ResultBuffer();
        resultWords = new JSONArray();
    }

    private void clearResultBuffers() {
        thirdBuffer = null;
        resultWords = null;
    }

    private void handleResultPayload(JSONObject json, byte[] data) throws NullPointerException {
        if (json != null) {
            String result_type = json.optString("result_type");
            if (("partial_result").equals(result_type)) {
                // Example: weatherSEPARATOR_UNCERTAIN_ITEMwhether splits into two items, so the
                // host sees weather while the callback gets the full string with the separator.
                String partialResult = extractResultWord(json, false);
                String[] resultItems = partialResult.split("SEPARATOR_UNCERTAIN_ITEM");
                if (2 == resultItems.length) {
                    notifyVoiceEvent(CallbackEvent.INPUTTING,resultItems[0]);
                } else {
                    notifyVoiceEvent(CallbackEvent.INPUTTING,partialResult);
                }
                getCallback().onPartialResult(partialResult);
                showPopText(partialResult);
                saveSnFromResult(json);
            } else if (("final_result").equals(result_type)) {
                // final_result also fills resultWords through extractResultWord, which
                // handleFinalResult reads when asr.finish arrives; the callback sees it as one
                // more partial.
                String finalResult = extractResultWord(json, true);
                getCallback().onPartialResult(finalResult);
                showPopText(finalResult);
                saveSnFromResult(json);
            }
            // 第三方结果是多个包发送过来
            else if (("third_result").equals(result_type)) {
                // Third-party packets start with a 12-byte header, whose bytes 4 to 11 are read as
                // an 8-character type. A packet of exactly 12 bytes has no body and is skipped.
                int lenivoice = 0;
                if (data != null) {
                    lenivoice = data.length - 12;
                }
                String audioType = new String(data, 4, 8);
                // Each accepted packet's body is appended to thirdBuffer, so the assembled body of
                // all accepted packets reaches processCommandResult.
                if (0 != lenivoice && audioType.contains("ae") && thirdBuffer != null) {
                    thirdBuffer.append(data);
                }
            }
        }
    }

    private void handleFinalResult(String params) {
        // A cancel flagged while a result was pending swallows exactly this one result and resets
        // the flag.
        if (cancelWhenFinished) {
            cancelWhenFinished = false;
            Logger.info(tag, "cancel when finished");//最终结果返回中取消了
        } else {
            try {
                JSONObject json = new JSONObject(params);
                saveSnFromResult(json);
                // error 0 with a non-empty first word is success. error 0 without words becomes
                // error 16, and a non-zero error is passed on with params so that a sub_error can
                // be mapped.
                int error = json.optInt("error", 0);
                if (error == 0) {
                    if (resultWords != null && !TextUtils.isEmpty(resultWords.optString(0))) {
                        VgLogManager.getInstance().addLog("0008", "success",getRealtimeParams());
                        StatisticProcessor.addOldLog(context, "0008", "success", getRealtimeParams());
                        boolean isThirdPluginCallBackNull = VoiceSearchConfig.getInstance().getThirdPartCallback() == null;
                        Logger.info(tag, "call isThirdPluginCallBackNull Chunk:" + isThirdPluginCallBackNull);
                        IVoiceSearchCallback.IThirdPartSearchCallBack thirdPlugin;
                        // Routing order: a plugin registered for the current referer wins, then
                        // refer-from 7 or 8 with a third-party callback set, then 12, then 13;
                        // anything else goes to onFinalResult and processCommandResult.
                        thirdPlugin = ThirdPartyRegistry.Companion.getCallback(RequestParams.referer);
                        if (thirdPlugin != null) {
                            String resultJs;
                            //动作类型 end表示交互结束 command，表示需要执行命令
                             String resultStr = "{'action': 'end' , 'text': '" + resultWords.optString(0) + "'}";
                             // Example: the best word weather gives {'status':0,'data':{'action':
                             // 'end' , 'text': 'weather'}}, a single-quoted string that the plugin
                             // receives along with all candidate words.
                             resultJs = "{'status':0,'data':" + resultStr + "}";
                             List<String> wordsList = new ArrayList<>();
                            if (resultWords != null) {
                                for (int i = 0 ; i < resultWords.length() ; i ++) {
                                    wordsList.add(resultWords.optString(i));
                                }
                            }
                            //结束录音
                            notifyVoiceEvent(CallbackEvent.END,"");
                            clearPartialResult(null, "cancel");
                            Logger.info(tag, "主动执行js方法 resultJs--->" + resultJs);
                            thirdPlugin.executeThirdSearch(context, wordsList, resultJs);
                            if (!(boolean)getParamOrDefault("boolean_is_long_speech", false)) {
                                getCallback().onRecognitionFinish();
                            }
                        } else if ((7 == getCallback().getReferFrom()
                                || 8 == getCallback().getReferFrom())
                                && !isThirdPluginCallBackNull) {
                            String finalResult = resultWords.optString(0);
                            // Example: weather gives
                            // {"status_code":0,"data":"success=1&isFinished=1&result=weather"}.
                            String resultNew = "success=1&isFinished=1&result=" + finalResult;
                            String resultJs = "{\"status_code\":" + 0 + ","
                                    + "\"data\":" + "\"" + resultNew + "\"" + "}";
                            List<String> wordsList = new ArrayList<>();
                            if (resultWords != null) {
                                for (int i = 0; i < resultWords.length(); i++) {
                                    wordsList.add(resultWords.optString(i));
                                }
                            }
                            Logger.info(tag, "call baike-->isFromThirdPlugin back Chunk :" + resultJs);
                            notifyVoiceEvent(CallbackEvent.END,"");
                            clearPartialResult(null, "cancel");
                            VoiceSearchConfig.getInstance().getThirdPartCallback().executeThirdSearch(context, wordsList, resultJs);
                            if (!(boolean) getParamOrDefault("boolean_is_long_speech", false)) {
                                getCallback().onRecognitionFinish();
                            }
                        } else if ((12 == getCallback().getReferFrom())) {
                            String finalResult = resultWords.optString(0);
                            // With the session adapter as callback, this string parses to data
                            // weather and no type, so the session listener receives an end event
                            // carrying weather.
                            String resultNew =   "{\"status_code\":" + 0 + ","
                                    + "\"data\":" + "\"" + finalResult + "\"" + "}";
                            Logger.info(tag, "call ar-->ar back Chunk :" + resultNew);
                            notifyVoiceEvent(CallbackEvent.END,finalResult);
                            clearPartialResult(null, "cancel");
                            getCallback().onRecognitionSuccess(resultNew);
                            if (!(boolean) getParamOrDefault("boolean_is_long_speech", false)) {
                                getCallback().onRecognitionFinish();
                            }
                        } else if ((13 == getCallback().getReferFrom())) {
                            String finalResult = resultWords.optString(0);
                            //动作类型 end表示交互结束 command，表示需要执行命令
                            String resultStr = "{'action': 'end' , 'text': '" + finalResult + "'}";
                            String resultNew = "{'status':0,'data':" + resultStr + "}";
                            Logger.info(tag, "ENTRY_PAGE_RECOGNITION Chunk :" + resultNew);
                            notifyVoiceEvent(CallbackEvent.END,finalResult);
                            clearPartialResult(null, "cancel");
                            // The third-party callback here gets a null word list; if none is set,
                            // only the END notification and the finish reach anyone.
                            if (VoiceSearchConfig.getInstance().getThirdPartCallback() != null) {
                                VoiceSearchConfig.getInstance().getThirdPartCallback().executeThirdSearch(context, null, resultNew);
                            }
                            if (!(boolean) getParamOrDefault("boolean_is_long_speech", false)) {
                                getCallback().onRecognitionFinish();
                            }
                        } else {
                            //继续后续的搜索流程
                            getCallback().onFinalResult(resultWords);
                            processCommandResult();
                        }
                    } else {
                        handleError(16,null);
                    }
                } else {
                    handleError(error,params);//异常抛出
                    clearPartialResult(null, "cancel");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Finish params that cannot be parsed are reported as error 16.
                handleError(16,null);
            }
        }
    }

    private String extractResultWord(JSONObject result, boolean isFinalResult) {
        String sendResult = "";
        try {
            // origin_result is itself a JSON string that is parsed a second time; its result.word
            // array holds the candidates and uncertain_word the doubtful alternative.
            String originResult = result.optString("origin_result");
            JSONObject oriObject = new JSONObject(originResult).optJSONObject("result");
            // 获得语音识别最可信结果
            JSONArray words = oriObject.optJSONArray("word");
            // 获得不确定的识别结果
            JSONArray wordsKeyword = null;
            wordsKeyword = oriObject.optJSONArray("uncertain_word");

            if (isFinalResult) {
                // resultWords is replaced before the emptiness checks, so a final result with an
                // empty first word still overwrites the earlier words and later leads to error 16.
                resultWords = words;
            }
            if(words.isNull(0) || TextUtils.isEmpty(words.get(0).toString())){
                sendResult = "";
            } else {
                sendResult = words.get(0).toString();
            }

            // Example: word [weather] and uncertain_word [whether] give
            // weatherSEPARATOR_UNCERTAIN_ITEMwhether. If origin_result cannot be parsed, the
            // method returns an empty string.
            if(wordsKeyword != null && !wordsKeyword.isNull(0)) {
                String uncertainWord = wordsKeyword.get(0).toString();
                if(!TextUtils.isEmpty(uncertainWord)){
                    sendResult += "SEPARATOR_UNCERTAIN_ITEM" + uncertainWord;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendResult;
    }



    /**
     * 最终结果返回后根据结果进行操作
     *
     */
    private void processCommandResult() {
        List<String> wordslist = new ArrayList<>();
        try {
            if (resultWords != null) {
                for (int i = 0; i < resultWords.length(); i++) {
                    wordslist.add(resultWords.optString(i));
                }
            }

            JSONObject thirdCommand = null;
            // The buffered third-party body is parsed as JSON, and its data field is
            // Base64-decoded into a second JSON object holding status, command and sids.
            if (thirdBuffer != null) {
                thirdCommand = new JSONObject(thirdBuffer.getContent());
            }
            String thirdData = null;
            if (thirdCommand != null) {
                thirdData = thirdCommand.optString("data");
            }
            JSONObject jsonObject = null;
            if (thirdData != null) {
                thirdData = new String(Base64.decode(thirdData.getBytes(), Base64.DEFAULT));
                jsonObject = new JSONObject(thirdData);
            }
            // Any status other than 0, including the -1 used when no buffer existed, falls back to
            // a plain item search on the spoken words.
            int status = jsonObject != null?jsonObject.optInt("status") : -1;
            if(status != 0){
                Logger.debug("VoiceRecognitionManager", "VoiceRecognitionManager doSearch itemSearch items=" + wordslist);
                handleItemCommand(new VoiceResult(2, wordslist, null, null));
            } else {
                JSONObject command = jsonObject.optJSONObject("command");
                String sids = jsonObject.optString("sids");
                int mode = command.optInt("mode");
                String url = command.optString("url");
                // A command URL flagged as nonsense reports 0611 to the callback, and nothing is
                // searched.
                if (!isSenseAllowed(url)) {
                    getCallback().onError("0611" );
                } else {
                    // Non-empty sids are saved to preferences, and buildRecognitionConfig sends
                    // them with the next start.
                    if (!TextUtils.isEmpty(sids)) {
                        SearchCraftPrefs.putValue(context, sidsKey, sids);
                    }
                    if (2 == mode) {
                        StatisticProcessor.addThirdPartyLog("searchCmd", url);
                        // 如果是搜索命令,原始文本与结果一致则为单纯的搜索
                        if(url.startsWith("search://")) {
                            // The ts parameter goes into the command's url, while the comparison
                            // below uses the URL as it was before.
                            command.put("url",url + "&ts=" + System.currentTimeMillis() % 10000000);
                            String newurl = Uri.decode(url);
                            int end = newurl.indexOf("?");
                            Logger.error(tag,"VoiceRecognitionManager end = "+end + " newurl = " +newurl);
                            if (newurl.length() > end) {
                                String queryStr = newurl.substring(9, end);
                                if (!TextUtils.isEmpty(queryStr) && queryStr.equals(wordslist.get(0))) {
                                    VoiceResult voiceResult = new VoiceResult(2, wordslist, null, null);
                                    voiceResult.command=command;
                                    handleItemCommand(voiceResult);
                                    return;
                                }
                            }
                        }
                    } else if (mode == 99) {
                        StatisticProcessor.addThirdPartyLog("voiceCmd", command.toString());
                    }
                    VoiceResult voiceResult=new VoiceResult(2, wordslist, null, null);
                    voiceResult.command=command;
                    doSearch(voiceResult);
                }
            }
        } catch (Exception e) {
        // Any failure here, for example an empty data field that decodes to unparsable text, falls
        // back to the plain item search with the spoken words.
        Logger.debug("VoiceRecognitionManager", "VoiceRecognitionManager doSearch exception items=" + wordslist);
            e.printStackTrace();
            handleItemCommand(new VoiceResult(2, wordslist, null, null));
        }


    }

    /**
     * 服务器返回的 url 中 mms_voice_nosense 为 1 时，表示无意义的语音
     */
    private boolean isSenseAllowed(String url) {
        // Reads the single character after &mms_voice_nosense=. Example: ...&mms_voice_nosense=1&x
        // gives false and =0 gives true. A null URL, or one ending right after the marker, throws
        // inside the try and is allowed.
        boolean isSenseAllowed = true;
        try {
            int indexNoSense = url.indexOf("&mms_voice_nosense=");
            if (indexNoSense > 0) {
                int start = indexNoSense + "&mms_voice_nosense=".length();
                int end = start + 1;
                String flag = url.substring(start, end);
                Logger.debug(tag, "&mms_voice_nosense=" + flag);

                if ("1".equals(flag)) {
                    Logger.error(tag, "ERROR_VOICE_NO_SENSE");
                    isSenseAllowed = false;
                }
            }

        }catch (Exception e){
            isSenseAllowed = true;
            Logger.error(tag, "isVoiceSense Exception");
        }
        return isSenseAllowed;
    }

    /**
     * 保存 sn
     */
    private void saveSnFromResult(JSONObject json) {
        String sid = "";
        try {
            // The sn is filled only when none is stored yet, so the first sn of a recognition
            // stays until asr.finish clears it.
            if (TextUtils.isEmpty(VoiceSearchConfig.getInstance().getSn()) && json != null) {
                String originResult = json.optString("origin_result");
                JSONObject oriObject = new JSONObject(originResult);
                sid = oriObject.optString("sn");
                VoiceSearchConfig.getInstance().setSn(sid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            VoiceSearchConfig.getInstance().setSn("");
        }
    }

    private class ResultBuffer {
        /**
         * Accumulates the text of every accepted packet in arrival order.
         */
        private StringBuffer buffer = new StringBuffer();


        public ResultBuffer() {
        }

        /**
         * Drops the same 12-byte header that handleResultPayload checks and decodes the rest with
         * the platform default charset; arrays of 12 bytes or fewer add nothing.
         */
        public void append(byte[] thirdResultData) {
            if (thirdResultData != null) {
                int len = thirdResultData.length - 12;
                if (len > 0) {
                    String useLessStr = new String(thirdResultData, 12, len);
                    buffer.append(useLessStr);
                }
            }
        }

        public String getContent() {
            return buffer.toString();
        }
    }
    /*---解析result回调-end---*/

    private <T> T getParamOrDefault(String key, T defaultValue) {
        // Returns the stored value only when its boxed type matches the default's. Example:
        // long_audio_mills stored as Integer 5 is ignored and 0L is returned; a stored null or an
        // unmatched default type also returns the default.
        if (TextUtils.isEmpty(key) || extraParams == null || !extraParams.containsKey(key)) {
            return defaultValue;
        }
        Object value = extraParams.get(key);
        if (value != null) {
            if (defaultValue instanceof Boolean) {
                if (value instanceof Boolean) {
                    defaultValue = (T)value;
                }
            } else if (defaultValue instanceof String) {
                if (value instanceof String) {
                    defaultValue = (T)value;
                }
            } else if (defaultValue instanceof Integer) {
                if (value instanceof Integer) {
                    defaultValue = (T)value;
                }
            } else if (defaultValue instanceof Float) {
                if (value instanceof Float) {
                    defaultValue = (T)value;
                }
            } else if (defaultValue instanceof Double) {
                if (value instanceof Double) {
                    defaultValue = (T)value;
                }
            } else if (defaultValue instanceof Long) {
                if (value instanceof Long) {
                    defaultValue = (T)value;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Adapts RecognitionCallback calls for the current session's VoiceEventListener, turning state
     * changes, partial results, volume, errors and microphone release into listener calls; the
     * methods with empty bodies have no listener counterpart.
     */
    private class DefaultCallback implements RecognitionCallback {

        @Override
        public void onMicInitStart() {

        }

        @Override
        public void onMicInitFailed(int errorCode) {
            // Microphone failures reach the listener as an error event whose text is the code, for
            // example -2.
            onError(String.valueOf(errorCode));
        }

        @Override
        public void onMicInitSuccess() {

        }

        @Override
        public void onStateChanged(RecognitionState newState) {
            // READY, SPEAKING and RECOGNITION become start, vadStart and vadEnd.
            if (getCurrentSession() != null) {
                if (newState == RecognitionState.READY) {
                    getCurrentSession().onEventReceived("start", "");
                } else if (newState == RecognitionState.SPEAKING) {
                    getCurrentSession().onEventReceived("vadStart", "");
                } else if (newState == RecognitionState.RECOGNITION) {
                    getCurrentSession().onEventReceived("vadEnd", "");
                }
            }
        }

        @Override
        public void onPartialResult(String result) {
            // Splits the certain and uncertain parts: weatherSEPARATOR_UNCERTAIN_ITEMwhether gives
            // onResult(weather, whether). Empty partials are not forwarded.
            if (getCurrentSession() != null && !TextUtils.isEmpty(result)) {
                String[] resultItems = result.split("SEPARATOR_UNCERTAIN_ITEM");
                if (2 == resultItems.length) {
                    getCurrentSession().onResult(resultItems[0],resultItems[1]);
                } else {
                    getCurrentSession().onResult(result,"");
                }
            }
        }

        @Override
        public void onFinalResult(JSONArray words) {

        }

        @Override
        public void onError(String error) {
            if (getCurrentSession() != null) {
                getCurrentSession().onEventReceived("error", error);
            }
        }

        @Override
        public void onRecognitionFinish() {

        }

        @Override
        public void onVolumeChanged(double volume, long interval) {
            if (getCurrentSession() != null) {
                getCurrentSession().onVolumeChanged((float) volume);
            }
        }

        @Override
        public void onAutoListenSwitched(boolean isAutoListen) {

        }


        @Override
        public HashMap<String, String> getRealtimeParams() {
            // Values set by initRealtimeParams for the session being started.
            return realtimeParams;
        }

        @Override
        public int getReferFrom() {
            return sourceType;
        }

        @Override
        public Context getContext() {
            return VoiceSearchManager.getApplicationContext();
        }

        @Override
        public void onAudioData(byte[] buffer, int size) {

        }

        @Override
        public void onMicReleased() {
            // Microphone release counts as the end of the session: the listener gets finish and
            // the session is removed, so later events find no current session.
            if (getCurrentSession() != null) {
                getCurrentSession().onEventReceived("finish", "");
            }
            removeSession(currentSessionId);
            currentSessionId = "";
        }

        @Override
        public void onRecognitionSuccess(String result) {
            Logger.verbose(tag, "onRecognitionSuccess json = " + result);
            if (getCurrentSession() != null) {
                String data = "";
                String type = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        data = json.optString("data");
                        type = json.optString("type");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a type of command is kept; anything else, including a parse failure, is
                // sent as end with whatever data was read.
                if (!TextUtils.isEmpty(type) && "command".equals(type)) {
                    type = "command";
                } else {
                    type = "end";
                }
                getCurrentSession().onEventReceived(type, data);

            }
        }
    }

    private VoiceEventListener getCurrentSession() {
        // Returns null when no id is current or the map lacks it, and every DefaultCallback method
        // then skips the listener.
        if (!TextUtils.isEmpty(currentSessionId) && sessionMap != null && !sessionMap.isEmpty()) {
            return sessionMap.get(currentSessionId);
        }
        return null;
    }

    private void cancelPendingTask (String sessionId) {
        // Cancels the start task still queued for a session that is not current, and forgets that
        // session.
        if (!TextUtils.isEmpty(sessionId) && pendingTaskMap != null) {
            TaskExecutor.getInstance().cancel(pendingTaskMap.get(sessionId));
            removeSession(sessionId);
        }
    }

    private void removeSession (String sessionId) {
        if (pendingTaskMap != null && pendingTaskMap.containsKey(sessionId)) {
            pendingTaskMap.remove(sessionId);
        }
        if (sessionMap != null && sessionMap.containsKey(sessionId)) {
            sessionMap.remove(sessionId);
        }
    }

    private HashMap<String, String> realtimeParams = new HashMap<String, String>();
    private int sourceType = 0;


    private void initRealtimeParams(Map<String, Object> params) {

        // params must contain voiceFrom, since toString is called on its value. An empty value
        // becomes js, and js sets sourceType to 12; any other value leaves sourceType as it was.
        // type is always invisi.
        realtimeParams.clear();
        String voiceFrom = params.get("voiceFrom").toString();
        if (TextUtils.isEmpty(voiceFrom)) {
            voiceFrom = "js";
        }
        if (TextUtils.equals(voiceFrom, "js")) {
            sourceType = 12;
        }
        realtimeParams.put("btn", voiceFrom);
        realtimeParams.put("type", "invisi");
    }

    public String startSession(VoiceEventListener listener, Map<String, Object> params) {
        // The id is the current time in milliseconds, so two sessions started in the same
        // millisecond share an id, and the later map entries replace the earlier ones.
        final String sessionId = String.valueOf(System.currentTimeMillis());
        BaseTask task = new BaseTask() {
            @Override
            public void doTask() {
                super.doTask();
                if (sessionMap == null) {
                    sessionMap = new HashMap<>();
                }
                // A previous current session is dropped from the map without a finish event before
                // the new listener is stored.
                if (!TextUtils.isEmpty(currentSessionId)) {
                    sessionMap.remove(currentSessionId);
                }
                currentSessionId = sessionId;
                sessionMap.put(sessionId, listener);
                initRealtimeParams(params);
                // The same params map serves both as the realtime source and as extraParams for
                // the recognition.
                startVoiceRecognition(defaultCallback, params);
            }
        };
        if (null == pendingTaskMap) {
            pendingTaskMap = new HashMap<>();
        }
        // The task is recorded before posting, so stopSession or cancelSession can cancel it until
        // it runs.
        pendingTaskMap.put(sessionId, task);
        TaskExecutor.getInstance().post(task);
        return sessionId;
    }

    public void stopSession (final String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            TaskExecutor.getInstance().post(new BaseTask() {
                @Override
                public void doTask() {
                    super.doTask();
                    // For the current session this asks for a result and lets the session end when
                    // the microphone is released; for a session that is not current, its queued
                    // start is cancelled.
                    if (TextUtils.equals(currentSessionId, sessionId)) {
                        stopInputRecognition(false);
                    } else {
                        cancelPendingTask(sessionId);
                    }
                }
            });
        }
    }

    public void cancelSession (final String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            TaskExecutor.getInstance().post(new BaseTask() {
                @Override
                public void doTask() {
                    super.doTask();
                    // The current session is removed right after the cancel is issued, so the
                    // finish from the later microphone release finds no session to notify.
                    if (TextUtils.equals(currentSessionId, sessionId)) {
                        stopInputRecognition(true);
                        removeSession(currentSessionId);
                        currentSessionId = "";
                    } else {
                        cancelPendingTask(sessionId);
                    }
                }
            });
        }
    }
}
