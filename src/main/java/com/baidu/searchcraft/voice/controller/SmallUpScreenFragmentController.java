/*
 * Opens and closes a half-screen voice search fragment as a child of a root fragment that the host
 * callback supplies. Mic-button press events from outside, plus dispatcher messages (auto-listen,
 * outer short press, quick slide-up, release), lead to showVoiceFragment. It builds a parameter
 * bundle, creates a new SmallUpScreenFragment, holds it weakly and adds it after a 10 ms delay.
 * The fragment reports back through the SmallUpScreenFragmentCallback methods, and
 * onFragmentChanged removes it and clears the reference. The launching flag, set by show and
 * cleared by close, blocks a second launch; messages arrive only between onMicViewAttachFromWindow
 * and onMicViewDetachedFromWindow.
 */
package com.baidu.searchcraft.voice.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.voice.api.ISmallUpScreenFragmentController;
import com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.utils.ElapsedTimer;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.vglog.VgLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SmallUpScreenFragmentController
        implements ISmallUpScreenFragmentController, SmallUpScreenFragmentCallback {
    /**
     * May be null; every use goes through getCallbackOrDefault, which swaps in a no-op
     * implementation.
     */
    private IVoiceSearchFragmentControllerCallback callback;
    /**
     * Weak so the controller does not keep a closed fragment alive; getVoiceFragment yields null
     * once collected or after onFragmentChanged clears it, and pressDownActionFromOut treats null
     * as "nothing open".
     */
    private WeakReference<SmallUpScreenFragment> fragmentRef;
    /**
     * Set at the start of showVoiceFragment and cleared either when no root fragment is available
     * or in onFragmentChanged, so repeated triggers before a close are ignored.
     */
    private boolean launching = false;

    private Context context;

    /**
     * Time handed in by pressDownActionFromOut; it is copied into the launch bundle and used as
     * the speed statistic start.
     */
    private long pressDownTime;

    /**
     * Rebuilt on every showVoiceFragment; the quick slide-up log reuses the map from the latest
     * launch and gets null if no launch has happened yet.
     */
    private HashMap<String, String> commonParams;

    /**
     * Empty hook; the constructor times this call and logs how long it kept the main thread.
     */
    public void onContextAttached(Context ctx) {

    }


    public SmallUpScreenFragmentController(Context context, String pageTag,
            IVoiceSearchFragmentControllerCallback callback) {
        this.context = context;
        this.callback = callback;
        // getCallbackOrDefault never returns null, so this block always runs; with a null callback
        // the default yields a null root fragment and the restore step is skipped.
        if (getCallbackOrDefault() != null) {
            // 从中间层中获得保存的fragment
            Fragment rootFragment = getCallbackOrDefault().getFragment();

            if (rootFragment != null) {
                // 系统重启后恢复的fragment需要重新设置callback
                FragmentManager manager = rootFragment.getChildFragmentManager();
                // Same tag that showVoiceFragment uses when adding the fragment, so a fragment the
                // system restored is found here and pointed back at this controller.
                android.support.v4.app.Fragment systemFragment = manager.findFragmentByTag("SmallUpScreenFragmentTagName");
                if (null != systemFragment && systemFragment instanceof SmallUpScreenFragment) {
                    Logger.error("SmallUpScreenFragmentController", "系统重启,重新设置fragment的callback");
                    ((SmallUpScreenFragment) systemFragment).setCallback(SmallUpScreenFragmentController.this);
                }
            }
        }

        long start = System.currentTimeMillis();
        onContextAttached(context);
        long end = System.currentTimeMillis();
        Logger.debug("SmallUpScreenFragmentController", "为了异步初始化消耗主线程时间：" + (end - start));

    }

    /**
     * Used by CREATOR; it reads nothing from the parcel, so context, callback and fragmentRef stay
     * null and the instance works through the no-op default callback.
     */
    private SmallUpScreenFragmentController(Parcel p) {
        Logger.error("SmallUpScreenFragmentController", "重新创建controller :" + hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored callback, or else a fresh no-op one: mic not showing, null root fragment,
     * layout id 0, null dynamic params. Callers that need the root fragment therefore stop early.
     */
    private IVoiceSearchFragmentControllerCallback getCallbackOrDefault() {
        class EmptyCallback implements IVoiceSearchFragmentControllerCallback {

            @Override
            public void startVoiceSearchFragment(Fragment voiceSearchFragment) {

            }

            @Override
            public void finishVoiceSearchFragment(Fragment voiceSearchFragment, boolean needStackPop) {
            }

            @Override
            public boolean isMicShowing() {
                return false;
            }

            @Override
            public void onMicViewShortPress(boolean voiceActionExist) {
            }

            @Override
            public Fragment getFragment() {
                return null;
            }

            @Override
            public int getFragmentParentLayoutId() {
                return 0;
            }

            @Override
            public String getDynamicParams() {
                return null;
            }

            @Override
            public void voiceStartAnimationDidBegin() {
            }
        }

        return callback != null ? callback : new EmptyCallback();
    }

    private SmallUpScreenFragment getVoiceFragment() {
        return (fragmentRef != null ? fragmentRef.get() : null);
    }

    private void registerMessageHandler() {
        Logger.debug("SmallUpScreenFragmentController", "SmallUpScreenFragmentController registerMicrophoneActionNotification 中间层注册消息 = ");
        // One handler serves all four message codes; it is created without a Looper argument, so
        // it runs on the looper of the thread calling registerMessageHandler.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    Logger.error("SmallUpScreenFragmentController",
                            "收到了消息 " + msg.what + " " + msg.obj.hashCode());
                    // 只处理发给当前controller的消息
                    if (msg.obj.hashCode() != SmallUpScreenFragmentController.this.hashCode()) {
                        Logger.error("SmallUpScreenFragmentController", "当前controller没有显示，过滤消息 " + msg.what);
                        return;
                    }
                } else {
                    Logger.error("SmallUpScreenFragmentController", "收到了唤醒的消息 " + msg.what);
                }

                switch (msg.what) {
                    // 自动听音
                    case 1557:
                        Logger.debug("SmallUpScreenFragmentController", "SmallUpScreenFragmentController 中间层接受到自动听音消息 doPressDownFromOut");
                        // Auto-listen only starts while the host reports the mic as visible. The
                        // source defaults to 2 (auto-listen) and becomes 1 (wake-up) when the
                        // message data has wakeup=true.
                        if (getCallbackOrDefault().isMicShowing()) {
                            int from = 2;
                            Bundle b = msg.getData();
                            if (null != b && b.getBoolean("wakeup")) {
                                from = 1;
                            }

                            // 这里需要注意，必须要控制在页面显示的时候才能启动
                            showVoiceFragment(from);
                            Logger.info("SmallUpScreenFragmentController", "语音按钮显示了，执行自动听音消息" + SmallUpScreenFragmentController.this.hashCode());
                        } else {
                            Logger.info("SmallUpScreenFragmentController", "语音按钮没显示，自动听音调起消息被过滤" + SmallUpScreenFragmentController.this.hashCode());
                        }
                        break;
                    // 外部短按触发自动听音
                    case 1539:
                        Logger.info("SmallUpScreenFragmentController", "外部短按触发了自动听音");
                        if (getVoiceFragment() != null) {
                            getVoiceFragment().startAutoListening();
                        }
                        if (getCallbackOrDefault() != null) {
                            getCallbackOrDefault().onMicViewShortPress(false);
                        }
                        break;
                    // 快速上滑
                    case 1542:
                        //统计点击快速上滑cancel
                        VgLogManager.getInstance().addLog("0016", "quick_outer_slide_cancel", commonParams);
                        VoiceSearchConfig.getInstance().setTag("outer_shortclk");

                        // Any running recognition is interrupted first, then the fragment is
                        // closed without animation; with no fragment open, onFragmentChanged
                        // receives null and does nothing.
                        if (getVoiceFragment() != null) {
                            getVoiceFragment().interruptWorkingStatus(true);
                        }
                        Logger.error("SmallUpScreenFragmentController", "执行了一次快速上滑");
                        onFragmentChanged(getVoiceFragment(), false);
                        break;
                    // Release message: forwarded to the open fragment so it can start the search;
                    // ignored when no fragment is open.
                    case 1541:
                        Logger.error("SmallUpScreenFragmentController", "收到了松手发起搜索事件");
                        if (getVoiceFragment() != null) {
                            Logger.error("SmallUpScreenFragmentController", "转发了松手发起搜索事件");
                            getVoiceFragment().onOuterRelease();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // All four registrations are keyed by this controller, so the single unregister in
        // onDestroy removes them together.
        MessageDispatcher.getInstance().register(this, handler, 1539);
        MessageDispatcher.getInstance().register(this, handler, 1541);
        MessageDispatcher.getInstance().register(this, handler, 1542);
        MessageDispatcher.getInstance().register(this, handler, 1557);

    }

    /**
     * Sent when the fragment reports onClose; the host learns of a short press with true as its
     * flag.
     */
    private void notifyShortPress() {
        if (getCallbackOrDefault() != null) {
            getCallbackOrDefault().onMicViewShortPress(true);
        }
    }

    /**
     * from 1:唤醒 2:自动听音 3:外部按下
     */
    private void showVoiceFragment(final int from) {
        // The guard returns before anything is built. Only the missing-root-fragment branch below
        // and onFragmentChanged reset the flag.
        if (launching) {
            return;
        }

        launching = true;

        if (getCallbackOrDefault() == null) {
            return;
        }

        Fragment rootFragment = getCallbackOrDefault().getFragment();
        if (rootFragment == null) {
            Logger.error("SmallUpScreenFragmentController", "按时下获取的activity为Null");
            launching = false;
            return;
        }

        boolean isFroreground = false;

        // When the child back stack is not empty, it pops up to and including the named entry
        // (flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE). It then marks the launch as
        // foreground, which changes how the add is committed below.
        if (rootFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            try {
                rootFragment.getChildFragmentManager().popBackStack("SmallUpScreenFragmentInStackName", 1);
                isFroreground = true;
            } catch (Exception e) {
                e.printStackTrace();
                isFroreground = false;
            }

        } else {
            isFroreground = false;
        }

        Bundle bundle = new Bundle();
        // The host's common params JSON is loaded first, then the dynamic params are merged into
        // the same bundle; the dynamic string is also stored as the config query.
        bundle = VoiceToolUtils.putJsonIntoBundle(bundle, VoiceSearchManager.getInstance()
                .getVoiceSearchCallback().getCommonParams());
        if (getCallbackOrDefault() != null) {
            String dynamicParams = getCallbackOrDefault().getDynamicParams();

            Logger.info("SmallUpScreenFragmentController", "dynamic params：" + dynamicParams);

            VoiceSearchConfig.getInstance().setQuery(dynamicParams);

            bundle = VoiceToolUtils.putJsonIntoBundle(bundle, dynamicParams);
        }

        // Carries the outer press-down time to the fragment; for message-triggered launches it
        // holds whatever the last press set, or 0.
        bundle.putLong("kPressDownFromOuterTime", pressDownTime);

        String voiceFrom = bundle.getString("voiceFrom", "");
        parseVoiceSource(voiceFrom);
        // 默认来源为foot
        String type = "foot";
        boolean isAutoListening = false;
        // Source mapping: 1 gives type "wake", auto-listen and voiceSearchFrom 10; 2 gives
        // "webview" with auto-listen; 3 (outer press) keeps "foot" without auto-listen.
        if (from == 1) {
            type = "wake";
            isAutoListening = true;
            bundle.putInt("voiceSearchFrom", 10);
        } else if (from == 2) {
            isAutoListening = true;
            type = "webview";
        }
        // A new map per launch, so earlier logs keep their own values; qid is the launch time in
        // milliseconds, shared by the fragment bundle, the config extras and the logs.
        commonParams = new HashMap<String, String>();
        commonParams.put("type", type); // startVoice 来源
        commonParams.put("btn", voiceFrom);
        commonParams.put("qid", Long.toString(System.currentTimeMillis()));

        commonParams.put("voiceSourceData", bundle.getString("voiceSourceData"));
        bundle.putBoolean("isAutoListing", isAutoListening);
        bundle.putSerializable("commonParams", commonParams);
        VoiceSearchConfig.getInstance().setExtraParams(commonParams);

        final SmallUpScreenFragment voiceSearchFragment = new SmallUpScreenFragment();

        voiceSearchFragment.setCallback(SmallUpScreenFragmentController.this);
        // Set before the delayed commit, so getVoiceFragment is already non-null during the 10 ms
        // wait and a second press-down in that window is ignored.
        fragmentRef = new WeakReference<>(voiceSearchFragment);
        voiceSearchFragment.setParams(bundle);
        VgLogManager.getInstance().addLog("0016", "outer_down", commonParams);

        final int fragmentParentLayoutId = getCallbackOrDefault().getFragmentParentLayoutId();

        final FragmentManager manager = rootFragment.getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // Foreground case: only adds and commits later. Otherwise the host is told via
        // startVoiceSearchFragment first, and after the commit the fragment gets
        // onOuterPressDown(true).
        if (isFroreground) {
            Logger.error("SmallUpScreenFragmentController", "移除了里面的fragment");

            transaction.add(fragmentParentLayoutId, voiceSearchFragment, "SmallUpScreenFragmentTagName");
            // The transaction is captured and committed 10 ms later with commitAllowingStateLoss,
            // so the commit still goes through if the host state was already saved.
            TaskExecutor.getInstance().postDelayed(new BaseTask() {
                @Override
                public void doTask() {

                    transaction.commitAllowingStateLoss();
                }
            }, 10L);
        } else {
            getCallbackOrDefault().startVoiceSearchFragment(getVoiceFragment());

            transaction.add(fragmentParentLayoutId, voiceSearchFragment, "SmallUpScreenFragmentTagName");
            TaskExecutor.getInstance().postDelayed(new BaseTask() {
                @Override
                public void doTask() {
                    transaction.commitAllowingStateLoss();
                    voiceSearchFragment.onOuterPressDown(true);
                }
            }, 10L);
        }
    }

    @Override
    public void pressDownActionFromOut(long pressDownTime) {
        Logger.debug("SmallUpScreenFragmentController", "SmallUpScreenFragmentController 接收到了外部按钮按下事件 " + hashCode());

        if (getVoiceFragment() == null) {
            ElapsedTimer.start();
            this.pressDownTime = pressDownTime;
            startPressDownVoice();
        }
    }

    @Override
    public void pressUpActionFromOut() {
        if (getVoiceFragment() != null) {
            getVoiceFragment().onOuterPressUp();
        }
    }

    @Override
    public void shortPressUpActionFromOut() {
        Logger.debug("SmallUpScreenFragmentController", "SmallUpScreenFragmentController 外部短按 ");

        if (getVoiceFragment() != null) {
            getVoiceFragment().onOuterPressDownFromEvent();
        }
    }

    /**
     * Records the statistics start time before launching with source 3 (outer press).
     */
    private void startPressDownVoice() {

        // 开始统计数据。
        StatisticProcessor.setSpeedStartTime(pressDownTime);

        if (getCallbackOrDefault() != null) {
            showVoiceFragment(3);
        }
    }

    /**
     * A null fragment counts as not added, so onBackPressed treats a collected or closed fragment
     * as absent.
     */
    private boolean isFragmentAdded(Fragment f) {
        if (f == null) {
            return false;
        }
        return f.isAdded();

    }

    @Override
    public void onExpand() {
        Logger.debug("speedtest", "小上屏页面启动动画开始了:" + ElapsedTimer.elapsed() + " ms");
        getCallbackOrDefault().voiceStartAnimationDidBegin();
    }

    @Override
    public void onCollapse() {
        Logger.debug("speedtest", "小上屏页面启动动画结束了:" + ElapsedTimer.elapsed() + " ms");

    }

    @Override
    public void onClose() {
        notifyShortPress();
    }

    @Override
    public void onFragmentChanged(Fragment fragment, boolean isAnimate) {
        Logger.error("SmallUpScreenFragmentController", "finishFragment");

        if (fragment != null) {
            android.support.v4.app.Fragment rootFragment = fragment.getParentFragment();
            if (rootFragment == null) {
                if (getCallbackOrDefault() != null && (getCallbackOrDefault().getFragment() != null)) {
                    Logger.error("SmallUpScreenFragmentController", "关闭的小半屏的时候二次获取activiy成功");
                }
            }

            // With no parent fragment nothing is removed and fragmentRef stays set, yet the host
            // is still notified and launching is still reset.
            if (rootFragment == null) {
                Logger.error("SmallUpScreenFragmentController", "关闭小半屏幕失败：activity 为空");
            } else {
                Logger.error("SmallUpScreenFragmentController", "关闭的时候小半屏activity的id" + rootFragment.hashCode());
                try {
                    FragmentManager manager = rootFragment.getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    // Cleared only after the commit returns; if remove or commit throws, the
                    // reference stays and later press-downs are still ignored.
                    fragmentRef = null;
                    Logger.error("SmallUpScreenFragmentController", "关闭了小半屏幕");

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("SmallUpScreenFragmentController", "关闭小半屏幕失败：关闭过程异常 = " + e.getMessage());
                }
            }

            if (getCallbackOrDefault() != null) {
                getCallbackOrDefault().finishVoiceSearchFragment(fragment, isAnimate);
            }
            launching = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean filterBackButtonActionByVoiceFragment = false;
        if (isFragmentAdded(getVoiceFragment())) {
            filterBackButtonActionByVoiceFragment = true;
            // 返回键由小上屏消费
            if (getVoiceFragment() != null) {
                getVoiceFragment().onBackPressed();
            }
        }
        return filterBackButtonActionByVoiceFragment;
    }

    @Override
    public void onMicViewAttachFromWindow() {
        registerMessageHandler();
    }

    @Override
    public void onMicViewDetachedFromWindow() {
        onDestroy();
    }

    /**
     * Maps the button source to a code: "feed" 2, "searchResult" 3, "land" 4, anything else,
     * including the empty default, 1.
     */
    private int parseVoiceSource(String voiceFrom) {
        int from = 1;
        if ("feed".equals(voiceFrom)) {
            from = 2;
        } else if ("searchResult".equals(voiceFrom)) {
            from = 3;
        } else if ("land".equals(voiceFrom)) {
            from = 4;
        }

        return from;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Logger.error("SmallUpScreenFragmentController", "writeToParcel:" + hashCode());
    }

    @Override
    public void addLog(String value, String key, HashMap<String, String> map) {
        VgLogManager.getInstance().addLog(value, key, map);
    }

    /**
     * Rebuilds the controller through the parcel constructor, giving an instance with no context,
     * no callback and no fragment.
     */
    public static final Parcelable.Creator<SmallUpScreenFragmentCallback> CREATOR =
            new Parcelable.Creator<SmallUpScreenFragmentCallback>() {
                public SmallUpScreenFragmentCallback createFromParcel(Parcel in) {
                    return new SmallUpScreenFragmentController(in);
                }

                @Override
                public SmallUpScreenFragmentCallback[] newArray(int size) {
                    return new SmallUpScreenFragmentCallback[0];
                }
            };

    @Override
    public void onMicViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onDestroy() {
        Logger.debug("SmallUpScreenFragmentController", "SmallUpScreenFragmentController onDestroy ");
        MessageDispatcher.getInstance().unregister(SmallUpScreenFragmentController.this);
    }

    @Override
    public boolean isMicShowing() {
        return getCallbackOrDefault().isMicShowing();
    }
}
