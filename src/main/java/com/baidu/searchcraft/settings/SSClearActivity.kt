/*
 * Settings screen that offers five clearing actions (cookies and login, search history, browsing
 * history, cache, or all of them), each behind a confirmation dialog. onCreate labels each item
 * view and registers the activity as its click listener. onClick stores the clicked view's id in
 * clickedId and opens the shared dialog with that item's title in the message. When the user
 * confirms, confirmAction reads clickedId to pick a clearing routine and then shows a success
 * toast, so clickedId must be set before the dialog opens.
 */
package com.baidu.searchcraft.settings

import android.os.Bundle
import android.view.View
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.location.LocationHelper
import com.baidu.searchcraft.model.BaiduCookieHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.net.NetworkClient
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class SSClearActivity : SSBaseSettingsActivity(), View.OnClickListener {

    /**
     * One dialog instance is reused for every item. showConfirmDialog resets its title, message,
     * buttons and action before each show.
     */
    private val dialog: BaseDialog = BaseDialog()

    /**
     * Carries the last clicked item's id from onClick to the confirm action. The initial 0 matches
     * no branch, so confirming in that state only shows the toast.
     */
    private var clickedId = 0


    override fun exitSettings() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SSSettingsBaseItemView>(R.id.clear_cookies).let {
            it.mainTitle = getString(R.string.sc_str_label_settings_clear_cookies)
            it.showArrow = false
            it.titleLayoutCenter = true
        }
        findViewById<SSSettingsBaseItemView>(R.id.clear_cookies).setOnClickListener(this)
        findViewById<SSSettingsBaseItemView>(R.id.clear_search_history).let {
            it.mainTitle = getString(R.string.sc_str_label_settings_clear_search_history)
            it.showArrow = false
            it.titleLayoutCenter = true
        }
        (findViewById<View>(R.id.clear_search_history) as SSSettingsBaseItemView)
            .setOnClickListener(this)
        findViewById<SSSettingsBaseItemView>(R.id.clear_data_history).let {
            it.mainTitle = getString(R.string.sc_str_label_settings_clear_data_history)
            it.showArrow = false
            it.titleLayoutCenter = true
        }
        (findViewById<View>(R.id.clear_data_history) as SSSettingsBaseItemView).setOnClickListener(
            this
        )
        findViewById<SSSettingsBaseItemView>(R.id.clear_cache).let {
            it.mainTitle = getString(R.string.sc_str_label_settings_clear_cache)
            it.showArrow = false
            it.titleLayoutCenter = true
        }
        (findViewById<View>(R.id.clear_cache) as SSSettingsBaseItemView).setOnClickListener(this)
        findViewById<SSSettingsBaseItemView>(R.id.clear_all).let {
            it.mainTitle = getString(R.string.sc_str_label_settings_clear_all)
            it.showArrow = false
            // Only the clear_all item turns its border off.
            it.showBorder = false
            it.titleLayoutCenter = true
        }
        (findViewById<View>(R.id.clear_all) as SSSettingsBaseItemView).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_clear
    }

    override fun getTitleText(): String {
        return getString(R.string.sc_str_label_settings_clear_data)
    }

    override fun onClick(view: View?) {
        // A click from a view that is not an item view yields an empty title for the message.
        val titleStr = (view as? SSSettingsBaseItemView)?.mainTitle ?: ""
        // This is overwritten on every click, so the confirm action always acts on the most
        // recently clicked item.
        clickedId = view?.id ?: 0
        Logger.log(
            "",
            " titleStr = $titleStr" + " id===  " + view?.id + " clickId === " + clickedId
        )
        // The item's title fills the placeholder in the message template, so clicking clear_cache
        // names that item's label in the prompt.
        getString(R.string.sc_str_dialog_clear_message).format(titleStr).let {
            showConfirmDialog(it)
        }
    }

    private fun showConfirmDialog(message: String) {
        dialog.setTitle(getString(R.string.sc_str_dialog_title_clear_data))
        dialog.setMessage(message)
        dialog.setCancelable(true)
        dialog.setPositiveButton(getString(R.string.sc_str_confirm))
        // confirmAction is a property set during construction, so it is already initialized by the
        // time a click reaches this call.
        dialog.setPositiveAction(confirmAction)
        dialog.setNegativeButton(getString(R.string.sc_str_cancel))
        // The tag joins the dialog prefix with this instance's hash code, so it is the same on
        // every show.
        dialog.show(supportFragmentManager, BaseDialog.tagPrefix() + dialog.hashCode())
    }

    // Clears whatever the last clicked item stands for, then confirms with a toast.
    private val confirmAction = {
        when (clickedId) {
            R.id.clear_cookies -> clearBrowserData()
            R.id.clear_search_history -> clearSearchHistory()
            R.id.clear_data_history -> clearDataHistory()
            R.id.clear_cache -> clearCache()
            R.id.clear_all -> clearAll()
        }
        showClearSuccessToast()
    }

    private fun clearBrowserData() {
        // Both cookie stores are emptied. The location cookie and the getCuidCookie value are then
        // added back so later requests still carry them, and the user is logged out.
        NetworkClient.clearCookies()
        BaiduCookieHelper.clearCookies()
        BaiduCookieHelper.addCookie(LocationHelper.buildLocationCookie())
        BaiduCookieHelper.addCookie(AppInfo.getCuidCookie())
        LoginManager.logout()
    }

    private fun clearSearchHistory() {
        // Deletion reports through a callback, and a false result is only logged. The success
        // toast is shown anyway because confirmAction does not wait for this result.
        ModelDataDao.clearSearchRecords {
            if (!it) Logger.log("", "搜索历史记录删除失败")
        }
    }

    private fun clearDataHistory() {
        ModelDataDao.clearBrowseHistory {
            if (!it) Logger.log("", "历史浏览记录删除失败")
        }
    }

    private fun clearCache() {
        // Cache files are removed on the calling thread, and web data is cleared in the UI
        // coroutine context. If there is no active window, the pending window is cleared instead.
        // Nothing is cleared when the fragment is null.
        DirUtils.clearDirectory(AppContext.getContext().cacheDir)
        launch(UI) {
            SearchCraftApplication.sMultiWindowFragment?.activeWindow?.clearWebData()
                ?: SearchCraftApplication.sMultiWindowFragment?.pendingWindow?.clearWebData()
        }

    }

    private fun clearAll() {
        // Runs the four routines in order. The two history deletions finish through their own
        // callbacks, possibly after this method returns.
        clearBrowserData()
        clearSearchHistory()
        clearDataHistory()
        clearCache()
    }

    private fun showClearSuccessToast() {
        ToastUtil.showResToast(R.string.sc_str_toast_clear_success)
    }

}
