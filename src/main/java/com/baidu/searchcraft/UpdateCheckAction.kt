package com.baidu.searchcraft

import com.baidu.searchcraft.update.UpdateManager
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class UpdateCheckAction(
    val activity: MainActivity) : () -> Unit {

  override fun invoke() {
    // Update info is loaded on the calling thread before the UI coroutine launches.
    val updateInfo = UpdateManager.loadUpdateInfo()
    launch(UI) {
      // An offered update that is due is put to the user once, at start.
      if (updateInfo != null && UpdateManager.isUpdateAvailable() && UpdateManager.isUpdateDue()) {
        LoginPromptAction(activity).invoke()
      }
    }
  }
}
