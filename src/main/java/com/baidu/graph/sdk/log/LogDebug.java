/*
 * Writes Android log lines only while the QA_DEBUG flag is on, and prefixes each message with the
 * debug tag; one INSTANCE serves all callers.
 */
package com.baidu.graph.sdk.log;

import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;

/**
 * @function 打印日志类
 * @notice 只在QA_DEBUG开启时输出
 */
public final class LogDebug {

    public static final LogDebug INSTANCE = new LogDebug();

    private LogDebug() {
    }

    private final String debugTag = "qaDebug";

    /**
     * @return debug tag
     */
    public final String getDebugTag() {
        return debugTag;
    }

    /**
     * For example, e("Cam", "open") logs "qaDebug >> open" at error level under the tag Cam, and
     * logs nothing when the flag is off.
     */
    public final void e(final String TAG, final String msg) {
        if (!AppConfigKt.getQA_DEBUG()) {
            return;
        }
        Log.e(TAG, debugTag + " >> " + msg);
    }

    public final void i(final String TAG, final String msg) {
        if (!AppConfigKt.getQA_DEBUG()) {
            return;
        }
        Log.i(TAG, debugTag + " >> " + msg);
    }

    public final void d(final String TAG, final String msg) {
        if (!AppConfigKt.getQA_DEBUG()) {
            return;
        }
        Log.d(TAG, debugTag + " >> " + msg);
    }

}
