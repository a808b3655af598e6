// Stand-in for the voice SDK's JS bridge session: keeps the page's bound callback and whether a
// recognition without the voice panel is running.
package com.baidu.voice.sdk.bridge.js.api

import com.baidu.searchcraft.voice.api.IVoiceSearchCallback

class ResourceConfigManager private constructor() {
    var callback: IVoiceSearchCallback.IThirdPartSearchCallBack? = null
        private set
    var running: Boolean = false
        private set

    fun startWithoutUi() {
        running = true
    }

    fun bindCallback(callback: IVoiceSearchCallback.IThirdPartSearchCallBack?) {
        this.callback = callback
    }

    fun cancel() {
        running = false
    }

    companion object {
        private val instance = ResourceConfigManager()

        fun getInstance(): ResourceConfigManager = instance
    }
}
