/*
 * A push-to-talk microphone button that turns raw touch events into press-down, short-press,
 * long-press, query and cancel calls on an IVoiceSearchMicView callback, and repaints itself
 * through a set of status methods. Those status methods run either directly or from a Handler
 * registered with MessageDispatcher for message codes 1793 to 1798, keyed to this view. On Android
 * M and above a press first checks RECORD_AUDIO; when it is missing, a PermissionFragment is added
 * to the host Activity and is removed again on detach. setVoiceSearchMicViewCallBack must run
 * before the first touch or attach, since those paths unbox mIsGlobal. startVoiceStartAnimation
 * separately animates the RelativeLayout margins.
 */
package com.baidu.searchcraft.voice.wrap.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.voice.R;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.utils.AudioPermissionUtils;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.vglog.VgLogManager;
import com.baidu.searchcraft.voice.wrap.api.IVoiceButtonTransferAnimation;
import com.baidu.searchcraft.voice.wrap.api.IVoiceSearchMicView;

public class VoiceSearchMicView extends FrameLayout implements IVoiceButtonTransferAnimation {

    private static final String TAG = "VoiceSearchMicView";

    /**
     * Status codes stored in mCurrentStatus; each set* status method assigns one of them as its
     * last step.
     */
    private static final int MICROPHONE_STATUS_NORMAL = 0x000B;
    private static final int MICROPHONE_STATUS_PRESSED = 0x000C;
    private static final int MICROPHONE_STATUS_DISABLE = 0x000D;
    private static final int MICROPHONE_STATUS_RECOGNITION = 0x000E;
    private static final int MICROPHONE_STATUS_SHOW_CANCEL = 0x000F;
    private static final int MICROPHONE_STATUS_SHORT_PRESSED = 0x0010;

    /**
     * A release or cancel within 300 ms of mTimeActionDown counts as a short press, and
     * quick-slide detection only applies inside the same window.
     */
    private static final long SHORT_PRESS_TIME = 300;
    /**
     * Compared against upward raw-Y travel divided by elapsed ms, so 60 px in 20 ms gives 3 and
     * qualifies.
     */
    private static final float QUICK_SLIDE_MAX_SPEED = 2; // 2px/ms
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 1001;


    /**
     * Cleared by a no-network press or a detected quick slide, and set again in pressedDown; while
     * false, ACTION_UP and the long branch of ACTION_CANCEL skip handleActionUpEvent.
     */
    private boolean mIsShouldCheckQuickSlide = true;
    /**
     * Holds -1 only until initView calls setStatusNormal.
     */
    private int mCurrentStatus = -1;
    /**
     * Cancel distance in pixels, loaded lazily in isInVoiceButtonViewZone; 0 means it has not been
     * read yet.
     */
    private int mMoveDistance = 0;
    protected String voiceFrom;

    /**
     * Duration in ms of the margin animation started by startVoiceStartAnimation.
     */
    final int durationTime = 250;
    /**
     * Starting margins captured when the animation begins; each interval is the starting margin
     * minus the target margin, so the margin reaches the target when interpolatedTime is 1.
     */
    private int leftMargin;
    private int rightMargin;
    private int leftMarginInterval;
    private int rightMarginInterval;

    protected Context mContext;
    /**
     * When true, a press skips the network and permission checks and the width save, and
     * onAttachedToWindow skips re-registering with MessageDispatcher.
     */
    private Boolean mIsGlobal;
    /**
     * Timestamp and raw Y of the latest press or move, used as the baseline for the quick-slide
     * speed.
     */
    private long mLastTouchTime;
    private float mLastTouchRawY;

    private PermissionFragment mPermissionFragment;
    /**
     * Container id for the permission fragment's transaction; stays 0 unless
     * setFragmentParentLayoutId is called.
     */
    private int mFragmentParentLayoutId;

