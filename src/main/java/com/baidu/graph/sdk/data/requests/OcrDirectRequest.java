/*
 * Builds the POST for the direct text-recognition call on an image search and parses its reply.
 * The image, key, mask, language and scaling options given to a constructor become one JSON
 * string, which postParam sends under the "data" form field. getParam adds the URL parameters: a
 * token made by the host callback from the image's first 64 characters, plus an optional
 * timestamp. getParam also times that token creation and stores the result in mTokenTime, which
 * postParam sends in tokenTime, so that value is non-zero only when getParam has run first.
 * parseData reads the reply into an OcrDirResponce.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.utils.TokenUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 以图搜图 -- 文字识别 -- 直连接口的请求
 */

public class OcrDirectRequest extends BaseRequest<OcrDirectRequest.OcrDirResponce> {

    public static final String REQUEST_PARAM_DATA_KEY = "data";
    public static final String PARAM_DATA_KEY_TOKEN = "token";
    public static final String PARAM_DATA_KEY_TEMESTAMP = "kts";
    private static final String REQUEST_PARAM_IMAGE = "image";
    private static final String REQUEST_PARAM_IMAGE_KEY = "imgkey";
    private static final String REQUEST_PARAM_IMAGE_MASK = "mask";
    private static final String REQUEST_PARAM_LANGUAGE = "lang";
    private static final String REQUEST_PARAM_TYPE = "type";
    private static final String REQUEST_PARAM_SESSION = "session";
    private static final String REQUEST_PARAM_SCALE_SIZE = "scaleSize";
    private static final String REQUEST_PARAM_SCALE_QUELITY = "scaleQuality";
    private static final String REQUEST_PARAM_LANG_TAG = "langChangeTag";
    public static final String REQUEST_PARAM_TOKEN_TIME = "tokenTime";
    private static final String REQUEST_PARAM_IMAGE_ENTRANCE="imageEntrance";
    public static final String TAG = "OcrDirectRequest";

    private String mImage;
    private String mImgKey;
    private String mMask;
    private String mLang;
    private String mType;
    /**
     * Starts as empty, but every constructor overwrites it with the caller's value, null included.
     */
    private String mSession = "";
    private String mUrlTimeStamp;
    private float mSizeParams;
    private int mQuealityParams;
    private int mLangChangeTag;
    /**
     * Milliseconds spent creating the token in getParam; stays 0 until that runs.
     */
    private long mTokenTime;
    private String mImageEntrance;

    /**
     * Leaves the scale size, the quality and the language-change tag at 0 and the image entrance
     * null, so postParam sends zeros and omits imageEntrance.
     */
    public OcrDirectRequest(Context context, String imageKey, String image, String mask,
                            String lang, String type, String session) {
        super(AppContextKt.getApiConstants().getUrlPostOcrDirect(), TAG);
        mImgKey = imageKey;
        mImage = image;
        mMask = mask;
        mLang = lang;
        mType = type;
        mSession = session;
    }

    public OcrDirectRequest(Context context, String imageKey, String image, String mask, String lang, String
            type, String session, float sizeParams, int qualityParams, int langTag) {
        super(AppContextKt.getApiConstants().getUrlPostOcrDirect(), TAG);
        mImgKey = imageKey;
        mImage = image;
        mMask = mask;
        mLang = lang;
        mType = type;
        mSession = session;
        mSizeParams = sizeParams;
        mQuealityParams = qualityParams;
        mLangChangeTag = langTag;
    }

    public OcrDirectRequest(Context context, String imageKey, String image, String mask, String lang, String
        type, String session, float sizeParams, int qualityParams, int langTag,String imageEntrance) {
        super(AppContextKt.getApiConstants().getUrlPostOcrDirect(), TAG);
        mImgKey = imageKey;
        mImage = image;
        mMask = mask;
        mLang = lang;
        mType = type;
        mSession = session;
        mSizeParams = sizeParams;
        mQuealityParams = qualityParams;
        mLangChangeTag = langTag;
        mImageEntrance=imageEntrance;
    }

    /**
     * Fields start as empty strings, so a reply without a dataset leaves retkey, command and
     * session empty rather than null.
     */
    public static class OcrDirResponce extends BaseResponse{
        public String hasResult="";
        public String retkey="";
        public String command="";
        public String session="";
    }

