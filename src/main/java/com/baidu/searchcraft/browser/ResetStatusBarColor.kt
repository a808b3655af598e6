/*
 * Callable object that sets the main activity's status bar to black; it does nothing when no main
 * activity is set.
 */
package com.baidu.searchcraft.browser

import android.graphics.Color
import com.baidu.searchcraft.SearchCraftApplication

object ResetStatusBarColor : () -> Unit {
    override fun invoke() {
        applyBlackStatusBar()
    }

    fun applyBlackStatusBar(){
        val activity = SearchCraftApplication.mainActivity
        activity?.setStatusBarStyle(Color.BLACK, false)
    }
}