    /**
     * True while the current gesture has already gone through checkAudioPermissionToInit; it
     * blocks a second check and makes handleActionUpEvent skip all callbacks. ACTION_UP and the
     * long branch of ACTION_CANCEL clear it.
     */
    protected boolean mHasCheckPermissionOnM;

    private TextView mMicTextView;
    protected ImageView mButtonImage;
    protected LinearLayout mRelativeLayout;
    protected IVoiceSearchMicView mVoiceSearchMicViewCallBack;
    /**
     * Time of the last accepted press; it drives the 600 ms debounce, the short-press test and the
     * quick-slide window.
     */
    protected long mTimeActionDown;

    public VoiceSearchMicView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public VoiceSearchMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public VoiceSearchMicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void setVoiceFrom(String voiceFrom) {
        this.voiceFrom = voiceFrom;
    }

    /**
     * The layout is attached to this view, so findViewById reaches its children. The mic image is
     * made non-clickable so it does not take the touch, which then reaches this view's
     * onTouchEvent. setStatusNormal runs last because it needs all three views bound.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.voicesearch_middleware_voice_button, this, true);
        mMicTextView = (TextView) findViewById(R.id.tv_btn_view);
        mButtonImage = (ImageView) findViewById(R.id.iv_btn_view_mic);
        mRelativeLayout = (LinearLayout) findViewById(R.id.upscreen_bottom_view);
        mButtonImage.setClickable(false);
        setStatusNormal();
    }

    /**
     * Single-argument addView puts the child into the inner LinearLayout instead of this
     * FrameLayout; MATCH_PARENT is -1 here and acts as the index, so the child is appended. If the
     * inner layout is null, the child is dropped.
     */
    @Override
    public void addView(View child) {
        if (mRelativeLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRelativeLayout.addView(child, FrameLayout.LayoutParams.MATCH_PARENT, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button still returns true and so consumes every event; setStatusRecognition
        // disables it until setStatusNormal or setStatusTouchListening enables it again.
        if (!isEnabled()) {
            return true;
        }

        // Before the first accepted press mTimeActionDown is 0, so this difference is huge and
        // passes the debounce. With a press at t, a new down at t+400 is dropped and returns
        // false, so the rest of that gesture is not delivered here.
        long time = System.currentTimeMillis() - mTimeActionDown;

        // Drop a new press that arrives within 600 ms of the previous one
        if (event.getAction() == MotionEvent.ACTION_DOWN && time < 600 && time > 0) {
            Logger.e(TAG, "被过滤一次按下");
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (mIsGlobal) {
                    pressedDown(event);
                    break;
                }
                // Without a network, pressedDown is skipped and the quick-slide flag is cleared,
                // so the coming release fires no callbacks and mTimeActionDown keeps the previous
                // press time.
                if (!VoiceToolUtils.isNetworkAvailable(VoiceSearchManager.getApplicationContext())) {
                    ToastUtil toastUtil = ToastUtil.INSTANCE;
                    toastUtil.showResToast(R.string.mms_voice_toast_error_network_err);
                    mIsShouldCheckQuickSlide = false;
                    break;
                }
                // A true result means a permission request was just launched, so no press starts.
                // Otherwise, because permission is granted, was already checked this gesture, or
                // no fragment could be made, the flag is reset so that handleActionUpEvent runs on
                // release.
                if (AudioPermissionUtils.isMarshmallowOrAbove()) {
                    if (!checkAudioPermissionToInit()) {
                        mHasCheckPermissionOnM = false;
                        pressedDown(event);
                    }
                } else {
                    pressedDown(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves update the quick-slide baseline and toggle the cancel hint depending on
                // whether the finger is still in the button zone.
                mLastTouchTime = System.currentTimeMillis();
                mLastTouchRawY = event.getRawY();

                if (mVoiceSearchMicViewCallBack != null) {
                    if (isInVoiceButtonViewZone(event.getX(), event.getY())) {
                        mVoiceSearchMicViewCallBack.pressMoveToHideCancelView();
                    } else {
                        mVoiceSearchMicViewCallBack.pressMoveToShowCancelView();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsShouldCheckQuickSlide) {
                    handleActionUpEvent(event);
                }
                // Cleared after every release, so the next gesture checks permission again.
                mHasCheckPermissionOnM = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel inside the short-press window calls shortPress directly, ignores the
                // quick-slide flag and leaves mHasCheckPermissionOnM as it is.
                if (System.currentTimeMillis() - mTimeActionDown < SHORT_PRESS_TIME) {
                    mVoiceSearchMicViewCallBack.shortPress();
                    break;
                }
                if (mIsShouldCheckQuickSlide) {
                    handleActionUpEvent(event);
                }
                mHasCheckPermissionOnM = false;
                break;
            }
        }
        return true;
    }

    /**
     * Stores the inner layout's measured width, falling back to getWidth when it has not been
     * measured yet, under the key KEY_WIDTH_SAVED.
     */
    private void saveTouchDownButtonWidth(Context context) {
        if (context != null) {
            int touchDownButtonWidth = mRelativeLayout.getMeasuredWidth();
            if (touchDownButtonWidth == 0) {
                touchDownButtonWidth = mRelativeLayout.getWidth();
            }
            SearchCraftPrefs.putValue(context, "KEY_WIDTH_SAVED",
                    touchDownButtonWidth);
        }
    }

    /**
     * Fires nothing while a permission check is flagged or no callback is set. Otherwise it picks
     * short or long press by elapsed time, and a long press then queries or cancels by zone:
     * released 800 ms after down at y = -10, with height 100 and cancel distance 60, gives -10 >
     * 40 false, so pressUpToCancel is called.
     */
    private void handleActionUpEvent(MotionEvent event) {
        if (!mHasCheckPermissionOnM) {
            if (mVoiceSearchMicViewCallBack == null) {
                return;
            }
            if (System.currentTimeMillis() - mTimeActionDown < SHORT_PRESS_TIME) {
                mVoiceSearchMicViewCallBack.shortPress();
            } else {
                mVoiceSearchMicViewCallBack.longPress();
                if (isInVoiceButtonViewZone(event.getX(), event.getY())) {
                    mVoiceSearchMicViewCallBack.pressUpToQuery();
                } else {
                    mVoiceSearchMicViewCallBack.pressUpToCancel();
                }
            }
        }
    }

    /**
     * y is local to this view, so any positive y, inside or below the button, is in the zone. For
     * y ≤ 0 the test is y > height − distance: with height 100 and distance 150 the threshold is
     * -50, so a finger up to 50 px above the top still counts.
     */
    private boolean isInVoiceButtonViewZone(float x, float y) {
        if (y > 0) {
            return true;
        } else {
            if (mMoveDistance == 0) {
                mMoveDistance = (int) getResources().getDimension(R.dimen.voicesearch_middleware_voice_mic_view_cancel_distance);
            }
            if (y > getHeight() - mMoveDistance) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures upward speed since the last move: last rawY 500, now 440, 20 ms since that move and
     * 150 ms since the press gives 60/20 = 3 ≥ 2, so it returns true. That also clears the flag,
     * so it can succeed only once per press.
     */
    private boolean checkIsQuickSlide(float currentTouchRawX, float currentTouchRawY) {
        boolean result = false;
        if (mIsShouldCheckQuickSlide) {
            long time = System.currentTimeMillis();
            long moveTime = time - mLastTouchTime;
            float moveDistance = mLastTouchRawY - currentTouchRawY;

            if (moveTime > 0 && (time - mTimeActionDown < SHORT_PRESS_TIME) &&
                    moveDistance / moveTime >= QUICK_SLIDE_MAX_SPEED) {
                mIsShouldCheckQuickSlide = false;
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores both values and registers the message handler; registration is keyed to this view, so
     * unregister(this) in onDetachedFromWindow removes it.
     */
    public void setVoiceSearchMicViewCallBack(IVoiceSearchMicView callback, Boolean isGlobal) {
        mIsGlobal = isGlobal;
        mVoiceSearchMicViewCallBack = callback;
        registerMicrophoneActionNotification();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow");
        if (mVoiceSearchMicViewCallBack != null) {
            mVoiceSearchMicViewCallBack.onAttachedToWindow();
        }
        // A non-global button registers again here because onDetachedFromWindow unregistered it.
        if(!mIsGlobal) {
            registerMicrophoneActionNotification();
        }
        if (mButtonImage == null) {
            mButtonImage = (ImageView) findViewById(R.id.iv_btn_view_mic);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mVoiceSearchMicViewCallBack != null) {
            mVoiceSearchMicViewCallBack.onVisibilityChange(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.i(TAG, "onDetachedFromWindow");
        if (mVoiceSearchMicViewCallBack != null) {
            mVoiceSearchMicViewCallBack.onDetachedFromWindow();
        }

        // The permission fragment is removed and the dispatcher registration dropped before super
        // runs, so neither is left tied to a detached view.
        removePermissionFragmentFromWindow();

        MessageDispatcher.getInstance().unregister(this);

        super.onDetachedFromWindow();
    }

    private void registerMicrophoneActionNotification() {

        // The no-argument Handler binds to the Looper of the calling thread, so messages are
        // handled on that thread. A message is dropped when a callback exists and reports the mic
        // as not showing; with no callback every message passes.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Logger.d(TAG, "VoiceSearchMicView 外部按钮消息接受中心 " + "msg.what = " + msg.what + " hashcode:" + hashCode());
                if (mVoiceSearchMicViewCallBack != null && !mVoiceSearchMicViewCallBack.isMicShowing()) {
                    Logger.e(TAG, "外部按钮消息被过滤");
                    return;
                }
                switch (msg.what) {

                    case 1793: {
                        VoiceSearchMicView.this.setStatusNormal();
                        break;
                    }
                    case 1794: {
                        VoiceSearchMicView.this.setStatusPressed();
                        break;
                    }
                    case 1796: {
                        VoiceSearchMicView.this.setStatusRecognition();
                        break;
                    }
                    case 1797: {
                        VoiceSearchMicView.this.setStatusShowCancel();
                        break;
                    }
                    case 1798: {
                        VoiceSearchMicView.this.setStatusTouchListening();
                        break;
                    }
                }
            }
        };
        // Each code is registered separately against the same handler, and the switch maps each
        // handled code to one status method.
        MessageDispatcher.getInstance().register(this, handler, 1793);
        MessageDispatcher.getInstance().register(this, handler, 1794);
        MessageDispatcher.getInstance().register(this, handler, 1795);
        MessageDispatcher.getInstance().register(this, handler, 1796);
        MessageDispatcher.getInstance().register(this, handler, 1797);
        MessageDispatcher.getInstance().register(this, handler, 1798);
        Logger.d(TAG, "注册了接收消息中心的通知");
    }

    public void setStatusNormal() {
        Logger.v(TAG, "setStatusNormal");
        // Re-enables the button, undoing the disable done by setStatusRecognition.
        setEnabled(true);
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.mms_voice_microphone_button_bar_normal));
        mButtonImage.setBackground(getResources().getDrawable(R.drawable.toolbar_voice_icon));
        mMicTextView.setTextColor(getResources().getColor(R.color.voicesearch_middleware_micview_button_text_color));
        setTextViewText(getResources().getString(R.string.mms_voice_upscreen_mic_view_btn_normal));
        mCurrentStatus = MICROPHONE_STATUS_NORMAL;
    }

    public void setStatusPressed() {
        Logger.v(TAG, "setStatusPressed");
        // Changes only the visuals and the status code; the enabled and clickable state stay as
        // they were.
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.mms_voice_microphone_button_bar_pressed));
        mButtonImage.setBackground(getResources().getDrawable(R.drawable.glass_icon));
        setTextViewText(getResources().getString(R.string.mms_voice_upscreen_mic_view_btn_pressed));
        mCurrentStatus = MICROPHONE_STATUS_PRESSED;
    }

    public void setStatusRecognition() {
        // Disabling makes onTouchEvent swallow all touches while recognition runs.
        setClickable(false);
        setEnabled(false);
        Logger.v(TAG, "setStatusRecognition");
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.mms_voice_microphone_button_bar_normal));
        mButtonImage.setBackground(getResources().getDrawable(R.drawable.cancel_icon));
        setTextViewText(getResources().getString(R.string.mms_voice_upscreen_mic_view_btn_recognition));
        mCurrentStatus = MICROPHONE_STATUS_RECOGNITION;
    }

    private void setStatusShowCancel() {
        Logger.v(TAG, "setStatusShowCancel");
        // Like setStatusPressed, it leaves the enabled state untouched.
        mButtonImage.setBackground(getResources().getDrawable(R.drawable.cancel_icon));
        setTextViewText(getResources().getString(R.string.mms_voice_upscreen_mic_view_btn_show_cancel));
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.mms_voice_microphone_button_bar_normal));
        mCurrentStatus = MICROPHONE_STATUS_SHOW_CANCEL;
    }

    public void setStatusTouchListening() {
        Logger.v(TAG, "setStatusTouchListening");
        // Re-enables touch so the user can press again while listening.
        setEnabled(true);
        setTextViewText(getResources().getString(R.string.mms_voice_upscreen_mic_view_btn_touch_listening));
        mButtonImage.setBackground(getResources().getDrawable(R.drawable.stop_icon));
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.mms_voice_microphone_button_bar_normal));
        mCurrentStatus = MICROPHONE_STATUS_SHORT_PRESSED;
    }

    public void setTextViewText(String text) {
        // A null or empty text hides the label instead of showing an empty one.
        if (TextUtils.isEmpty(text)) {
            mMicTextView.setVisibility(View.GONE);
        } else {
            mMicTextView.setText(text);
            mMicTextView.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkAudioPermissionToInit() {
        // Returns true only when a permission request was actually launched. Only the first call
        // per gesture checks; later ones return false until the flag is cleared. The check runs
        // against the application context.
        if (!mHasCheckPermissionOnM) {
            mHasCheckPermissionOnM = true;

            boolean needPermission = AppContext.AppContextHolder.getInstance().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            Logger.d(TAG, "VoiceSearchMicView  请求麦克风权限 = " + needPermission);
            if (needPermission) {
                PermissionFragment permissionFragment = createPermissionFragmentAndAddToWindow();
                if (permissionFragment != null) {
                    permissionFragment.initElements(RECORD_AUDIO_PERMISSION_REQUEST_CODE,
                            new PermissionFragment.OnPermissionCallBack() {
                                @Override
                                public void onPermissionAllow(int requestCode) {
                                    // When access is granted, the callback gets a short press.
                                    mVoiceSearchMicViewCallBack.shortPress();
                                    VgLogManager.getInstance().addLog("0016", "enable_micro", VoiceSearchConfig.getInstance().getExtraParams());
                                }

                                @Override
                                public void onPermissionDeny(int requestCode) {
                                    StatisticProcessor.addOldLog(VoiceSearchManager.getApplicationContext(), "0005", "0605", VoiceSearchConfig.getInstance().getExtraParams());
                                    VgLogManager.getInstance().addLog("0005", "0605", VoiceSearchConfig.getInstance().getExtraParams());
                                    VgLogManager.getInstance().addLog("0016", "disable_micro", VoiceSearchConfig.getInstance().getExtraParams());
                                }
                            });
                    permissionFragment.requestPermissionOnAndroidM();
                    return true;
                }
            }
        }
        return false;
    }

    private PermissionFragment createPermissionFragmentAndAddToWindow() {
        // Reuses the cached fragment. A new one is made only for an Activity context;
        // commitAllowingStateLoss keeps a commit after state save from throwing, and on an
        // exception null is returned, so the caller falls through to false.
        if (mPermissionFragment != null) {
            return mPermissionFragment;
        }
        try {
            if (getContext() instanceof Activity) {
                FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
                PermissionFragment permissionFragment = new PermissionFragment();
                permissionFragment.setOnMultiWindowModeChangedListener(new PermissionFragment.OnMultiWindowModeChangedListener() {
                    @Override
                    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
                        Logger.i(TAG, "onMultiWindowModeChanged:" + isInMultiWindowMode);
                    }
                });
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(mFragmentParentLayoutId, permissionFragment);
                transaction.commitAllowingStateLoss();
                mPermissionFragment = permissionFragment;
                return mPermissionFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void removePermissionFragmentFromWindow() {
        try {
            if (mPermissionFragment != null && getContext() instanceof Activity) {
                FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(mPermissionFragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when removal throws or the context is not an Activity, so
        // the next request creates a fresh fragment.
        mPermissionFragment = null;
    }

    /**
     * Must be set before a permission request, because createPermissionFragmentAndAddToWindow adds
     * the fragment under this id.
     */
    public void setFragmentParentLayoutId(int mFragmentParentLayoutId) {
        this.mFragmentParentLayoutId = mFragmentParentLayoutId;
    }

    @Override
    public void startTransferAnimation(int type, long durationTime) {

    }

    private void pressedDown(MotionEvent event) {
        // Sets the baseline for the debounce, short-press and quick-slide timing, and re-arms
        // quick-slide checks for the new press.
        mTimeActionDown = System.currentTimeMillis();
        mLastTouchTime = mTimeActionDown;
        mLastTouchRawY = event.getRawY();
        mIsShouldCheckQuickSlide = true;
        if(!mIsGlobal) {
            saveTouchDownButtonWidth(getContext());
        }
        if (mVoiceSearchMicViewCallBack != null) {
            mVoiceSearchMicViewCallBack.pressDown();
        }
    }

    public void startVoiceStartAnimation(final boolean isGlobal, int viewType){
        // Margins are read only for RelativeLayout parameters. Otherwise the animation still runs,
        // but requestVoiceLayout changes no margins. With leftMargin 100 and a target of 40 the
        // interval is 60, so the margin is 70 at t = 0.5 and 40 at t = 1.
        if(this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            leftMargin = ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin;
            rightMargin = ((RelativeLayout.LayoutParams) this.getLayoutParams()).rightMargin;
            if (isGlobal){
                leftMarginInterval = leftMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_left_right);
                rightMarginInterval = rightMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_left_right);
            } else if (viewType == 1) {
                leftMarginInterval = leftMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_left_homepage);
                rightMarginInterval = rightMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_right_homepage);
            } else {
                leftMarginInterval = leftMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_left_resultpage);
                rightMarginInterval = rightMargin - (int) getResources().getDimension(R.dimen.microphone_btn_margin_right_resultpage);
            }
        }
        // The Animation applies no transform of its own and only serves as a per-frame timer that
        // calls requestVoiceLayout.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                requestVoiceLayout(interpolatedTime);
            }
        };

        animation.setDuration(durationTime);
        startAnimation(animation);
    }

    private void requestVoiceLayout(float interpolatedTime){
        if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = leftMargin - (int) (leftMarginInterval * interpolatedTime);
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).rightMargin = rightMargin - (int) (rightMarginInterval * interpolatedTime);
        }
        // requestLayout runs on every frame so the changed margins take effect.
        this.requestLayout();
    }

}
