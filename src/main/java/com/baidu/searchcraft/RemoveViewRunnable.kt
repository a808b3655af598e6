/*
 * Runnable that removes loadingView from loadingMask and afterwards calls completeAction, which
 * takes no arguments.
 */
package com.baidu.searchcraft

import android.view.View
import android.widget.FrameLayout

internal class RemoveViewRunnable(
    val loadingMask: FrameLayout,
    val loadingView: View,
    val completeAction: () -> Unit) : Runnable {
  override fun run() {
    loadingMask.removeView(loadingView)
    completeAction()
  }
}
