/*
 * Task that runs the base task work, then launches a main-dispatcher coroutine to prepare the
 * fragment's browser without waiting for it.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.task.BaseTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartBrowserTask(private val fragment: BrowserFragment) : BaseTask() {
    override fun doTask() {
        super.doTask()
        GlobalScope.launch(Dispatchers.Main) {
            fragment.prepareBrowser()
        }
    }
}
