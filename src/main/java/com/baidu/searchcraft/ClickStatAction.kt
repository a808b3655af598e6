/*
 * When invoked, records statistics event 280102 and then calls UpdateManager.markUpdateUsed, in
 * that order.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.update.UpdateManager

internal object ClickStatAction : () -> Unit {
  override fun invoke() {
    StatisticsHelper.onEvent("280102")
    UpdateManager.markUpdateUsed()
  }
}
