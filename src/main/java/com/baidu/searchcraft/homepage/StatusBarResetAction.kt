/*
 * Singleton action that, when a main activity exists, sets its status bar style to a fixed color
 * with the flag false.
 */
package com.baidu.searchcraft.homepage

import com.baidu.searchcraft.SearchCraftApplication

object StatusBarResetAction : () -> Unit {
    override fun invoke() = setStatusBarBlack()

    fun setStatusBarBlack() {
        SearchCraftApplication.mainActivity?.setStatusBarStyle(0xFF000000.toInt(), false)
    }
}
