/*
 * Singleton function that always returns the fixed tab name home.
 */
package com.baidu.searchcraft.homepage

object HomeTabName : () -> String {
    override fun invoke() = getTabName()

    fun getTabName() = "home"
}
