/*
 * A ScannerHandler that never decodes: it starts the camera preview when built and stops it in
 * quitSynchronously. start, stop and startDecodeBitmap do nothing, and the callback argument is
 * ignored.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Bitmap;

import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.camera.CameraManager;

public class FakeScannerHandler extends ScannerHandler {
    CameraManager mCameraManager;

    public FakeScannerHandler(ScannerComponentFactory.IScannerHandlerCallback callback, CameraManager cameraManager) {
        this.mCameraManager = cameraManager;
        // The preview starts in the constructor, so quitSynchronously is the only call that ends
        // it.
        this.mCameraManager.startPreview(null);
    }

    @Override
    public void start(ScannerHandler.ITimeCountCallback timeCountCallback) {
    }

    @Override
    public void quitSynchronously() {
        mCameraManager.stopPreview(null);
    }

    @Override
    public void startDecodeBitmap(Bitmap bitmap) {
    }

    @Override
    public void stop() {
    }

}
