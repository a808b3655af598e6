package com.baidu.searchcraft.browser.multiwindow

import com.baidu.searchcraft.browser.BrowserFragment

// Completion callback that ignores the window it receives.
internal object NoOpWindowActionB : (BrowserFragment?) -> Unit {
    /**
     * Passed where a completion is required but there is nothing to do.
     */
    override operator fun invoke(window: BrowserFragment?) {
    }
}
