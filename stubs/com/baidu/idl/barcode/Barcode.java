// Stand-in for the native barcode decoder (com.baidu.idl.barcode), handing the work to zxing-core.
package com.baidu.idl.barcode;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class Barcode {
    /** conf bit 2: QR codes; the other bits: linear codes. */
    private static final int CONF_QR = 2;

    private Barcode() {
    }

    /** Decodes a grey image (one byte a pixel); conf 2 = QR only, 221 = linear, 223 = all. */
    public static BarcodeResult decodeByte(byte[] grey, int width, int height, int conf) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((conf & CONF_QR) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if ((conf & ~CONF_QR) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.ITF);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false);
            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new BarcodeResult(r.getText(), r.getBarcodeFormat().name(), bounds(r.getResultPoints()));
        } catch (Exception e) {
            return null;
        }
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return new Rect();
        }
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = 0, b = 0;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            l = Math.min(l, p.getX());
            t = Math.min(t, p.getY());
            r = Math.max(r, p.getX());
            b = Math.max(b, p.getY());
        }
        return new Rect((int) l, (int) t, (int) r, (int) b);
    }
}
