/*
 * Calls checkIfPending on the shared SSMicPermissionHelper instance when invoked; nothing else.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.voice.SSMicPermissionHelper

internal object VoiceStartAction : () -> Unit {
  override fun invoke() {
    SSMicPermissionHelper.INSTANCE.checkIfPending()
  }
}
