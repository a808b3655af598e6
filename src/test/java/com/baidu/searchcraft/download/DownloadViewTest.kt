/*
 * Drives DownloadView on its own inside a plain Activity. The view's list comes from an in-test
 * DownloadDataSource over two entities, and its calls back to the host go to a
 * DownloadListListener that only records clearItems. The test checks the bound rows and the first
 * row's progress. It then checks that edit mode, select all and delete mark every shared entity
 * selected and end in clearItems.
 */
package com.baidu.searchcraft.download

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.download.entity.DownloadStatus
import com.baidu.searchcraft.download.entity.DownloadUIEntity
import com.baidu.searchcraft.download.listener.DownloadDataSource
import com.baidu.searchcraft.download.listener.DownloadListListener
import com.github.lzyzsd.circleprogress.DonutProgress
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadViewTest {
    /**
     * The downloading entry has 50 of 200 done, which the progress circle shows as 25 (50 / 200 ×
     * 100). The second entry is complete at 300 of 300.
     */
    private val tasks = arrayListOf(
            DownloadUIEntity(1, null, DownloadStatus.getStatusDownloading(), "a.apk", 50, 200, false, "/sdcard/a.apk", "application/vnd.android.package-archive"),
            DownloadUIEntity(2, null, DownloadStatus.getStatusCompleted(), "b.mp3", 300, 300, false, "/sdcard/b.mp3", "audio/mpeg"))
    /**
     * Set only by clearItems and read by the final assertion.
     */
    private var cleared = false

    /**
     * Hands out the same tasks list, so selection flags the view sets are visible to the
     * assertions.
     */
    private val source = object : DownloadDataSource {
        override fun getCount() = tasks.size
        override fun getItem(position: Int) = tasks[position]
        override fun getItems() = tasks
    }

    private val host = object : DownloadListListener {
        override fun notifyDataChanged() {}
        override fun addItem(entity: DownloadUIEntity) {}
        override fun addItems(list: ArrayList<DownloadUIEntity>) {}
        override fun insertItem(position: Int, entity: DownloadUIEntity) {}
        override fun replaceItem(position: Int, entity: DownloadUIEntity) {}
        override fun clearItems() {
            cleared = true
        }
    }

    @Test
    fun listsTasksWithProgressSelectsAllAndDeletes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = DownloadView(activity, host, source)
        activity.setContentView(view)
        // Fills the list after the view is attached; the wait below then expects both rows to be
        // bound.
        view.onDataChanged()
        val list = view.findViewById<RecyclerView>(R.id.download_recycler_view)
        awaitMain { list.childCount == 2 }

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("a.apk", first.findViewById<TextView>(R.id.download_title).text.toString())
        assertEquals(25f, first.findViewById<DonutProgress>(R.id.progress).progress)
        // Only checks that the free-space text was filled, not its value.
        assertTrue(view.findViewById<TextView>(R.id.sdcrad_space_available_tv).text.isNotEmpty())

        // Edit mode from the title bar, select all, delete: the host is asked to clear everything.
        view.findViewById<View>(R.id.title_bar_edit).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.download_bottom_bar).visibility)
        view.findViewById<Button>(R.id.all_select_button).performClick()
        // The select-all button sets isSelected on every entity the source returns.
        assertTrue(tasks.all { it.isSelected })
        view.findViewById<Button>(R.id.delete_button).performClick()
        assertTrue(cleared)
    }
}
