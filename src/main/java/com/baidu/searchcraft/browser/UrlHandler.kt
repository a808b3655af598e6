/*
 * Loads a URL in the host fragment after showing its panel fragment; the cast throws if
 * panelFragment is null.
 */
package com.baidu.searchcraft.browser

import android.support.v4.app.Fragment

internal class UrlHandler(private val listener : WebViewEventListener) : (String) -> Unit {

	override fun invoke(url: String) {
		listener.fragment.showFragment(listener.fragment.panelFragment as Fragment)
		listener.fragment.loadUrl(url)
	}
}
