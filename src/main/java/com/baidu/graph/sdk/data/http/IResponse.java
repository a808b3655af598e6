package com.baidu.graph.sdk.data.http;

/** Result of a BaseRequest, delivered on the main thread. */
public interface IResponse<T> {
    void onSuccess(T response);

    void onFailure(T response);
}
