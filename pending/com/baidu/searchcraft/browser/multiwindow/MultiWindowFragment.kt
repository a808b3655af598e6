package com.baidu.searchcraft.browser.multiwindow

import android.graphics.Bitmap
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.bitmap.BitmapUtils2
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.widgets.multiwindow.WindowController
import com.baidu.searchcraft.widgets.multiwindow.WindowItem
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.ByteArrayOutputStream

class MultiWindowFragment {

    private val multiWindowCallback = object : WindowController {
        var isRefreshing = false
            private set
        val recyclerCell = mutableListOf<WindowItem>()

        override fun openWindow(index: Int) {
            bottomBar?.onWindowOpened()
            addWindow()
        }

        override fun closeWindow(index: Int) {
            // Marks that the view group is live, so thumbs that finish decoding later are pushed
            // by the background task in getWindows instead of waiting here.
            isRefreshing = true
            for (i in 0 until recyclerCell.size) {
                // Each thumb is handed to the view once and then cleared, so the same bitmap is
                // never set twice.
                if (recyclerCell[i].thumb != null) {
                    multiWindowViewGroup?.setImageAtPosition(i, recyclerCell[i].thumb)
                    recyclerCell[i].thumb = null
                }
            }
        }

        override fun getWindowCount(): Int {
            return currentIndex
        }

        override fun getWindows(): List<WindowItem> {
            // Resets the flag so late thumbs stay on the cells until closeWindow asks for them.
            isRefreshing = false
            recyclerCell.clear() //recyclerCell will load a new set

            val firstStartTime = System.currentTimeMillis()

            // pairs a cell with the stream its thumbnail is decoded from
            class SnapshortInfo(val index: WindowItem, val snapshotStream: ByteArrayOutputStream?)

            val snapshotInfoList = mutableListOf<SnapshortInfo>()

            //take the snapshortStream data or snapshotBitmap from each webWindowItem
            for (webWindowItem in windowStack?.getWindowItems()!!) {
                val item = WindowItem()
                recyclerCell.add(item)
                item.text = webWindowItem.webTitle
                // A bitmap still in memory is used directly and released from the window item;
                // only windows without one go through the compressed stream.
                if (webWindowItem.snapshotBitmap != null) {
                    item.thumb = webWindowItem.snapshotBitmap
                    webWindowItem.snapshotBitmap = null
                    continue
                }
                snapshotInfoList.add(SnapshortInfo(item, webWindowItem.snapshotStream))
            }
            // Decoding and scaling run on the task executor; every write to a cell's thumb is
            // posted back to the UI thread, so cells are only mutated there.
            TaskExecutor.getInstance().execute(object : BaseTask() {
                override fun doTask() {
                    for (i in 0 until snapshotInfoList.size) {
                        val stream = snapshotInfoList[i].snapshotStream
                        val bitmap = if (stream != null) BitmapUtils2.decodeStream(stream) else null
                        val thumb = if (bitmap != null) {
                            // Thumbnails are half size, e.g. a 1080x1920 snapshot becomes 540x960.
                            BitmapUtils2.scale(bitmap, 0.5f)
                        } else null

                        if (thumb != null) {
                            launch(UI) {
                                snapshotInfoList[i].index.thumb = thumb
                            }
                        }
                    }
                    // Posted after the per-cell thumb posts, so it runs once they have set their
                    // thumbs; it pushes them to the view only if closeWindow already ran while
                    // this task was decoding.
                    launch(UI) {
                        if (isRefreshing) {
                            for (i in 0 until recyclerCell.size) {
                                if (recyclerCell[i].thumb != null) {
                                    multiWindowViewGroup?.setImageAtPosition(i, recyclerCell[i].thumb)
                                    recyclerCell[i].thumb = null
                                }
                            }
                        }
                    }
                }
            })

            val windowOpenDuration = System.currentTimeMillis() - firstStartTime

            // Returned before any decoding finishes; thumbs fill in on this same list afterwards.
            return recyclerCell
        }

        override fun removeWindow(index: Int): Boolean {
            bottomBar?.onWindowRemoved()
            val result = removeWindowAt(index)
            // Cells are removed only if the stack removal succeeded and the index is within the
            // current cell list.
            if (result && index >= 0 && index < recyclerCell.size) {
                recyclerCell.removeAt(index)
            }
            return result
        }

        override fun isWindowSelected(index: Int): Boolean {
            // Hides the multi-window view when no windows remain.
            if (windowStack?.getWindowItems()?.size == 0) {
                hideMultiWindow { }
            }
            bottomBar?.reset()
            return true
        }

        override fun removeWindows() {
        }

        override fun windowReserved() {
            hideMultiWindow { }
            bottomBar?.reset()
        }

        override fun resetWindowCells(index: Int) {
            // An index past the last window skips selection and only refreshes the view.
            if (index < windowStack?.getWindowItems()?.size!!) {
                if (isSwitching) {
                    return
                }
                bottomBar?.onWindowSelected(index)
                closeView()
                isClosing = false
            }
            refreshWindowView()
        }

        override fun currentWindowSelected(index: Int) {
            var bitmap: Bitmap? = null
            val windowItems = windowStack?.getWindowItems()
            if (index < windowItems?.size!!) {
                val webWindowItem = windowItems[index]
                if (currentIndex != index) {
                    // Drops a pending window that is already the active one before switching
                    // index.
                    if (pendingWindow != null && pendingWindow == activeWindow) {
                        pendingWindow = null
                    }
                    currentIndex = index
                }
                if (!webWindowItem.isHomePage) {
                    // the selected window is already shown
                    if (activeWindow == webWindowItem.window && webWindowItem.window?.isAdded == true) {
                        backToCurrentWindow()
                        return
                    }
                    val stream = webWindowItem.snapshotStream
                    if (stream != null) {
                        bitmap = BitmapUtils2.decodeStream(stream)
                    }
                    // Shows the decoded snapshot for 800 ms while the browser and window are
                    // brought up; bitmap may be null if no stream exists yet.
                    SearchCraftApplication.mainActivity?.showSnapshot(bitmap, 800L) {}
                    SearchCraftApplication.mainActivity?.showBrowser()
                    showWindow(webWindowItem.window)
                } else {
                    SearchCraftApplication.mainActivity?.showBrowser()
                }
                activateWindow(webWindowItem.window)
            }
        }
    }
}
