/*
 * Shows the host's panel fragment; the cast throws if panelFragment is null or not a support
 * Fragment.
 */
package com.baidu.searchcraft.browser

import android.support.v4.app.Fragment

internal class ShowFragmentTask(private val listener : WebViewEventListener) : () -> Unit {
    override fun invoke() {
        showFragment()
    }

    private fun showFragment() {
        listener.fragment.showFragment(listener.fragment.panelFragment as Fragment);
    }
}
