// Stand-in for the voice SDK's JS bridge session: the voice panel holds the recognition resources
// while it is open (acquire/release); a page's call may bind its callback and start a recognition
// without the panel only while the panel does not hold them.
package com.baidu.voice.sdk.bridge.js.api

import android.content.Context
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback

class ResourceConfigManager private constructor() {
    private var callback: IVoiceSearchCallback.IThirdPartSearchCallBack? = null
    private var heldByPanel = 0
    private var runningWithoutUi = false

    fun acquire() {
        heldByPanel++
        runningWithoutUi = false
    }

    fun release() {
        if (heldByPanel > 0) heldByPanel--
    }

    fun startWithoutUi() {
        runningWithoutUi = heldByPanel == 0
    }

    fun bindCallback(callback: IVoiceSearchCallback.IThirdPartSearchCallBack?) {
        this.callback = callback
    }

    fun cancel() {
        runningWithoutUi = false
    }

    companion object {
        private val instance = ResourceConfigManager()

        fun getInstance(): ResourceConfigManager = instance

        @JvmStatic
        fun getInstance(context: Context?): ResourceConfigManager = instance
    }
}
