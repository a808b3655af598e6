/*
 * Runnable that, when run, calls forEachWindow on the given multi-window fragment with an empty
 * block.
 */
package com.baidu.searchcraft.homepage

import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment

class PostRunnable(private val multiWindowFragment: MultiWindowFragment) : Runnable {
    override fun run() {
        // 对每个窗口不做任何操作
        multiWindowFragment.forEachWindow {
        }
    }
}
