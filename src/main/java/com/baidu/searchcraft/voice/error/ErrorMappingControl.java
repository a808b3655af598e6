/*
 * Maps error codes from the speech SDK to the app's internal codes using two JSON tables. The
 * first is read from mms/Config/ErrorMapping under the app's files directory, and the second from
 * the asset at the same relative path. Both are loaded only when the shared instance is first
 * built, so later changes to the file are not seen by that instance. mapErrorCode checks the
 * files-directory table first, then the asset table, and falls back to "07" when neither gives a
 * non-empty value.
 */
package com.baidu.searchcraft.voice.error;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.utils.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMappingControl {

    private static final String DEFAULT_ERROR_MAPPING = "mms/Config/ErrorMapping";

    // 默认错误码
    static final String DEFAULT_INNER_ERROR_CODE = "07";

    // 错误码从此文件中查找
    private static final String SERVER_ERROR_MAPPING = "mms/Config/ErrorMapping";

    // 下发映射表
    JSONObject serverMapping;

    // 默认映射表
    JSONObject defaultMapping;

    private static ErrorMappingControl instance;

    /**
     * Only the first caller's context is used to load the tables. Later callers receive the same
     * instance whatever context they pass.
     */
    public static ErrorMappingControl getInstance(Context context) {
        if (instance == null) {
            synchronized (ErrorMappingControl.class) {
                instance = new ErrorMappingControl(context);
            }
        }
        return instance;
    }

    private ErrorMappingControl(Context context) {
        initMappings(context);
    }

    /**
     * 通过语音SDK返回的错误码映射成内部错误码
     *
     * @param sdkErrorCode 语音SDK错误码
     * @return 客户端内部错误码
     */
    public String mapErrorCode(String sdkErrorCode) {
        Logger.log("ErrorMappingControl", "getErrorCodeWithSdkCode sdkErrorCode = " + sdkErrorCode);

        String resultCode = "";
        if (TextUtils.isEmpty((sdkErrorCode))) {
            // A null or empty SDK code returns "07" at once, without consulting either table.
            sdkErrorCode = DEFAULT_INNER_ERROR_CODE;
            return sdkErrorCode;
        }

        // 1.server mapping
        if (serverMapping != null && serverMapping.has(sdkErrorCode)) {
            // A present entry with an empty value falls through to the asset table. With files
            // table {"3":""} and asset table {"3":"02"}, code "3" maps to "02".
            resultCode = serverMapping.optString(sdkErrorCode);
            Logger.log("ErrorMappingControl", "getErrorCodeWithSdkCode 从下发中查到-->resultCode = " + resultCode);
        }

        // 2.default mapping
        if (TextUtils.isEmpty(resultCode) && defaultMapping != null && defaultMapping.has(sdkErrorCode)) {
            resultCode = defaultMapping.optString(sdkErrorCode);
            Logger.log("ErrorMappingControl", "getErrorCodeWithSdkCode 默认映射表查到-->resultCode = " + resultCode);
        }

        // 若映射表中无对应的错误码则返回默认的错误码07
        if (TextUtils.isEmpty(resultCode)) {
            resultCode = DEFAULT_INNER_ERROR_CODE;
        }

        return resultCode;
    }

    private void initMappings(Context context) {
        loadServerMapping(context);
        // The asset table is read with VoiceSearchManager's application context, not the passed
        // one. If that context is null at construction, defaultMapping stays null for the
        // instance's whole life.
        if(VoiceSearchManager.getApplicationContext()!=null){
            loadDefaultMapping(VoiceSearchManager.getApplicationContext());
        }
    }

    private void loadServerMapping(Context context) {
        String content = readServerMappingFile(context);

        if (!TextUtils.isEmpty(content)) {
            try {
                // On a parse error, serverMapping keeps its prior value, which is null in a
                // freshly built instance.
                serverMapping = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            serverMapping = null;
        }
    }
    private void loadDefaultMapping(Context context) {
        String content = readDefaultMappingFile(context);

        if (!TextUtils.isEmpty(content)) {
            try {
                defaultMapping = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String readServerMappingFile(Context context) {
        if (context == null) {
            return "";
        }
        // Resolves to <filesDir>/mms/Config/ErrorMapping. A null context skips the read and leaves
        // serverMapping null.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + SERVER_ERROR_MAPPING;

        return FileUtil.readFile(filePath);
    }

    private String readDefaultMappingFile(Context context) {
        // Uses the same relative path as the files-directory table, but resolves it inside the
        // app's assets.
        return FileUtil.readAssetFile(context, DEFAULT_ERROR_MAPPING);
    }
}
