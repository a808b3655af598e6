package com.baidu.translate.ocr.callback;

/**
 * 标记接口
 */
public interface OcrMarker {
}
