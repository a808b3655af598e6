/*
 * Keeps the ordered list of WebWindowItem entries behind the multi-window screen, capped at 9.
 * Each entry ties a BrowserFragment to its title, home flag, snapshot bitmap and compressed
 * snapshot stream. Windows are matched by identity through indexOfWindow, so addItem, addAfter and
 * insert never stack one fragment twice. Any item added or updated with a snapshot bitmap is
 * compressed by SaveSnapshotTask on a TaskExecutor thread, which stores the stream on the main
 * thread. Adding, removing or clearing assigns allWidnowsCount, whose observer posts
 * WindowsCountDidChangedEvent; removing or clearing also destroys the fragments.
 */
package com.baidu.searchcraft.browser.multiwindow

import android.graphics.Bitmap
import android.text.TextUtils
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.model.message.WindowsCountDidChangedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream
import kotlin.properties.Delegates

class WindowStack {
    /**
     * Created lazily by getOrCreateItems, which never returns null despite its nullable type.
     */
    private var items: ArrayList<WebWindowItem>? = null
    /**
     * The observer fires on every assignment, even when the value is unchanged, so clearing an
     * empty stack still posts an event.
     */
    var allWidnowsCount by Delegates.observable(0) { _, _, newValue ->
        EventBus.getDefault().post(WindowsCountDidChangedEvent(newValue))
    }
        private set


    private fun getOrCreateItems(): ArrayList<WebWindowItem>? {
        if (items == null) {
            items = ArrayList()
        }
        return items
    }

    /**
     * Add an item to the window stack.
     */
    fun addItem(newItem: WebWindowItem): Boolean {
        // do not add an item if we're at the window limit.
        return if (getOrCreateItems()!!.size >= 9) {
            false
        } else {
            // At 9 items the add is refused with false. A window already in the stack is neither
            // added nor counted again, yet the call still reports true. A null window is never
            // found, so it is always appended.
            val existingIndex = indexOfWindow(newItem.window)
            if (existingIndex == null) {
                getOrCreateItems()!!.add(newItem)//新建add到最后
                scheduleSnapshot(newItem)
                allWidnowsCount = getOrCreateItems()!!.size
            }
            true
        }
    }

    /**
     * Adds an item right after the given window (at the end when that window is not in the
     * stack). A window already in the stack is not added again but still reports true.
     */
    fun addAfter(newItem: WebWindowItem, window: BrowserFragment?): Boolean {
        val items = getOrCreateItems()!!
        if (indexOfWindow(newItem.window) != null) {
            return true
        }
        // The duplicate check comes before the limit, so an already stacked window reports true
        // even at 9 items.
        if (items.size >= 9) {
            return false
        }
        // Example: with the given window at index 2, the new item goes to 3; if that window is
        // null or not stacked, the item is appended.
        val index = indexOfWindow(window)
        items.add(if (index == null) items.size else index + 1, newItem)
        scheduleSnapshot(newItem)
        allWidnowsCount = items.size
        return true
    }

    /**
     * Updates the item of the window when the stack holds it, otherwise adds it.
     */
    fun insert(newItem: WebWindowItem): Boolean {
        // An existing window goes through updateItem, whose change flag is ignored here; a new one
        // goes through addItem and its limit.
        if (indexOfWindow(newItem.window) != null) {
            updateItem(newItem)
            return true
        }
        return addItem(newItem)
    }

    fun replaceWindow(newWindow: WebWindowItem, window: BrowserFragment?): Boolean {
        // Swaps the item of window for newWindow in place and destroys the old fragment; the count
        // is unchanged and no snapshot compression is scheduled. Passing the same fragment changes
        // nothing but still returns true; an unknown window returns false.
        val windowIndex = indexOfWindow(window)
        return if (windowIndex != null) {
            if (window != newWindow.window) {
                window?.onDestroyFragment()
                getOrCreateItems()!![windowIndex] = newWindow
            }
            true

        } else {
            false
        }
    }

