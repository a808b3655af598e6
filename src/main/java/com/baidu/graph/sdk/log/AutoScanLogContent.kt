/*
 * Holds timing, count and state values for one auto-scan run, and toString renders them as
 * key/value pairs joined by "&", with keys from LogConfig. Load state and cost are always written;
 * most other fields only when non-zero or non-empty, with cached CPU info last.
 */
package com.baidu.graph.sdk.log

import android.text.TextUtils
import com.baidu.graph.sdk.utils.DeviceUtils
import com.baidu.graph.sdk.utils.SharePreferencesHelper

data class AutoScanLogContent(

        var autoScanFirstStart: Long = 0L,
        var autoScanFirstEnd: Long = 0L,
        var autoScanNum: Int = 0,
        var autoScanStartSearch: Long = 0L,
        var autoScanTestCost: Long = 0L,
        var autoScanTestState: Int = 0,
        var autoScanLoadCost: Long = 0L,
        var autoScanLoadState: Int = 0,
        var autoScanLoadFailReason: String = "",
        var mdlExceptionMsg: String? = "",
        var mdlDecodeState: Int = 0
) {
    /**
     * No separator is inserted between a LogConfig key and its value; each value is appended
     * directly after its key.
     */
    override fun toString(): String {
        val result = StringBuilder()
        result.append(LogConfig.VALUE_AUTOSCAN_LOAD_STATE)
                .append(autoScanLoadState)

        result.append("&")
                .append(LogConfig.VALUE_AUTOSCAN_LOAD_COST)
                .append(autoScanLoadCost)
        // The fail reason appears only when the load did not succeed; an empty reason still emits
        // its key with nothing after it.
        if (LogConfig.LOAD_STATE_SUCCESS != autoScanLoadState) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_LOAD_FAIL_REASON)
                    .append(autoScanLoadFailReason)
        }
        // Test cost depends on test state, so a recorded cost is dropped whenever the test state
        // is 0.
        if (0 != autoScanTestState) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_TEST_COST)
                    .append(autoScanTestCost)
                    .append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_TEST_STATE)
                    .append(autoScanTestState)
        }
        // Zero means "not recorded" here, so a real value of 0 is never logged.
        if (0L != autoScanFirstStart) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_SPEED_START)
                    .append(autoScanFirstStart)
        }
        if (0L != autoScanFirstEnd) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_SPEED_END)
                    .append(autoScanFirstEnd)
        }
        if (0 != autoScanNum) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_NUM)
                    .append(autoScanNum)
        }
        if (0L != autoScanStartSearch) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_START_SEARCH)
                    .append(autoScanStartSearch)
        }

        // 异常状态码单传
        if (0 != mdlDecodeState) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_MDL_DECODE_STATE)
                    .append(mdlDecodeState)
        }
        // 异常异常信息单传
        if (!TextUtils.isEmpty(mdlExceptionMsg)) {
            result.append("&")
                    .append(LogConfig.VALUE_AUTOSCAN_MDL_EXCEPTION)
                    .append(mdlExceptionMsg)
        }

        // CPU info is cached in preferences after the first lookup
        var plainCpuInfo = SharePreferencesHelper.INSTANCE.plainCpuInfo
        // If the lookup returns empty, that empty value is stored and the lookup repeats on the
        // next call.
        if (TextUtils.isEmpty(plainCpuInfo)) {
            plainCpuInfo = DeviceUtils.getCpuInfoPlainStr()
            SharePreferencesHelper.INSTANCE.plainCpuInfo = plainCpuInfo
        }

        if (!TextUtils.isEmpty(plainCpuInfo)) {
            result.append("&")
                    .append(plainCpuInfo)
        }

        // Drops one leading "&" if present.
        return if (result.startsWith("&")) result.substring(1) else result.toString()
    }
}
