package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.utils.TokenUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uploads a photo (Base64 JPEG) with its category and session to the image search service and
 * gets back the command that opens the result. The reply is
 * {"data":{"imgsearch":{"qpsearch":{"status":"0","dataset":{"command":{..},"session":..,"imgkey":..,
 * "imagestatus":..,"imagemessage":..,"recoverLang":..,"rectP":..}}}}}; any other status fails.
 */
public class UploadAndSearchRequest extends BaseRequest<UploadAndSearchRequest.UploadAndSearchResponse> {
    public static final String TAG = "UploadAndSearchRequest";
    public static final String REQUEST_PARAM_DATA_KEY = "data";
    public static final String PARAM_DATA_KEY_TOKEN = "token";
    public static final String PARAM_DATA_KEY_TEMESTAMP = "kts";
    private static final String REQUEST_PARAM_IMAGE = "image";
    private static final String REQUEST_PARAM_IMAGE_KEY = "imgkey";
    private static final String REQUEST_PARAM_CATEGORY = "category";
    private static final String REQUEST_PARAM_PRE_CATEGORY = "preCategory";
    private static final String REQUEST_PARAM_RET_KEY = "retkey";
    private static final String REQUEST_PARAM_DIRECT = "direct";
    private static final String REQUEST_PARAM_SESSION = "session";
    private static final String REQUEST_PARAM_SCALE_SIZE = "scaleSize";
    private static final String REQUEST_PARAM_SCALE_QUELITY = "scaleQuality";
    private static final String REQUEST_PARAM_FROM = "from";
    private static final String REQUEST_PARAM_TO = "to";
    private static final String REQUEST_PARAM_HALF_SCREEN = "halfScreen";
    private static final String REQUEST_PARAM_IS_EDIT = "isEdit";
    private static final String REQUEST_PARAM_SIGN = "sign";

    private String mImage;
    private String mCategory;
    private String mImgKey;
    private String mPreCategory;
    private String mRetKey;
    private String mDirect;
    private String mSession;
    private float mSizeParams;
    private int mQuealityParams;
    private String mFrom;
    private String mTo;
    private int mHalfScreen;
    private long mRequestKey;
    private int mIsEdit;
    private String mSign;
    private String mUrlTimeStamp;

    /** A search by image with its sign, e.g. from an image the host hands in. */
    public UploadAndSearchRequest(String image, String category, String sign) {
        super(AppContextKt.getApiConstants().getUrlPostUploadImage(), TAG);
        mImage = image;
        mCategory = category;
        mSign = sign;
    }

    public UploadAndSearchRequest(Context context, String image, String category, String imageKey,
                                  String preCategory, String retKey, String direct, String session,
                                  float sizeParams, int qualityParams) {
        super(AppContextKt.getApiConstants().getUrlPostUploadImage(), TAG);
        mImage = image;
        mCategory = category;
        mImgKey = imageKey;
        mPreCategory = preCategory;
        mRetKey = retKey;
        mDirect = direct;
        mSession = session;
        mSizeParams = sizeParams;
        mQuealityParams = qualityParams;
    }

    /** An upload from the half-screen panel; the reply carries requestKey back. */
    public UploadAndSearchRequest(Context context, String image, String category, String imageKey,
                                  String preCategory, String retKey, String direct, String session,
                                  float sizeParams, int qualityParams, int halfScreen, long requestKey,
                                  int isEdit) {
        this(context, image, category, imageKey, preCategory, retKey, direct, session, sizeParams,
                qualityParams);
        mHalfScreen = halfScreen;
        mRequestKey = requestKey;
        mIsEdit = isEdit;
    }

    /** A picture to translate from one language to another. */
    public UploadAndSearchRequest(Context context, String image, String category, String imageKey,
                                  String preCategory, String retKey, String direct, String session,
                                  String from, String to) {
        this(context, image, category, imageKey, preCategory, retKey, direct, session, 0f, 0);
        mFrom = from;
        mTo = to;
    }

    public static class UploadAndSearchResponse extends BaseResponse {
        public Object command;
        public String imgkey = "";
        public String session;
        public long requestKey;
        public String imagemessage = "";
        public String imagestatus = "";
        public String recoverLang = "";
        public Object rectP;
    }

    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> dataMap = new HashMap<>();
        if (TextUtils.isEmpty(mImage)) {
            return dataMap;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(REQUEST_PARAM_IMAGE, mImage);
            json.put(REQUEST_PARAM_CATEGORY, mCategory);
            putIfSet(json, REQUEST_PARAM_IMAGE_KEY, mImgKey);
            putIfSet(json, REQUEST_PARAM_PRE_CATEGORY, mPreCategory);
            putIfSet(json, REQUEST_PARAM_RET_KEY, mRetKey);
            putIfSet(json, REQUEST_PARAM_DIRECT, mDirect);
            putIfSet(json, REQUEST_PARAM_SESSION, mSession);
            putIfSet(json, REQUEST_PARAM_FROM, mFrom);
            putIfSet(json, REQUEST_PARAM_TO, mTo);
            putIfSet(json, REQUEST_PARAM_SIGN, mSign);
            if (mSizeParams != 0) {
                json.put(REQUEST_PARAM_SCALE_SIZE, mSizeParams);
                json.put(REQUEST_PARAM_SCALE_QUELITY, mQuealityParams);
            }
            if (mHalfScreen != 0) {
                json.put(REQUEST_PARAM_HALF_SCREEN, mHalfScreen);
                json.put(REQUEST_PARAM_IS_EDIT, mIsEdit);
            }
            dataMap.put(REQUEST_PARAM_DATA_KEY, json.toString().replace("\\/", "/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    private static void putIfSet(JSONObject json, String key, String value) throws Exception {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /** The host's token over the image's first 64 characters, and the key time stamps. */
    @Override
    protected HashMap<String, String> getParam() {
        HashMap<String, String> urlMap = new HashMap<>();
        if (!TextUtils.isEmpty(mImage) && mImage.length() > 64 && AppContextKt.getBdboxCallback() != null) {
            String timeStamp = TokenUtils.getTimeStamp();
            String token = AppContextKt.getBdboxCallback().createToken(mImage.substring(0, 64), timeStamp);
            if (!TextUtils.isEmpty(token)) {
                urlMap.put(PARAM_DATA_KEY_TOKEN, token + "_" + timeStamp);
            }
        }
        if (!TextUtils.isEmpty(mUrlTimeStamp)) {
            urlMap.put(PARAM_DATA_KEY_TEMESTAMP, mUrlTimeStamp);
        }
        return urlMap;
    }

    @Override
    public UploadAndSearchResponse parseData(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject search = new JSONObject(result).getJSONObject("data")
                    .getJSONObject("imgsearch").getJSONObject("qpsearch");
            if (!"0".equals(search.optString("status"))) {
                return null;
            }
            JSONObject dataset = search.getJSONObject("dataset");
            UploadAndSearchResponse data = new UploadAndSearchResponse();
            data.command = dataset.opt("command");
            data.session = dataset.optString("session", null);
            data.imgkey = dataset.optString("imgkey");
            data.imagestatus = dataset.optString("imagestatus");
            data.imagemessage = dataset.optString("imagemessage");
            data.recoverLang = dataset.optString("recoverLang");
            data.rectP = dataset.opt("rectP");
            data.requestKey = mRequestKey;
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public UploadAndSearchResponse createInstance() {
        UploadAndSearchResponse data = new UploadAndSearchResponse();
        data.requestKey = mRequestKey;
        return data;
    }

    public void setUrlTimeStamp(String urlTimeStamp) {
        mUrlTimeStamp = urlTimeStamp;
    }
}
