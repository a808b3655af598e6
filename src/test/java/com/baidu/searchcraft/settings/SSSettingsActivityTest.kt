package com.baidu.searchcraft.settings

import android.view.View
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.SearchHistory
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SSSettingsActivityTest {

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
        awaitMain { pageSize() == 1 }
        val activity = Robolectric.buildActivity(SSClearActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.clear_data_history).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BaseDialog>().single()
        dialog.view!!.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        awaitMain { pageSize() == 0 }
        assertEquals(0, pageSize())
    }

    private fun pageSize() = awaitResult<List<List<SearchHistory>>?> { cb ->
        ModelDataDao.getBrowseHistoryPage(Long.MAX_VALUE, 10) { cb(it) }
    }?.flatten()?.size ?: 0
}
