/*
 * Sends a history delete request and returns a response tagged with the sign it was built for. The
 * constructor picks the target URL, no parameters are posted, and parseData maps a reply whose
 * status is "0" through Gson.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.utils.GlobalGSon;

import java.util.HashMap;

import org.json.JSONObject;

public class HistoryDeleteRequest extends BaseRequest<HistoryDeleteRequest.HistoryDeleteResponse> {

    public static final String TAG = "HistoryDeleteRequest";
    public static final String STATUS_NO_SUCCESS = "0";

    private static final String REQUEST_DEFAULT_VALUE = "?querys=%s";


    private String mSign = "";

    /**
     * A sign of abc appends ?querys=abc to the single-delete path; the sign is inserted as given.
     */
    public HistoryDeleteRequest(Context context, String sign) {
        //sign为空时表示全部删除
        super(TextUtils.isEmpty(sign) ?
            AppContextKt.getApiConstants().getUrlGetHisAllDeletePath()
            : AppContextKt.getApiConstants().getUrlGetHisDeletePath() + String.format(REQUEST_DEFAULT_VALUE, sign), TAG);
        // Kept so that parseData can copy it onto every response it returns.
        mSign = sign;
    }

    @Override
    public HashMap<String, String> postParam() {
        return null;
    }

    @Override
    public HistoryDeleteResponse createInstance() {
        return new HistoryDeleteResponse();
    }

    @Override
    public HistoryDeleteResponse parseData(String jsonData) {
        // Starts non-null, so a reply with bad JSON or a different status still returns an empty
        // response carrying only the sign.
        HistoryDeleteResponse response = new HistoryDeleteResponse();

        try {
            //先判断返回状态是否为request成功
            JSONObject dataJb = new JSONObject(jsonData);
            if (dataJb != null && TextUtils.equals(dataJb.optString("status"), "0")) {
                response = GlobalGSon.getInstance().fromJson(jsonData, HistoryDeleteResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            response.sign = mSign;
        }
        return response;
    }

     public static class HistoryDeleteResponse extends BaseResponse {
        public String status;
        public String sign;
    }
}
