package com.baidu.graph.sdk.barcode.factory;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.decode.ScannerHandler;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.camera.focus.factory.AutoFocusManagerFactory;

/** Makes the parts of a scan screen: the handler that decodes frames and the focus manager. */
public abstract class ScannerComponentFactory {
    /** What the scan screen tells the scanner, and how it gets the results. */
    public interface IScannerHandlerCallback {
        Context getContext();

        BarcodeType getBarcodeType();

        /** The scan window, in the coordinates of getShowView(). */
        Rect getPreviewRect();

        View getShowView();

        /** A decoded code, or null when a frame held none. */
        void handleDecodeResult(GraphBarcodeResult result, DecodeSource source);
    }

    /**
     * Subclasses choose how frames are decoded. The callback supplies the context, the code type
     * and the scan window.
     */
    public abstract ScannerHandler createScannerHandler(IScannerHandlerCallback callback, CameraManager cameraManager);

    /**
     * Returns a new focus manager factory on each call. Subclasses may override it to change
     * focusing.
     */
    public AutoFocusManagerFactory createAutoFocusManagerFactory() {
        return new AutoFocusManagerFactory();
    }
}
