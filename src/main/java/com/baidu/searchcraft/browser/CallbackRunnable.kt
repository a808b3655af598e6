/*
 * Wraps a multi-window fragment and a callback as a Runnable that passes the callback to the
 * fragment's runWhenReady.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment

class CallbackRunnable(
        private val fragment: MultiWindowFragment,
        private val callback: ((MultiWindowFragment) -> Unit)
) : Runnable {
    override fun run() {
        fragment.runWhenReady(callback)
    }
}
