/*
 * Suspend lambda that ignores its View argument and posts a new VoiceGuideHideEvent on the default
 * EventBus.
 */
package com.baidu.searchcraft.homepage

import android.view.View
import com.baidu.searchcraft.model.message.VoiceGuideHideEvent
import kotlinx.coroutines.experimental.CoroutineScope
import org.greenrobot.eventbus.EventBus

val postHideEventCoroutine: suspend CoroutineScope.(View?) -> Unit = {
    EventBus.getDefault().post(VoiceGuideHideEvent())
}
