package com.baidu.searchcraft.widgets.browserrecord

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.DatabaseHolder
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.SearchHistory
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SSBrowserRecordActivityTest {
    /** A page that finishes loading in the app is saved for this screen; in private mode none is. */
    @Test
    fun finishedPagesAreRecordedExceptInPrivateMode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The shadow WebView loads nothing, so after the url is set the page-finished callback is
        // fired by hand.
        fun finish(url: String) {
            activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, Bundle().apply { putString("url", url) })
            awaitMain { SearchCraftApplication.getBrowserManager()?.activeWindow?.webView?.url == url }
            val page = SearchCraftApplication.getBrowserManager()!!.activeWindow!!.webView!!.currentWebView
            shadowOf(page).webViewClient.onPageFinished(page, url)
        }
        // Long.MAX_VALUE as the cursor starts paging at the newest entry. A null result counts as
        // no history.
        fun urls() = awaitResult<List<List<SearchHistory>>?> { cb -> ModelDataDao.getBrowseHistoryPage(Long.MAX_VALUE, 10) { cb(it) } }
                .orEmpty().flatten().map { it.url }
        finish("https://example.com/seen")
        awaitMain { "https://example.com/seen" in urls() }

        SearchPrefs.setNoRecord(true)
        // Wait for the setting to take effect before loading the page that must not be recorded.
        awaitMain { SearchPrefs.isNoRecord() }
        finish("https://example.com/unseen")
        assertFalse("https://example.com/unseen" in urls())
        // Turn recording back on for the tests that follow.
        SearchPrefs.setNoRecord(false)
    }

    @Test
    fun pagesByFiftyUnderDayHeadersAndDeletes() {
        val now = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Formatting to a day string and parsing it back gives today's local midnight.
        val midnight = format.parse(format.format(Date(now))).time
        // Rows 0–51 fall just before now, 10 ms apart (at most 510 ms back), so they are today.
        // Rows 52–54 fall 52–54 s before midnight, so they are yesterday.
        val rows = (0 until 55).map { i ->
            val time = if (i < 52) now - i * 10L else midnight - i * 1000L
            SearchHistory().apply { keyword = "k$i"; url = "https://h/$i"; title = "t$i"; timestamp = time; source = format.format(Date(time)) }
        }
        // Inserted straight into the table in one transaction, bypassing the recording path.
        DatabaseHolder.getDaoSession().ssBrowseHistoryDao.insertInTx(rows)

        val activity = Robolectric.buildActivity(SSBrowserRecordActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.browser_record_recycler_view)
        // The first page holds 50 rows.
        awaitMain { list.adapter?.itemCount == 50 }
        // Headers are drawn onto the canvas, not added as child views, so they are read from a
        // draw pass.
        assertTrue(headers(list).contains(activity.getString(R.string.sc_browser_record_header_today)))

        // Reaching the end of the first page loads the remaining 5 rows.
        list.scrollToPosition(49)
        // Each poll advances the looper so the scroll and the page load can run.
        awaitMain { frame(list); list.adapter!!.itemCount == 55 }
        list.scrollToPosition(54)
        frame(list)
        // The last rows are the ones stamped before midnight, under the yesterday header.
        assertTrue(headers(list).contains(activity.getString(R.string.sc_browser_record_header_yesterday)))

        // long press on a row, then its delete button
        list.scrollToPosition(0)
        frame(list)
        val row = list.getChildAt(0)
        // Down time and event time come from the same clock the long-press timer uses.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.x + 5, row.y + 5, 0))
        // Advancing 100 ms past the long-press timeout, with no UP event, lets the long press fire
        // on the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        activity.findViewById<View>(R.id.browser_record_long_press_delete_button).performClick()
        // The long-pressed row alone is removed: 55 − 1 = 54.
        awaitMain { stored() == 54 }

        activity.findViewById<View>(R.id.browser_record_delete_all).performClick()
        // The confirm dialog is added by a fragment transaction. It is executed now so the dialog
        // and its button exist.
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.fragments.filterIsInstance<BaseDialog>().single()
            .view!!.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        awaitMain { stored() == 0 }
        // With no history left, the empty layout shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.browser_record_empty_layout).visibility)
    }

    /**
     * A page size of 100 exceeds the 55 rows inserted, so one page holds everything.
     */
    private fun stored() = awaitResult<List<List<SearchHistory>>> { cb ->
        ModelDataDao.getBrowseHistoryPage(Long.MAX_VALUE, 100) { cb(it) }
    }.flatten().size

    private fun frame(list: RecyclerView) {
        // 50 ms of looper time lets posted layout and loading work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The section titles the list draws over its rows. */
    private fun headers(list: RecyclerView): List<String> {
        val texts = mutableListOf<String>()
        // createBitmap rejects a zero width or height, which the list has before it is laid out.
        val canvas = object : Canvas(Bitmap.createBitmap(list.width.coerceAtLeast(1), list.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // Every string drawn is collected, so the header titles are among them.
                texts.add(text)
            }
        }
        list.draw(canvas)
        return texts
    }
}
