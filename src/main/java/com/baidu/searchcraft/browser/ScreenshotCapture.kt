/*
 * Function run as an Anko async block that makes sure a snapshot bitmap of the webview exists and
 * attaches it to the history model of the given history item. A bitmap already placed in the
 * passed AtomicReference is reused; otherwise the view is captured and stored back into that
 * reference. The model lookup, creation and store happen on the main thread, and a failed capture
 * only writes a log line.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap

import com.baidu.browser.sailor.webkit.BdWebHistoryItem
import com.baidu.searchcraft.library.utils.bitmap.ViewBitmapUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.model.history.HistoryItemModel
import com.baidu.searchcraft.model.history.HistoryItemStore

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoAsyncContext

internal class ScreenshotCapture(private val webview: SSBrowserWebview, private val bitmap: AtomicReference<Bitmap?>, private val currentItem: BdWebHistoryItem) : (AnkoAsyncContext<SSBrowserWebview>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<SSBrowserWebview>) {
        captureBitmap(receiver)
    }

    fun captureBitmap(receiver: AnkoAsyncContext<SSBrowserWebview>) {
        if (bitmap.get() == null) {
            bitmap.set(ViewBitmapUtils.captureView(webview))
        }
        if (bitmap.get() != null) {
            GlobalScope.launch(Dispatchers.Main) {
                // Items without a stored model get a fresh one, which putModel then registers
                // under that item.
                var historyModel = HistoryItemStore.getModel(currentItem)
                if (historyModel == null) {
                    historyModel = HistoryItemModel()
                }
                // Clearing the path leaves the in-memory bitmap as the model's only snapshot
                // source.
                historyModel.setSnapshotPath(null)
                historyModel.setBitmap(null)
                historyModel.setBitmap(bitmap.get())
                HistoryItemStore.putModel(currentItem, historyModel)
                Logger.debug(SSBrowserWebview.tag, "成功截图：url = ${currentItem.url}")
            }
        } else {
            Logger.debug(SSBrowserWebview.tag, "失败截图：url = ${currentItem.url}")
        }
    }
}
