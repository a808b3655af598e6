/*
 * Carries one decode request: the wanted category, its source, and either a camera preview buffer
 * with size and region or a bitmap. It also defines the message codes shared by requests and
 * replies. The public constructors fix the source, and every instance gets a preview frame. The
 * data frame must be set separately, since DecodeHandler crops and decodes preview data from it.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.graph.sdk.barcode.BarcodeType;

/**
 * 描述： 解码所需要的数据
 */
public final class DecodeMsgData{
    /**
     * Used as Message.what: DECODE and QUIT are sent to the decode handler, DECODE_FAILED and
     * DECODE_SUCCEEDED come back from it.
     */
    public static final int QUIT = -1;
    public static final int DECODE = 0;
    public static final int DECODE_FAILED = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int RESTART_PREVIEW = 3;
    public final BarcodeType type;
    public final DecodeSource source;
    byte[] data;
    Bitmap bitmap;
    BarcodeFrame previewFrame;
    BarcodeFrame dataFrame;

    public DecodeMsgData(BarcodeType type, byte[] data, Rect rect, int width, int height) {
        this(type, DecodeSource.CAMERA_PREVIEW, data, rect, width, height, null);
    }

    public DecodeMsgData(BarcodeType type, Bitmap bitmap) {
        // A bitmap request still gets a preview frame, sized 0x0 with a null rect.
        this(type, DecodeSource.BITMAP_CHOOSE, null, null, 0, 0, bitmap);
    }

    private DecodeMsgData(BarcodeType type, DecodeSource source, byte[] data, Rect rect, int width, int height,
            Bitmap bitmap) {
        this.type = type;
        this.source = source;
        this.data = data;
        this.bitmap = bitmap;
        previewFrame = new BarcodeFrame(width, height, rect);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data appears as an array reference, not its bytes.
        return "DecodeMsgData [type=" + type + ", source=" + source + ", data=" + data + ", width=" + previewFrame.width
                + ", height=" + previewFrame.height + ", rect=" + previewFrame.rect + ", bitmap=" + bitmap + "]";
    }

    public BarcodeFrame getPreviewFrame() {
        return previewFrame;
    }

    public void setPreviewFrame(BarcodeFrame previewFrame) {
        this.previewFrame = previewFrame;
    }

    public BarcodeFrame getDataFrame() {
        return dataFrame;
    }

    public void setDataFrame(BarcodeFrame dataFrame) {
        this.dataFrame = dataFrame;
    }

}
