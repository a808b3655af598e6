package com.baidu.searchcraft

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.update.UpdateManager
import com.baidu.searchcraft.widgets.download.BaseDialog

internal class LoginPromptAction(
    val activity: MainActivity) : () -> Unit {

  override fun invoke() {
    StatisticsHelper.onEvent("280101")
    // once confirmed, download the update and mark it as used on success
    activity.loginDialog.setOnConfirmListener {
      // A failed download leaves the update unmarked, so it can be offered again.
      if (UpdateManager.downloadUpdate(activity, activity.supportFragmentManager)) {
        UpdateManager.markUpdateUsed()
      }
    }
    // declining marks the update as used too, so it is not offered at every start
    activity.loginDialog.onCancel = ClickStatAction
    activity.loginDialog.show(activity.supportFragmentManager, BaseDialog.getTag())
  }
}
