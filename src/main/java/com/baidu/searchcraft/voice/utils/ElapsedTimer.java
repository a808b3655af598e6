/*
 * Measures per-thread elapsed milliseconds: start() stamps the calling thread's current time, and
 * elapsed() subtracts that stamp from now.
 */
package com.baidu.searchcraft.voice.utils;

public class ElapsedTimer {
    private static final ThreadLocal<Long> startTime = new ThreadLocal<Long>() {
        @Override
        protected Long initialValue() {
            return currentTime();
        }

        protected Long currentTime() {
            return Long.valueOf(System.currentTimeMillis());
        }
    };

    /**
     * If start() was never called on this thread, the first call seeds the stamp and returns about
     * 0.
     */
    public static final long elapsed() {
        return System.currentTimeMillis() - startTime.get().longValue();
    }

    public static final void start() {
        startTime.set(Long.valueOf(System.currentTimeMillis()));
    }
}
