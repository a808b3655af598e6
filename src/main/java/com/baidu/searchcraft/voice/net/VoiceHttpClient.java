/*
 * Shared OkHttp wrapper that sends requests asynchronously and turns each outcome into
 * HttpCallback calls. init must run before sendRequest. It builds the static client with a
 * 2-second connect timeout and a single-retry interceptor, adding HttpDnsResolver only when HTTP
 * DNS is on, and it rebuilds only when that setting changes. sendRequest fires onStart on the
 * caller's thread, enqueues the call and parses a successful body as a JSON object. Success, HTTP
 * error or network failure then goes to TaskExecutor through the notify methods, which run the
 * callback in a task.
 */
package com.baidu.searchcraft.voice.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VoiceHttpClient {
    /**
     * Static and rebuilt by init; sendRequest does nothing while it is null.
     */
    private static OkHttpClient client;

    private static final String logTag = VoiceHttpClient.class.getSimpleName();

    private static VoiceHttpClient instance = new VoiceHttpClient();

    /**
     * Records which mode the current client was built for; init compares it to skip rebuilding.
     */
    private boolean httpDnsEnabled = false;

    /**
     * Created once and reused across rebuilds, so setUseHttpDns can switch its mode.
     */
    private HttpDnsResolver dns;

    public static VoiceHttpClient getInstance() {
        return instance;
    }

    private VoiceHttpClient() {
    }

    public void init(Context context) {
        // HTTP DNS is on when this stored flag is true, which is also its default when nothing is
        // stored.
        boolean enabled = SearchCraftPrefs.getBoolean(context, "KEY_CLOSE_HTTPDNS_URL", true);
        // Repeated calls are cheap: the existing client is kept unless the flag changed since it
        // was built.
        if (client != null && httpDnsEnabled == enabled) {
            Logger.debug(logTag, "mOkHttpClientInstance已经初始化－－Debug开关未变");
            return;
        }
        httpDnsEnabled = enabled;
        // A null context rules out creating the resolver, so the plain client is built and the
        // mode is recorded as off.
        if (context != null && enabled) {
            if (dns == null) {
                dns = new HttpDnsResolver(context);
            }
            client = new OkHttpClient.Builder()
                    .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                    .dns(dns)
                    .addInterceptor(new RetryInterceptor(1))
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new RetryInterceptor(1))
                    .build();
            httpDnsEnabled = false;
        }

        // Keeps the resolver's own flag matching the mode just chosen, including switching it off
        // after a rebuild without it.
        if (dns != null) {
            dns.setUseHttpDns(httpDnsEnabled);
        }
    }


    public void sendRequest(final Request request, final HttpCallback callback) {
        // Before init has built a client, requests are dropped without any callback.
        if (client == null) {
            return;
        }


        if (request == null || callback == null) {
            Logger.debug(logTag, "request或者callback为空");
            return;
        }


        //请求开始之前的回调
        callback.onStart();
        // enqueue runs the call on OkHttp's dispatcher threads, so the Callback methods below run
        // off the caller's thread.
        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(request, callback, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                //http请求成功
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    String resBody = response.body().string();
                    try {
                        JsonObject jsonResult = null;
                        // An empty body is reported as success with a null JsonObject.
                        if (!TextUtils.isEmpty(resBody)) {
                            // A body that parses but is not an object, such as a JSON array, makes
                            // getAsJsonObject throw IllegalStateException, which the last handler
                            // catches.
                            jsonResult = new JsonParser().parse(resBody).getAsJsonObject();
                        }
                        notifySuccess(jsonResult, callback);

                    } catch (JsonSyntaxException e) {               //数据类型异常

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);

                    } catch (JsonParseException e) {               //数据类型异常

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);
                    } catch (Exception e) {

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);
                    }


                } else {                    //http请求失败

                    // A non-2xx status reaches here only after RetryInterceptor's one retry has
                    // also failed.
                    notifyHttpError(response, callback, new Exception("response.isSuccessful() = false"));
                }


            }
        });

    }


    private void notifySuccess(final JsonObject jsonResult, final HttpCallback callback) {

        TaskExecutor.getInstance().execute(new BaseTask() {
            @Override
            public void doTask() {

                if (callback == null) {

                    Logger.debug(logTag, "请求成功－－callback为空");
                    return;
                }

                callback.onSuccess(jsonResult);
            }
        });
    }


    private void notifyHttpError(final Response response, final HttpCallback callback, final Exception e) {

        TaskExecutor.getInstance().execute(new BaseTask() {
            @Override
            public void doTask() {

                if (callback == null) {

                    Logger.debug(logTag, "请求异常－－callback为空");
                    return;
                }

                callback.onHttpError(response, response.code(), e);
            }
        });

    }


    private void notifyFailure(final Request request, final HttpCallback callback, final Exception e) {

        TaskExecutor.getInstance().execute(new BaseTask() {
            @Override
            public void doTask() {

                if (callback == null) {

                    Logger.debug(logTag, "请求失败－－callback为空");
                    return;
                }

                callback.onFailure(request, e);
            }
        });

    }

}
