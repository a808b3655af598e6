/*
 * Callback object that logs each string value it receives at error level under the browser
 * webview's tag.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.webkit.sdk.ValueCallback

internal object LogCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        logValue(value)
    }

    fun logValue(value: String?) {
        Logger.e(SSBrowserWebview.tag, value)
    }
}
