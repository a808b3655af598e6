/*
 * Opens an Android camera of a chosen facing and keeps that choice in static fields shared by
 * every caller. sFacing is the requested facing: switchCamera, switchToFront and switchToBack
 * change it, and open() reads it when it picks a camera index. open() records that index in
 * sCameraId for getCameraId. A facing change has no effect on a camera that is already open; it
 * applies only on the next call to open(). On devices before Gingerbread, sFacing resolves to the
 * back camera and the index is always 0.
 */
package com.baidu.graph.sdk.camera.open;

import android.hardware.Camera;

import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.utils.APIUtils;

/**
 * Camera interface: encapsulate open camera and
 * switch camera front or back operations here
 */
public final class OpenCameraInterface {

    private static final String TAG = "OpenCameraInterface";

    private static final boolean DEBUG = false;

    /**
     * Camera index from the last open() call that found at least one camera; it stays at the
     * static default of 0 until then.
     */
    private static int sCameraId;

    /**
     * Requested facing, compared with CameraInfo.facing in open() and in isFrontCamera().
     */
    private static int sFacing;
    static {
        // default camera is back camera
        if (APIUtils.hasGingerbread()) {
            sFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            sFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    /**
     * Private, so the class serves only as a holder of static methods and state.
     */
    private OpenCameraInterface() {

    }

    /**
     * Open camera
     * @return Camera object, or null if there is no camera
     */
    public static Camera open() {
        Camera camera = null;
        // After android 2.3
        if (APIUtils.hasGingerbread()) {
            // With no cameras, camera stays null and sCameraId keeps its previous value.
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras != 0) {
                int index = 0;
                // Linear search for the first index whose facing matches. If none matches, the
                // loop ends with index equal to numberOfCameras. Example: camera 0 faces back and
                // camera 1 faces front; with sFacing front the loop breaks at index 1.
                for (; index < numberOfCameras; index++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == sFacing) {
                        break;
                    }
                }
                if (index < numberOfCameras) {
                    camera = Camera.open(index);
                    sCameraId = index;
                } else {
                    // Fallback: when no camera has the requested facing, camera 0 is opened
                    // instead, so getFacing() may not describe the camera that is actually open.
                    camera = Camera.open(0);
                    sCameraId = 0;
                    // no camera with the requested facing, open the first one
                }
            }
        } else {
            // The no-argument Camera.open() opens the first back-facing camera.
            camera = Camera.open();
            sCameraId = 0;
        }
        return camera;
    }

    /**
     * Switch camera front or back
     */
    public static void switchCamera() {
        if (APIUtils.hasGingerbread()) {
            // Toggles between front and back; any other value becomes front.
            sFacing = (Camera.CameraInfo.CAMERA_FACING_FRONT == sFacing ?
                    Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            sFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        // The log receives the facing constant, not the camera index.
        LogContents.cameraId = sFacing;
        if (APIUtils.hasGingerbread() && sFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                    LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCAMERA()
                            + LogConfig.INSTANCE.getVALUE_FONT_CAMERA());
        } else {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                    LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCAMERA()
                            + LogConfig.INSTANCE.getVALUE_BACK_CAMERA());
        }
    }

    /**
     * Whether is front camera
     * @return true if is front camera
     */
    public static boolean isFrontCamera() {
        return APIUtils.hasGingerbread() && sFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Reuses one CameraInfo for every index. An exception on one index is printed and skipped, so
     * the scan goes on to the next camera.
     */
    public static boolean hasFrontCamera() {
        if (APIUtils.hasGingerbread()) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                try {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static int getCameraId() {
        return sCameraId;
    }

    /**
     * Get camera facing: back or front
     * @return facing
     */
    public static int getFacing() {
        return sFacing;
    }

    /**
     * Does nothing before Gingerbread, and unlike switchCamera it writes no log entry.
     */
    public static void switchToFront() {
        if (APIUtils.hasGingerbread()) {
            sFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    public static void switchToBack() {
        sFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

}
