package com.baidu.graph.sdk.log

import android.util.Log
import com.baidu.graph.sdk.QA_DEBUG

/**
 * @function 打印日志类
 * @notice 只在QA_DEBUG开启时输出
 */
object LogDebug {
    /**
     * Every output method returns at once unless QA_DEBUG is on, so these calls cost nothing in
     * normal builds.
     */

    /**
     * @return debug tag
     */
    val debugTag = "qaDebug"

    fun e(TAG: String, msg: String) {
        if (!QA_DEBUG) {
            return
        }
        // Message is prefixed, e.g. "qaDebug >> msg", so debug lines can be filtered by that text
        // under any tag.
        Log.e(TAG, "$debugTag >> $msg")
    }

    fun i(TAG: String, msg: String) {
        if (!QA_DEBUG) {
            return
        }
        Log.i(TAG, "$debugTag >> $msg")
    }

    fun d(TAG: String, msg: String) {
        if (!QA_DEBUG) {
            return
        }
        Log.d(TAG, "$debugTag >> $msg")
    }
}
