/*
 * Turns an inflated layout with a text box, a clear button and a right-hand label into a toolbar
 * search input. InputTextWatcher, attached in initView, handles each edit: it toggles the clear
 * button, switches the label between the cancel and search strings, and passes the text to
 * onTextChangedCallback. The clear button runs onUserClearInput, then clearText, whose edit goes
 * through the same watcher. unbindTextWatcher stops all of these per-edit updates.
 */
package com.baidu.searchcraft.widgets.toolbar

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class SSToolbarTextInputView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) :
    LinearLayout(context, set) {

    private val cancelText = AppContext.getString(R.string.sc_btn_cancel)
    private val searchText = AppContext.getString(R.string.sc_btn_search)

    var onUserClearInput: (() -> Unit)? = null
    var onTextChangedCallback: ((String?) -> Unit)? = null

    /**
     * This is declared above init, so it is already set when initView attaches it; placed below
     * init it would still be unset at that point.
     */
    private val textWatcher = InputTextWatcher(this)

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.searchcraft_view_toolbar_text_input, this)
        findViewById<EditText>(R.id.toolbar_input_box).addTextChangedListener(textWatcher)

        findViewById<ImageView>(R.id.toolbar_btn_clear_input).onClick {
            // This runs before clearText, so the callback still sees the old text; the clearing
            // edit then reaches onTextChangedCallback through the watcher.
            onUserClearInput?.invoke()
            clearText()
        }
    }

    fun showKeyboard() {
        findViewById<EditText>(R.id.toolbar_input_box).requestFocus()
        DisplayUtils.showSoftInput(findViewById<EditText>(R.id.toolbar_input_box))
    }

    fun hideKeyboard() {
        DisplayUtils.hideSoftInput(findViewById<EditText>(R.id.toolbar_input_box))
        findViewById<EditText>(R.id.toolbar_input_box).clearFocus()
    }

    /**
     * The result is trimmed, so "  a " gives "a" and input of only spaces gives "".
     */
    fun getEditingString(): String {
        return findViewById<EditText>(R.id.toolbar_input_box).text.toString().trim()
    }

    /**
     * After this, edits no longer update the clear button or the label, and they no longer reach
     * onTextChangedCallback.
     */
    fun unbindTextWatcher() {
        findViewById<EditText>(R.id.toolbar_input_box)?.removeTextChangedListener(textWatcher)
    }

    fun clearText() {
        val editText = findViewById<EditText>(R.id.toolbar_input_box)
        editText.setText(R.string.sc_str_empty)
    }

    fun selectAllText() {
        val editText = findViewById<EditText>(R.id.toolbar_input_box)
        editText.selectAll()
    }

    /**
     * Null or empty input is ignored, so the current text stays.
     */
    fun setEditingString(string: String?) {
        if (!TextUtils.isEmpty(string)) {
            val editText = findViewById<EditText>(R.id.toolbar_input_box)
            editText.setText(string?.toCharArray(), 0, string?.length ?: 0)
        }
    }

    class InputTextWatcher(private val view: SSToolbarTextInputView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // The length is untrimmed: input "  " gives 2, so the clear button shows while the
            // label stays on cancel.
            val length = s?.length ?: 0

            view.findViewById<ImageView>(R.id.toolbar_btn_clear_input)
                .visibility = if (length > 0) View.VISIBLE else View.GONE
            // Right button reads "search" while there is input, otherwise "cancel"
            view.findViewById<TextView>(R.id.toolbar_btn_input_right).text = if (view.getEditingString().isNotEmpty()) view.searchText else view.cancelText
            view.onTextChangedCallback?.invoke(s?.toString())
        }
    }

}
