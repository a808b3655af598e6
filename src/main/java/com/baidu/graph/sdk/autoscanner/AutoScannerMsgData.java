/*
 * Carries one frame-decode request between the scanner handler and the decode thread as a Message
 * obj: the frame bytes, dimensions, rotation, camera face and a key. The static constants are the
 * message what codes shared by both sides.
 */
package com.baidu.graph.sdk.autoscanner;

import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;

public final class AutoScannerMsgData {
    public static final int DECODE = 0;
    public static final int DECODE_FAILED = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int RESTART_PREVIEW = 3;
    public static final int QUIT = -1;

    private byte[] mData;
    private int mWidth;
    private int mHeight;
    private RotateAngle mRotateAngle = RotateAngle.RotateAngel90;
    private int mCameraFace = 0;
    private Long mKey;

    /**
     * The key is stamped with the current time in milliseconds and is never reassigned. This is
     * why getKey can unbox it without a null check. The scanner handler passes null data and zero
     * dimensions; the setters allow these to be filled in later.
     */
    public AutoScannerMsgData(byte[] data, int width, int height, RotateAngle rotateAngle, int cameraFace) {
        mData = data;
        mWidth = width;
        mHeight = height;
        mRotateAngle = rotateAngle;
        mCameraFace = cameraFace;
        mKey = System.currentTimeMillis();
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public long getKey() {
        return mKey;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public RotateAngle getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(RotateAngle rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public int getCameraFace() {
        return mCameraFace;
    }

    public void setCameraFace(int cameraFace) {
        mCameraFace = cameraFace;
    }
}
