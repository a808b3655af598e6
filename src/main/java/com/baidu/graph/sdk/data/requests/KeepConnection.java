/*
 * Request to a fixed health-check address with no posted parameters. parseData always returns
 * null, so the reply body is never turned into a response.
 */
package com.baidu.graph.sdk.data.requests;

import com.baidu.graph.sdk.data.http.BaseRequest;

import java.util.HashMap;

public final class KeepConnection extends BaseRequest<BaseResponse> {

    /**
     * Exposed through getTAG; the constructor passes its own literal tag to super instead of this
     * field.
     */
    private final String TAG = "KeepConnection";

    public final String getTAG() {
        return TAG;
    }

    @Override
    public HashMap<String, String> postParam() {
        return null;
    }

    @Override
    public BaseResponse parseData(String content) {
        return null;
    }

    public KeepConnection() {
        super("https://graph.example/api/log?tn=health_check", "KeepConnection");
    }

    @Override
    public BaseResponse createInstance() {
        return new BaseResponse();
    }
}
