/*
 * Singleton entry point that sends voice-search requests from host apps, web pages and wake-up
 * events either to a launcher activity or to an entry that is already open. When an entry is
 * already registered, the request becomes a numbered Message sent through MessageDispatcher.
 * Otherwise VoiceShellActivity is started with a "btn" extra and an optional bundle. Most public
 * entry points refresh a static application Context, which falls back to AppContext's holder when
 * it is unset. startGlobalVoiceWakeup stores a VoiceStateProvider, and its page state later
 * decides in switchVoiceSearchPage whether a wake-up result becomes a strong search, a delayed
 * strong search or a weak entry.
 */
package com.baidu.searchcraft.voice.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.voice.sdk.bridge.js.api.ResourceConfigManager;
import com.baidu.voice.sdk.bridge.js.api.SSFileEntityStore;
import com.baidu.voice.sdk.bridge.js.api.ThirdPartyRegistry;
import com.baidu.searchcraft.common.EmptyActivity;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.controller.SmallMicController;
import com.baidu.searchcraft.voice.controller.SmallUpScreenFragmentController;
import com.baidu.searchcraft.voice.controller.VoiceShellActivity;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.manager.TtsSettings;
import com.baidu.searchcraft.voice.manager.VoiceWakeUpManager;
import com.baidu.searchcraft.voice.manager.VoiceWakeUpMiddleWare;
import com.baidu.searchcraft.voice.state.VoiceStateProvider;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;
import com.baidu.searchcraft.voice.utils.VoiceSettings;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.wrap.api.ISmallMicControllerCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchManager implements IVoiceSearchManager {

    private static final String TAG = "VoiceSearchManager";

    /**
     * Created eagerly when the class loads, so the constructor, and with it TaskExecutor's
     * creation, runs on the first reference to VoiceSearchManager.
     */
    private static VoiceSearchManager ourInstance = new VoiceSearchManager();

    /**
     * Either set through setVoiceSearchCallback or created lazily by getVoiceSearchCallback from
     * manifest meta-data; it stays null if neither succeeds.
     */
    private IVoiceSearchCallback mVoiceSearchCallback;

    /**
     * Holds an application context rather than an Activity. It is written by setContext and also
     * directly by startWeakEntryVoiceSearch, startThirdEntryVoiceSearch and
     * startVoiceStrongSearch.
     */
    private static Context sContext;

    /**
     * Null until startGlobalVoiceWakeup runs. While it is null, switchVoiceSearchPage takes the
     * weak entry with btn "other".
     */
    private VoiceStateProvider mGlobalCallback;

    public static VoiceSearchManager getInstance() {
        return ourInstance;
    }

    private VoiceSearchManager() {
        Logger.info(TAG, "VoiceSearchManager");
        initTaskExecutor();
    }

    /**
     * A null argument is ignored, so the previously stored context is kept.
     */
    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Falls back lazily to the holder's context and caches it, so later calls skip the lookup.
     */
    public static Context getApplicationContext() {
        if(sContext==null) {
            sContext = AppContext.AppContextHolder.getContext();
        }
        return sContext;
    }

    public void setVoiceSearchCallback(IVoiceSearchCallback voiceSearchCallback) {
        this.mVoiceSearchCallback = voiceSearchCallback;
    }

    /**
     * Reads the class name stored under meta-data key "speech.voice.search.callback", instantiates
     * it through its no-arg constructor and casts it to IVoiceSearchCallback. Any failure,
     * including a failed cast caught by the final Exception clause, is only printed and leaves the
     * field null. The next call therefore retries, while a successful result is cached.
     */
    public IVoiceSearchCallback getVoiceSearchCallback() {
        if (this.mVoiceSearchCallback == null) {
            try {
                Logger.info(TAG, "begin create IVoiceSearchCallback");
                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    String callClass = ai.metaData.getString("speech.voice.search.callback");
                    if (!TextUtils.isEmpty(callClass)) {
                        Class c = Class.forName(callClass);
                        if (c != null) {
                            Object voiceSearcher = c.newInstance();
                            this.mVoiceSearchCallback = (IVoiceSearchCallback) voiceSearcher;
                        }
                    }
                }
                Logger.info(TAG, "end create IVoiceSearchCallback");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return mVoiceSearchCallback;
    }

    private boolean isSmallUpScreenFragmentEntryActivity() {
        return false;
    }

    /**
     * Starts VoiceShellActivity from the holder's context. An empty jsonStr becomes btn "other",
     * and bundle may be null, in which case the "bundle" extra is null.
     */
    private void startWeakEntry(String jsonStr, Bundle bundle) {
        Logger.verbose(TAG," startWeakEntry");
        Intent intent = new Intent(AppContext.AppContextHolder.getContext(), VoiceShellActivity.class);
        // Required because startActivity is called from a non-Activity context, which Android
        // rejects without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String btn = TextUtils.isEmpty(jsonStr) ? "other" : jsonStr;
        intent.putExtra("btn", btn);
        intent.putExtra("bundle",bundle);
        AppContext.AppContextHolder.getContext().startActivity(intent);
        Logger.verbose(TAG,"启动了弱入口");
    }

    /**
     * Builds the data for an entry that is already open: it copies the JSON fields into a Bundle,
     * then adds a "commonParams" map with btn, qid, voiceSourceData and type. The voiceSource
     * value picks the type and voiceSearchFrom: sound_channel gives 9, wake gives 10, input gives
     * 11 and anything else gives "weak" with 5. For example,
     * {"voiceSource":"wake","voiceFrom":"x"} yields btn "x", type "wake" and voiceSearchFrom 10.
     */
    private Bundle getWeakCommonParamsBundle(String jsonStr) {
        Bundle bundle = new Bundle();
        bundle = VoiceToolUtils.putJsonIntoBundle(bundle, jsonStr);
        final String voiceFrom = bundle.getString("voiceFrom", "");
        HashMap<String, String> params = new HashMap();
        params.put("btn", voiceFrom);
        // The qid is the current time in milliseconds as a decimal string, so two calls within the
        // same millisecond share a qid.
        params.put("qid", Long.toString(System.currentTimeMillis()));
        params.put("voiceSourceData", bundle.getString("voiceSourceData"));
        if ("sound_channel".equals(bundle.getString("voiceSource"))) {
            params.put("type", "soundChannel");
            // For sound_channel, both the map's btn and the bundle's voiceFrom are overwritten
            // with "outerSite".
            params.put("btn", "outerSite");
            bundle.putInt("voiceSearchFrom", 9);
            bundle.putString("voiceFrom", "outerSite");
        } else if ("wake".equals(bundle.getString("voiceSource"))) {
            params.put("type", "wake");
            bundle.putInt("voiceSearchFrom", 10);
        } else if ("input".equals(bundle.getString("voiceSource"))) {
            params.put("type", "input");
            bundle.putInt("voiceSearchFrom", 11);
        } else {
            params.put("type", "weak");
            // Only the bundle's voiceFrom is replaced, for example with voiceSource "abc" it
            // becomes "abc". The map's btn keeps the old voiceFrom captured above.
            if (!TextUtils.isEmpty(bundle.getString("voiceSource")) && "api_mbaiducom_voice".equals(bundle.getString("voiceFrom"))) {
                bundle.putString("voiceFrom", bundle.getString("voiceSource"));
            }
            bundle.putInt("voiceSearchFrom", 5);
        }
        bundle.putSerializable("commonParams", params);
        return bundle;
    }

    /**
     * A delay of exactly 0 launches synchronously. Any other delay packs context and jsonStr into
     * the task's parameter map and posts it to TaskExecutor.
     */
    private void startWeakEntry(final Context context, final String jsonStr, long timeDelay) {
        Logger.verbose(TAG," startWeakEntry 弱入口启动需要延迟的时间：" + timeDelay);
        if (0L == timeDelay) {
            startWeakEntry(jsonStr, null);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", context);
            params.put("jsonStr", jsonStr);
            TaskExecutor.getInstance().postDelayed(new BaseTask(params) {
                @Override
                public void doTask() {
                    Logger.verbose(TAG,"开始了启动了弱入口任务");
                    HashMap<String, Object> params = getParameters();
                    if (params == null) {
                        return;
                    }
                    final Object contextObj = params.get("context");
                    // The context is only type-checked here; the actual launch uses the holder's
                    // context, not this one.
                    if (contextObj == null || !(contextObj instanceof Context)) {
                        return;
                    }
                    Context context = (Context) contextObj;
                    Object jsonStrObj = params.get("jsonStr");
                    // A missing or non-String jsonStr becomes "", which launches with btn "other".
                    String jsonStr = "";
                    if (jsonStrObj != null && jsonStrObj instanceof String) {
                        jsonStr = (String) jsonStrObj;
                    }
                    VoiceSearchManager.this.startWeakEntry(jsonStr,null);
                }
            }, timeDelay);
        }
    }

    public boolean isExistActivityEntry() {
        // 1553 is the force-close message, see forceCloseEntry
        return MessageDispatcher.getInstance().hasMessageType(1553);
    }

    /**
     * Generalises isExistActivityEntry to any message type; startVoiceStrongSearch uses it with
     * 1557.
     */
    public boolean isExistWakeUpScreen(int message) {
        return MessageDispatcher.getInstance().hasMessageType(message);
    }

    public boolean isExistSettingActivity() {
        return false;
    }

    /**
     * context must be non-null because it is dereferenced immediately. The speed timer is reset to
     * 0 before routing. If an entry is open, it is force-closed with source 5 and the launcher is
     * posted 200 ms after the close message is dispatched. Otherwise the launcher starts at once.
     */
    @Override
    public void startWeakEntryVoiceSearch(Context context, final String jsonStr) {
        sContext = context.getApplicationContext();
        Logger.verbose(TAG, "weak params:" + jsonStr);
        StatisticProcessor.setSpeedStartTime(0L);
        if (isExistActivityEntry()) {
            if (!isSmallUpScreenFragmentEntryActivity()) {
                Logger.verbose(TAG,"之前没有活动的小上屏入口");
                forceCloseEntry(5);
                startWeakEntry(context, jsonStr, 200L);
            } else {
                // Brings the app forward with EmptyActivity, then passes the request to the open
                // entry as message 1568, carrying the weak common-params bundle.
                Intent intent = new Intent(getApplicationContext(), EmptyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                Logger.verbose(TAG,"之前有活动的小上屏入口，启动了一个空的activity 激活它");
                if (isExistSettingActivity()) {
                    Message msg = Message.obtain();
                    msg.what = 1572;
                    MessageDispatcher.getInstance().dispatchMessage(msg);
                }
                Message msg = Message.obtain();
                msg.what = 1568;
                msg.setData(getWeakCommonParamsBundle(jsonStr));
                MessageDispatcher.getInstance().dispatchMessage(msg);
            }
        } else {
            Logger.verbose(TAG,"之前没有活动的入口");
            startWeakEntry(getApplicationContext(), jsonStr, 0L);
        }
    }

    /**
     * from is boxed into msg.obj as an Integer so receivers can tell which path requested the
     * close, for example 5 from startWeakEntryVoiceSearch.
     */
    public void forceCloseEntry(int from) {
        Message msg = Message.obtain();
        msg.what = 1553;
        msg.obj = from;
        MessageDispatcher.getInstance().dispatchMessage(msg);
        Logger.verbose(TAG,"发送了强制关闭所有活动入口的通知");
    }

    /**
     * Returns silently when the callback or context is null or the JSON is empty. Otherwise the
     * callback is stored in VoiceSearchConfig before routing. voiceSource "webview" goes to
     * executeJsCommand; any other source starts the launcher with hashCode -1 and an empty
     * voiceEntry.
     */
    @Override
    public void startThirdEntryVoiceSearch(Context context, final String jsonStr, IVoiceSearchCallback.IThirdPartSearchCallBack iThirdPartSearchCallBack) {
        Logger.verbose(TAG,"startThirdEntryVoiceSearch-->" + "context:" + context +"jsonStr:" + jsonStr +"iThirdPartSearchCallBack:" + iThirdPartSearchCallBack);
        if (iThirdPartSearchCallBack == null || context == null || TextUtils.isEmpty(jsonStr)) {
            return;
        }
        StatisticProcessor.setSpeedStartTime(0L);
        sContext = context.getApplicationContext();
        VoiceSearchConfig.getInstance().setThirdPartCallback(iThirdPartSearchCallBack);
        Bundle bundle = new Bundle();
        bundle = VoiceToolUtils.putJsonIntoBundle(bundle, jsonStr);
        String voiceSource = bundle.getString("voiceSource", "");
        if ("webview".equals(voiceSource)) {
            executeJsCommand(context, bundle, iThirdPartSearchCallBack);
        } else {
            startVoiceSearchByJS(-1, "");
        }
    }

    /**
     * Passes mGlobalCallback's voiceFrom as the launcher's btn text, or null (btn "other") when
     * startGlobalVoiceWakeup has not run yet.
     */
    public void startVoiceSearchByJS(int hashCode, String voiceEntry) {
        // The bundle travels as the "bundle" extra, so its btn "webview" sits beside the intent's
        // own btn extra, which comes from voiceFrom.
        Bundle bundle = new Bundle();
        bundle.putString("btn", "webview");
        bundle.putString("type", "webview");
        bundle.putInt("hashCode", hashCode);
        bundle.putString("voiceEntry", voiceEntry);
        startWeakEntry(mGlobalCallback != null ? mGlobalCallback.getVoiceFrom() : null, bundle);
    }

    /**
     * Dispatches on the method-name entry in the bundle. Because equals is called on the constant
     * names, a missing method name falls through to the final wakeUpType branch. In that branch,
     * "0" reports the wake-up switch as "1" or "0" through executeThirdSearch, and "2" logs a
     * guide or introduce event before calling back with "".
     */
    private void executeJsCommand(Context context, Bundle bundle, IVoiceSearchCallback.IThirdPartSearchCallBack thirdPartSearchCallBack) {
        if (context == null || bundle == null) {
            Logger.debug(TAG,  "executeJsCommand bundle is null");
            return;
        }
        final String methodName = bundle.getString(SSFileEntityStore.Companion.getMethodNameKey());
        Logger.debug(TAG, "executeJsCommand method_name=" + methodName);
        if (SSFileEntityStore.Companion.getOpenUrlMethod().equals(methodName)) {
            final String url = bundle.getString("url");
            // Registers the callback under the URL in ThirdPartyRegistry; no page is opened here.
            ThirdPartyRegistry.Companion.register(url, thirdPartSearchCallBack);
        } else if (SSFileEntityStore.Companion.getSettingMethod().equals(methodName)) {
            // An implicit intent matched only by its action string; it needs NEW_TASK because
            // context may not be an Activity.
            Intent intent = new Intent("com.baidu.mms.voicesearch.setting");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.debug(TAG,  "jumping to settingActivity");
            context.startActivity(intent);
        } else if (SSFileEntityStore.Companion.getStartVoiceMethod().equals(methodName)) {
            // The default "1" shows the UI; only an exact "0" runs recognition without UI.
            final String isShowUI = bundle.getString(SSFileEntityStore.Companion.getShowUiKey(), "1");
            Logger.info(TAG, "isShowUI-->" + isShowUI);
            if (isShowUI.equals("0")) {
                ResourceConfigManager.Companion.getInstance().startWithoutUi();
            } else {
                // start voice search
                startVoiceSearchByJS(-1, "");
            }
        } else if (SSFileEntityStore.Companion.getBindCallbackMethod().equals(methodName)) {
            ResourceConfigManager.Companion.getInstance().bindCallback(thirdPartSearchCallBack);
        } else if (SSFileEntityStore.Companion.getCancelMethod().equals(methodName)) {
            ResourceConfigManager.Companion.getInstance().cancel();
        } else {
            final String actionType = bundle.getString("wakeUpType", "");
            if ("0".equals(actionType)) {
                // report whether the wake-up switch is on
                final String wakeUpState = VoiceSettings.isWakeUpSwitchOn() ? "1" : "0";
                if (thirdPartSearchCallBack != null) {
                    thirdPartSearchCallBack.executeThirdSearch(context, null, wakeUpState);
                }
            } else if ("1".equals(actionType)) {
                Intent intent = null;
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("2".equals(actionType)) {
                String action = bundle.getString("wakeUpAction", "");
                if ("guide-open".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action open");
                    StatisticProcessor.addUserEventLog(context, "0301", "open_wake");
                } else if ("guide-later".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action later");
                    StatisticProcessor.addUserEventLog(context, "0301", "later");
                } else if ("guide-close".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action close");
                    StatisticProcessor.addUserEventLog(context, "0301", "close");
                } else if ("guide-show".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action show guide");
                    StatisticProcessor.addUserEventLog(context, "0302", "uishow");
                } else if ("introduce-show".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action show introduce");
                    StatisticProcessor.addUserEventLog(context, "0502", "uishow");
                } else if ("introduce-close".equals(action)) {
                    Logger.debug(TAG,  "executeJsCommand action introduce close");
                    StatisticProcessor.addUserEventLog(context, "0501", "close");
                }
                // Runs after any wakeUpAction, including unrecognised ones, so the page always
                // gets a reply for type "2".
                if (thirdPartSearchCallBack != null) {
                    thirdPartSearchCallBack.executeThirdSearch(context, null, "");
                }
            }
        }
    }

    /**
     * Acts only while some entry handles message 1557, and in that case jsonObject must be
     * non-null because toString is called on it. A webview source sends voiceFrom "webview",
     * voiceSearchFrom 5 and wakeup false; any other source sends "nav_main", 10 and true. These
     * values overwrite what getWeakCommonParamsBundle set.
     */
    private void startVoiceStrongSearch(Context context, JSONObject jsonObject) {
        if(context==null) return;
        sContext = context.getApplicationContext();
        Logger.verbose(TAG,"startVoiceStrongSearch params:" + jsonObject);
        StatisticProcessor.setSpeedStartTime(0L);
        // optString returns "" for a missing key, so a missing voiceSource counts as non-webview.
        // The comparison ignores case.
        boolean isWebViewSource = jsonObject != null && jsonObject.optString("voiceSource").equalsIgnoreCase("webview");
        if (isExistWakeUpScreen(1557)) {
            Logger.verbose(TAG,"已经有可以接受自动听音的入口存在");
            Message msg = Message.obtain();
            msg.what = 1557;
            Bundle bundle = getWeakCommonParamsBundle(jsonObject.toString());
            bundle.putString("voiceFrom", isWebViewSource ? "webview" : "nav_main");
            bundle.putInt("voiceSearchFrom", isWebViewSource ? 5 : 10);
            bundle.putBoolean("wakeup", !isWebViewSource);
            msg.setData(bundle);
            MessageDispatcher.getInstance().dispatchMessage(msg);
        } else {
            Logger.info(TAG,"VoiceSearchManager 通知SmallUpScreenFragmentController注册消息");
        }
    }

    @Override
    public void startVoiceWakeUp(VoiceWakeUpCallback callback) {
        VoiceWakeUpMiddleWare.getInstance().startWakeup(callback);
    }

    /**
     * Stores the provider used later by switchVoiceSearchPage and startVoiceSearchByJS, then
     * starts wake-up without a per-call callback.
     */
    @Override
    public void startGlobalVoiceWakeup(VoiceStateProvider callback) {
        this.mGlobalCallback = callback;
        VoiceWakeUpMiddleWare.getInstance().startWakeup(null);
    }

    @Override
    public void stopVoiceWakeUp() {
        VoiceWakeUpMiddleWare.getInstance().stopWakeup();
    }

    /**
     * Clears only the middleware's callback; wake-up itself keeps running until stopVoiceWakeUp.
     */
    @Override
    public void clearVoiceWakeUpCallback() {
        VoiceWakeUpMiddleWare.getInstance().setCallback(null);
    }

    /**
     * When offline, a network-error toast is shown and nothing else happens. The work runs on
     * TaskExecutor and needs getVoiceSearchCallback to return non-null. It parses the host's
     * common params and tags voiceSource "webview" when a bundle was given, or "wake" otherwise;
     * the bundle's contents are not read. Retries are set to 3 for one-shot wake-up and 4
     * otherwise.
     */
    @Override
    public void startEntryVoiceSearch(final Bundle bundle) {
        if (!isNetworkConnected()) {
            return;
        }
        BaseTask o = new BaseTask() {
            @Override
            public void doTask() {
                IVoiceSearchCallback iVoiceSearchCallback = VoiceSearchManager.getInstance().getVoiceSearchCallback();
                String commonJsonStr = iVoiceSearchCallback.getCommonParams();
                Logger.debug(TAG, "wakeUpSuccess commonJsonStr = " + commonJsonStr);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(commonJsonStr);
                    if (bundle != null) {
                        jsonObject.put("voiceSource", "webview");
                    } else {
                        jsonObject.put("voiceSource", "wake");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (VoiceWakeUpManager.getInstance().isOneShot()) {
                        VoiceSearchConfig.getInstance().setRetryCount(3);
                    } else {
                        VoiceSearchConfig.getInstance().setRetryCount(4);
                    }
                    VoiceSearchManager.this.switchVoiceSearchPage(jsonObject);
                }
            }
        };
        TaskExecutor.getInstance().post(o);
    }

    /**
     * Shows the network-error toast as a side effect whenever it returns false.
     */
    private boolean isNetworkConnected() {
        if (!VoiceToolUtils.isNetworkAvailable(AppContext.AppContextHolder.getContext())) {
            ToastUtil.INSTANCE.showResToast(ResourceIds.StringRes.mms_voice_toast_error_network_err);
            return false;
        }
        return true;
    }

    /**
     * Maps the provider's page state to an action: strong state searches immediately, delayed
     * state goes through delayStartVoiceSearch, and weak state opens the launcher with the
     * provider's voiceFrom. Any other state does nothing. With no provider, the launcher opens
     * with btn "other".
     */
    private void switchVoiceSearchPage(JSONObject jsonObject) {
        if (mGlobalCallback != null) {
            int callbackVoiceState = mGlobalCallback.getPageState();
            if (callbackVoiceState == VoiceStateProvider.Companion.getStrongSearchState()) {
                startVoiceStrongSearch(getApplicationContext(), jsonObject);
            } else if (callbackVoiceState == VoiceStateProvider.Companion.getDelayedSearchState()) {
                delayStartVoiceSearch(jsonObject);
            } else if (callbackVoiceState == VoiceStateProvider.Companion.getWeakEntryState()) {
                // start weak entry
                startWeakEntry(mGlobalCallback.getVoiceFrom(), null);
            }
        } else {
            // start weak entry
            startWeakEntry(null, null);
        }
    }

    /**
     * Dispatches message 1799 first, then runs the strong search 80 ms later on TaskExecutor,
     * using the static application context.
     */
    private void delayStartVoiceSearch(final JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 1799;
        MessageDispatcher.getInstance().dispatchMessage(msg);

        TaskExecutor.getInstance().postDelayed(new BaseTask() {
            @Override
            public void doTask() {
                VoiceSearchManager.this.startVoiceStrongSearch(VoiceSearchManager.getApplicationContext(), jsonObject);
                super.doTask();
            }
        }, 80L);
    }

    /**
     * Touching the singleton creates the executor while the manager is being constructed.
     */
    private void initTaskExecutor() {
        TaskExecutor.getInstance();
    }

    @Override
    public void setTTSwitch(Context context, boolean isOpen) {
        Logger.debug(TAG, "setTTSwitch isOpen = " + isOpen);
        TtsSettings.getInstance().setTtsSwitch(context, isOpen);
    }

    /**
     * Only the application context is stored statically; the controller receives the caller's
     * original context, which must be non-null.
     */
    public ISmallUpScreenFragmentController createSmallUpScreenFragmentController(Context context, String mode, IVoiceSearchFragmentControllerCallback fragmentControllerCallback) {
        setContext(context.getApplicationContext());
        return new SmallUpScreenFragmentController(context, mode, fragmentControllerCallback);
    }
    /**
     * context is used only to refresh the static application context; the controller gets just
     * from and the callback.
     */
    public ISmallMicController createSmallMicController(Context context, String from, ISmallMicControllerCallback sMicControllerCallback) {
        setContext(context.getApplicationContext());
        return new SmallMicController(from, sMicControllerCallback);
    }
}
