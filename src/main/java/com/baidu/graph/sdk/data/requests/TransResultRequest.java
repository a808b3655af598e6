/*
 * Requests the bilingual translation snapshot for an image and reads back its links. The image
 * keys and the source and target languages go into the query string when the request is
 * constructed. postParam posts the source text, the translated text and the session as one JSON
 * string under "data". parseData turns the reply into a TransResultResponse.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.data.http.BaseRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 双语翻译快照中的请求
 */
public class TransResultRequest extends BaseRequest<TransResultRequest.TransResultResponse> {
    public static final String REQUEST_PARAM_DATA_KEY = "data";

    private static final String REQUEST_PARAM_IMAGE_KEY = "imgkey";
    private static final String REQUEST_PARAM_FROM = "languageFrom";
    private static final String REQUEST_PARAM_TO = "languageTo";
    private static final String REQUEST_PARAM_SRC = "src";
    private static final String REQUEST_PARAM_DST = "dst";
    private static final String REQUEST_PARAM_ADD_HISTORY = "isAddToHis";
    private static final String REQUEST_PARAM_BIG_IMAGE_KEY = "bigImgkey";
    private static final String REQUEST_SESSION = "session";
    public static final String TAG = "TransResultRequest";

    private String mSrc;
    private String mDst;
    private String mSession;

    public TransResultRequest(Context context, String imageKey, String bigImageKey,
                              String from, String to, String source, String dst, String session) {
        // Values are concatenated as given, so a null argument appears in the query as the text
        // "null".
        super(APIConstants.graphPath() + APIConstants.PATH_POST_TRANS_RESULT +
                "&bigImgkey=" + bigImageKey +
                "&imgkey=" + imageKey +
                "&languageFrom=" + from +
                "&languageTo=" + to,TAG);

        mSrc = source;
        mDst = dst;
        mSession = session;
    }

    @Override
    public TransResultResponse parseData(String result) {
        TransResultResponse transResult = new TransResultResponse();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("sumSrcUrl")) {
                    transResult.sumSrcUrl = jsonObject.optString("sumSrcUrl");
                }
                if (jsonObject.has("sumDstUrl")) {
                    transResult.sumDstUrl = jsonObject.optString("sumDstUrl");
                }
                if (jsonObject.has("commonUrl")) {
                    transResult.commonUrl = jsonObject.optString("commonUrl");
                }
                if (jsonObject.has("session")) {
                    transResult.session = jsonObject.optString("session");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return transResult;
            }
        }
        return transResult;
    }

    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> params;
        params = new HashMap<String, String>();

        JSONObject dataJson;
        try {
            dataJson = new JSONObject();
            // src and dst are left out when empty, but session is sent even as an empty string and
            // is omitted only when null.
            if (!TextUtils.isEmpty(mSrc)) {
                dataJson.put(REQUEST_PARAM_SRC, mSrc);
            }
            if (!TextUtils.isEmpty(mDst)) {
                dataJson.put(REQUEST_PARAM_DST, mDst);
            }
            if (mSession != null) {
                dataJson.put(REQUEST_SESSION, mSession);
            }
            // Every request asks for the result to be added to history, always with the value "1".
            dataJson.put(REQUEST_PARAM_ADD_HISTORY, "1");
            // Undoes org.json's escaping of slashes, so links inside the texts reach the server as
            // written.
            params.put(REQUEST_PARAM_DATA_KEY, dataJson.toString().replace("\\/", "/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public TransResultResponse createInstance() {
        return new TransResultResponse();
    }

    public static class TransResultResponse extends BaseResponse {
        public String sumSrcUrl;
        public String sumDstUrl;
        public String commonUrl;
        public String session;
    }
}
