/*
 * Singleton no-argument action that records one fixed statistics event each time it is invoked.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.common.StatisticsHelper

object LogEventAction : () -> Unit {

    override fun invoke() {
        logStatistic()
    }

    fun logStatistic() {
        StatisticsHelper.onEvent("220111")
    }

}
