// Stand-in for the voice SDK's JS bridge registry: which page url gets the third-party search callback.
package com.baidu.voice.sdk.bridge.js.api

import com.baidu.searchcraft.voice.api.IVoiceSearchCallback

class ThirdPartyRegistry {
    companion object {
        private val callbacks = HashMap<String, IVoiceSearchCallback.IThirdPartSearchCallBack?>()

        fun register(url: String?, callback: IVoiceSearchCallback.IThirdPartSearchCallBack?) {
            if (url != null) callbacks[url] = callback
        }

        fun getCallback(url: String?): IVoiceSearchCallback.IThirdPartSearchCallBack? = callbacks[url]
    }
}
