/*
 * Base class for mic controllers. A subclass builds the VoiceSearchMicView, and getMicrophoneView
 * exposes it. The view's gesture and lifecycle callbacks arrive here. Each one either calls the
 * ISmallUpScreenFragmentController directly or sends its own message code through
 * MessageDispatcher, with the controller's hashCode as the message object. If no controller was
 * given, getSmallUpScreenFragmentController returns a do-nothing implementation, so the forwarding
 * code needs no null checks. The voice source comes from the constructor's data map or from
 * voiceFromWillChange.
 */
package com.baidu.searchcraft.voice.wrap.controller;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.api.ISmallUpScreenFragmentController;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.wrap.api.IMicrophoneController;
import com.baidu.searchcraft.voice.wrap.api.IVoiceSearchMicView;
import com.baidu.searchcraft.voice.wrap.view.VoiceSearchMicView;

import java.util.HashMap;
import java.util.Map;

public abstract class MicrophoneController implements IMicrophoneController, IVoiceSearchMicView {
    private static final String TAG = "MicrophoneController";
    public static final String KEY_VOICE_FROM = "voiceFrom";
    public static final String KEY_ANIMATION_DURATION = "animationDuration";
    /**
     * Holds the application context, or stays null if the constructor received null.
     */
    protected Context mContext;
    protected VoiceSearchMicView mVoiceSearchMicView;
    /**
     * Subclasses read this after super() returns to choose the voice source for their view.
     */
    protected String mCurrentVoiceFrom;
    /**
     * Stays null when no controller is passed in. Read it through the getter, never directly.
     */
    private ISmallUpScreenFragmentController mSmallUpScreenFragmentController;

    public MicrophoneController(Context context, ISmallUpScreenFragmentController controller) {
        // Passes null data, so mCurrentVoiceFrom starts as null.
        this(context, controller, null);
    }

    public MicrophoneController(Context context, ISmallUpScreenFragmentController controller, Map<String, Object> data) {
        if (context != null) {
            // Keeps the application context rather than the context that was passed in.
            mContext = context.getApplicationContext();
        }

        if (controller != null) {
            mSmallUpScreenFragmentController = controller;
        }

        if (data != null && data.containsKey(KEY_VOICE_FROM)) {
            Object voiceFrom = data.get(KEY_VOICE_FROM);
            // Only String values are taken. For example, an Integer under "voiceFrom" is ignored
            // and the field stays null.
            if (voiceFrom != null && voiceFrom instanceof String) {
                mCurrentVoiceFrom = String.valueOf(voiceFrom);
            }
        }

        Logger.debug(TAG, "MicrophoneController");
    }

    @Override
    public FrameLayout getMicrophoneView() {
        return getVoiceSearchMicView();
    }

    public abstract VoiceSearchMicView getVoiceSearchMicView();

    /**
     * Does nothing here. Teardown that reaches the fragment controller goes through onDestroy
     * instead.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void pressDown() {
        Logger.debug(TAG, "MicrophoneController 外部按下 pressDown ");
        // The press time is wall-clock time taken when this call runs, not the time of the
        // original touch event.
        long actionDownTime = System.currentTimeMillis();
        getSmallUpScreenFragmentController().pressDownActionFromOut(actionDownTime);
    }

    @Override
    public void shortPress() {
        Logger.info(TAG, "外部短按 shortPress");
        getSmallUpScreenFragmentController().shortPressUpActionFromOut();
    }

    @Override
    public void longPress() {
        Logger.info(TAG, "外部长按 longPress");
        // A long press first tells the controller the press has ended, then sends a message.
        getSmallUpScreenFragmentController().pressUpActionFromOut();

        // The message object is the controller's hashCode, boxed as an Integer. With no controller
        // set, every getter call builds a new do-nothing object, so each message carries a
        // different hash.
        Message message = Message.obtain();
        message.what = 1544;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void quickSlide() {
        // A quick slide only sends a message and makes no direct controller call.
        Message message = Message.obtain();
        message.what = 1568;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void pressMoveToShowCancelView() {
        // Moving the finger to show or hide the cancel view, and releasing to cancel or to query,
        // each send their own code with the same hashCode tag.
        Message message = Message.obtain();
        message.what = 1537;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void pressMoveToHideCancelView() {
        Message message = Message.obtain();
        message.what = 1538;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void pressUpToCancel() {
        Message message = Message.obtain();
        message.what = 1540;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void pressUpToQuery() {
        Message message = Message.obtain();
        message.what = 1541;
        message.obj = getSmallUpScreenFragmentController().hashCode();
        MessageDispatcher.getInstance().dispatchMessage(message);
    }

    @Override
    public void onAttachedToWindow() {
        Logger.verbose(TAG, "onAttachedToWindow");
        getSmallUpScreenFragmentController().onMicViewAttachFromWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.verbose(TAG, "onDetachedFromWindow");
        getSmallUpScreenFragmentController().onMicViewDetachedFromWindow();
    }

    @Override
    public void onVisibilityChange(int newVisibility) {
        // The getter never returns null, so this call always runs.
        if (getSmallUpScreenFragmentController() != null) {
            getSmallUpScreenFragmentController().onMicViewVisibilityChanged(newVisibility);
        }
    }

    @Override
    public boolean isMicShowing() {
        // Returns false when no controller was given.
        return getSmallUpScreenFragmentController().isMicShowing();
    }

    @Override
    public void voiceFromWillChange(String voiceFrom, Map<String, Object> data) {
        // Only stores the new source; the data map is ignored. The view's voice source, set by
        // subclass constructors, is not updated here.
        mCurrentVoiceFrom = voiceFrom;
    }

    /**
     * Returns the stored controller, or a new do-nothing instance on every call when none was set.
     */
    ISmallUpScreenFragmentController getSmallUpScreenFragmentController() {
        if (mSmallUpScreenFragmentController != null) {
            return mSmallUpScreenFragmentController;
        } else {
            // Every void method does nothing, and onBackPressed and isMicShowing return false.
            return new ISmallUpScreenFragmentController() {
                @Override
                public void pressDownActionFromOut(long actionDownTime) {

                }

                @Override
                public void pressUpActionFromOut() {

                }

                @Override
                public void shortPressUpActionFromOut() {

                }

                @Override
                public void addLog(String logType, String value, HashMap<String, String> params) {

                }

                @Override
                public boolean onBackPressed() {
                    return false;
                }

                @Override
                public void onMicViewVisibilityChanged(int visibility) {

                }

                @Override
                public void onMicViewAttachFromWindow() {

                }

                @Override
                public void onMicViewDetachedFromWindow() {

                }

                @Override
                public boolean isMicShowing() {
                    return false;
                }

                @Override
                public void onDestroy() {

                }
            };

        }
    }

    /**
     * Separate from destroy(); this is the path that reaches the fragment controller's onDestroy.
     */
    public void onDestroy() {
        getSmallUpScreenFragmentController().onDestroy();
    }
}
