/*
 * Tests the settings screens. The tests check which screen each row opens, the read-aloud and
 * history switches, and what each choice on the clear-data screen removes. The voice row depends
 * on server config, so enableReadAloud serves a config response and waits until TtsSwitch reports
 * read-aloud as enabled. ResourceConfigManager and the AppConfig server host outlive a test, so
 * tearDown resets both. searchRecords and pageSize read the DAO synchronously through awaitResult,
 * and awaitMain polls them until a queued change shows.
 */
package com.baidu.searchcraft.settings

import android.view.View
import com.baidu.sapi2.PassportSession
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.common.TtsSwitch
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.model.ResourceConfigManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.BaiduCookieHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.SearchHistory
import com.baidu.searchcraft.model.entity.UserSettings
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SSSettingsActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        ResourceConfigManager.lastUpdateTime = 0 // the config object outlives one test
        // Clears the host override so later tests don't reach this test's shut-down server.
        AppConfig.setString(AppConfig.serverHostKey(), null)
    }

    /** The config server turns read-aloud on: only then do the voice row and its switch show. */
    private fun enableReadAloud() {
        server.enqueue(MockResponse().setBody("""{"code":0,"base":{"version":"3","data":{"kSSConfigTTSEnable":"1"}}}"""))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
        // Zeroed before subscribing as well as in tearDown, so each test starts from the same
        // update time.
        ResourceConfigManager.lastUpdateTime = 0
        ResourceConfigManager.subscribeEvents()
        awaitMain { TtsSwitch.isTtsEnabled() }
    }

    /** Each row of the settings screen opens its own screen. */
    @Test
    fun rowsOpenTheirScreens() {
        enableReadAloud()
        val activity = Robolectric.buildActivity(SSSettingsActivity::class.java).setup().get()
        // Each row's view id is paired with the activity class its click must start.
        val rows = listOf(R.id.settings_adblock to SSAdblockActivity::class.java, R.id.settings_voice to SSVoiceSettingActivity::class.java,
                R.id.settings_clear_data to SSClearActivity::class.java, R.id.settings_feedback to SSFeedbackActivity::class.java,
                R.id.settings_about to SSAboutActivity::class.java)
        for ((row, screen) in rows) {
            activity.findViewById<View>(row).performClick()
            // The start may come later, so the test waits. nextStartedActivity then consumes it,
            // so the next row's check sees only its own start.
            awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    /** Voice settings: the read-aloud switch stores the user's choice. */
    @Test
    fun readAloudSwitchStoresTheChoice() {
        enableReadAloud()
        val activity = Robolectric.buildActivity(SSVoiceSettingActivity::class.java).setup().get()
        // Every row's switch shares the id settings_item_switch, so the lookup starts from the
        // row.
        val switch = activity.findViewById<View>(R.id.settings_report).findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch)
        // Once read-aloud is enabled, the user's choice starts as on.
        assertTrue(TtsSwitch.isTtsUserEnabled())
        switch.performClick()
        // The stored choice can change after the click returns, so the test polls.
        awaitMain { !TtsSwitch.isTtsUserEnabled() }
        switch.performClick()
        awaitMain { TtsSwitch.isTtsUserEnabled() }
    }

    @Test
    fun historySwitchStoresTheChoice() {
        val activity = Robolectric.buildActivity(SSSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.settings_history)
            .findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch)
        assertTrue(SearchPrefs.isShowSearchHistory())

        switch.performClick()
        awaitMain { !SearchPrefs.isShowSearchHistory() }
        switch.performClick()
        awaitMain { SearchPrefs.isShowSearchHistory() }
    }

    @Test
    fun clearScreenEmptiesTheBrowseHistory() {
        ModelDataDao.saveBrowseHistory(SearchHistory().apply { keyword = "k"; url = "https://h/1"; title = "t" })
        // Waits until the queued save shows up in the first page.
        awaitMain { pageSize() == 1 }
        val activity = Robolectric.buildActivity(SSClearActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.clear_data_history).performClick()
        // Runs pending fragment transactions so the confirmation dialog exists before it is looked
        // up.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BaseDialog>().single()
        dialog.view!!.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        awaitMain { pageSize() == 0 }
        assertEquals(0, pageSize())
    }

    /** Clearing search history leaves browsing and cookies; "all" empties browsing, cookies, cache and signs out. */
    @Test
    fun clearSearchHistoryKeepsTheRestAndClearAllEmptiesEverything() {
        ModelDataDao.saveSearchRecord(UserSettings().apply { key = "typed"; level = 0; timestamp = 1L })
        ModelDataDao.saveBrowseHistory(SearchHistory().apply { keyword = "k"; url = "https://h/2"; title = "t" })
        // Adds a cookie, a signed-in session and a cache file: state that only "clear all" must
        // remove.
        BaiduCookieHelper.addCookie("BAIDUID=abc")
        PassportSession.signIn("42", "user", "nick", null)
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "page.bin").apply { writeText("x") }
        awaitMain { searchRecords().isNotEmpty() && pageSize() > 0 }
        val activity = Robolectric.buildActivity(SSClearActivity::class.java).setup().get()

        confirmClear(activity, R.id.clear_search_history)
        awaitMain { searchRecords().isEmpty() }
        // Clearing search history leaves browsing rows in place.
        assertTrue(pageSize() > 0)
        assertEquals("abc", BaiduCookieHelper.getCookieValue("BAIDUID"))

        confirmClear(activity, R.id.clear_all)
        awaitMain { pageSize() == 0 }
        // A cleared cookie reads as an empty string.
        assertEquals("", BaiduCookieHelper.getCookieValue("BAIDUID"))
        assertFalse(cached.exists())
        assertFalse(LoginManager.isLoggedIn())
    }

    private fun confirmClear(activity: SSClearActivity, row: Int) {
        activity.findViewById<View>(row).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BaseDialog>().single()
        dialog.view!!.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        // Lets the dialog's dismissal finish, so the next confirmClear's single() finds only the
        // new dialog.
        activity.supportFragmentManager.executePendingTransactions()
    }

    private fun searchRecords() = awaitResult<List<UserSettings>> { cb -> ModelDataDao.getSearchRecords { cb(it) } }

    /**
     * Counts at most 10 rows below the largest timestamp. A null result counts as 0.
     */
    private fun pageSize() = awaitResult<List<List<SearchHistory>>?> { cb ->
        ModelDataDao.getBrowseHistoryPage(Long.MAX_VALUE, 10) { cb(it) }
    }?.flatten()?.size ?: 0
}
