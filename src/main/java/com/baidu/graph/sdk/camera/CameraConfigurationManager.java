/*
 * Holds the chosen preview resolution and a fixed display orientation for one camera.
 * initFromCameraParameters must run before setDesiredCameraParameters, which applies only a
 * resolution already chosen and otherwise leaves the preview size alone. PreviewCallback reads the
 * same resolution to size its frames. The torch helpers read and write the flash mode directly on
 * the camera.
 */
package com.baidu.graph.sdk.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/** Picks the preview size and focus mode of the camera and switches its torch. */
final class CameraConfigurationManager {
    /**
     * The full-HD pixel count, 2073600; a size with more pixels is never chosen.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private Context mContext;
    private Point cameraResolution;
    private int mDisplayOrientation = 90;

    CameraConfigurationManager(Context context) {
        mContext = context;
    }

    /** Chooses the largest preview size up to full HD (the camera's default when none fits). */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                // The search starts from the current size, and a supported size replaces the best
                // only if it has more pixels and stays within the cap. For example, with a current
                // 640x480 and 1280x720, 1920x1080 and 3840x2160 offered, 1920x1080 is kept because
                // it equals the cap.
                if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            cameraResolution = new Point(best.width, best.height);
        }
    }

    /** Applies the preview size and a continuous focus mode; safe mode keeps the camera's own focus. */
    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        // Safe mode leaves focus unchanged. Otherwise auto focus is set only if the camera lists
        // it as supported.
        if (!safeMode) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(mDisplayOrientation);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    int displayOrientation() {
        return mDisplayOrientation;
    }

    boolean getTorchState(Camera camera) {
        if (camera == null) {
            return false;
        }
        String mode = camera.getParameters().getFlashMode();
        // Both flash-on and torch modes count as lit.
        return Camera.Parameters.FLASH_MODE_ON.equals(mode) || Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
    }

    void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode is ignored, and the parameters are not written back.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    void release() {
        mContext = null;
    }
}
