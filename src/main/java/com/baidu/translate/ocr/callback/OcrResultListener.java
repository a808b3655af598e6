/*
 * Callback for an OCR session that ends either with an error code and message or by being
 * cancelled.
 */
package com.baidu.translate.ocr.callback;

/**
 * OCR 结果监听器
 */
public interface OcrResultListener {

    void onError(int errorCode, String errorMsg);

    void onCancel();

}
