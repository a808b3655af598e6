/*
 * Sets up the voice plugin's networking and uploads voice logs. initialize stores the context and
 * prepares the shared VoiceHttpClient. When a bundle is supplied, it also fills the static
 * RequestParams fields from host-app values, substituting defaults or device-derived values where
 * they are missing. uploadLog posts a JSON body through VoiceHttpClient, so the client must
 * already be initialized for the upload to be sent.
 */
package com.baidu.searchcraft.voice.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.baidu.android.common.util.CommonParam;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.VoiceSearchPrefs;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.utils.ApiUrls;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.vglog.LogUploadCallback;
import com.baidu.searchcraft.voice.vglog.ServerUrls;

import org.json.JSONObject;

public class VoiceSdkManager {
    private static VoiceSdkManager instance;
    private static final String logTag = VoiceSdkManager.class.getSimpleName();

    private final int maxRetries = 2;
    private Context appContext;
    private static boolean initialized = false;

    private final int defaultFlag = 0;
    private final int timeoutMs = 10000;

    private final String sidsParam = "sids";
    private final String guidesParam = "guides";


    private final String referParam = "refer";
    private final String cuidParam = "cuid";
    /**
     * Used as the bundle key for sourceApp in initRequestParams; the next two keys serve the
     * cookie and the user agent the same way.
     */
    private final String sourceAppParam = "source_app";
    private final String cookieParam = "COOKIE";
    private final String userAgentParam = "User-Agent";

    /**
     * Lazily creates the single instance under a class lock, checking again inside so two racing
     * callers do not both construct it.
     */
    public static VoiceSdkManager getInstance() {
        if (instance == null) {
            synchronized (VoiceSdkManager.class) {
                if (instance == null) {
                    instance = new VoiceSdkManager();
                }
            }
        }
        return instance;
    }



    public void initialize(Context context, Bundle bundle) {
        appContext = context;
        // The HTTP client gets VoiceSearchManager's application context rather than the one passed
        // in, and it is set up even when bundle is null.
        VoiceHttpClient.getInstance().init(VoiceSearchManager.getApplicationContext());
        if (bundle != null) {
            // Without a bundle, the static RequestParams keep their current values.
            initRequestParams(context, bundle);
        }
    }

    public void release() {
    }


    private void initRequestParams(Context context, Bundle bundle) {

        if (bundle == null) {
            bundle = new Bundle();
        }

        // The lowercase "referer" key is read first; "Referer" is consulted below only when this
        // yields nothing.
        String refer = bundle.getString("referer");
        RequestParams.referer = TextUtils.isEmpty(refer)?"": refer;
        RequestParams.sourceApp = bundle.getString(sourceAppParam);
        RequestParams.userAgent = bundle.getString(userAgentParam);
        RequestParams.cookie = bundle.getString(cookieParam);
        RequestParams.cuid = bundle.getString("CUID");
        // The session time comes from stored prefs, not from the bundle.
        RequestParams.sessionTime = VoiceSearchPrefs.getInstance(context).getFirstTimeInVoice();
        // Appends the Android release, device model and build increment to whatever user agent the
        // bundle gave.
        RequestParams.userAgent += " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + " " + Build.VERSION.INCREMENTAL + ") " + ("(MobileModels " + Build.MODEL + ")");


        if (TextUtils.isEmpty(RequestParams.referer)) {  // default referer
            RequestParams.referer = TextUtils.isEmpty(bundle.getString("Referer")) ? "" : bundle.getString("Referer");
        }

        Logger.error(logTag, logTag + " RequestUtil.referer = " + RequestParams.referer);

        if (TextUtils.isEmpty(RequestParams.sourceApp)) {
            RequestParams.sourceApp = "hostapp";
        }

        if (TextUtils.isEmpty(RequestParams.userAgent)) {

            RequestParams.userAgent = "hostapp/9.3.5 voiceplugin/3.3.5.0";
        } else {

            // The plugin version tag is appended after the device suffix.
            RequestParams.userAgent += " voiceplugin/3.3.5.0";
        }

        if (TextUtils.isEmpty(RequestParams.cookie)) {

            RequestParams.cookie = "";
        }

        // A missing cuid falls back to one computed by CommonParam from the context.
        if (TextUtils.isEmpty(RequestParams.cuid)) {
            RequestParams.cuid = CommonParam.getCUID(context);
        }

        Logger.info(logTag, "Voice onCreate->NetConfig.HOST_RES_SYNC.... : " + ApiUrls.resSyncUrl);
        Logger.info(logTag, "Voice onCreate->sourceApp....      : " + RequestParams.sourceApp);
        Logger.info(logTag, "Voice onCreate->userAagent....     : " + RequestParams.userAgent);
        Logger.info(logTag, "Voice onCreate->referer....        : " + RequestParams.referer);
        // This line masks the cookie value, showing *** only to indicate that one is set.
        Logger.info(logTag, "Voice onCreate->cookies....        : " + (TextUtils.isEmpty(RequestParams.cookie) ? "" : "***"));
        Logger.info(logTag, "Voice onCreate->cuid....           : " + RequestParams.cuid);
        Logger.info(logTag, "Voice onCreate->CommonParam.getCUID(mContext)....    : " + CommonParam.getCUID(context));
    }


    //------------------------------------------------------------
    //          Voice Log
    //------------------------------------------------------------

    /**
     * upload voice log
     * @param jsonRequest Request Param Json Object
     * @param callback    VGLog Callback
     */
    public void uploadLog(JSONObject jsonRequest, LogUploadCallback callback) {
        Logger.debug(logTag, logTag + " uploadLogRequest jsonReq : " + jsonRequest);

        // The log goes to ServerUrls.baseUrl with the path /x.gif, as a POST carrying the JSON
        // text.
        Uri.Builder buider = Uri.parse(ServerUrls.baseUrl + "/x.gif").buildUpon();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // jsonRequest must be non-null, since its toString supplies the body; the User-Agent comes
        // from VoiceToolUtils rather than from RequestParams.
        Request request = new Request.Builder()
                .url(buider.toString())
                .header("Referer", "http://voice.example")
                .header("Cache-Control", "no-cache")
                .header("User-Agent", VoiceToolUtils.getFilteredHeader())
                .tag((Object) "velloy_log_tag")
                .post(RequestBody.create(mediaType, jsonRequest.toString()))
                .build();

        // callback is passed as an HttpCallback, so a LogUploadCallback receives onStart and one
        // outcome method, and a non-2xx upload is retried once by the interceptor.
        VoiceHttpClient.getInstance().sendRequest(request, callback);
    }
}
