/*
 * Hosts HistoryRecordFragment in a plain FragmentActivity and compares its chips with the search
 * records ModelDataDao stores. The records are cleared before each test. saved() reads record keys
 * back through the DAO callback, and chips() collects the HistoryRecordItemView children of the
 * panel layout. The tests cover clicking, long-press edit mode, deleting one chip and clearing
 * all. They also check that MainActivity searches are saved unless no-record mode is on, and that
 * with the history switch off a stored search is not shown.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.UserSettings
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryRecordFragmentTest {

    /** The database outlives a test in this JVM, and searches in other tests are saved too. */
    @Before
    fun clear() {
        awaitResult<Boolean> { cb -> ModelDataDao.clearSearchRecords { cb(it) } }
    }

    private fun saved(): List<String> =
            awaitResult<List<UserSettings>> { cb -> ModelDataDao.getSearchRecords { cb(it) } }.map { it.key }

    private fun showPanel(): Pair<HistoryRecordFragment, SSHistoryRecordLayout> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The container is built in code, so it is given an id by hand for the transaction to add
        // the fragment into.
        val container = FrameLayout(activity).apply { id = 0x7f0e0001 }
        activity.setContentView(container)
        val fragment = HistoryRecordFragment()
        // commitNow attaches the fragment synchronously, so fragment.view is already set on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        return fragment to fragment.view!!.findViewById<SSHistoryRecordLayout>(R.id.layout_history)
    }

    private fun chips(layout: SSHistoryRecordLayout) =
            (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<HistoryRecordItemView>()

    @Test
    fun listsRecentSearchesDeletesOneAndClearsAll() {
        for ((i, word) in listOf("alpha", "beta", "gamma").withIndex()) {
            // Timestamps 0, 1 and 2 give each of the three records a distinct time.
            ModelDataDao.saveSearchRecord(UserSettings().apply { key = word; level = 0; timestamp = i.toLong() })
        }
        val (fragment, layout) = showPanel()
        awaitMain { chips(layout).size == 3 }
        var clicked: String? = null
        fragment.itemClickCallback = { key, _, _ -> clicked = key }
        // The click goes to the chip's child 0, and the callback's key must equal that chip's
        // text.
        chips(layout)[0].getChildAt(0).performClick()
        awaitMain { clicked != null }
        assertEquals(chips(layout)[0].text, clicked)

        // A long press puts the panel in edit mode; the chip's delete mark removes that search.
        val first = chips(layout)[0]
        first.getChildAt(0).performLongClick()
        assertTrue(layout.isEditMode())
        // Child 2 of the chip is used as the delete mark, so this index depends on the chip's
        // child order.
        first.getChildAt(2).performClick()
        awaitMain { saved().size == 2 }
        assertEquals(2, chips(layout).size)
        // first was captured before the deletion, so its text still names the removed search after
        // the chips are rebuilt.
        assertTrue(first.text !in saved())

        // The edit bar's delete empties the whole history.
        layout.deleteSelected()
        awaitMain { saved().isEmpty() }
        assertEquals(0, chips(layout).size)
    }

    /** Searches made in the app are saved for the panel; in private mode none is saved. */
    @Test
    fun searchesAreRecordedExceptInPrivateMode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun search(word: String) {
            // A finished text input is handed to MainActivity as eInputTypeText with
            // eInputSubTypeInputEnd and the word under "word"; the helper then waits for the page
            // URL to contain the word.
            activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, Bundle().apply { putString("word", word) })
            awaitMain { SearchCraftApplication.getBrowserManager()?.activeWindow?.webView?.url?.contains(word) == true }
        }
        search("recorded")
        awaitMain { "recorded" in saved() }

        SearchPrefs.setNoRecord(true)
        // The preference may be applied asynchronously, so the test waits for it before searching.
        awaitMain { SearchPrefs.isNoRecord() }
        search("unrecorded")
        assertTrue("unrecorded" !in saved())
        // Turned back off so that later searches in this JVM are recorded again.
        SearchPrefs.setNoRecord(false)
    }

    @Test
    fun historySwitchOffShowsNothing() {
        ModelDataDao.saveSearchRecord(UserSettings().apply { key = "hidden"; level = 0; timestamp = 1L })
        SearchPrefs.setShowSearchHistory(false)
        awaitMain { !SearchPrefs.isShowSearchHistory() }
        val (_, layout) = showPanel()
        // Waits until the record is readable, so the empty panel shows data that is hidden, not
        // data that is missing.
        awaitMain { saved() == listOf("hidden") }
        assertEquals(0, chips(layout).size)
    }
}
