/*
 * Shows one search-history entry as a ViewGroup that holds a single TextView and measures itself
 * to exactly that TextView's size. It can switch between a normal state and an edit state. In the
 * edit state a mask image and a delete button are laid over the right end of the text. resetState
 * installs the normal click, which reports this item's index to the parent, and a long-click that
 * enters the edit state. enterEditMode or a long press sets mEditableState, swaps the background
 * and shows the action views. The action views are created on the first show or hide. That
 * creation and the normal click cast parent directly, so the parent must be an
 * SSHistoryRecordLayout by then.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.searchcraft.library.utils.display.dpToPx
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class HistoryRecordItemView(
    var text: String,
    isOfficial: Boolean,
    context: Context
) :
    ViewGroup(context) {
    private var maxHeight = 0

    private val itemHeight = 32.0f.dpToPx()
    private val textSize = 13.0f.dpToPx()
    private val leftPadding = 17.0f.dpToPx()
    private val drawablePadding = 5.0f.dpToPx()
    private val rightPadding = 20.0f.dpToPx()
    private val maxWidth = 155.0f.dpToPx()
    private val minWidth = 50.0f.dpToPx()
    private val buttonSize = 18.0f.dpToPx()

    private val textView = TextView(context)

    private var maskView: ImageView? = null
    private var deleteView: ImageView? = null

    private val rightMargin = 6.0f.dpToPx().toInt()

    private val buttonOffset = 11.0f.dpToPx().toInt()

    var mEditableState = false

    init {
        textView.text = text
        // Vertical padding that centers the text within the item height
        val middleY = (itemHeight - SSHistoryRecordLayout.measureTextWidth(textView)) / 2
        textView.apply {
            gravity = Gravity.LEFT
            includeFontPadding = false
            setBackgroundResource(R.drawable.searchcraft_history_item_background_normal)
            // The site icon and the explicit pixel text size are applied only to official entries.
            // Other entries keep the TextView's default text size.
            if (isOfficial || UrlUtils.isOfficialSite(this@HistoryRecordItemView.text)) {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.browser_record_official_website_site,
                    0,
                    0,
                    0
                )
                compoundDrawablePadding = drawablePadding.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@HistoryRecordItemView.textSize)
            }
            setTextColor(0xFF000000.toInt())
            setPadding(leftPadding.toInt(), middleY.toInt(), rightPadding.toInt(), middleY.toInt())
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            // Together with minWidth, this keeps the chip between 50dp and 155dp wide. Longer
            // single-line text is cut with an ellipsis at the end.
            maxWidth = this@HistoryRecordItemView.maxWidth.toInt()
            minWidth = this@HistoryRecordItemView.minWidth.toInt()
        }
        addView(textView)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        maxHeight = (itemHeight - textView.paddingTop - textView.paddingBottom).toInt()
        // The item takes the TextView's measured size, so the action views must fit inside the
        // text's bounds.
        setMeasuredDimension(textView.measuredWidth, textView.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
        if (mEditableState) {
            // The delete hit box is the 18dp button square, ending 6dp from the right edge, grown
            // by 10 raw pixels on each side and 20 raw pixels above and below. With a 32dp item
            // height, the square's top sits at (32 - 18) / 2 = 7dp before the 20 pixels are
            // subtracted.
            deleteView?.layout(
                (textView.measuredWidth - rightMargin - buttonSize - 10).toInt(),
                ((itemHeight - buttonSize) / 2).toInt() - 20,
                textView.measuredWidth - rightMargin + 10,
                ((itemHeight - buttonSize) / 2 + buttonSize).toInt() + 20
            )
            maskView?.apply {
                // The mask starts its own measured width to the left of the delete square. It
                // reaches buttonOffset (11dp) past the square's left edge, so the mask extends
                // under the button.
                val left =
                    textView.measuredWidth - rightMargin - buttonSize - this.measuredWidth.toFloat()
                layout(
                    left.toInt(),
                    ((itemHeight - buttonSize) / 2).toInt(),
                    (textView.measuredWidth - rightMargin - buttonSize + buttonOffset).toInt(),
                    ((itemHeight - buttonSize) / 2 + buttonSize).toInt()
                )
            }
        }
    }

    /**
     * These views are created once per item. The delete handler captures the parent layout as it
     * is at creation time.
     */
    private fun createActionViews() {
        maskView = ImageView(context)
        deleteView = ImageView(context)
        maskView?.setImageResource(R.mipmap.historyrecord_mask)
        deleteView?.setImageResource(R.mipmap.historyrecord_delete)
        deleteView?.scaleType = ImageView.ScaleType.CENTER
        (parent as SSHistoryRecordLayout).also { layout ->
            deleteView?.onClick {
                removeAllViews()
                // The index is looked up before removeItemAt, so mActionDeleteItem receives the
                // item's position as it was before removal.
                val index = layout.indexOfItem(this@HistoryRecordItemView)
                layout.removeItemAt(index)
                layout.mActionDeleteItem?.invoke(index)
            }
        }
        addView(maskView)
        addView(deleteView)
    }

    private fun showActions() {
        // This check creates the views lazily the first time they are shown.
        if (maskView == null && deleteView == null) {
            createActionViews()
        }
        if (maskView?.visibility != View.VISIBLE) {
            maskView?.visibility = View.VISIBLE
        }
        if (deleteView?.visibility != View.VISIBLE) {
            deleteView?.visibility = View.VISIBLE
        }
        invalidate()
    }

    private fun hideActions() {
        // Hiding also creates the views, so they exist after the first resetState even if the item
        // is never edited.
        if (maskView == null && deleteView == null) {
            createActionViews()
        }
        maskView?.visibility = View.GONE
        deleteView?.visibility = View.GONE
        invalidate()
    }

    fun enterEditMode() {
        mEditableState = true
        textView.setBackgroundResource(R.drawable.searchcraft_history_item_background_editable)
        showActions()
        // This replaces the normal click listener. Until resetState runs again, clicking the text
        // only leaves edit mode and does not report an index.
        textView.onClick {
            it?.setBackgroundResource(R.drawable.searchcraft_history_item_background_normal)
            mEditableState = false
            hideActions()
        }
    }

    fun resetState() {
        textView.setBackgroundResource(R.drawable.searchcraft_history_item_background_normal)
        mEditableState = false
        hideActions()
        // The long-press path is installed only here, so an item gets no long-press edit mode
        // until resetState has been called.
        textView.setOnLongClickListener(ItemLongClickListener())
        textView.onClick {
            (parent as SSHistoryRecordLayout).also {
                val index = it.indexOfItem(this@HistoryRecordItemView)
                it.mActionClickItem?.invoke(index)
            }
        }
    }

    private inner class ItemLongClickListener : View.OnLongClickListener {
        /**
         * The parent is notified before this item changes state. Returning true consumes the long
         * press.
         */
        override fun onLongClick(v: View?): Boolean {
            (parent as SSHistoryRecordLayout).also {
                it.onItemLongPress?.invoke()
            }
            v?.setBackgroundResource(R.drawable.searchcraft_history_item_background_editable)
            mEditableState = true
            showActions()
            // This click handler leaves edit mode in place of the index-reporting click, as in
            // enterEditMode.
            v?.onClick {
                it?.setBackgroundResource(R.drawable.searchcraft_history_item_background_normal)
                mEditableState = false
                hideActions()
            }
            return true
        }
    }
}
