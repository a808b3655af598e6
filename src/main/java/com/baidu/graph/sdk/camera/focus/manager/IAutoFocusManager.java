package com.baidu.graph.sdk.camera.focus.manager;

import android.hardware.Camera;

/** Keeps the camera focused while the preview runs. */
public interface IAutoFocusManager {
    void start();

    void stop();

    void setAutoFocusCallback(Camera.AutoFocusCallback callback);

    boolean isUseAutoFocus();

    void releaseCallback();
}
