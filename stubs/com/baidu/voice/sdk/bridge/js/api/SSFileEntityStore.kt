// Stand-in for the voice SDK's JS bridge: the names of the bridge methods and keys a page's call carries.
package com.baidu.voice.sdk.bridge.js.api

class SSFileEntityStore {
    companion object {
        val methodNameKey: String = "method_name"
        val openUrlMethod: String = "openUrl"
        val settingMethod: String = "openSetting"
        val startVoiceMethod: String = "startVoice"
        val showUiKey: String = "isShowUI"
        val bindCallbackMethod: String = "bindCallback"
        val cancelMethod: String = "cancel"
    }
}
