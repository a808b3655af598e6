package com.baidu.graph.sdk.data.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.config.IHttpConfig;
import com.baidu.graph.sdk.data.requests.BaseResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to one of the SDK's services: the url gets the host's common parameters and
 * getParam(); postParam() is sent as a form (null means GET). The reply goes through
 * parseData; a null parse, an HTTP error or an IO error reaches onFailure.
 */
public abstract class BaseRequest<T extends BaseResponse> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mUrl;
    private String mTag;
    private IResponse<T> mResponse;
    private String mEntrance;
    private String mSrcp;

    public BaseRequest(String url, String tag) {
        mUrl = url;
        mTag = tag;
    }

    public abstract HashMap<String, String> postParam();

    public abstract T createInstance();

    public abstract T parseData(String result);

    /** Extra query parameters of the url. */
    protected HashMap<String, String> getParam() {
        return null;
    }

    protected String getUrl(String baseUrl) {
        String url = baseUrl;
        IHttpConfig config = AppContextKt.getHttpConfig();
        if (config != null) {
            url = config.commonParams(url);
        }
        StringBuilder builder = new StringBuilder(url);
        HashMap<String, String> params = getParam();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                appendParam(builder, e.getKey(), e.getValue());
            }
        }
        appendParam(builder, "entrance", mEntrance);
        appendParam(builder, "srcp", mSrcp);
        return builder.toString();
    }

    private static void appendParam(StringBuilder builder, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        builder.append(builder.indexOf("?") == -1 ? '?' : '&');
        try {
            builder.append(key).append('=').append(URLEncoder.encode(value, "utf-8"));
        } catch (Exception e) {
            builder.append(key).append('=').append(value);
        }
    }

    protected void header(Request.Builder builder) {
        IHttpConfig config = AppContextKt.getHttpConfig();
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getCookie())) {
            builder.header("Cookie", config.getCookie());
        }
        if (!TextUtils.isEmpty(config.getUserAgent())) {
            builder.header("User-Agent", config.getUserAgent());
        }
        if (!TextUtils.isEmpty(config.getReferer())) {
            builder.header("Referer", config.getReferer());
        }
    }

    public void request() {
        Request.Builder builder = new Request.Builder().tag(mTag).url(getUrl(mUrl));
        header(builder);
        HashMap<String, String> post = postParam();
        if (post != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : post.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            builder.post(form.build());
        }
        HttpRequestQueue.INSTANCE.add(builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(BaseResponse.STATUS_FAILURE, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(response.code(), null);
                    return;
                }
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail(BaseResponse.STATUS_FAILURE, e);
                    return;
                }
                final T data;
                try {
                    data = parseData(body);
                } catch (Exception e) {
                    fail(BaseResponse.STATUS_FAILURE, e);
                    return;
                }
                if (data == null) {
                    fail(BaseResponse.STATUS_FAILURE, null);
                    return;
                }
                data.statusCode = BaseResponse.STATUS_SUCCESS;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse != null) {
                            mResponse.onSuccess(data);
                        }
                    }
                });
            }
        });
    }

    private void fail(int code, Exception error) {
        final T data = createInstance();
        if (data != null) {
            data.statusCode = code;
            data.error = error;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mResponse != null) {
                    mResponse.onFailure(data);
                }
            }
        });
    }

    public void setMResponse(IResponse<T> response) {
        mResponse = response;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setMEntrance(String entrance) {
        mEntrance = entrance;
    }

    public void setMSrcp(String srcp) {
        mSrcp = srcp;
    }
}
