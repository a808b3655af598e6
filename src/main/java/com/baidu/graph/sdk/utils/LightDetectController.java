/*
 * Listens to preview frames from CameraManager between startDetect and stopDetect, measures the
 * mean luma of at most one frame per second, and reports on the main thread whether it is below
 * the dark threshold. Each sampled frame triggers showTorchIcon or hideTorchIcon with the measured
 * value, not only changes of state.
 */
package com.baidu.graph.sdk.utils;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.baidu.graph.sdk.camera.CameraManager;

/** Watches the brightness of the preview and says when the scene turns dark or bright again. */
public class LightDetectController implements Camera.PreviewCallback {
    /** Mean luma below which the scene counts as dark. */
    private static final float DARK_LUMA = 40f;
    private static final long INTERVAL_MS = 1000L;

    public interface IDarkLisener {
        void showTorchIcon(float lightValue);

        void hideTorchIcon(float lightValue);
    }

    private final CameraManager mCameraManager;
    private final IDarkLisener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mLastDetect;

    public LightDetectController(CameraManager cameraManager, IDarkLisener listener) {
        mCameraManager = cameraManager;
        mListener = listener;
    }

    public void startDetect() {
        mCameraManager.registerRealTimePreviewCallbacks(this);
    }

    public void stopDetect() {
        mCameraManager.unregisterRealTimePreviewCallbacks(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        long now = System.currentTimeMillis();
        // mLastDetect starts at 0, so the first frame is measured; frames within 1000 ms of the
        // last measured one are skipped.
        if (now - mLastDetect < INTERVAL_MS || camera == null) {
            return;
        }
        // Set before the preview size is read, so a frame whose parameters throw still starts a
        // new one-second wait.
        mLastDetect = now;
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final float luma = PixelUtils.getAvgLuma(data, size.width, size.height);
        // Preview callbacks may arrive off the main thread, so the listener is called through the
        // main-looper handler.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (luma < DARK_LUMA) {
                    mListener.showTorchIcon(luma);
                } else {
                    mListener.hideTorchIcon(luma);
                }
            }
        });
    }
}
