// Stand-in for the native barcode decoder's result (com.baidu.idl.barcode): text, format name, bounds.
package com.baidu.idl.barcode;

import android.graphics.Rect;

public class BarcodeResult {
    private final String text;
    private final String format;
    private final Rect rect;

    public BarcodeResult(String text, String format, Rect rect) {
        this.text = text;
        this.format = format;
        this.rect = rect;
    }

    public String getText() {
        return text;
    }

    /** zxing's name of the format, e.g. "QR_CODE". */
    public String getFormat() {
        return format;
    }

    public Rect getRect() {
        return rect;
    }
}