    private fun scheduleSnapshot(item: WebWindowItem) {
        // The bitmap is captured now, and the task compresses it on a worker thread.
        if (item.snapshotBitmap != null) {
            val bitmap = item.snapshotBitmap
            TaskExecutor.getInstance().execute(SaveSnapshotTask(bitmap, item))
        }
    }

    fun updateItem(newItem: WebWindowItem): Boolean {
        // Returns whether anything changed, or false when the window is not stacked. Only a
        // non-empty title, a differing home flag or a new non-null bitmap are copied. A new bitmap
        // is recompressed, and snapshotStream keeps its old bytes until that finishes.
        return indexOfWindow(newItem.window)?.let {
            val item = getOrCreateItems()!![it]
            // don't replace the title in case the passed value is null.
            var changeState = false

            if (!TextUtils.isEmpty(newItem.webTitle) &&
                item.webTitle != newItem.webTitle
            ) {
                changeState = true
                item.webTitle = newItem.webTitle
            }

            if (item.isHomePage != newItem.isHomePage) {
                changeState = true
                item.isHomePage = newItem.isHomePage
            }

            if (newItem.snapshotBitmap != null && item.snapshotBitmap != newItem.snapshotBitmap) {
                changeState = true
                item.snapshotBitmap = newItem.snapshotBitmap
                scheduleSnapshot(item)
            }

            changeState
        } ?: false
    }

    /**
     * Index of a @param[window] in the window stack.
     * @return null if not found.
     */
    fun indexOfWindow(window: Any?): Int? {
        if (null != window) {
            // === compares identity, and the return inside forEachIndexed leaves indexOfWindow
            // with the first match.
            getOrCreateItems()!!.forEachIndexed { i, item -> if (item.window === window) return i }
        }
        return null
    }

    fun removeWindowAt(index: Int): BrowserFragment? {
        // Destroys the fragment, detaches it from the item and drops its stream before removing
        // the item, then updates the count. An index past the end returns null and changes
        // nothing.
        var window: BrowserFragment? = null
        val items = getOrCreateItems()!!
        if (index < items.size) {
            val item = getOrCreateItems()!![index]
            window = item.window
            window?.onDestroyFragment()
            item.window = null

            if (item.snapshotStream != null) {
            }

            item.snapshotStream = null

            getOrCreateItems()!!.removeAt(index)

            allWidnowsCount = getOrCreateItems()!!.size
        }

        return window
    }

    /**
     * Clear all window items.
     */
    fun clearItems() {
        // Every window is destroyed before the list is emptied.
        getOrCreateItems()?.forEach { item ->
            item.window?.onDestroyFragment()
        }
        getOrCreateItems()!!.clear()
        allWidnowsCount = getOrCreateItems()!!.size
    }

    /**
     * Get the window stack item at an arbitrary position.
     */
    fun getItemAt(index: Int): WebWindowItem? {
        // Bounds are checked on both sides; an index out of range gives null.
        return if (index < getOrCreateItems()!!.size && index >= 0) getOrCreateItems()!![index] else null
    }

    fun getWindowItems(): List<WebWindowItem>? {
        // Returns the live list, not a copy; forEachWindow copies it before iterating.
        return getOrCreateItems()
    }

    /**
     * Compress the snapshot bitmap into the item's snapshot stream.
     */
    private class SaveSnapshotTask constructor(
        private val bitmap: Bitmap?,
        private val item: WebWindowItem
    ) : BaseTask() {
        /**
         * Compresses with the format and quality from ImageFileUtils. The stream is stored on the
         * main thread only after compression has finished, so readers there never see partial
         * data. A null bitmap or a failed compress leaves the stream unchanged and logs instead.
         */
        override fun doTask() {
            super.doTask()

            val snapshootStream = ByteArrayOutputStream()
            val result = bitmap?.compress(
                ImageFileUtils.getCompressFormat(),
                ImageFileUtils.getCompressQuality(),
                snapshootStream
            )


            if (true == result) {
                GlobalScope.launch(Dispatchers.Main) {
                    item.snapshotStream = snapshootStream
                }

            } else {
                Logger.e("", "缩略图压缩失败")
            }
        }
    }
}
