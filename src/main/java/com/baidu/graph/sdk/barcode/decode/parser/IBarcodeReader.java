/*
 * Contract for barcode decoders that take a Bitmap or a grey-byte frame with its size, optionally
 * limited by BarcodeType. decodeWithLog also reports the decode for logging.
 */
package com.baidu.graph.sdk.barcode.decode.parser;

import android.graphics.Bitmap;

import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.google.zxing.Result;

/**
 * 条码解析接口，可解析图像或灰度数据。
 */
public interface IBarcodeReader {

    Result decode(Bitmap bitmap);

    Result decode(Bitmap bitmap, BarcodeType type);

    Result decode(byte[] data, int width, int height);

    Result decode(byte[] data, int width, int height, BarcodeType type);

    Result decodeWithLog(Bitmap bitmap, BarcodeType type);

}
