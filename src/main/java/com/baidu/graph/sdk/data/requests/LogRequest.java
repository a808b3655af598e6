/*
 * Uploads log records as a JSON POST over OkHttp through one shared instance. buildParam first
 * fills in a description of the device and app once and keeps it. uploadLogRequest then writes the
 * caller's log text into that same object and posts it, so buildParam must succeed before any
 * upload is sent. Results come back asynchronously through IResponse.
 */
package com.baidu.graph.sdk.data.requests;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.ui.fragment.QADebugFragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest {
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    private static final String TAG = "LogRequest";
    /**
     * Created lazily on the first getInstance call; every caller then shares its params and its
     * client.
     */
    private static LogRequest logRequest;

    /** Host that the logs go to; a run or test may point it at another server. */
    public static String LOG_HOST = "https://api.example";
    /**
     * Built once by buildParam and reused by every upload; each upload overwrites its EXT entry
     * with the latest log text.
     */
    private JSONObject params;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static LogRequest getInstance() {
        if (logRequest == null) {
            logRequest = new LogRequest();
        }
        return logRequest;
    }

    private LogRequest() {
    }

    /**
     * Later calls return the cached object and ignore their new arguments. While nothing is cached
     * and cuid or app_version is empty, nothing is built and null is returned. A JSONException
     * leaves the object partly filled, but it is still cached.
     */
    public JSONObject buildParam(String cuid, String app_version, String pluginVersion) {
        if (params == null && !TextUtils.isEmpty(cuid) && !TextUtils.isEmpty(app_version)) {
            params = new JSONObject();
            try {
                params.put(LogConfig.INSTANCE.getPRODUCT_NAME(), "mms-image-search");
                params.put(LogConfig.INSTANCE.getPLUGIN_VERSION(), pluginVersion);
                params.put(LogConfig.INSTANCE.getCUID(), cuid);
                params.put(LogConfig.INSTANCE.getOS(), 2);
                params.put(LogConfig.INSTANCE.getOS_VERSION(), Build.VERSION.RELEASE);
                params.put(LogConfig.INSTANCE.getTERMINAL_TYPE(), Build.MODEL);
                params.put(LogConfig.INSTANCE.getAPP_VERSION(), app_version);
                params.put(LogConfig.INSTANCE.getTOKEN(), LogConfig.INSTANCE.getTOKEN_VALUE());
                params.put(LogConfig.INSTANCE.getSDK_VERSION(), AppContextKt.getSdkVersion());
                params.put(LogConfig.INSTANCE.getAPP_KEY(), LogConfig.INSTANCE.getAPP_NAME());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public boolean isBuildParam() {
        if (params != null) {
            return true;
        }
        return false;
    }

    public void uploadLogRequest(String logInfo, final IResponse responseCallback) {
        // In QA debug builds with offline logging switched on, the whole URL is replaced, so
        // LOG_HOST is not used.
        String url = LOG_HOST + LogConfig.INSTANCE.getLOG_UPLOAD();
        if (AppConfigKt.getQA_DEBUG() && QADebugFragment.Companion.getLog_offline()) {
            url = QADebugFragment.Companion.getLOG_OFFLINE_URL();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Without a prior successful buildParam there is nothing to send, so the upload is dropped
        // and neither callback runs.
        if (params == null) {
            if (DEBUG) {
                Log.e(TAG, "LogRequest uploadLogRequest params is null ");
            }
            return;
        }
        try {
            params.put(LogConfig.INSTANCE.getEXT(), logInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.toString());
        requestBuilder.tag(LogConfig.INSTANCE.getVELLOY_LOG_TAG());
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("Referer", LogConfig.INSTANCE.getREFERER());
        if (DEBUG) {
            Log.v(TAG, "LogRequest uploadLogRequest jsonReq : " + params);
        }
        requestBuilder.post(RequestBody.create(JSON, params.toString()));
        requestBuilder.cacheControl(new CacheControl.Builder().noCache().build());
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, not on the
        // caller's thread.
        okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseCallback.onFailure(new BaseResponse());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 204 status reports success; any other status reaches neither onSuccess
                // nor onFailure.
                if (response.code() == 204) {
                    responseCallback.onSuccess(new BaseResponse());
                }
            }
        });
    }
}
