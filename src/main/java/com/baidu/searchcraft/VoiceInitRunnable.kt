package com.baidu.searchcraft

import com.baidu.searchcraft.voice.SSMicPermissionHelper

/**
 * Initializes the voice helper and, unless [SearchCraftApplication.isMainProcess], checks the mic permission.
 */
internal object VoiceInitRunnable : Runnable {
  override fun run() {
    SSMicPermissionHelper.INSTANCE.init()
    // The mic permission is checked only outside the main process; init always runs.
    if (!SearchCraftApplication.isMainProcess) {
      SSMicPermissionHelper.INSTANCE.checkMicPermission()
    }
  }
}
