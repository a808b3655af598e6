/*
 * Callbacks for one HTTP request: onStart comes before sending, and the outcome arrives as
 * onFailure with no response, onHttpError for a bad status or unreadable body, or onSuccess with
 * parsed JSON.
 */
package com.baidu.searchcraft.voice.net;

import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.JsonObject;

public interface HttpCallback {
    /**
     * 发送请求之前的回调接口
     */
    void onStart();

    /**
     * 请求失败的回调函数
     */
    void onFailure(Request request, Exception e);

    /**
     * 响应失败或数据解析异常的回调
     */
    void onHttpError(Response response, int responseCode, Exception e);

    /**
     * 请求成功的回调
     */
    void onSuccess(JsonObject jsonObject);

}
