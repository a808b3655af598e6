package com.baidu.searchcraft.page

/**
 * Told by the browser's web-event listener each time a page starts loading a URL. Nothing in the
 * program reacts to it yet; this is the one place such a reaction would go.
 */
object PageLoadObserver {
    /**
     * Does nothing yet. Anything added here runs on every load.
     */
    @JvmStatic
    fun onLoadUrl() {
    }
}