    @Override
    public OcrDirResponce parseData(String result) {
        JSONObject root;
        OcrDirResponce mData = null;
        // An empty or null result returns null rather than an empty response.
        if (!TextUtils.isEmpty(result)) {
            try {
                root = new JSONObject(result);
                if (root!=null){
                    mData = new OcrDirResponce();
                    mData.hasResult= root.optString("hasOcrResult");
                }
                // getJSONObject and getString throw when a key is missing, and the catch below
                // then returns the response holding only hasResult. Example: {"hasOcrResult":"1"}
                // with no data gives hasResult "1" and leaves the other fields empty.
                JSONObject mDataObject = root.getJSONObject("data");
                if (mDataObject != null && !TextUtils.isEmpty(mDataObject.toString())) {
                    JSONObject imgSearchObject = mDataObject.getJSONObject("imgsearch");
                    if (imgSearchObject != null && !TextUtils.isEmpty(imgSearchObject.toString())) {
                        JSONObject qpsearchObject = imgSearchObject.getJSONObject("qpsearch");
                        if (qpsearchObject != null && !TextUtils.isEmpty(qpsearchObject.toString())) {
                            String status = qpsearchObject.getString("status");
                            // retkey, command and session are filled only when the qpsearch status
                            // is the string "0"; command keeps the raw JSON text of the command
                            // object.
                            if (status != null && status.equals("0")) {
                                JSONObject dataSetObject = qpsearchObject.getJSONObject("dataset");
                                if (dataSetObject != null && !TextUtils.isEmpty(dataSetObject.toString())) {
                                    mData.retkey = dataSetObject.getString("retkey");
                                    mData.command = dataSetObject.getJSONObject("command").toString();
                                    mData.session = dataSetObject.getString("session");
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return mData;
            }
        }
        return mData;
    }

    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> dataMap = new HashMap<>();
        JSONObject mJson;
        // Without an image the map stays empty and no data field is posted.
        if (!TextUtils.isEmpty(mImage)) {
            try {
                mJson = new JSONObject();
                mJson.put(REQUEST_PARAM_IMAGE_KEY, mImgKey);
                mJson.put(REQUEST_PARAM_IMAGE, mImage);
                if (!TextUtils.isEmpty(mMask)) {
                    mJson.put(REQUEST_PARAM_IMAGE_MASK, mMask);
                }
                mJson.put(REQUEST_PARAM_LANGUAGE, mLang);
                mJson.put(REQUEST_PARAM_TYPE, mType);
                mJson.put(REQUEST_PARAM_SESSION, mSession);
                mJson.put(REQUEST_PARAM_SCALE_SIZE, mSizeParams);
                mJson.put(REQUEST_PARAM_SCALE_QUELITY, mQuealityParams);
                mJson.put(REQUEST_PARAM_LANG_TAG, mLangChangeTag);
                // Joins the app-wide previous token time and this request's token time with an
                // underscore, for example 12 and 5 give "12_5".
                mJson.put(REQUEST_PARAM_TOKEN_TIME, (AppContextKt.getMPreTokenTime() + "_" + mTokenTime));
                if (!TextUtils.isEmpty(mImageEntrance)){
                    mJson.put(REQUEST_PARAM_IMAGE_ENTRANCE,mImageEntrance);
                }
                // org.json escapes each slash in its output; this turns them back into plain
                // slashes before sending.
                dataMap.put(REQUEST_PARAM_DATA_KEY, mJson.toString().replace("\\/", "/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataMap;
    }

    @Override
    protected HashMap<String, String> getParam() {
        HashMap<String, String> urlMap = new HashMap<>();
        // Images of 64 characters or fewer get no token at all; longer ones are signed over their
        // first 64 characters only.
        if (!TextUtils.isEmpty(mImage) && mImage.length() > 64) {
            long time1 = System.currentTimeMillis();
            String timeStamp = TokenUtils.getTimeStamp();
            String token="";
            // With no host callback registered, the token stays empty and is still sent, as "_"
            // followed by the timestamp.
            if (AppContextKt.getBdboxCallback() != null){
                token = AppContextKt.getBdboxCallback().createToken(mImage.substring(0, 64),timeStamp);
            }
            mTokenTime = System.currentTimeMillis() - time1;
            // A null token from the callback, or a null timestamp, leaves the token parameter out.
            if (token != null && timeStamp != null) {
                urlMap.put(PARAM_DATA_KEY_TOKEN, new String(token + "_" + timeStamp));
            }
        }
        if (!TextUtils.isEmpty(mUrlTimeStamp)) {
            urlMap.put(PARAM_DATA_KEY_TEMESTAMP,mUrlTimeStamp);
        }
        return urlMap;
    }

    @Override
    public OcrDirResponce createInstance() {
        return new OcrDirResponce();
    }

    public void setUrlTimeStamp(String mUrlTimeStamp) {
        this.mUrlTimeStamp = mUrlTimeStamp;
    }
}
