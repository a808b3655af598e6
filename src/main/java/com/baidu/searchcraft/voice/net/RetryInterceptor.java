/*
 * OkHttp interceptor that re-sends a request while the response status is not 2xx, up to
 * maxRetries extra attempts; with maxRetries 1, a 500 followed by a 200 yields the 200 after two
 * calls.
 */
package com.baidu.searchcraft.voice.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.searchcraft.library.utils.log.Logger;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    private static final String logTag = RetryInterceptor.class.getSimpleName();

    private int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Counted per request, so every request gets up to maxRetries retries.
        int retryCount = 0;

        Response response = chain.proceed(request);
        // IOExceptions from proceed are not caught here, so only unsuccessful statuses are
        // retried.
        while (!response.isSuccessful() && retryCount < maxRetries) {

            retryCount++;

            response = chain.proceed(request);

            Logger.debug(logTag, "retryTime-" + retryCount);

        }

        return response;
    }
}
