/*
 * Holds the status code, message and exception of a request's outcome and turns the code into a
 * user-facing failure text.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;

import com.baidu.graph.sdk.R;

import java.net.HttpURLConnection;

/**
 * BaseReponse
 *
 */
public class BaseResponse {
    public static final int STATUS_SUCCESS = 200;
    /**
     * HTTP_CLIENT_TIMEOUT is 408; STATUS_FAILURE uses -100, outside the range of HTTP status
     * codes.
     */
    public static final int STATUS_TIMEOUT = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
    public static final int STATUS_FAILURE = -100;

    public int statusCode;
    public String statusMsg;
    public Exception error;

    public BaseResponse() {

    }

    public BaseResponse(int statusCode, Exception error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public BaseResponse(int statusCode, String statusMsg, Exception error) {
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
        this.error = error;
    }

    protected void parseResponse(String response) {

    }

    public String getFailureMsg(Context context) {
        // A null context yields an empty string. Code 408 maps to barcode_net_error, and every
        // other code, 200 and -100 included, maps to barcode_net_timeout.
        String message = "";
        if (context != null) {
            switch (statusCode) {
                case STATUS_TIMEOUT:
                    //网络问题
                    message = context.getString(R.string.barcode_net_error);
                    break;
                default:
                    message = context.getString(R.string.barcode_net_timeout);
                    break;
            }
        }
        return message;
    }
}
