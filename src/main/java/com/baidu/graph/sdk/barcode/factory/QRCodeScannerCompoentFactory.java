package com.baidu.graph.sdk.barcode.factory;

import com.baidu.graph.sdk.barcode.decode.RepeatedScannerHandler;
import com.baidu.graph.sdk.barcode.decode.ScannerHandler;
import com.baidu.graph.sdk.camera.CameraManager;

/** The QR code scan screen's parts: frames are decoded one after another until a code is found. */
public class QRCodeScannerCompoentFactory extends ScannerComponentFactory {
    @Override
    public ScannerHandler createScannerHandler(IScannerHandlerCallback callback, CameraManager cameraManager) {
        // Creates a new handler on each call and passes the callback and camera manager through.
        return new RepeatedScannerHandler(callback, cameraManager);
    }
}
