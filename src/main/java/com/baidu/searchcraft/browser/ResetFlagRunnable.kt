/*
 * Runnable that clears the fragment's flag by calling setFlag(false).
 */
package com.baidu.searchcraft.browser

internal class ResetFlagRunnable(private val listener : WebViewEventListener) : Runnable {
    override fun run() {
        listener.fragment.setFlag(false)
    }
}
