/*
 * Runs a small voice search panel at the top of the screen, hosted as a support Fragment. Launch
 * arguments are copied into the shared RequestParams settings, a SmallUpScreenRootView is built,
 * and an entry animation plays. Voice recognition starts when an outer or inner press arrives.
 * Press, release, slide and close events come in through public methods, through MessageDispatcher
 * handlers registered in onCreate, and through view and recognition callbacks. Each one updates
 * the shared uiState and working flags and announces the change with sendStatusMessage. Presses
 * that arrive before onResume are stored and replayed there. Close, back, cancel, errors and
 * dialog buttons end in finishFragment, which reports to a weakly held host callback.
 */
package com.baidu.searchcraft.voice.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.android.common.util.CommonParam;
import com.baidu.monitor.page.stay.time.PageStayTimeTracker;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.LightWebPageLauncher;
import com.baidu.voice.sdk.bridge.js.api.ResourceConfigManager;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.library.utils.common.VoiceSearchPrefs;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionDialog;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionListener;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.callback.RecognitionCallback;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.error.ErrorDisplayUtils;
import com.baidu.searchcraft.voice.manager.BluetoothConnectionManager;
import com.baidu.searchcraft.voice.manager.VoiceRecognitionManager;
import com.baidu.searchcraft.voice.manager.VoiceWakeUpManager;
import com.baidu.searchcraft.voice.net.RequestParams;
import com.baidu.searchcraft.voice.net.VoiceSdkManager;
import com.baidu.searchcraft.voice.uikit.SmallUpScreenRootView;
import com.baidu.searchcraft.voice.uikit.SmallUpScreenView;
import com.baidu.searchcraft.voice.uikit.VoiceUiCallback;
import com.baidu.searchcraft.voice.utils.ApiUrls;
import com.baidu.searchcraft.voice.utils.AudioPermissionUtils;
import com.baidu.searchcraft.voice.utils.ElapsedTimer;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.utils.NetWorkBroadcastReceiver;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.vglog.VgLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Acts as its own listener for the mic dialog, the recognizer, the close button, the root view's
 * window focus and connectivity changes, so all of those events land on this one instance and
 * share its fields.
 */
