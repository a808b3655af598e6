/*
 * Asks the classify endpoint about an image already identified by a key and maps the answer to a
 * list of strings. postParam sends the key wrapped in a JSON object under the data form field.
 * parseData walks the reply down to data.imgsearch.qpsearch.dataset and hands that object to the
 * shared Gson instance.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.utils.GlobalGSon;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classify Request
 *
 */
public class ClassifyRequest extends BaseRequest<ClassifyRequest.ClassifyResponse> {

    public static final String TAG = "ClassifyRequest";

    public static final String REQUEST_PARAM_DATA_KEY = "data";

    private static final String REQUEST_PARAM_RETKEY = "imgkey";

    private String mImgkey;

    public ClassifyRequest(Context context, String imgkey) {
        // The URL is taken from getUrlPostClassify() at construction, so later host changes do not
        // reach this request.
        super(AppContextKt.getApiConstants().getUrlPostClassify(), TAG);
        mImgkey = imgkey;
    }

    @Override
    public ClassifyResponse createInstance() {
        return new ClassifyResponse();
    }

    @Override
    public ClassifyResponse parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // Any missing level throws JSONException, caught below, so the result is null.
                JSONObject dataset = jsonObject.getJSONObject("data").getJSONObject("imgsearch").getJSONObject("qpsearch").getJSONObject("dataset");
                if (dataset != null && !TextUtils.isEmpty(dataset.toString())) {
                    String responseStr = dataset.toString();
                    return GlobalGSon.getInstance().fromJson(responseStr, ClassifyResponse.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        // An empty or null key yields an empty map, so no data field is sent.
        if (!TextUtils.isEmpty(mImgkey)) {
            try {
                JSONObject data = new JSONObject();
                data.put(REQUEST_PARAM_RETKEY, mImgkey);
                // org.json on Android escapes slashes, so a key a/b would appear as a\/b; the
                // replace sends {"imgkey":"a/b"}.
                paramMap.put(REQUEST_PARAM_DATA_KEY, data.toString().replace("\\/", "/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramMap;
    }

    public static class ClassifyResponse extends BaseResponse {
        public List<String> paragraphs;
    }
}
