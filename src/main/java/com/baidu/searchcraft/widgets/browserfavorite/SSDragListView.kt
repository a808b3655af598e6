/*
 * Lets the user drag a row of this list to a new place. A press that onInterceptTouchEvent passes
 * to startDrag begins a drag if the listener's onItemDrawn accepts the row. startDrag records the
 * row's adapter position and a bitmap copy of it. Each later move in onTouchEvent may swap the
 * dragged row with the row under the finger, and dispatchDraw paints the copy at the finger.
 * Lifting or cancelling gives the copy to onItemMoved and clears the drag state.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

/**
 * List whose rows can be dragged to a new place. The listener decides where a drag may start
 * (onItemDrawn) and which moves are allowed (canMoveItem); each allowed step swaps the two rows
 * through the SSDragListAdapter, so the order is saved as the finger moves.
 */
class SSDragListView : ListView {

    /**
     * Base listener whose defaults let no row start a drag until onItemDrawn is overridden, but
     * allow every move.
     */
    open class DefaultDragListener {
        /** Whether a touch at (x, y), in list coordinates, on this row starts a drag. */
        open fun onItemDrawn(itemView: View, x: Int, y: Int): Boolean = false

        open fun onItemSelected(itemView: View) {}

        /** Called when the row is dropped; returns the image to keep for it. */
        open fun onItemMoved(itemView: View, bitmap: Bitmap): Bitmap = bitmap

        open fun canMoveItem(oldIdx: Int, newIdx: Int): Boolean = true
    }

    private var dragListener: DefaultDragListener? = null
    /**
     * Adapter position of the dragged row, or INVALID_POSITION when no drag is active, which is
     * what isDragging checks; it follows the row after each successful swap.
     */
    private var dragPosition = AdapterView.INVALID_POSITION
    private var dragBitmap: Bitmap? = null
    /**
     * Distance from the row's top to the press point, so the copy keeps its grip on the finger: a
     * press at y 130 on a row whose top is 100 gives 30, and the copy is drawn at dragY - 30.
     */
    private var dragOffsetY = 0
    private var dragY = 0
    /**
     * Alpha 200 out of 255 lets the rows show through the dragged copy.
     */
    private val dragPaint = Paint().apply { alpha = 200 }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setDragItemListener(listener: DefaultDragListener?) {
        dragListener = listener
    }

    fun isDragging(): Boolean = dragPosition != AdapterView.INVALID_POSITION

    /**
     * getChildAt counts only attached rows, so the adapter position is shifted by the first
     * visible one: with firstVisiblePosition 5, position 7 is child 2. Rows off screen and
     * INVALID_POSITION give a negative or too large index and so null.
     */
    private fun rowAt(position: Int): View? = getChildAt(position - firstVisiblePosition)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only the press is tested; returning true takes the rest of the gesture from the list's
        // own scrolling and clicks, so the later events go to onTouchEvent.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && startDrag(ev.x.toInt(), ev.y.toInt())) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun startDrag(x: Int, y: Int): Boolean {
        val listener = dragListener ?: return false
        val position = pointToPosition(x, y)
        val row = rowAt(position) ?: return false
        if (!listener.onItemDrawn(row, x, y)) {
            return false
        }
        // The drag starts before the copy is made, so a row with no size is still dragged, only
        // without an image.
        dragPosition = position
        listener.onItemSelected(row)
        // createBitmap throws for a zero width or height, so a row that has not been measured gets
        // no copy.
        if (row.width > 0 && row.height > 0) {
            val bitmap = Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888)
            row.draw(Canvas(bitmap))
            dragBitmap = bitmap
        }
        dragOffsetY = y - row.top
        dragY = y
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With no drag active, the list scrolls and clicks as usual.
        if (!isDragging()) {
            return super.onTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                dragY = ev.y.toInt()
                val target = pointToPosition(ev.x.toInt(), dragY)
                val adapter = adapter as? SSDragListAdapter
                // A swap needs a real row under the finger other than the dragged one, a
                // SSDragListAdapter, the listener's consent and a true result from swapItems. Only
                // then does dragPosition move to the target.
                if (target != AdapterView.INVALID_POSITION && target != dragPosition && adapter != null
                        && dragListener?.canMoveItem(dragPosition, target) == true
                        && adapter.swapItems(dragPosition, target)) {
                    dragPosition = target
                }
                // Redraws on every move, so dispatchDraw places the copy at the new dragY even
                // when no swap happened.
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val row = rowAt(dragPosition)
                val bitmap = dragBitmap
                if (row != null && bitmap != null) {
                    // The row passed is the one at the dragged position after all swaps.
                    dragListener?.onItemMoved(row, bitmap)
                }
                // Clearing both ends the drag and stops dispatchDraw from painting the copy.
                dragPosition = AdapterView.INVALID_POSITION
                dragBitmap = null
                invalidate()
            }
        }
        // During a drag every event is consumed, whatever its action.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        dragBitmap?.let {
            // Drawn after the children so it lies above them, at x 0 and with its top dragOffsetY
            // above the finger.
            canvas.drawBitmap(it, 0f, (dragY - dragOffsetY).toFloat(), dragPaint)
        }
    }
}
