/*
 * Pauses the fragment's media, then asks the top activity to show its TTS hint, but only when that
 * activity is an SSFragmentActivity.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.common.ActivityStack
import com.baidu.searchcraft.library.utils.task.BaseTask

class PauseMediaTask(private val fragment: BrowserFragment): BaseTask(){

    override fun doTask() {
        fragment.pauseMedia()
        ActivityStack.getTopActivity()?.let { activity ->
            if (activity is SSFragmentActivity) {
                activity.showTtsHint()
            }
        }
    }
}
