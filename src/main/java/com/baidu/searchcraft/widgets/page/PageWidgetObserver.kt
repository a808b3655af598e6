package com.baidu.searchcraft.widgets.page

/**
 * Told by the browser's web-event listener each time a page has finished loading. Nothing in the
 * program reacts to it yet; this is the one place a page widget's reaction would go.
 */
object PageWidgetObserver {
    @JvmStatic
    fun onPageFinished() {
    }
}
