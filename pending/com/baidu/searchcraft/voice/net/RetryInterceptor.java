package com.baidu.searchcraft.voice.net;

import c.aa;
import c.ac;
import c.u;

import com.baidu.searchcraft.library.utils.log.Logger;

import java.io.IOException;

/**
 * Repeats a request while its response is unsuccessful, up to maxRetries extra attempts.
 */
public class RetryInterceptor implements u {

    private static final String logTag = RetryInterceptor.class.getSimpleName();

    private int maxRetries;
    /**
     * The counter is never reset, so one instance allows maxRetries retries across all requests it
     * handles, not per request.
     */
    private int retryCount = 0;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();

        ac response = chain.a(request);
        while (!response.d() && retryCount < maxRetries) {

            retryCount++;

            response = chain.a(request);

            Logger.debug(logTag, "retryTime-" + retryCount);

        }

        return response;
    }
}
