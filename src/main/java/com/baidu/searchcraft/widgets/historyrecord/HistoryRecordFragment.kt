/*
 * Shows a panel with a clipboard suggestion above a search history list. onCreateView inflates the
 * layout, then binds the clipboard view, then the history view, then places the scroll view. Taps,
 * deletes and other gestures go out through the public callback properties. Each callback is read
 * only when its action fires, and most actions also log a statistics event tagged with the current
 * page key. The fetched records are held in historyArr, which the click and delete handlers index
 * by the position the history layout reports.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.common.ClipboardHelper
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.UserSettings
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.widgets.clipboard.SSClipBoardView
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick


class HistoryRecordFragment : BaseFragment() {

    companion object {
        private val TAG = "SSHistoryRecordFragment"
    }

    private var rootView: View? = null
    private var clipBoardView: SSClipBoardView? = null
    private var historyLayout: SSHistoryRecordLayout? = null
    /**
     * Stays null until the asynchronous record fetch returns, and for good when search history is
     * switched off, so item clicks and deletes before then do nothing.
     */
    private var historyArr: MutableList<UserSettings>? = null

    var keyboardHideCallback: (() -> Unit)? = null
    var clickTextCallback: ((text: String) -> Unit)? = null
    var arrowClickCallback: ((text: String) -> Unit)? = null
    /**
     * Receives the record key, an extra that is either empty or the record's officialUrl, and a
     * one-based row position.
     */
    var itemClickCallback: ((historyKey: String, extra: String, index: Int) -> Unit)? = null
    var pageKeyProvider: (() -> String)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every later findViewById call searches beneath this root, so it must be set before the
        // bind steps run.
        rootView = inflater.inflate(R.layout.searchcraft_fragment_history_record, container, false) as ViewGroup
        bindClipBoard()
        bindHistoryLayout()
        updateScrollLayout()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindClipBoard() {
        clipBoardView = rootView?.findViewById(R.id.layout_clipBoard)

        val clipString = ClipboardHelper.getClipboardText()
        // Goes on only for clipboard text that is neither null nor empty; otherwise the clipboard
        // view is cleared.
        if (!(clipString == null) && !TextUtils.isEmpty(clipString)){
            // Only show clipboard text that differs from the last stored value
            if(clipString != ModelDataDao.getUserSetting(getString(R.string.kUserSettingLastClipBoardValue))) {
                // The comparison runs before the save below, so a given clipboard text is shown
                // once. With "abc" on the clipboard and "" saved, "abc" is shown and stored;
                // opened again with "abc" still there, the view is blank.
                clipBoardView?.setText(clipString)
            } else {
                clipBoardView?.setText("")
            }
            // Logged and saved even when the text was hidden as a repeat.
            StatisticsHelper.onEventWithAttributes("040203", mapOf("ipl" to getPageKeyOrDefault()))
            ModelDataDao.saveUserSettings(hashMapOf(getString(R.string.kUserSettingLastClipBoardValue) to clipString))
        } else {
            clipBoardView?.setText("")
        }

        // The tapped text goes to the host first; the event is logged after.
        clipBoardView?.mActionClip = { text ->
            clickTextCallback?.invoke(text)
            StatisticsHelper.onEventWithAttributes("040130", mapOf("ipl" to getPageKeyOrDefault()))
        }

        clipBoardView?.mActionArrow = { text ->
            arrowClickCallback?.invoke(text)
            StatisticsHelper.onEventWithAttributes("040131", mapOf("ipl" to getPageKeyOrDefault()))
        }
    }

    private fun bindHistoryLayout() {
        historyLayout = rootView?.findViewById(R.id.layout_history)

        // While the list is in edit mode, a tap on the root only leaves edit mode; otherwise it
        // asks the host to hide the keyboard.
        rootView?.onClick {
            Logger.e(TAG, "root onclick")
            if (historyLayout?.isEditMode() == true) {
                historyLayout?.exitEditMode()
            } else {
                keyboardHideCallback?.invoke()
                Logger.e(TAG, "mActionKeyBoardHide")
            }
        }

        historyLayout?.onClick {
            Logger.e(TAG, "onClick")
            if (historyLayout?.isEditMode() == true) {
                historyLayout?.exitEditMode()
            }
        }

        // The layout passes a zero-based index. Negative values are dropped. For the third row,
        // statistics get "2" and the callback gets 3.
        historyLayout?.setMActionClickItem {index ->
            Logger.e(TAG, "mActionClickItem")
            historyArr?.let {
                if (index < 0 ) {
                    return@setMActionClickItem
                }
                StatisticsHelper.onEventWithAttributes("040105", mapOf("ipl" to getPageKeyOrDefault(), "clkrow" to index.toString()))
                // Only records whose level equals VALUE_ON pass their officialUrl; a null or other
                // level sends an empty extra.
                if (it[index].getLevel() == null || it[index].getLevel() != UserSettings.VALUE_ON) {
                    val key = it[index].key
                    itemClickCallback?.invoke(key, "", index+1)
                } else {
                    val key = it[index].key
                    val extra = it[index].officialUrl
                    itemClickCallback?.invoke(key, extra, index+1)
                }
            }
        }

        historyLayout?.setMActionDeleteItem { index ->
            Logger.e(TAG, "mActionDeleteItem")
            historyArr?.let {
                if (index < 0 ) {
                    return@setMActionDeleteItem
                }
                val userSetting = it[index]
                // The record leaves historyArr only inside the completion block, but the event
                // below is logged right away.
                ModelDataDao.deleteSearchRecord(userSetting) {
                    historyArr?.removeAt(index)
                }
                StatisticsHelper.onEventWithAttributes("040118", mapOf("ipl" to getPageKeyOrDefault()))
            }
        }

        historyLayout?.setMActionDeleteAll {
            Logger.e(TAG, "mActionDeleteAll")
            historyArr?.let {
                // Each record is deleted on its own, and every completion clears the whole
                // in-memory list.
                it.forEach { record ->
                    ModelDataDao.deleteSearchRecord(record) {
                        historyArr?.clear()
                    }
                }
                StatisticsHelper.onEventWithAttributes("040117", mapOf("ipl" to getPageKeyOrDefault()))
            }
        }

        historyLayout?.setOnItemLongPress {
            StatisticsHelper.onEventWithAttributes("040119", mapOf("ipl" to getPageKeyOrDefault()))
        }

        historyLayout?.setOnShowDelAll {
            StatisticsHelper.onEventWithAttributes("040116", mapOf("ipl" to getPageKeyOrDefault()))
        }

        // When the preference is off, nothing is fetched and the layout gets no data.
        if (SearchPrefs.isShowSearchHistory()) {
            ModelDataDao.getSearchRecords { result ->
                historyArr = result as MutableList<UserSettings>?
                historyLayout?.setSearchHistoryData(historyArr)
                // The event is logged only when the result is non-null and holds at least one
                // record.
                result?.let {
                    if (!it.isEmpty()) {
                        StatisticsHelper.onEventWithAttributes("040202", mapOf("ipl" to getPageKeyOrDefault()))
                    }
                }
            }
        }
    }

    private fun updateScrollLayout() {
        // Fresh params, full width and wrap-content height, with the bottom margin converted from
        // dp to pixels.
        val scrollMp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        scrollMp.bottomMargin = DisplayUtils.dpToPx(SSHistoryRecordLayout.bottomMarginDp).toInt()
        val layout = rootView?.findViewById<RelativeLayout>(R.id.layout_historyRecordFragment)
        // With a single child the scroll view sits at the bottom, otherwise above the clipboard view
        if (layout?.childCount == 1) {
            scrollMp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Bottom padding is 15dp in this case and 10dp when the clipboard view is present.
            rootView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, DisplayUtils.dpToPx(15.0f).toInt()) }
        } else {
            scrollMp.addRule(RelativeLayout.ABOVE, R.id.layout_clipBoard)
            rootView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, DisplayUtils.dpToPx(10.0f).toInt()) }
        }
        // Replaces whatever layout params the scroll view had in the XML.
        rootView?.findViewById<ScrollView>(R.id.layout_scrollView)?.layoutParams = scrollMp
    }

    private fun getPageKeyOrDefault(): String {
        // Falls back to "home" when no provider is set.
        return pageKeyProvider?.invoke() ?: "home"
    }
}
