/*
 * A RelativeLayout that fills itself with the clipboard layout and shows clipboard text. setText
 * either shows the text and sets up click handlers, or removes this view from its parent when the
 * text is empty. Taps on the text or the clip icon pass the text to mActionClip, and taps on the
 * arrow pass it to mActionArrow. The callbacks are read when a tap happens, so they can be set
 * before or after setText.
 */
package com.baidu.searchcraft.widgets.clipboard

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick as a

/**
 * 剪切板view
 */
class SSClipBoardView : RelativeLayout {

    /**
     * Both callbacks receive text.toString(), which is "null" when setText got null.
     */
    var mActionClip: ((String)->Unit)? = null
    var mActionArrow: ((String)->Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Every constructor calls this, so the child views exist before setText looks them up.
     */
    private fun initView() {
        inflate(getContext(), R.layout.searchcraft_view_clipboard, this)
    }

    /**
     * text 粘贴板内容
     */
    fun setText(text: String?) {
        // Handlers are set before the empty check, so they are set even when the view is then
        // removed.
        updateText(text)
        // Null or empty text detaches this view; its parent must be a ViewGroup for that cast.
        if (!TextUtils.isEmpty(text)) {
            findViewById<View>(R.id.sc_clipboard_tv).run {
                (this as TextView).text = text
                this@SSClipBoardView.invalidate()
            }
        } else {
            (parent).run {
                (this as ViewGroup).removeView(this@SSClipBoardView)
            }
        }
    }

    private fun updateText(text: String?) {

        // Each call replaces any earlier click handler, so the handlers use the text from the
        // latest call.
        findViewById<View>(R.id.sc_clipboard_tv).apply {
            a {
                mActionClip?.invoke(text.toString())
            }
        }

        findViewById<View>(R.id.sc_clipboard_clip_iv).apply {
            a {
                mActionClip?.invoke(text.toString())
            }
        }

        // Only the arrow lookup is null-checked, so that view may be absent from the layout.
        findViewById<View>(R.id.sc_clipboard_arrow_iv)?.apply {
            a {
                mActionArrow?.invoke(text.toString())
            }
        }
    }

}
