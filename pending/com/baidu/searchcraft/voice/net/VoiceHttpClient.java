package com.baidu.searchcraft.voice.net;

import android.content.Context;
import android.text.TextUtils;

import c.aa;
import c.ac;
import c.x;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.google.gson.m;
import com.google.gson.o;
import com.google.gson.q;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Single shared HTTP client; init rebuilds it only when the HTTP DNS preference changes.
 */
public class VoiceHttpClient {
    private static x client;

    private static final String logTag = VoiceHttpClient.class.getSimpleName();

    private static VoiceHttpClient instance = new VoiceHttpClient();

    private boolean httpDnsEnabled = false;

    private HttpDnsResolver dns;

    public static VoiceHttpClient getInstance() {
        return instance;
    }

    private VoiceHttpClient() {
    }

    public void init(Context context) {
        boolean enabled = SearchCraftPrefs.getBoolean(context, "KEY_CLOSE_HTTPDNS_URL", true);
        // Skips rebuilding when a client already exists and the preference matches the current
        // mode.
        if (client != null && httpDnsEnabled == enabled) {
            Logger.debug(logTag, "mOkHttpClientInstance已经初始化－－Debug开关未变");
            return;
        }
        httpDnsEnabled = enabled;
        // Without a context HTTP DNS cannot be used, so the plain client is built and the flag is
        // forced off.
        if (context != null && enabled) {
            if (dns == null) {
                dns = new HttpDnsResolver(context);
            }
            // Both variants use a 2000 ms timeout and allow one retry.
            client = new x.a_2()
                    .a(2000L, TimeUnit.MILLISECONDS)
                    .a(dns)
                    .a(new RetryInterceptor(1))
                    .a();
        } else {
            client = new x.a_2()
                    .a(2000L, TimeUnit.MILLISECONDS)
                    .a(new RetryInterceptor(1))
                    .a();
            httpDnsEnabled = false;
        }

        // Keeps an earlier resolver in step after switching modes, so it stops using HTTP DNS once
        // disabled.
        if (dns != null) {
            dns.setUseHttpDns(httpDnsEnabled);
        }
    }


    /**
     * Does nothing, and calls no callback, before init has built the client or when the request or
     * callback is null.
     */
    public void sendRequest(final aa request, final HttpCallback callback) {
        if (client == null) {
            return;
        }


        if (request == null || callback == null) {
            Logger.debug(logTag, "request或者callback为空");
            return;
        }


        //请求开始之前的回调
        callback.onStart();
        client.a(request).a(new c.f() {


            @Override
            public void onFailure(c.e call, final IOException e) {
                notifyFailure(request, callback, e);
            }

            @Override
            public void onResponse(c.e call, final ac response) throws IOException {

                //http请求成功
                if (response.d()) {
                    // The body can be read only once, so it is read once here before parsing.
                    String resBody = response.h().e();
                    try {
                        o jsonResult = null;
                        // An empty body reports success with a null object.
                        if (!TextUtils.isEmpty(resBody)) {
                            jsonResult = new q().a(resBody).k();
                        }
                        notifySuccess(jsonResult, callback);

                    } catch (m e) {               //数据类型异常

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);

                    } catch (com.google.gson.u e) {               //数据类型异常

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);
                    } catch (Exception e) {

                        e.printStackTrace();
                        notifyHttpError(response, callback, e);
                    }


                } else {                    //http请求失败

                    // Non-2xx responses are reported as HTTP errors carrying the response code.
                    notifyHttpError(response, callback, new Exception("response.isSuccessful() = false"));
                }


            }
        });

    }


    private void notifySuccess(final o jsonResult, final HttpCallback callback) {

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


    private void notifyHttpError(final ac response, final HttpCallback callback, final Exception e) {

        TaskExecutor.getInstance().execute(new BaseTask() {
            @Override
            public void doTask() {

                if (callback == null) {

                    Logger.debug(logTag, "请求异常－－callback为空");
                    return;
                }

                callback.onHttpError(response, response.c(), e);
            }
        });

    }


    private void notifyFailure(final aa request, final HttpCallback callback, final Exception e) {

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
