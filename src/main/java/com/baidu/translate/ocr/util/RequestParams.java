package com.baidu.translate.ocr.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.translate.ocr.http.HttpExecutor;
import com.baidu.translate.ocr.http.HttpParams;
import com.baidu.translate.ocr.http.HttpTask;
import com.baidu.translate.ocr.http.ResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The OCR and read-aloud server: its address (a setting, "bdtrans.ocr.host" or setBaseDir), the
 * common parameters and the upload of a smeared crop.
 */
public class RequestParams {
    /**
     * Read once at class load, and setBaseDir can replace it later.
     */
    private static String baseDir = System.getProperty("bdtrans.ocr.host", "http://localhost:8090/");
    private static final Map<String, String> commonParams = new HashMap<String, String>();

    private final HttpExecutor executor = new HttpExecutor();
    private HttpTask task;

    /** Base URL of the server, ending with "/". */
    public static String getBaseDir() {
        return baseDir;
    }

    public static void setBaseDir(String url) {
        baseDir = url.endsWith("/") ? url : url + "/";
    }

    public static Map<String, String> getCommonParams() {
        return commonParams;
    }

    /** The host's cuid, sent with every request. */
    public static void addTransLog(String cuid) {
        // A null or empty cuid keeps any earlier one.
        if (!TextUtils.isEmpty(cuid)) {
            commonParams.put("cuid", cuid);
        }
    }

    /** The host's user agent, sent with every request. */
    public static void addEvent(String ua) {
        if (!TextUtils.isEmpty(ua)) {
            commonParams.put("ua", ua);
        }
    }

    public static Map<String, String> create(Context context) {
        // A copy, so per-request keys never reach commonParams.
        Map<String, String> params = new HashMap<String, String>(commonParams);
        params.put("os", "android");
        // Changes on every call, so two requests with the same parameters get different signs.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** Adds "sign": the hash of all parameters in key order. */
    public static void sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the sign does not depend on HashMap order. Example: {to=zh,
        // from=en} hashes "from=en&to=zh&". Values are hashed unencoded.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        params.put("sign", ParamEncoder.hash(sb.toString()));
    }

    /** Sends the crop and its smear mask for recognition and translation from one language to another. */
    public void upload(Context context, File crop, byte[] mask, String from, String to, boolean autoSearch,
            ResponseCallback<?> callback) {
        // Only one upload runs at a time: a new one cancels the last.
        cancel();
        Map<String, String> params = create(context);
        params.put("req", "ocr");
        params.put("from", from);
        params.put("to", to);
        params.put("auto", autoSearch ? "1" : "0");
        // Must come after every other parameter, since keys added later are not covered. The file
        // and the mask are not part of the sign.
        sign(params);
        HttpParams httpParams = new HttpParams(params);
        try {
            httpParams.addFile("image", crop, "image/jpeg");
        } catch (Exception e) {
            // If the crop cannot be added, the error is logged and the request is still sent.
            Logger.error(e);
        }
        if (mask != null) {
            httpParams.addStream("mask", new ByteArrayInputStream(mask), "mask", "application/octet-stream");
        }
        task = executor.execute(getBaseDir() + "ocr", httpParams, callback);
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
