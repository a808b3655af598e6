/*
 * Wraps a decoder Result and passes its fields through getters that return null when no Result is
 * wrapped. Parse time and count are held separately and set by the caller. The text-only
 * constructor builds a Result with format UNKNOW, and toJson writes the text, the format and the
 * category derived from that format.
 */
package com.baidu.graph.sdk.barcode;

import android.graphics.Rect;

import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphBarcodeResult implements Serializable {
    private Result mResult;
    private long parseTime;
    private int parseCount;

    public GraphBarcodeResult(Result result) {
        mResult = result;
    }

    public GraphBarcodeResult(String text, BarcodeType barcodeType) {
        // Because the format is UNKNOW, toJson reports this object's type as BAR_CODE through
        // BarcodeType.convert, whatever barcodeType was given.
        mResult = new Result(text, barcodeType, BarcodeFormat.UNKNOW);
    }

    public BarcodeType getBarcodeType() {
        if (mResult != null) {
            return mResult.getBarcodeType();
        }
        return null;
    }

    public String getText() {
        if (mResult != null) {
            return mResult.getText();
        }
        return null;
    }

    public BarcodeFormat getBarcodeFormat() {
        if (mResult != null) {
            return mResult.getBarcodeFormat();
        }
        return null;
    }

    public ParsedResult getParsedResult() {
        if (mResult != null) {
            return mResult.getParsedResult();
        }
        return null;
    }

    /**
     * Unlike the getters this has no null guard, so it throws when the object was built from a
     * null Result.
     */
    public void setParsedResult(ParsedResult result) {
        mResult.setParsedResult(result);
    }

    public DecodeSource getDecodeSource() {
        if (mResult != null) {
            return mResult.getDecodeSource();
        }
        return null;
    }

    public Rect getRect() {
        if (mResult != null) {
            return mResult.getRect();
        }
        return null;
    }

    public Object getResultObj() {
        if (mResult != null) {
            return mResult.getResultObj();
        }
        return null;
    }

    public long getParseTime() {
        return parseTime;
    }

    public void setParseTime(long parseTime) {
        this.parseTime = parseTime;
    }

    public int getParseCount() {
        return parseCount;
    }

    public void setParseCount(int parseCount) {
        this.parseCount = parseCount;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("text", getText());
            json.put("format", getBarcodeFormat());
            // Without a wrapped Result the format is null and convert throws NullPointerException,
            // which the JSONException catch does not handle.
            json.put("type", BarcodeType.convert(getBarcodeFormat()).name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
