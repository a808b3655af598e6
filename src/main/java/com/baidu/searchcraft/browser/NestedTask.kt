/*
 * Runs the base task step on the calling thread, then runs the wrapped task's doTask on the main
 * thread.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.task.BaseTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NestedTask(private val task: BaseTask) : BaseTask() {
    override fun doTask() {
        super.doTask()
        GlobalScope.launch(Dispatchers.Main) {
            task.doTask()
        }
    }
}
