/*
 * Wraps a decoded code for the result screens. It is built either from the native decoder's result
 * or from stored text, type and format. It is Serializable, but the frame rectangle and the raw
 * source object are transient and come back null after deserialization. The parsed meaning is
 * computed lazily from the text and cached.
 */
package com.baidu.graph.sdk.barcode.google.zxing;

import android.graphics.Rect;

import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResult;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.idl.barcode.BarcodeResult;

import java.io.Serializable;

/** A decoded code: its text and format, where it was found, and what the text means. */
public final class Result implements Serializable {
    private final String text;
    private final BarcodeFormat format;
    private BarcodeType barcodeType;
    private ParsedResult parsedResult;
    private DecodeSource decodeSource;
    private transient Rect rect;
    private transient Object resultObj;

    public Result(BarcodeResult result) {
        this.text = result.getText();
        // fromName maps a null or unrecognised format name to UNKNOW instead of throwing.
        this.format = BarcodeFormat.fromName(result.getFormat());
        this.barcodeType = BarcodeType.convert(format);
        this.rect = result.getRect();
        this.resultObj = result;
    }

    /**
     * Used when no decoder result exists; rect, parsed result, source and resultObj stay null
     * until they are set.
     */
    public Result(String text, BarcodeType barcodeType, BarcodeFormat format) {
        this.text = text;
        this.barcodeType = barcodeType;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    public BarcodeType getBarcodeType() {
        return barcodeType;
    }

    /** What the text means (a url, a Wi-Fi network, ...), parsed on first use. */
    public ParsedResult getParsedResult() {
        // A null text leaves the result null. Parsing happens once per instance, unless
        // setParsedResult has put null back.
        if (parsedResult == null && text != null) {
            parsedResult = ParsedResult.parse(text);
        }
        return parsedResult;
    }

    public void setParsedResult(ParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    public DecodeSource getDecodeSource() {
        return decodeSource;
    }

    public void setDecodeSource(DecodeSource decodeSource) {
        this.decodeSource = decodeSource;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /** The decoder's own result, or the history entry this result was made from. */
    public Object getResultObj() {
        return resultObj;
    }

    public void setBarcodeInfo(BarcodeInfo barcodeInfo) {
        this.resultObj = barcodeInfo;
    }
}
