/*
 * A search bar widget that shows a keyword field, previous and next buttons, a close button and an
 * "index of count" label. Each edit goes through SearchTextWatcher, which reports the text to
 * onInputChangedCallback. The owner then calls setSearchResult, and refreshNavigation dims the
 * buttons and rewrites the label from currentIndex and matchCount. The buttons only ask the owner
 * to move; they never change the index themselves. Both counters are shared with the watcher,
 * which resets them to 0 when the input is blank.
 */
package com.baidu.searchcraft.widgets.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class SSSearchBarView : LinearLayout {

    /**
     * Receives the raw keyword text and whether it has any non-whitespace character;
     * SearchTextWatcher invokes it after every edit.
     */
    var onInputChangedCallback: ((String, Boolean) -> Unit)? = null
    var onCloseClickCallback: (() -> Unit)? = null
    var onLastClickCallback: (() -> Unit)? = null
    var onNextClickCallback: (() -> Unit)? = null
    /**
     * One instance is kept so onDetachedFromWindow can remove the same object it added.
     */
    private val textWatcher = SearchTextWatcher(this)

    /**
     * Position of the current match counting from 1, and 0 when there are none; written by
     * setSearchResult, by the close click and by the watcher on blank input.
     */
    internal var currentIndex: Int = 0
    internal var matchCount: Int = 0

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.searchcraft_view_toolbar_page_search, this)
        val keywordView = findViewById<EditText>(R.id.et_keyword)
        keywordView.setOnKeyListener(object : OnKeyListener{
            override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent) : Boolean {
                // Only key-down events are handled; key-up events fall through and return false.
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_CLEAR -> {
                            clearInput()
                            // Returning false leaves the key unconsumed, so the field still
                            // processes it after the text is replaced.
                            return false
                        }
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_SEARCH -> {
                            // Enter and search only dismiss the keyboard and consume the key, so
                            // the field never receives it.
                            hideKeyboard()
                            return true
                        }
                    }
                }

                return false
            }
        })

        keywordView?.addTextChangedListener(textWatcher)

        // Navigation buttons start dimmed until there are matches
        findViewById<ImageView>(R.id.btn_last)?.alpha = 0.36f
        findViewById<ImageView>(R.id.btn_next)?.alpha = 0.36f

        findViewById<ImageView>(R.id.btn_close)?.onClick {
                    StatisticsHelper.onEvent("210101")
                    // setText notifies SearchTextWatcher, so onInputChangedCallback can fire
                    // before onCloseClickCallback.
                    findViewById<EditText>(R.id.et_keyword)?.setText(R.string.sc_str_empty)
                    findViewById<TextView>(R.id.tv_search_count)?.visibility = View.GONE

                    findViewById<ImageView>(R.id.btn_last)?.alpha = 0.36f
                    findViewById<ImageView>(R.id.btn_next)?.alpha = 0.36f

                    currentIndex = 0
                    matchCount = 0

                    onCloseClickCallback?.invoke()
                }

        findViewById<ImageView>(R.id.btn_last)?.onClick {
                    StatisticsHelper.onEvent("210102")
                    // At the first match this does nothing, e.g. 1 of 5; at 3 of 5 the owner is
                    // asked to move and must report the new index through setSearchResult.
                    if (currentIndex > 1) {
                        onLastClickCallback?.invoke()
                    }
                }

        findViewById<ImageView>(R.id.btn_next)?.onClick {
                    StatisticsHelper.onEvent("210103")
                    // At the last match or with no matches (0 < 0 is false) this does nothing.
                    if (currentIndex < matchCount) {
                        onNextClickCallback?.invoke()
                    }
                }
    }

    /**
     * The owner reports results here; a count of 0 forces the index to 0, so the label reads 0 of
     * 0 whatever index was passed.
     */
    fun setSearchResult(index: Int, count: Int) {
        currentIndex = index
        matchCount = count

        if (matchCount == 0) {
            currentIndex = 0
        }
        refreshNavigation()
    }

    fun showKeyboard() {
        findViewById<EditText>(R.id.et_keyword)?.requestFocus()

        DisplayUtils.showSoftInput(findViewById<EditText>(R.id.et_keyword))
    }

    fun hideKeyboard() {
        DisplayUtils.hideSoftInput(findViewById<EditText>(R.id.et_keyword))
        findViewById<EditText>(R.id.et_keyword)?.clearFocus()
    }

    fun clearInput() {
        findViewById<EditText>(R.id.et_keyword)?.setText(R.string.sc_str_empty)
    }

    /**
     * Example: 1 of 1 dims both buttons, 2 of 5 leaves both bright, and 5 of 5 dims only next.
     */
    private fun refreshNavigation() {
        findViewById<EditText>(R.id.et_keyword)?.text?.let { keyword ->
            if (keyword.length == 0) {
                findViewById<TextView>(R.id.tv_search_count)?.visibility = View.GONE
            }
        }

        if (matchCount == 0) {
            findViewById<ImageView>(R.id.btn_last)?.alpha = 0.36f
            findViewById<ImageView>(R.id.btn_next)?.alpha = 0.36f
        } else {
            findViewById<ImageView>(R.id.btn_next)?.alpha = 1f
            findViewById<ImageView>(R.id.btn_last)?.alpha = 1f

            if (currentIndex == matchCount) {
                findViewById<ImageView>(R.id.btn_next)?.alpha = 0.36f
            }

            if (currentIndex == 1) {
                findViewById<ImageView>(R.id.btn_last)?.alpha = 0.36f
            }
        }


        // The label text is updated even while it is hidden.
        findViewById<TextView>(R.id.tv_search_count)?.text = resources.getString(R.string.sc_str_toolbar_page_search_count_format, currentIndex, matchCount)
    }

    override fun onDetachedFromWindow() {
        // Unregisters the watcher added in initViews, which holds a reference to this view.
        findViewById<EditText>(R.id.et_keyword)?.removeTextChangedListener(textWatcher)
        super.onDetachedFromWindow()
    }
}
