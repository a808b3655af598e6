/*
 * A shared no-op callback that ignores the fragment it receives, null included.
 */
package com.baidu.searchcraft.browser

internal object EmptyAction : (BrowserFragment?) -> Unit {
    override fun invoke(p1: BrowserFragment?) {}
}
