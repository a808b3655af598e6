/*
 * Fetches search history and maps a reply whose status is "0" through Gson onto HistoryResponse;
 * any other status or unparseable text gives null. No parameters are posted.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.utils.GlobalGSon;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HistoryRequest extends BaseRequest<HistoryRequest.HistoryResponse> {

    public static final String TAG = "HistoryRequest";
    public static final String STATUS_NO_SUCCESS = "0";

    public HistoryRequest(Context context) {
        super(AppContextKt.getApiConstants().getUrlGetHisSearch(), TAG);
    }

    @Override
    public HashMap<String, String> postParam() {
        return null;
    }

    @Override
    public HistoryResponse createInstance() {
        return new HistoryResponse();
    }

    @Override
    public HistoryResponse parseData(String jsonData) {
        // Unlike HistoryDeleteRequest, a failure here yields null, so callers must check the
        // result.
        try {
            JSONObject dataJb = new JSONObject(jsonData);
            if (dataJb != null && TextUtils.equals(dataJb.optString("status"), "0")) {
                return GlobalGSon.getInstance().fromJson(jsonData, HistoryResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class HistoryResponse extends BaseResponse {
        public List<HisDataResponse> data;
        public String errno;
    }

    public static class HisDataResponse {
        public static final int RESPONSE_PARMA_DATA_TYPE = 3;

        public String ek = "";
        public String qr = "";
        public String ts = "";
        public String wd = "";
        public String url = "";
        /**
         * Gson builds items through the no-argument constructor, so an item without a type key
         * keeps the value 3.
         */
        public int type = RESPONSE_PARMA_DATA_TYPE;

    }
}
