/*
 * Loads the stored URL into the given browser fragment, drops any pending window in the
 * multi-window fragment, and puts the URL into the toolbar's edit text.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.SearchCraftApplication

internal class UrlLoadAction(private val listener : WebViewEventListener, private val url : String) :
	(BrowserFragment?) -> Unit {
	override fun invoke(p1: BrowserFragment?) {
		applyUrl(p1)
	}

	private fun applyUrl(fragment : BrowserFragment?) {
		val multiWindowFragment = SearchCraftApplication.multiWindowFragment
		// With a null fragment, only the pending window is discarded.
		fragment?.loadUrl(url)
		multiWindowFragment?.discardPendingWindow()
		fragment?.let {
			val toolbarFragment = it.toolbarFragment
			toolbarFragment?.setEditingText(url)
		}
	}
}
