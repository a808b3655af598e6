/*
 * Each registered Message is one-shot: the next frame fills it, sends it and clears it, so a
 * consumer must register again for every frame it wants. All methods share the instance lock, so
 * registration and frame delivery never interleave. Frames are sized from
 * CameraConfigurationManager's chosen resolution.
 */
package com.baidu.graph.sdk.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Message;

import com.baidu.graph.sdk.autoscanner.AutoScannerMsgData;
import com.baidu.graph.sdk.barcode.decode.BarcodeFrame;
import com.baidu.graph.sdk.barcode.decode.DecodeMsgData;

/**
 * Hands one preview frame to whoever asked for it: the barcode decoder gets the frame with its
 * scan window turned into frame coordinates, the auto-scanner gets the frame and its size.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private final CameraConfigurationManager configManager;
    private Message mMessage;
    private Message mAutoScannerMessage;

    PreviewCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    synchronized void setHandler(Message message) {
        mMessage = message;
    }

    synchronized void setAutoScannerHandler(Message message) {
        mAutoScannerMessage = message;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configManager.getCameraResolution();
        // Without a resolution or data, pending messages stay registered and wait for a later
        // frame.
        if (resolution == null || data == null) {
            return;
        }
        if (mMessage != null) {
            if (mMessage.obj instanceof DecodeMsgData) {
                DecodeMsgData msgData = (DecodeMsgData) mMessage.obj;
                msgData.setData(data);
                BarcodeFrame dataFrame = new BarcodeFrame(resolution.x, resolution.y, null);
                // When a scan window is set, rotate_90 derives the frame's window from the preview
                // frame. Without one, the whole frame is used; for example, 1920x1080 gives
                // Rect(0,0,1920,1080).
                if (msgData.getPreviewFrame().rect != null) {
                    dataFrame.rotate_90(msgData.getPreviewFrame());
                } else {
                    dataFrame.rect = new Rect(0, 0, resolution.x, resolution.y);
                }
                msgData.setDataFrame(dataFrame);
            }
            // The message is sent even when obj is not DecodeMsgData, just without frame data.
            mMessage.sendToTarget();
            mMessage = null;
        }
        if (mAutoScannerMessage != null) {
            if (mAutoScannerMessage.obj instanceof AutoScannerMsgData) {
                AutoScannerMsgData msgData = (AutoScannerMsgData) mAutoScannerMessage.obj;
                msgData.setData(data);
                msgData.setWidth(resolution.x);
                msgData.setHeight(resolution.y);
            }
            // The auto-scanner message is handled independently, so one frame can serve both
            // consumers.
            mAutoScannerMessage.sendToTarget();
            mAutoScannerMessage = null;
        }
    }
}
