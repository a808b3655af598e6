package com.baidu.searchcraft.library.utils.log

/**
 * How many taps on the log switch within how long turn logging on.
 */
class TapLimitConfig private constructor() {
    fun isDisabled(): Boolean = false
    /**
     * With these values, five taps within 3000 ms, or three seconds, are needed.
     */
    fun maxTaps(): Int = 5
    fun windowMillis(): Long = 3000L

    companion object {
        @JvmField val instance = TapLimitConfig()
    }
}
