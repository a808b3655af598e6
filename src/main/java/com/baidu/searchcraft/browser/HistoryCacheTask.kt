/*
 * Moves back and forward history snapshots between memory and disk. Cached models with no bitmap
 * get one loaded from their stored path, while models handed a fresh bitmap have it written to
 * SnapshotCache and replaced by the saved path. File I/O happens inside doTask, while every model
 * update is posted to the main thread through GlobalScope. Each of the four steps is skipped
 * unless all of its inputs are non-null, and for the loads the path must also be non-empty.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap
import android.text.TextUtils

import com.baidu.browser.sailor.webkit.BdWebHistoryItem
import com.baidu.searchcraft.browser.snapshot.SnapshotCache
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.model.history.HistoryItemModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 缓存历史item的bitmap
 */
class HistoryCacheTask internal constructor(private val cachedBackModel: HistoryItemModel?, private val cachedBackPath: String?, private val cachedForwardModel: HistoryItemModel?, private val cachedForwardPath: String?, private val backPathItem: BdWebHistoryItem?, private val backItemModel: HistoryItemModel?, private val backBitmap: Bitmap?, private val forwardPathItem: BdWebHistoryItem?, private val forwardItemModel: HistoryItemModel?, private val forwardBitmap: Bitmap?) : BaseTask() {
    override fun doTask() {
        super.doTask()
        // 读取历史item model中缓存内容
        if (cachedBackModel != null && cachedBackModel.getBitmap() == null && !TextUtils.isEmpty(cachedBackPath)) {
            val bitmap = ImageFileUtils.loadBitmap(cachedBackPath)
            if (bitmap != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    cachedBackModel.setBitmap(bitmap)
                    // Clearing the path after setting the bitmap leaves the model holding its
                    // snapshot only in memory.
                    cachedBackModel.setSnapshotPath(null)
                }
            }
        }

        if (cachedForwardModel != null && cachedForwardModel.getBitmap() == null && !TextUtils.isEmpty(cachedForwardPath)) {
            val bitmap = ImageFileUtils.loadBitmap(cachedForwardPath)
            if (bitmap != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    cachedForwardModel.setBitmap(bitmap)
                    cachedForwardModel.setSnapshotPath(null)
                }
            }
        }

        if (backPathItem != null && backItemModel != null && backBitmap != null) {
            // Persists the bitmap and gets its path back; the model then drops the in-memory
            // bitmap and keeps only that path, the reverse of the loads above.
            val cachePath = SnapshotCache.instance.saveSnapshot(backPathItem.originalUrl, backPathItem.title, backBitmap)
            GlobalScope.launch(Dispatchers.Main) {
                backItemModel.setBitmap(null)
                backItemModel.setSnapshotPath(cachePath)
            }
        }

        if (forwardPathItem != null && forwardItemModel != null && forwardBitmap != null) {
            // Same save-and-swap as the back entry, applied to the forward entry.
            val cachePath = SnapshotCache.instance.saveSnapshot(forwardPathItem.originalUrl, forwardPathItem.title, forwardBitmap)
            GlobalScope.launch(Dispatchers.Main) {
                forwardItemModel.setBitmap(null)
                forwardItemModel.setSnapshotPath(cachePath)
            }
        }
    }
}