public class SmallUpScreenFragment extends BaseVoiceFragment implements MicPermissionListener, RecognitionCallback,
    SmallUpScreenView.OnCloseListener, VoiceUiCallback, SmallUpScreenRootView.WindowFocusListener,
    NetWorkBroadcastReceiver.NetworkChangeListener {

    /**
     * Set by onOuterRelease when a release arrives before the first resume. onResume replays it as
     * pressUpToQuery only if a pending press is also being replayed, and clears it either way.
     */
    private boolean pendingRelease;
    public static String SOUND_SUCCESS_NOTIFY_KEY = "KEY_SOUND_SUCCESS_NOTIFY";
    private MicPermissionDialog micPermissionDialog;
    /**
     * A single Toast reused by showToast. onDestroy cancels it 500 ms later if it was ever shown.
     */
    private Toast toast;

    private boolean toastShown                = false;
    /**
     * True while recognition runs in auto-listen (short click) mode rather than press-and-hold. It
     * starts from the "isAutoListing" argument in onCreateView and is changed by startPressDown
     * and shortPress.
     */
    boolean                autoListening          = false;
    private AnimatorSet animatorSet;
    /**
     * Bound to the thread that constructs the fragment. It is used only to delay the toast cancel
     * in onDestroy.
     */
    final Handler                      handler                = new Handler();
    /**
     * Set when microphone initialisation fails. Slide, release, search-result and cancel handlers
     * do nothing while it is true.
     */
    private boolean                    micNoPermission        = false;
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy, so the same
     * instance must survive in between.
     */
    private NetWorkBroadcastReceiver   networkReceiver;
    private boolean initFlag = false;

    private boolean                    pendingStart           = false;
    private String                     voiceFrom;
    /**
     * Entry-animation task posted from onCreateView. It clears itself when it runs, and
     * cancelPendingAnimations clears it otherwise, so a non-null value means the task has not run
     * yet.
     */
    private BaseTask delayedTask;

    /**
     * Replaced in readArguments by the "commonParams" serializable argument, and becomes null if
     * that argument is absent. The same map is passed to every log call and returned live by
     * getRealtimeParams.
     */
    private HashMap<String, String> commonParams = new HashMap<>();

    /**
     * Chooses speed item 51 for the first press of this fragment and 52 for every later one.
     */
    private boolean                           firstPress        = true;
    private boolean                           firstLaunch       = true;
    private boolean                           firstShow         = true;

    /**
     * Set by finishFragment. onBackPressed then returns early, and top-mask clicks are ignored
     * unless the panel is in auto-listen state 10.
     */
    private boolean finished               = false;
    /**
     * Cleared on each press down. While it is true, onPartialResult drops text and onFinalResult
     * consumes one result and resets the flag.
     */
    private boolean skipResult             = false;
    private int     pressMode              = 0;
    private int     entryType;
    private String   searchType;
    /**
     * Set in onResume and never cleared here, so after the first resume onOuterRelease always
     * handles a release immediately.
     */
    private boolean  resumed                = false;
    /**
     * True between onStop and onStart. While it is set, pressUpToQuery returns early, onError does
     * not finish the fragment, and onNetworkChanged resets the working state.
     */
    private boolean  stopped                = false;
    /**
     * Set by onOuterPressDown when a press arrives before resume, and replayed in onResume. The
     * auto-listen choice is not stored with it; onResume derives it from uiState instead.
     */
    private boolean  pendingPress           = false;

    private boolean  guideShown             = false;
    /**
     * Ensures startVoiceRecognition is called once per session. Later presses only switch the
     * mode, and finishFragment clears the flag.
     */
    private boolean  recognitionStarted     = false;

    /**
     * True when onCreate received a saved state. onCreateView then skips the unknown-network retry
     * setup.
     */
    private boolean  restoredFromState      = false;
    /**
     * Held weakly, so the host must keep its own strong reference or callbacks fall back to the
     * no-op object below.
     */
    private WeakReference<SmallUpScreenFragmentCallback> callbackRef;

    /**
     * Never returns null. When no callback is set or it has been collected, it returns a fresh
     * no-op callback that is also Parcelable (describeContents 0, writes nothing), so callers and
     * onSaveInstanceState can use the result without checking for null.
     */
    private SmallUpScreenFragmentCallback getCurrentCallback() {
        if(null == callbackRef || null == callbackRef.get()) {
            return new SmallUpScreenFragmentCallback() {
                @Override
                public void onFragmentChanged(Fragment fragment, boolean finished) {

                }

                @Override
                public void onExpand() {

                }

                @Override
                public void onCollapse() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
        }
        return callbackRef.get();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all setup is done
     * in the lifecycle methods instead.
     */
    public SmallUpScreenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothConnectionManager.INSTANCE.init();
        Logger.d("SmallUpScreenFragment","SmallUpScreenFragment onCreate 11");
        Logger.i("SmallUpScreenFragment", "onCreate");
        Logger.d("speedtest", "onCreate begin:" + ElapsedTimer.elapsed() + " ms");
        registerVoiceListener();
        VoiceSearchManager.setContext(AppContext.AppContextHolder.getContext());
        registerMessageHandler();
        // On recreation, the callback and argument bundle written by onSaveInstanceState are read
        // back under the same keys. This happens before params is read below, so readArguments and
        // initRequestParams see the original launch arguments.
        if(savedInstanceState != null) {
            Logger.e("SmallUpScreenFragment", "savedInstanceState");
            restoredFromState = true;
            if(savedInstanceState.getParcelable("save_smallupfragment_callback") != null) {
                if(savedInstanceState.getParcelable("save_smallupfragment_callback") instanceof SmallUpScreenFragmentCallback) {
                    Logger.e("SmallUpScreenFragment", "重新赋值callback:" + savedInstanceState.getParcelable("save_smallupfragment_callback").hashCode());
                    callbackRef = new WeakReference<SmallUpScreenFragmentCallback>((SmallUpScreenFragmentCallback) savedInstanceState.getParcelable("save_smallupfragment_callback"));
                }
            }
            if(savedInstanceState.getParcelable("save_bundles") != null) {
                if(savedInstanceState.getParcelable("save_bundles") instanceof Bundle) {
                    Logger.e("SmallUpScreenFragment", "重新赋值bundles");
                    setParams((Bundle) savedInstanceState.getParcelable("save_bundles"));
                }
            }
        }
        // Bundle.getLong yields 0 when "kPressDownFromOuterTime" is absent.
        pressDownTime = params.getLong("kPressDownFromOuterTime");
        StatisticProcessor.addSpeedStep("ctrlCreate");
        StatisticProcessor.clearSpeedItems();
        StatisticProcessor.startSpeedItem(50);
        // Retry count starts at 0 for each creation. startAutoListening and the unknown-network
        // branch in onCreateView raise it to 1, and interruptWorkingStatus logs it as "mode"
        // before resetting it.
        VoiceSearchConfig.getInstance().setRetryCount(0);
        readArguments();
        initRequestParams(VoiceSearchManager.getApplicationContext(), params);
        // Connectivity changes reach onNetworkChanged through this receiver for as long as it
        // stays registered.
        networkReceiver = new NetWorkBroadcastReceiver(AppContext.AppContextHolder.getContext(),this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        VoiceSearchManager.getApplicationContext().registerReceiver(networkReceiver, filter);
        // hostUrl depends on entryType. Types 5, 8, 9 and 10 give "weak", and types 7 and 13 take
        // the "type" argument read by readArguments. Every other type gives "strong". For example,
        // entryType 7 with type "x" sets hostUrl to "x", while entryType 3 sets "strong".
        if(5 == entryType || 8 == entryType || 9 == entryType || 10 == entryType) {
            RequestParams.hostUrl = "weak";
        } else if(7 != entryType && 13 != entryType) {
            RequestParams.hostUrl = "strong";
        } else {
            RequestParams.hostUrl = searchType;
        }
        // The "guides" preference is overwritten with an empty string on every creation.
        SearchCraftPrefs.putValue(VoiceSearchManager.getApplicationContext(), guidesKey, (Object) "");
        VoiceToolUtils.doNothing();
        Logger.d("speedtest", "onCreate end:" + ElapsedTimer.elapsed() + " ms");
    }

    /**
     * Copies request header values from the argument bundle into the static RequestParams fields,
     * filling gaps with defaults. A null bundle is treated as empty. Because the fields are
     * static, the most recently created fragment's values are the ones every RequestParams reader
     * sees.
     */
    private void initRequestParams(Context applicationContext, Bundle bundle) {
        if(null == bundle) {
            bundle = new Bundle();
        }
        // Referer is looked up first under "referer" and, only if that is empty, under "Referer"
        // further down. It ends as "" when neither key is set.
        RequestParams.referer = TextUtils.isEmpty(bundle.getString("referer")) ? "" : bundle.getString("referer");
        RequestParams.sourceApp = bundle.getString("source_app");
        RequestParams.userAgent = bundle.getString("User-Agent");
        RequestParams.cookie = bundle.getString("COOKIE");
        RequestParams.cuid = bundle.getString("CUID");
        // Session time comes from VoiceSearchPrefs rather than the bundle.
        RequestParams.sessionTime = VoiceSearchPrefs.getInstance(applicationContext).getFirstTimeInVoice();
        RequestParams.baseUrl = bundle.getString("serverParams");
        if(TextUtils.isEmpty(RequestParams.referer)) {
            RequestParams.referer = TextUtils.isEmpty(bundle.getString("Referer")) ? "" : bundle.getString("Referer");
        }
        Logger.e("SmallUpScreenFragment", "SmallUpScreenFragment RequestUtil.referer = " + RequestParams.referer + " RequestUtil.srcid = " + RequestParams.baseUrl);
        // An empty or missing "source_app" falls back to "hostapp".
        if(TextUtils.isEmpty(RequestParams.sourceApp)) {
            RequestParams.sourceApp = "hostapp";
        }

        if(TextUtils.isEmpty(RequestParams.cookie)) {
            RequestParams.cookie = "";
        }

        // An empty "CUID" argument falls back to the value CommonParam computes for the
        // application context.
        if (TextUtils.isEmpty(RequestParams.cuid)) {
            RequestParams.cuid = CommonParam.getCUID(applicationContext);
        }
        Logger.i("SmallUpScreenFragment", "Voice onCreate->NetConfig.HOST_RES_SYNC.... : "
                + ApiUrls.resSyncUrl);
        Logger.i("SmallUpScreenFragment", "Voice onCreate->sourceApp....      : " + RequestParams.sourceApp);
        Logger.i("SmallUpScreenFragment", "Voice onCreate->userAagent....     : " + RequestParams.userAgent);
        Logger.i("SmallUpScreenFragment", "Voice onCreate->referer....        : " + RequestParams.referer);
        // the cookie is a credential, so only whether it is set is logged
        Logger.i("SmallUpScreenFragment", "Voice onCreate->cookies....        : "
                + (TextUtils.isEmpty(RequestParams.cookie) ? "" : "***"));
        Logger.i("SmallUpScreenFragment", "Voice onCreate->cuid....           : " + RequestParams.cuid);
        Logger.i("SmallUpScreenFragment", "Voice onCreate->CommonParam.getCUID(mContext)....    : " + CommonParam.getCUID(applicationContext));
    }

    /**
     * Below Marshmallow the microphone is initialised right away, and the result arrives through
     * onMicInitSuccess or onMicInitFailed. On newer versions this step is skipped
     * here.
     */
    private void registerVoiceListener() {
        if (!AudioPermissionUtils.isMarshmallowOrAbove()) {
            VoiceRecognitionManager.getInstance().asyncInitMicrophone(this);
        }
    }

    /**
     * Tears down in a fixed order. Pending and running entry animations are cancelled before the
     * view is released, so no listener touches a released view. Global config is then reset to
     * mode 1 and retry count 0, and the receiver, SDK, recognition callback and dispatcher
     * handlers are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("SmallUpScreenFragment", "onDestroy");
        cancelPendingAnimations();
        VgLogManager.getInstance().flushLogs();
        VoiceSearchConfig.getInstance().setThirdPartCallback((IVoiceSearchCallback.IThirdPartSearchCallBack) null);
        ResourceConfigManager.getInstance(VoiceSearchManager.getApplicationContext()).release();
        VoiceSearchConfig.getInstance().setMode(1);
        VoiceSearchConfig.getInstance().setRetryCount(0);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on the registration made in onCreate.
        VoiceSearchManager.getApplicationContext().unregisterReceiver(networkReceiver);
        VoiceSdkManager.getInstance().release();
        VoiceRecognitionManager.getInstance().releaseCallback(this);
        MessageDispatcher.getInstance().unregister(this);

        // The toast is cancelled after 500 ms instead of at once, so an error shown just before
        // destruction stays visible that long.
        if(toastShown) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (null != toast) {
                        toast.cancel();
                    }
                }
            }, 500);
        }

        // onClose is reported only when a search result closed the panel without asking to finish
        // itself, that is after onSearchResult(false).
        if (closeRequested && !finishRequested) {
            getCurrentCallback().onClose();
        }
        if (smallUpScreenView != null) {
            smallUpScreenView.releaseResources();
            smallUpScreenView = null;
        }
        if (voiceView != null) {
            voiceView.clearShadow();
        }
    }

    /**
     * Replays a press that arrived before the fragment resumed. An auto-listen state (uiState 10)
     * turns the replay into an auto-listen start, and otherwise it is replayed as a press from the
     * outer entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.v("SmallUpScreenFragment", "onResume()");
        PageStayTimeTracker.INSTANCE.onPageResume(hashCode());
        Logger.d("speedTest", "onResume:" + ElapsedTimer.elapsed() + " ms " + autoListening + " mCurrentUiState = "
            + uiState);
        // 如果自己没有 resume 的时候收到的按下事件是堆积的，没法在onResume 之后立刻开始处理，所以在这里记录下来
        // 等自己 resumed 的时候开始处理一次
        if (pendingPress) {
            if (uiState == 10) {
                autoListening = true;
            }
            Logger.d("SmallUpScreenFragment", "外部按钮在我自己还没Resumed就发起了听音请求 = " + autoListening + " status = "
                + uiState);
            startPressDown(!autoListening, autoListening);
            pendingPress = false;
            // A stored release is honoured only together with a stored press. Without one, it is
            // discarded by the line below.
            if (pendingRelease) {
                pressUpToQuery(true);
            }
        }
        pendingRelease = false;

        if (voiceView != null) {
            voiceView.bringToFront();
        }
        resumed = true;
        // The voice SDK is initialised on every resume, with a null second argument.
        VoiceSdkManager.getInstance().initialize(AppContext.AppContextHolder.getContext(), null);
    }

    /**
     * Builds the root view and wires clicks, starts the voice wave once, reads the entry type and
     * auto-listen argument, and defers the entry animation. The view stays invisible until that
     * animation starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("speedtest", "onCreateView begin:" + ElapsedTimer.elapsed() + " ms");
        voiceView = new SmallUpScreenRootView(VoiceSearchManager.getApplicationContext());
        voiceView.bindListener(this, this);
        voiceView.setRootViewCallback(this);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on the top-mask view act. While a hold press is working or after
                // finishing they are ignored, but in auto-listen state 10 a click always
                // interrupts and closes with animation.
                if (v.getId() == ResourceIds.IdRes.upscreen_top_mask) {
                    Logger.e("SmallUpScreenFragment", "click status:" + uiState);
                    if (10 != uiState
                            && (working || finished)) {
                        return;
                    }
                    VgLogManager.getInstance().addLog("0016", "half_top_gap", commonParams);
                    VoiceSearchConfig.getInstance().setTag("half_black");
                    interruptWorkingStatus(true);
                }
            }
        };
        smallUpScreenView = voiceView.getContentView();
        smallUpScreenView.setOnClickListener(clickListener);
        voiceView.setOnClickListener(clickListener);
        // The wave starts at most once here and not at all after a mic init failure.
        // onMicInitSuccess can start it later.
        if (!guideShown && !micNoPermission) {
            smallUpScreenView.startVoiceWave();
            guideShown = true;
        }

        entryType = params.getInt("voiceSearchFrom");
        Logger.i("SmallUpScreenFragment", "mEntryType:" + entryType);
        voiceView.setVisibility(View.INVISIBLE);
        cancelPendingAnimations();
        autoListening = params.getBoolean("isAutoListing");
        // Auto-listen launch marks uiState 10 before any press arrives, so onResume replays a
        // pending press as auto-listen.
        if (autoListening) {
            uiState = 10;
        }
        // The animation runs through TaskExecutor after a 1 ms delay. Until it runs,
        // cancelPendingAnimations can still cancel it.
        delayedTask = new BaseTask() {
            @Override
            public void doTask() {
                playEntryAnimation(entryType);
                delayedTask = null;
            }
        };
        TaskExecutor.getInstance().postDelayed(delayedTask, 1L);

        // Applies only to unknown-network entry types on a fresh creation. When a network is
        // available but record-audio permission is not granted, it sets retry count 1, logs an
        // outer press and short click, and re-reads autoListening from the "isAuduListing"
        // argument.
        if (VoiceToolUtils.isUnknownNetworkType(entryType)) {
            if (!restoredFromState) {
                if (VoiceToolUtils.isNetworkAvailable(VoiceSearchManager.getApplicationContext()) && getActivity() != null
                        && AudioPermissionUtils.checkRecordAudioPermission(getActivity()) != PackageManager.PERMISSION_GRANTED) {
                    VoiceSearchConfig.getInstance().setRetryCount(1);
                    VgLogManager.getInstance().addLog("0016", "outer_down", commonParams);
                    VgLogManager.getInstance().addLog("0016", "outer_shortclk", commonParams);
                    autoListening = params.getBoolean("isAuduListing");
                }
            }
        }
        Logger.d("speedtest", "onCreateView end:" + ElapsedTimer.elapsed() + " ms");
        return voiceView;
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    /**
     * Clears the working and interrupt flags, so a session resumed later starts from an idle
     * state.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.d("SmallUpScreenFragment", "onStop执行了");
        stopped = true;
        working = false;
        inputPending = false;
        interrupted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("SmallUpScreenFragment", "onPause");
        PageStayTimeTracker.INSTANCE.onPagePause(hashCode());
        // Clears the keep-screen-on flag that auto-listen starts set.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback itself for the duration
     * of the session.
     */
    public void setCallback(SmallUpScreenFragmentCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * The handler is bound to the looper of the thread running onCreate. 1537 shows the cancel
     * state, 1538 returns to recording, and 1540 cancels as an outer release. 1553 with an Integer
     * payload of 6 finishes without animation. 1544 is only logged, and the other registered codes
     * take the default case.
     */
    private void registerMessageHandler() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1537:
                        onSlideToCancel();
                        break;
                    case 1538:
                        onSlideBackToRecord();
                        break;
                    case 1540:
                        Logger.i("SmallUpScreenFragment", "  外部按钮抬起取消 " + entryType);
                        pressUpToCancel(true);
                        break;
                    case 1544:
                        Logger.v("SmallUpScreenFragment", "接收到外部按钮长按的消息");
                        break;
                    case 1553:
                        if (msg.obj instanceof Integer && 6 == ((Integer) msg.obj).intValue()) {
                            finishFragment(false);
                            Logger.i("SmallUpScreenFragment", "强制关闭当前小上屏页面,入口类型：" + entryType);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        MessageDispatcher.getInstance().register(this, handler, 1538);
        MessageDispatcher.getInstance().register(this, handler, 1537);
        MessageDispatcher.getInstance().register(this, handler, 1540);
        MessageDispatcher.getInstance().register(this, handler, 1553);
        MessageDispatcher.getInstance().register(this, handler, 1544);
        MessageDispatcher.getInstance().register(this, handler, 1539);
        MessageDispatcher.getInstance().register(this, handler, 1568);
        Logger.d("SmallUpScreenFragment","注册了接收消息中心的通知");
    }

    /**
     * A press arriving while not resumed is stored for onResume. The isAutoListing argument is
     * then not kept.
     */
    public void onOuterPressDown(boolean isAutoListing) {
        if (isResumed()) {
            startPressDown(true, isAutoListing);
        } else {
            Logger.d("SmallUpScreenFragment",
                "外部按钮按下的时候自身还没有 Resumed ，所以先记录下来 = " + isAutoListing);
            pendingPress = true;
        }
    }

    /**
     * Only forgets a stored press. Recognition that has already started is not stopped here.
     */
    public void onOuterPressUp() {
        Logger.d("SmallUpScreenFragment", "pressUpFromOut");
        pendingPress = false;
    }

    private long pressDownTime = 0;
    /**
     * Starts or re-enters a voice session. It resets the serial number and speed statistics, marks
     * a hold press (working, uiState 1), and acquires the resource config that onDestroy releases.
     * It starts recognition once, then switches to auto-listen or announces hold mode depending on
     * isAuduListing.
     */
    private void startPressDown(boolean pressDownByEntry, boolean isAuduListing) {
        Logger.e("SmallUpScreenFragment", "pressDown:" + uiState + " isAuduListing = " + isAuduListing);
        Logger.i("SmallUpScreenFragment", "pressDownByEntry:" + pressDownByEntry + " mStartVoiceRecognition = "
            + recognitionStarted);
        VoiceSearchConfig.getInstance().setSerialNumber("");
        StatisticProcessor.addSpeedStep("btnDown");
        if (autoListening != isAuduListing) {
            autoListening = isAuduListing;
        }

        if (firstPress) {
            StatisticProcessor.startSpeedItem(51);
            firstPress = false;
        } else {
            StatisticProcessor.startSpeedItem(52);
        }
        VoiceSearchConfig.getInstance().setMode(1);
        working = true;
        skipResult = false;
        pressMode = 1;
        uiState = 1;
        inputPending = false;
        ResourceConfigManager.getInstance(VoiceSearchManager.getApplicationContext())
            .acquire();
        HashMap<String, Object> extraParams = new HashMap<>();
        // Entry type 10 sends wake-up details to the recognizer, and their content depends on
        // whether the wake-up was one-shot.
        if (entryType == 10) {
            Logger.i("SmallUpScreenFragment", "唤醒成功");
            if (VoiceWakeUpManager.getInstance().isOneShot()) {
                int frameLen = VoiceWakeUpManager.getInstance().getFrameLen();
                long wakeUpSuccTime = VoiceWakeUpManager.getInstance().getWakeUpTime();
                // Ten frames are taken off the wake-up time. For example, wake-up time 5000 with
                // frame length 30 gives 5000 - 300 = 4700.
                long audioMills = wakeUpSuccTime - 10 * frameLen;
                Logger.i("SmallUpScreenFragment",
                    "唤醒成功为oneshot: wakeUpSuccTime" + wakeUpSuccTime + "  frameLen = " + frameLen + " audioMills = "
                        + audioMills);
                extraParams.put("int_wake_up_frame_len", VoiceWakeUpManager.getInstance().getFrameLen());
                extraParams.put("string_wake_up_word", VoiceWakeUpManager.getInstance().getWakeWord());
                extraParams.put("boolean_wake_up_oneshot", true);
                extraParams.put("long_audio_mills", audioMills);
            } else {
                Logger.i("SmallUpScreenFragment", "唤醒成功不为oneshot");
                // Without one-shot, a fixed filter word is passed with early decode time 0 and
                // start flag 1.
                extraParams.put("filter_word", "小度小度");
                extraParams.put("early_decode_time", 0);
                extraParams.put("start_from_wake_up", 1);
            }
        }
        if (!recognitionStarted) {
            VoiceRecognitionManager.getInstance().startVoiceRecognition(SmallUpScreenFragment.this, extraParams);
            recognitionStarted = true;
        }
        // Auto-listen mode is not a hold press, so working is cleared. The screen is kept on until
        // stopShortClickListening or onPause clears the flag, and status 1798 is sent.
        if (isAuduListing) {
            uiState = 10;
            working = false;
            VoiceRecognitionManager.getInstance().switchToAutoListen();
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            sendStatusMessage(1798);
        } else {
            working = true;
            uiState = 1;
            // autoListening was set from isAuduListing above, so on this branch both tests pass
            // and 1794 is sent.
            if (10 != uiState
                && !autoListening) {
                sendStatusMessage(1794);
            }
        }
    }

    /**
     * Toggles auto-listen. In state 10 it stops listening; otherwise it shows the idle view and
     * starts an auto-listen press marked as not coming from the entry.
     */
    public void shortPress() {
        Logger.i("SmallUpScreenFragment", "shortPress:");
        if (10 == uiState) {
            stopShortClickListening();
        } else {
            uiState = 10;
            autoListening = true;
            if (smallUpScreenView != null) {
                smallUpScreenView.showIdleState();
            }
            startPressDown(false, true);
        }
    }

    /**
     * Only a hold press can be slid to cancel, so auto-listen state 10 and a failed mic leave the
     * view unchanged.
     */
    public void onSlideToCancel() {
        if (!micNoPermission) {
            if (10 != uiState) {
                smallUpScreenView.showCancelState();
                sendStatusMessage(1797);
            }
        }
    }

    /**
     * Reverses onSlideToCancel under the same conditions, and additionally requires that
     * auto-listen is off.
     */
    public void onSlideBackToRecord() {
        if (!micNoPermission) {
            if (10 != uiState
                && !autoListening) {
                smallUpScreenView.showIdleState();
                sendStatusMessage(1794);
            }
        }
    }

    /**
     * Release after sliding away. In auto-listen it only stops listening. Otherwise it logs an
     * outer or inner tag chosen by the working flag, stops input with true, sends 1793, and
     * finishes with animation.
     */
    private void pressUpToCancel(boolean pressUpByEntry) {
        if (!micNoPermission) {
            Logger.i("SmallUpScreenFragment", "pressUpToCancel:" + pressUpByEntry + " mIsWorking = " + working);
            if (10 == uiState) {
                stopShortClickListening();
                return;
            }
            StatisticProcessor.addSpeedStep("btnUp");
            StatisticProcessor.addSpeedStep("plugReset");
            StatisticProcessor.flushThirdPartyLogs(VoiceSearchManager.getApplicationContext(), commonParams);
            if (pressUpByEntry) {
                if (working) {
                    VgLogManager.getInstance().addLog("0016", "outer_slide_cancel", commonParams);
                    VoiceSearchConfig.getInstance().setTag("outer_slide_cancel");
                } else {
                    VgLogManager.getInstance().addLog("0016", "outer_longclk", commonParams);
                }
            } else {
                if (working) {
                    VgLogManager.getInstance().addLog("0016", "inner_slide_cancel", commonParams);
                    VoiceSearchConfig.getInstance().setTag("inner_slide_cancel");
                } else {
                    VgLogManager.getInstance().addLog("0016", "inner_longclk", commonParams);
                }
            }
            // The previous working value is kept only for the log line below.
            boolean isWorking = working;
            working = false;
            VoiceRecognitionManager.getInstance().stopInputRecognition(true);
            Logger.d("SmallUpScreenFragment",
                "SmallUpScreenFragment pressUpToCancelByEntry isWorking = " + isWorking + " mIsWorking = " + working);
            animationFinished = true;
            sendStatusMessage(1793);
            finishFragment(true);
        }
    }

    /**
     * Release that submits the query. It returns early after onStop, and in auto-listen it stops
     * listening instead. Otherwise it stops input with false rather than true as the cancel path
     * does, and moves to uiState 4 only if a hold press was working.
     */
    private void pressUpToQuery(boolean pressUpByEntery) {
        if (!micNoPermission) {
            if (stopped) {
                return;
            }
            Logger.i("SmallUpScreenFragment", "pressUpToQuery:" + pressUpByEntery + " mIsAuduListing = " + autoListening
                + " mIsOnStop = " + stopped);
            if (autoListening) {
                stopShortClickListening();
                return;
            }
            StatisticProcessor.addSpeedStep("btnUp");
            StatisticProcessor.startSpeedItem(53);
            StatisticProcessor.flushThirdPartyLogs(VoiceSearchManager.getApplicationContext(), commonParams);
            if (pressUpByEntery) {
                VgLogManager.getInstance().addLog("0016", "outer_longclk", commonParams);
            } else {
                VgLogManager.getInstance().addLog("0016", "inner_longclk", commonParams);
            }
            boolean isWorking = working;
            working = false;
            VoiceRecognitionManager.getInstance().stopInputRecognition(false);
            if (isWorking) {
                animationFinished = true;
                uiState = 4;
            }
        }
    }

    /**
     * resumed stays true after the first resume, so only releases before that are stored for
     * onResume.
     */
    public void onOuterRelease() {
        if (!micNoPermission) {
            if (!isResumed() && !resumed) {
                Logger.d("SmallUpScreenFragment", "外部按钮在我自己还没Resumed就松开了");
                pendingRelease = true;
            } else {
                pressUpToQuery(true);
            }
        }
    }

    /**
     * Marks the panel as closed by a search result. finishSelf also sets finishRequested, which
     * stops onDestroy from reporting onClose.
     */
    public void onSearchResult(boolean finishSelf) {
        if (!micNoPermission) {
            working = false;
            closeRequested = true;
            if (finishSelf) {
                finishRequested = true;
            }
            cancelPendingAnimations();
            // The "sids" preference is appended to the speed log, defaulting to "[]" when unset.
            StatisticProcessor.appendSpeedLog("sids",
                SearchCraftPrefs.getString(VoiceSearchManager.getApplicationContext(), "sids", "[]"));
            StatisticProcessor.flushThirdPartyLogs(VoiceSearchManager.getApplicationContext(), commonParams);
            VgLogManager.getInstance().addLog("0004", "", commonParams);
        }
    }

    /**
     * Outer short click. It sets retry count 1, switches the recognizer to auto-listen, announces
     * 1798 and keeps the screen on. It does not start recognition itself.
     */
    public void startAutoListening() {
        Logger.d("SmallUpScreenFragment", "SmallUpScreenFragment shortListeningFromOut ");
        VoiceSearchConfig.getInstance().setRetryCount(1);
        VgLogManager.getInstance().addLog("0016", "outer_shortclk", commonParams);
        stopRecording();
        sendStatusMessage(1798);
        uiState = 10;

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void stopListening() {
        stopShortClickListening();
    }

    /**
     * Ends auto-listen. It clears keep-screen-on, stops input with false so recognition can still
     * finish, and sets uiState 4.
     */
    private void stopShortClickListening() {
        Logger.i("SmallUpScreenFragment", "stopShortClickListening");
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        VgLogManager.getInstance().addLog("0016", "automode_stop_click", commonParams);
        VoiceRecognitionManager.getInstance().stopInputRecognition(false);
        working = false;
        uiState = 4;
        // Re-fetches the content view if it was cleared. After onDestroy both views are null, so
        // the method returns here.
        if (smallUpScreenView == null) {
            if (voiceView == null) {
                return;
            }
            smallUpScreenView = voiceView.getContentView();
        }
        Logger.d("SmallUpScreenFragment",
            "SmallUpScreenFragment isRecognitioning mCurrentUiState = " + uiState);
    }

    @Override
    public void onMicInitStart() {
    }

    @Override
    public void onMicReleased() {
    }

    @Override
    public void onAudioData(byte[] data, int length) {
    }

    /**
     * Any failure marks the mic as unusable, stops the wave and resets working. Only statuses -1
     * and -2 show the permission dialog and log 0605.
     */
    @Override
    public void onMicInitFailed(int initStatus) {
        micNoPermission = true;
        if (guideShown && smallUpScreenView != null) {
            smallUpScreenView.stopVoiceWave();
        }
        resetWorkingState();
        Logger.e("SmallUpScreenFragment", "onMicInitializeFailed:" + initStatus);
        if (-2 == initStatus
            || -1 == initStatus) {
            micNoPermission = true;
            showMicDialog();
            StatisticProcessor.addOldLog(VoiceSearchManager.getApplicationContext(), "0005",
                "0605", commonParams);
            VgLogManager.getInstance().addLog("0005", "0605", commonParams);
        }
    }

    /**
     * The dialog is created once and is not cancelable, so it closes through one of its buttons.
     * Each listener method below then finishes the fragment.
     */
    private void showMicDialog() {
        if (micPermissionDialog == null && getActivity() != null) {
            micPermissionDialog = new MicPermissionDialog(getActivity());
            micPermissionDialog.setListener(this);
            micPermissionDialog.setCancelable(false);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            micPermissionDialog.show();
        }
    }

    /**
     * Clears the failure flag and starts the wave if the view already exists. Otherwise
     * onCreateView starts it.
     */
    @Override
    public void onMicInitSuccess() {
        micNoPermission = false;
        Logger.e("SmallUpScreenFragment", "onMicInitializeSuccess = " + micNoPermission);
        if (smallUpScreenView != null) {
            guideShown = true;
            smallUpScreenView.startVoiceWave();
        }
    }

    /**
     * READY sets the listening title and logs its display. RECOGNITION shows the wave, sends 1796
     * and moves to uiState 4 with working cleared. Other states are only logged.
     */
    @Override
    public void onStateChanged(VoiceRecognitionManager.RecognitionState status) {
        Logger.e("SmallUpScreenFragment", "onRecognationStatusChanged:" + status);
        switch (status) {
            case READY:
                String text = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.voicesearch_pressed_micphone_button_text);
                Logger.d("SmallUpScreenFragment", " upScreenTitle---> " + text);
                if (smallUpScreenView != null) {
                    smallUpScreenView.setTitleText(text);
                }
                VgLogManager.getInstance().addLog("0033", "tip_listening_show", commonParams);
                break;
            case RECOGNITION:
                if (smallUpScreenView != null) {
                    smallUpScreenView.showWave();
                }
                sendStatusMessage(1796);
                uiState = 4;
                working = false;
                break;
            default:
                break;
        }
    }

    /**
     * Drops partial text when skipResult is set, in uiState 0, 5, 6, 7 or 8, and for empty text.
     */
    @Override
    public void onPartialResult(String partialText) {
        if (skipResult) {
            return;
        }
        if (0 == uiState
            || 5 == uiState
            || 7 == uiState
            || 6 == uiState
            || 8 == uiState) {
            return;
        }
        if (TextUtils.isEmpty(partialText)) {
            return;
        }
        // The marker separates certain from uncertain text. "abcSEPARATOR_UNCERTAIN_ITEMde" splits
        // into "abc" and "de". Text with no marker or more than one marker is shown whole, with an
        // empty uncertain part.
        String[] strings = partialText.split("SEPARATOR_UNCERTAIN_ITEM");
        if (2 == strings.length) {
            smallUpScreenView.updateText(strings[0], strings[1]);
        } else {
            smallUpScreenView.updateText(partialText, "");
        }
    }

    @Override
    public void onRecognitionSuccess(String finalText) {
    }

    /**
     * Moves to uiState 9 and shows the first array element, if it is non-empty, as plain text.
     */
    @Override
    public void onFinalResult(JSONArray original) {
        Logger.w("SmallUpScreenFragment", "onVoiceSearchFinished");
        if (skipResult) {
            skipResult = false;
            return;
        }
        uiState = 9;
        if (original != null && original.length() > 0) {
            String raw = original.optString(0, "");
            if (!TextUtils.isEmpty(raw) && smallUpScreenView != null) {
                smallUpScreenView.updateText(raw, "");
            }
        }
    }

    /**
     * The error toast is shown even after onStop, but the fragment is finished only while not
     * stopped.
     */
    @Override
    public void onError(String errorCode) {
        Logger.e("SmallUpScreenFragment", "onVoiceRecogError:" + errorCode + " mIsOnStop = " + stopped);
        showToast(getErrorMessage(errorCode));
        if (!stopped) {
            onRecognitionFinish();
        }
    }

    /**
     * Maps recognizer error codes to string resources, with several codes sharing one message. Any
     * unlisted code, such as "0204", gets the no-speech text. A null code would throw
     * NullPointerException at the String switch.
     */
    private String getErrorMessage(String errorCode) {
        String errMsg;
        switch (errorCode) {
            case "0101":
            case "0102":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_error_mic_busy_title);
                break;
            case "0105":
            case "0106":
            case "0107":
            case "0108":
            case "0109":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_init_fail_title);
                break;
            case "0201":
            case "0202":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_error_network_timeout_title);
                break;
            case "0203":
                errMsg =
                    VoiceSearchManager.getApplicationContext().getResources()
                        .getString(
                            ResourceIds.StringRes.mms_voice_voice_ui_error_main_network_err_inputdialog);
                break;
            case "0205":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_error_main_network_unstable);
                break;
            case "0301":
            case "0302":
                errMsg =
                    VoiceSearchManager.getApplicationContext().getResources()
                        .getString(
                            ResourceIds.StringRes.mms_voice_voice_no_speak);
                break;
            case "0401":
            case "0402":
            case "0404":
            case "0407":
            case "0408":
                errMsg =
                    VoiceSearchManager.getApplicationContext().getResources()
                    .getString(
                        ResourceIds.StringRes.mms_voice_voice_no_speak);
                break;
            case "0403":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_error_main_voice);
                break;
            case "0501":
            case "0502":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_init_fail_title);
                break;
            case "0601":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_speak_too_short);
                break;
            case "0602":
                errMsg = VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_ui_error_network_timeout_title);
                break;
            case "0603":
                errMsg =
                    VoiceSearchManager.getApplicationContext().getResources()
                        .getString(
                            ResourceIds.StringRes.mms_voice_voice_ui_error_main_network_err_inputdialog);
                break;
            case "0611":
                errMsg =
                    VoiceSearchManager.getApplicationContext().getResources()
                        .getString(
                            ResourceIds.StringRes.mms_voice_voice_ui_error_main_voice_nosense_err);
                break;
            default:
                errMsg =VoiceSearchManager.getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.mms_voice_voice_no_speak);
                break;
        }
        return errMsg;
    }

    /**
     * Ends without the hide animation.
     */
    @Override
    public void onRecognitionFinish() {
        Logger.e("SmallUpScreenFragment", "onFinishSelf");
        finishFragment(false);
    }

    /**
     * The volume is narrowed to float, and the offset is not used here.
     */
    @Override
    public void onVolumeChanged(double volume, long offset) {
        if (smallUpScreenView != null) {
            smallUpScreenView.setVoiceVolume((float) volume);
        }
    }

    /**
     * When the switch is not to ASR, working is cleared unless uiState is 5, 6, 7 or 8.
     */
    @Override
    public void onAutoListenSwitched(boolean isAsr) {
        if (!isAsr) {
            if (6 == uiState
                || 7 == uiState
                || 8 == uiState
                || 5 == uiState) {
                return;
            }
            working = false;
        }
    }

    /**
     * Returns the live map, so the recognizer sees changes made to commonParams later.
     */
    @Override
    public HashMap<String, String> getRealtimeParams() {
        return commonParams;
    }

    @Override
    public int getReferFrom() {
        return entryType;
    }

    /**
     * Overrides Fragment.getContext, so every caller, including the recognizer, gets the activity
     * when attached and the application context otherwise.
     */
    @Override
    public Context getContext() {
        Context context;
        if (getActivity() != null) {
            Logger.i("SmallUpScreenFragment", "getActivityContextForRecogManager activity");
            context = getActivity();
        } else {
            Logger.i("SmallUpScreenFragment", "getActivityContextForRecogManager application");
            context = VoiceSearchManager.getApplicationContext();
        }
        return context;
    }

    @Override
    public void pressBtnIKnown() {
        finishFragment(true);
    }

    @Override
    public void pressBtnCancle() {
        finishFragment(true);
    }

    @Override
    public void pressBtnMicSetting() {
        finishFragment(true);
    }

    @Override
    public void micDialogDismiss() {
        finishFragment(true);
    }

    /**
     * The panel starts its hide animation before the guide page is opened with its localized
     * title.
     */
    @Override
    public void jumpToMicAuthorityGuideUrl() {
        finishFragment(true);
        LightWebPageLauncher.companion.open("https://voice.example/act/authorityguide/commonsimple",
            VoiceSearchManager.getApplicationContext().getResources().getString(
                ResourceIds.StringRes.mms_voice_mic_permission_guide_title));
    }

    /**
     * Set by interruptWorkingStatus and cleared in onStop.
     */
    private boolean interrupted             = false;
    /**
     * Close button on the content view. It logs and tags "close", then interrupts with animation.
     */
    @Override
    public void onCloseClicked() {
        VgLogManager.getInstance().addLog("0016", "close", commonParams);
        VoiceSearchConfig.getInstance().setTag("close");
        interruptWorkingStatus(true);
    }

    /**
     * Values assigned here are 0 after an interrupt, 1 on a hold press, 4 once input stops or
     * recognition begins, 7 after network loss, 9 on a final result and 10 in auto-listen. Values
     * 5, 6 and 8 are also tested.
     */
    private int uiState = 0;
    /**
     * True during a hold press until release, recognition start, an auto-listen switch or an
     * interrupt clears it.
     */
    private boolean working = false;

    private boolean animationFinished = false;

    private boolean inputPending = false;
    /**
     * Read together by onDestroy to decide whether onClose is reported.
     */
    private boolean finishRequested = false;
    private boolean closeRequested = false;

    /**
     * Network regained while idle only resets the state after onStop. Loss of the network, and
     * also a change during a working hold press, cancels input and moves to uiState 7. It logs
     * 0607 when it interrupts active work, loads the hint for "0603", and sends 1795.
     */
    @Override
    public void onNetworkChanged(boolean hasNetwork) {
        Logger.i("SmallUpScreenFragment", "网络监听回调:" + hasNetwork);
        if (hasNetwork && !working) {
            if (stopped) {
                resetWorkingState();
            }
            return;
        }
        VoiceRecognitionManager.getInstance().stopInputRecognition(true);
        if (uiState != 7 && working) {
            StatisticProcessor.addOldLog(VoiceSearchManager.getApplicationContext(), "0005",
                "0607", commonParams);
            VgLogManager.getInstance().addLog("0005", "0607",
                commonParams);
        }
        working = false;
        uiState = 7;

        // The hint must be loaded before resetOnPlug, which is told whether a hint exists.
        loadHintText("0603");
        smallUpScreenView.resetOnPlug("0603", hasHintText());
        sendStatusMessage(1795);
    }

    private SmallUpScreenRootView voiceView;
    private SmallUpScreenView smallUpScreenView;
    private View.OnClickListener clickListener;
    private final String guidesKey          = "guides";

    /**
     * Ignored once finishing has begun, so repeated back presses log only once.
     */
    public void onBackPressed() {
        if (finished) {
            return;
        }
        VgLogManager.getInstance().addLog("0016", "back", commonParams);
        VoiceSearchConfig.getInstance().setTag("back");
        finishFragment(true);
    }

    /**
     * Status 1793 accompanies every reset.
     */
    private void resetWorkingState() {
        working = false;
        sendStatusMessage(1793);
    }

    /**
     * Cancels both a queued entry task and a running animation. Cancelling the set triggers
     * onAnimationCancel, which also clears animatorSet, so the order here is harmless.
     */
    private void cancelPendingAnimations() {
        if (delayedTask != null) {
            TaskExecutor.getInstance().cancel(delayedTask);
            delayedTask = null;
            Logger.d("SmallUpScreenFragment", "取消了一次还没启动的入口动画");
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
            Logger.d("SmallUpScreenFragment", "取消了一次正在执行的入口动画");
        }
    }

    /**
     * The animation is built per entry type from the root view's top, shadow and colour values.
     * The view is made visible and onExpand reported only when it starts, and onCollapse is
     * reported when it ends.
     */
    private void playEntryAnimation(int entry) {
        cancelPendingAnimations();
        if (working) {
        }
        animatorSet = MicAnimationUtils.createShowAnimator(VoiceSearchManager.getApplicationContext(), entry,
            voiceView.getTopView(), voiceView.getTopShadowView(), voiceView.getAnimationStartColor(),
            voiceView.getAnimationEndColor());
        if (null != animatorSet) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    voiceView.setVisibility(View.VISIBLE);
                    animationFinished = false;
                    getCurrentCallback().onExpand();
                    Logger.i("SmallUpScreenFragment", "动画开始执行" + ElapsedTimer.elapsed() + " ms");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationFinished = true;
                    animatorSet = null;
                    getCurrentCallback().onCollapse();
                    Logger.i("SmallUpScreenFragment", "动画执行完成" + ElapsedTimer.elapsed() + " ms");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animationFinished = true;
                    animatorSet = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    animatorSet = null;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Marks the fragment finished, sends statistics, cancels entry animations and resets working
     * before any exit animation. With animation and a live view it reports onFragmentChanged when
     * the hide animation ends, or at once if none is created. Otherwise it reports immediately
     * with withAnimation, which is true when the view is already gone.
     */
    private void finishFragment(boolean withAnimation) {
        Logger.d("SmallUpScreenFragment", "SmallUpScreenFragment finishFragment ");
        finished = true;
        sendCommonParams();
        cancelPendingAnimations();
        resetWorkingState();
        if (withAnimation && voiceView != null) {
            animatorSet = MicAnimationUtils.createHideAnimator(VoiceSearchManager.getApplicationContext(), entryType,
                voiceView.getTopView(), voiceView.getTopShadowView());
            if (animatorSet == null) {
                getCurrentCallback().onFragmentChanged(this, true);
                return;
            } else {
                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationFinished = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationFinished = true;
                        animatorSet = null;
                        getCurrentCallback().onFragmentChanged(SmallUpScreenFragment.this, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationFinished = true;
                        animatorSet = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        animatorSet = null;
                    }
                });
                animatorSet.start();
            }
        } else {
            // A cancelled hide animation only clears animatorSet, so this and onAnimationEnd above
            // are the reporting paths.
            getCurrentCallback().onFragmentChanged(this, withAnimation);
        }
        recognitionStarted = false;
    }

    /**
     * Fills entryType, searchType, voiceFrom and commonParams from params, then logs a "0000"
     * entry. For example, Referer "abc" in split-screen gives "referer=abc&screen_mode=split", and
     * outside split-screen just "referer=abc".
     */
    private void readArguments() {
        entryType = params.getInt("voiceSearchFrom");
        searchType = params.getString("type");
        voiceFrom = params.getString("voiceFrom", "");
        commonParams = (HashMap<String, String>) params.getSerializable("commonParams");
        VoiceSearchConfig.getInstance().setSerialNumber("");
        String statisticParams = "referer=" + params.getString("Referer");
        String screenMode = "";
        // isInMultiWindowMode exists only from API 24, and any exception from it leaves the mode
        // as not split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && getActivity() != null) {
            boolean isSplitScreen = false;
            try {
                isSplitScreen = getActivity().isInMultiWindowMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSplitScreen) {
                screenMode = "split";
            }
        }
        if (!TextUtils.isEmpty(screenMode)) {
            statisticParams += "&screen_mode=" + screenMode;
        }
        VgLogManager.getInstance().addLog("0000", statisticParams, commonParams);
    }

    private void sendCommonParams() {
        VoiceToolUtils.sendStatistics(commonParams);
    }

    private String hintText                 = "";

    /**
     * Chooses hint text for an error code. Network presence here is derived from the entry type,
     * not from actual connectivity. Disabled display or an empty lookup both leave hintText empty,
     * and getActivity must be non-null.
     */
    private void loadHintText(String errorCode) {
        boolean hasNetwork = !VoiceToolUtils.isUnknownNetworkType(entryType);
        if (!ErrorDisplayUtils.isErrorDisplayEnabled(getActivity().getApplicationContext(), hasNetwork)) {
            hintText = "";
        } else {
            String errorText = ErrorDisplayUtils.getErrorDisplayUrl(getActivity().getApplicationContext(), errorCode);
            if (TextUtils.isEmpty(errorText)) {
                hintText = "";
            } else {
                hintText = errorText;
            }
        }
    }

    private boolean hasHintText() {
        return !TextUtils.isEmpty(hintText);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Logger.v("SmallUpScreenFragment", "onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Stores the current callback (possibly the no-op one) and params under the keys onCreate
     * reads back. Both must stay Parcelable for the bundle to accept them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.e("SmallUpScreenFragment", "onSaveInstanceState " + stopped);
        if(getCurrentCallback() == null) {
            Logger.e("SmallUpScreenFragment", "onSaveInstanceState callback为空");
        } else {
            Logger.e("SmallUpScreenFragment", "onSaveInstanceState:" + getCurrentCallback().hashCode());
        }
        outState.putParcelable("save_smallupfragment_callback", getCurrentCallback());
        outState.putParcelable("save_bundles", params);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only loss of focus acts, and it interrupts without animation. Below Marshmallow, once mic
     * init has failed, focus loss such as to the permission dialog is ignored, so the dialog does
     * not close the panel.
     */
    @Override
    public void onFocusChanged(boolean hasWindowFocus) {
        Logger.e("SmallUpScreenFragment", "rootViewWindowFocusChanged:" + hasWindowFocus + " isMicNoPermission = " + micNoPermission);
        if(hasWindowFocus) {
            return;
        }
        if(AudioPermissionUtils.isMarshmallowOrAbove()||(!micNoPermission)) {
            interruptWorkingStatus(false);
        }
    }

    /**
     * Stops everything at once. It announces 1793, sets uiState 0, logs "sysbackground", clears
     * working flags, logs and resets the retry count, and cancels recognition except for entry
     * type 13. It then finishes with or without animation.
     */
    public void interruptWorkingStatus(boolean withAnimation) {
        Logger.d("SmallUpScreenFragment", "SmallUpScreenFragment interruptWorkingStatus mIsWorking = " + working);
        Logger.e("SmallUpScreenFragment", "interruptWorkingStatus");
        sendStatusMessage(1793);
        uiState = 0;
        VgLogManager.getInstance().addLog("0034", "sysbackground", commonParams);
        VoiceSearchConfig.getInstance().setTag("sysbackground");
        working = false;
        inputPending = false;
        interrupted = true;
        StatisticProcessor.addSpeedStep("plugReset");
        StatisticProcessor.appendSpeedLog("mode", Integer.toString(VoiceSearchConfig.getInstance().getRetryCount()));
        VoiceSearchConfig.getInstance().setRetryCount(0);
        if (13 != entryType) {
            VoiceRecognitionManager.getInstance().stopInputRecognition(true);
        }
        finishFragment(withAnimation);
    }

    /**
     * Only switches the recognizer to auto-listen mode.
     */
    private void stopRecording() {
        VoiceRecognitionManager.getInstance().switchToAutoListen();
    }

    /**
     * Message.obtain takes a pooled message, which MessageDispatcher then delivers. Only the what
     * code is set.
     */
    private void sendStatusMessage(int messageType) {
        Logger.d("SmallUpScreenFragment", "SmallUpScreenFragment isMicNoPermission = "
            + micNoPermission + " status = " + messageType);
        Message message = Message.obtain();
        message.what = messageType;
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    /**
     * Reuses one toast, centred 50 px above middle, and replaces its text each time so successive
     * errors do not stack.
     */
    private void showToast(String errorType) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.AppContextHolder.getContext(), errorType, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, -50);
        }
        toastShown = true;
        toast.setText(errorType);
        toast.show();
    }

    /**
     * uiState 4 is the only state treated as recognizing.
     */
    private boolean isRecognizing() {
        Logger.d("SmallUpScreenFragment",
            "SmallUpScreenFragment isRecognitioning mCurrentUiState = " + uiState);
        return uiState == 4;
    }

    /**
     * Outer press while already in a session. In auto-listen, a press during recognition is only
     * logged and otherwise stops listening. Outside auto-listen, a press during recognition is
     * only logged and otherwise starts auto-listen through shortPress.
     */
    public void onOuterPressDownFromEvent() {
        if (autoListening) {
            if (isRecognizing()) {
                Logger.d("SmallUpScreenFragment", "接收到了外部按钮按下事件: 已经是自动听音了且是识别状态，直接cancel掉 ");
            } else {
                Logger.d("SmallUpScreenFragment", "接收到了外部按钮按下事件: 已经是自动听音了，就停止掉 = ");
                stopListening();
            }
        } else {
            if (isRecognizing()) {
                Logger.d("SmallUpScreenFragment", "接收到了外部按钮按下事件: 识别状态再次接收到外部按下事件，直接cancel掉 ");
            } else {
                shortPress();
            }
        }
    }
}
