/*
 * Sets up the fragment's browser on the main thread, logs the setup time in milliseconds, marks
 * the fragment initialized, then loads the search frame page.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.library.utils.task.BaseTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitTask(private val fragment: BrowserFragment) : BaseTask() {

    override fun doTask() {
        super.doTask()
        // Browser setup touches views, so it runs on the UI thread
        GlobalScope.launch(Dispatchers.Main) {
            val start = System.currentTimeMillis()
            // Throws if no main activity is registered when the coroutine runs.
            val activity = SearchCraftApplication.mainActivity!!
            fragment.setupBrowser(activity)
            val end = System.currentTimeMillis()
            Logger.e(BrowserFragment.TAG, "time:" + (end - start))
            // Reached only after setupBrowser returns, so a failed setup leaves the flag unset.
            fragment.isInitialized = true
            fragment.webView?.loadUrl(SearchUrlBuilder.getSearchFrameUrl())
        }
    }
}
