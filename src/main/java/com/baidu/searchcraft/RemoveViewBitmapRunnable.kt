/*
 * Runnable that removes loadingView from loadingMask and only then passes the stored bitmap to
 * completeAction, so the callback sees the view already gone.
 */
package com.baidu.searchcraft

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout

internal class RemoveViewBitmapRunnable(
    val loadingMask: FrameLayout,
    val loadingView: View,
    val completeAction: (Bitmap) -> Unit,
    val bitmap: Bitmap) : Runnable {
  override fun run() {
    loadingMask.removeView(loadingView)
    completeAction(bitmap)
  }
}
