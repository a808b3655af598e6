/*
 * Suspend lambda that posts a ConfigDidChangeMessageEvent on the EventBus from whichever
 * dispatcher runs it, and it leaves the scope unused.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.model.message.ConfigDidChangeMessageEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class ConfigSwitchCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.getDefault().post(ConfigDidChangeMessageEvent("配置下发切换成功"))
    }
}
