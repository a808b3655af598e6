package com.baidu.graph.sdk.camera.focus.manager;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/** Asks for a new auto focus a short while after each one ends, while the focus mode allows it. */
public class AutoFocusManager implements IAutoFocusManager, Camera.AutoFocusCallback {
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera mCamera;
    private final boolean mUseAutoFocus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera.AutoFocusCallback mCallback;
    private boolean mStopped = true;
    private boolean mFocusing;

    private final Runnable mFocusRunnable = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Context context, Camera camera) {
        mCamera = camera;
        String mode = null;
        try {
            mode = camera.getParameters().getFocusMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUseAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    @Override
    public synchronized void start() {
        mStopped = false;
        focus();
    }

    private synchronized void focus() {
        if (!mUseAutoFocus || mStopped || mFocusing) {
            return;
        }
        try {
            mCamera.autoFocus(this);
            mFocusing = true;
        } catch (RuntimeException e) {
            mHandler.postDelayed(mFocusRunnable, FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        mFocusing = false;
        if (mCallback != null) {
            mCallback.onAutoFocus(success, camera);
        }
        if (!mStopped) {
            mHandler.postDelayed(mFocusRunnable, FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mFocusRunnable);
        if (mUseAutoFocus && mFocusing) {
            try {
                mCamera.cancelAutoFocus();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        mFocusing = false;
    }

    @Override
    public void setAutoFocusCallback(Camera.AutoFocusCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isUseAutoFocus() {
        return mUseAutoFocus;
    }

    @Override
    public void releaseCallback() {
        mCallback = null;
    }
}
