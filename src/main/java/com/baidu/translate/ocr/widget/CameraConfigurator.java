/*
 * Chooses a focus mode from the ones the camera reports and applies it. readCameraSettings must
 * run before applyCameraSettings, because otherwise no mode has been chosen and apply does
 * nothing.
 */
package com.baidu.translate.ocr.widget;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/** Reads what the camera supports and turns on continuous focus when it can. */
public class CameraConfigurator {
    private final Context context;
    /**
     * Null until readCameraSettings finds a supported mode.
     */
    private String focusMode;

    public CameraConfigurator(Context context) {
        this.context = context;
    }

    public void readCameraSettings(Camera camera) {
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        // Continuous-picture focus is preferred; auto focus is the fallback. If the camera
        // supports neither, the earlier value is kept.
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
    }

    public void applyCameraSettings(Camera camera) {
        if (focusMode != null) {
            // The parameters are read fresh from the camera, so settings made elsewhere are kept
            // when only the focus mode changes.
            Camera.Parameters params = camera.getParameters();
            params.setFocusMode(focusMode);
            camera.setParameters(params);
        }
    }
}
