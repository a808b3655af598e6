/*
 * ViewGroup that lays out search-history chips in rows that wrap to its width. It has one extra
 * child, the edit bar, which is kept as the last child and shown under the chips only in edit
 * mode. setSearchHistoryData rebuilds the chips from records. A chip's long press runs
 * onItemLongPress, which puts every chip and the bar into edit mode and notifies the host.
 * Removing the last chip, or deleting all of them, leaves edit mode. onMeasure and onLayout apply
 * the same wrapping rule, so the measured height matches where the chips are placed.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.searchcraft.model.entity.UserSettings
import com.jhgd.zuoye3.ssk.R

/**
 * Flow of recent-search chips. A long press on a chip puts the whole layout in edit mode: every
 * chip shows its delete mark and a bar with "delete all" and "cancel" appears under the chips.
 */
class SSHistoryRecordLayout : ViewGroup {
    companion object {
        /** Space kept under the panel, in dp. */
        const val bottomMarginDp = 10.0f

        /** Height of one line of the view's text, used to centre it inside a chip. */
        @JvmStatic
        fun measureTextWidth(textView: TextView): Float {
            val metrics: Paint.FontMetrics = textView.paint.fontMetrics
            // Ascent is negative, so descent minus ascent is a positive line height in pixels.
            return metrics.descent - metrics.ascent
        }
    }

    /** The handlers of the edit bar, bound to this layout. */
    class ClickHandlers(val layout: SSHistoryRecordLayout) {
        val delete = DeleteClickHandler(this)
        val cancel = CancelEditClickHandler(this)
    }

    var isEditing = false

    @set:JvmName("assignActionClickItem")
    var mActionClickItem: ((Int) -> Unit)? = null

    @set:JvmName("assignActionDeleteItem")
    var mActionDeleteItem: ((Int) -> Unit)? = null

    @set:JvmName("assignActionDeleteAll")
    var mActionDeleteAll: (() -> Unit)? = null

    private var longPressCallback: (() -> Unit)? = null
    private var showDelAllCallback: (() -> Unit)? = null

    /** Called by a chip on long press: enters edit mode, then tells the host. */
    val onItemLongPress: (() -> Unit)?
        get() = {
            enterEditMode()
            longPressCallback?.invoke()
        }

    private val items = ArrayList<HistoryRecordItemView>()
    private val editBar: LinearLayout
    private val spacing: Int

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 8dp gap between chips, between rows and above the bar, also used as the bar's text
        // padding; at density 3 this is 24 px.
        spacing = (8 * resources.displayMetrics.density).toInt()
        val handlers = ClickHandlers(this)
        editBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            addView(barButton(R.string.sc_browser_record_delete_all_title) { handlers.delete(it) })
            addView(barButton(R.string.sc_str_cancel) { handlers.cancel(it) })
        }
        // Added here, before any chip, and chips are later inserted at childCount - 1, so the bar
        // stays the last child.
        addView(editBar)
    }

    private fun barButton(textId: Int, action: (View?) -> Unit): TextView {
        return TextView(context).apply {
            setText(textId)
            setTextColor(0xFF333333.toInt())
            // Horizontal padding is twice the vertical: 16dp by 8dp.
            val pad = spacing * 2
            setPadding(pad, spacing, pad, spacing)
            setOnClickListener { action(it) }
        }
    }

    fun setMActionClickItem(action: (Int) -> Unit) {
        mActionClickItem = action
    }

    fun setMActionDeleteItem(action: (Int) -> Unit) {
        mActionDeleteItem = action
    }

    fun setMActionDeleteAll(action: () -> Unit) {
        mActionDeleteAll = action
    }

    fun setOnItemLongPress(action: () -> Unit) {
        longPressCallback = action
    }

    fun setOnShowDelAll(action: () -> Unit) {
        showDelAllCallback = action
    }

    /** Shows one chip per record, newest first as the list comes. */
    fun setSearchHistoryData(records: List<UserSettings>?) {
        // Only chips are removed; the edit bar stays.
        items.forEach { removeView(it) }
        items.clear()
        records?.forEach { record ->
            val item = HistoryRecordItemView(record.key ?: "", record.level == UserSettings.VALUE_ON, context)
            items.add(item)
            // Inserting at childCount - 1 puts each chip just before the edit bar, so the chips
            // keep the order of the list.
            addView(item, childCount - 1)
            // Each new chip starts in its normal state.
            item.resetState()
        }
        if (items.isEmpty()) {
            // With no chip left to edit, edit mode and its bar are closed.
            exitEditMode()
        }
        requestLayout()
    }

    fun indexOfItem(item: HistoryRecordItemView): Int = items.indexOf(item)

    fun removeItemAt(index: Int) {
        // Out-of-range indexes are ignored, such as the -1 that indexOfItem gives for an unknown
        // chip.
        if (index < 0 || index >= items.size) {
            return
        }
        removeView(items.removeAt(index))
        if (items.isEmpty()) {
            exitEditMode()
        }
    }

    fun isEditMode(): Boolean = isEditing

    fun enterEditMode() {
        isEditing = true
        items.forEach { it.enterEditMode() }
        // The host's callback fires only when the bar changes from hidden to shown, so repeated
        // long presses do not repeat it.
        if (editBar.visibility != View.VISIBLE) {
            editBar.visibility = View.VISIBLE
            showDelAllCallback?.invoke()
        }
    }

    fun exitEditMode() {
        isEditing = false
        items.forEach { it.resetState() }
        editBar.visibility = View.GONE
    }

    /** The edit bar's delete: removes every chip and tells the host to delete all records. */
    fun deleteSelected() {
        items.forEach { removeView(it) }
        items.clear()
        exitEditMode()
        // The host is told only after the chips are gone and edit mode has ended.
        mActionDeleteAll?.invoke()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Children may be as wide as the layout and any height. measureChildren skips GONE
        // children, so the edit bar is measured only while it is shown.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (item in items) {
            // A chip wraps when its right edge would pass the right padding, but never when it is
            // first on its row, so a chip wider than the row sits alone. For example, with width
            // 300, no padding and spacing 24, chips of 150 and 140: the first goes at x 0 and x
            // becomes 174; 174 + 140 > 300, so the second starts a new row.
            if (x + item.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            // Spacing is added after every chip, including the last one on a row; the wrap test
            // above looks only at the chip's own right edge.
            x += item.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, item.measuredHeight)
        }
        // Adds the height of the last row; with no chips rowHeight is 0 and only the padding (plus
        // the bar if shown) remains.
        y += rowHeight
        if (editBar.visibility == View.VISIBLE) {
            y += spacing + editBar.measuredHeight
        }
        // The width comes from the spec whatever its mode.
        setMeasuredDimension(width, y + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (item in items) {
            // Same rule as onMeasure, so each chip lands where its height was counted.
            if (x + item.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            item.layout(x, y, x + item.measuredWidth, y + item.measuredHeight)
            x += item.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, item.measuredHeight)
        }
        if (editBar.visibility == View.VISIBLE) {
            val top = y + rowHeight + spacing
            // The bar is centred across the full width, ignoring padding, one spacing below the
            // last row; with no chips it sits one spacing below the top padding.
            val left = (width - editBar.measuredWidth) / 2
            editBar.layout(left, top, left + editBar.measuredWidth, top + editBar.measuredHeight)
        }
    }
}
