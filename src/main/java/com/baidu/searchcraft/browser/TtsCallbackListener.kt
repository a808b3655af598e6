/*
 * Forwards speech playback status changes to a page script callback, running the script call on
 * the main thread.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.browser.javascriptapi.ViaductInvoker
import com.baidu.searchcraft.callback.IndexChangeListener
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TtsCallbackListener(
        private val fragment: BrowserFragment,
        private val callbackName: String
) : IndexChangeListener {

    override fun onIndexChanged(ttsStatus: Int) {
        // The disabled status is dropped here, so the page never receives it.
        if (ttsStatus != SpeechManager.getStateDisabled()) {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log(ViaductInvoker.TAG, "ttsStatus--> $ttsStatus")
                // For callbackName onTts and status 2, this builds onTts(2).
                val js = "$callbackName($ttsStatus)"
                fragment.runJs(js)
            }
        }
    }
}
