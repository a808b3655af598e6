/*
 * Reacts to a read-mode result by showing the read-mode view in the content container when the
 * result still applies.
 */
package com.baidu.searchcraft.browser

internal class ReadModeUpdater(private val listener : WebViewEventListener) : (Boolean, String?) -> Unit {

    override fun invoke(p1: Boolean, p2: String?) {
        refreshReadMode(p1, p2)
    }

    private fun refreshReadMode(valid : Boolean, url : String?) {
        // Results for a page the web view has since left, or arriving after the fragment is
        // detached, are dropped.
        if (valid && url == listener.fragment.webView?.url && listener.fragment.isAdded) {
            val readModeHelper = listener.fragment.readModeHelper
            readModeHelper?.showIn(listener.fragment.contentContainer);
        }
    }
}
