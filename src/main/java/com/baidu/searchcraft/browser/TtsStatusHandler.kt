/*
 * Handles speech playback status changes on the main thread. Every state except start destroys the
 * speech manager; stop skips navigating back, and disabled skips hiding the hint.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.callback.IndexChangeListener
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.common.ActivityStack
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TtsStatusHandler(private val fragment: BrowserFragment) : IndexChangeListener {

    override fun onIndexChanged(ttsStatus: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // Branches are tested in order, so if two state getters returned the same value, only
            // the first matching branch would run.
            when (ttsStatus) {
                SpeechManager.getStateFinish() -> {
                    SpeechManager.destroy()
                    hideTtsHint()
                    fragment.handleBack()
                }
                SpeechManager.getStateStart() -> {
                    // Start only schedules PauseMediaTask after a delay of 200 and leaves the
                    // speech manager alive.
                    TaskExecutor.instance().postDelayed(PauseMediaTask(fragment), 200L)
                }
                SpeechManager.getStateDisabled() -> {
                    SpeechManager.destroy()
                    fragment.handleBack()
                }
                SpeechManager.getStateStop() -> {
                    SpeechManager.destroy()
                    hideTtsHint()
                }
                else -> {
                    SpeechManager.destroy()
                    hideTtsHint()
                    fragment.handleBack()
                }
            }
        }
    }

    private fun hideTtsHint() {
        // Only an SSFragmentActivity on top of the stack has its hint hidden; any other top
        // activity is left alone.
        val top = ActivityStack.getTopActivity()
        if (top is SSFragmentActivity) {
            top.hideTtsHint()
        }
    }

}
