package com.baidu.graph.sdk.ui.fragment

import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.apiConstants
import com.baidu.graph.sdk.curCategory
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.fragment.result.StringResult

/** The Help page of the scan menu: a web page whose executeCommand answer goes back as the result. */
class HelpFragment : WebViewFragment() {

    override fun title(): String = getString(R.string.graph_help_title)

    override fun url(): String = apiConstants.help

    override fun handleResult(data: String) {
        // callback stays null until the host sets it, and the result is dropped then.
        callback?.finish(StringResult(data, FragmentType.HelpView))
    }

    /**
     * The warning holds the current category value, null when none is set, and the error code.
     */
    override fun logNetError(code: String) {
        LogManager.getInstance().addWarn(LogConfig.INSTANCE.keY_HELP_ERROR,
            String.format(LogConfig.VALUE_CASE_AND_HELP_NET_ERROR, curCategory?.value, code))
    }
}
