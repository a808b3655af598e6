/*
 * Shows the read-mode view in the fragment's content container once a read-mode result arrives for
 * the page still on screen.
 */
package com.baidu.searchcraft.browser

internal class ReadModeRefresher(private val listener : WebViewEventListener) : (Boolean, String?) -> Unit {

    override fun invoke(p1: Boolean, p2: String?) {
        refreshReadMode(p1, p2)
    }

    private fun refreshReadMode(valid : Boolean, url : String?) {
        // All three must hold: the result is valid, the web view still shows that URL, and the
        // fragment is attached.
        if (valid && url == listener.fragment.webView?.url && listener.fragment.isAdded) {
            val readHelper = listener.fragment.readModeHelper
            readHelper?.showIn(listener.fragment.contentContainer);
        }
    }
}
