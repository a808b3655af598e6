/*
 * Tears down a browser fragment's web view, browser view and helper objects as a task, doing the
 * teardown on the main thread.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.task.BaseTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClearViewsTask(private val fragment: BrowserFragment) : BaseTask() {

    override fun doTask() {
        super.doTask()
        GlobalScope.launch(Dispatchers.Main) {
            fragment.run {
                // The player factory is released before doDestroy runs on the same web view.
                webView?.playerFactory?.release()
                webView?.doDestroy()
                // Listeners are cleared on the browser view before the fragment drops its
                // reference, so the view no longer holds the fragment's callbacks.
                browserView?.setBrowserContainerViewDelegate(null)
                browserView?.setTopDistanceListener(null)
                browserView?.setBeginGestureDrag(null)
                browserView?.setEndGestureDrag(null)
                browserView = null
                pullDownHandler = null
                keyboardHeightWatcher?.release()
                keyboardHeightWatcher = null
                webViewCallback = null
                toolbarFragment = null
            }
        }
    }

}
