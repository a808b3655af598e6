/*
 * Implements a crop-selection overlay: a movable rectangle with four dimming shadow views around
 * it and a rotated corner mark at each corner. Callers size the selection with centerSelectRect or
 * setSelectRectWith, and can bound it with restrictSelectRect. layoutOverlay turns any rectangle
 * into child margins and sizes. Touch events go through hitTestHandle to pick a corner or edge,
 * then dragSelection moves that side within the bounds, stores the result in selectRect and
 * reports it to the SelectionListener. animateToRegularRect lays out interpolated rectangles, sets
 * selectRect only when the animation finishes, and blocks touches while it runs.
 */
package com.baidu.searchcraft.widgets.imageeditor

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.jhgd.zuoye3.ssk.R
import kotlin.math.max
import kotlin.math.min

class SSRectSelectView : FrameLayout {

    //遮罩颜色
    private val shadowColor = Color.parseColor("#99282828")
    /**
     * Used both as the side of each corner mark image and as the smallest width and height
     * dragSelection lets the selection shrink to.
     */
    private val markSize: Float = DisplayUtils.dpToPx(34.0f).toFloat()
    private val markHalfSize: Int = (markSize / 2).toInt()

    //选择框离canvas边缘的最小距离
    private val selectInset = markSize * 0.108f
    /**
     * Half the side of the square hit area around each corner, and half the thickness of the hit
     * band along each edge.
     */
    private val touchRadius: Float = DisplayUtils.dpToPx(30.0f).toFloat()

    /**
     * While true, onTouchEvent ignores every event, so a drag cannot fight an animation over the
     * selection's layout.
     */
    var inAnimation = false
    private lateinit var leftShadow: View
    private lateinit var topShadow: View
    private lateinit var rightShadow: View
    private lateinit var bottomShadow: View
    private lateinit var leftTopMark: ImageView
    private lateinit var leftBottomMark: ImageView
    private lateinit var rightTopMark: ImageView
    private lateinit var rightBottomMark: ImageView
    var selectRect: RectF = RectF()
    /**
     * Extra bound for drags. dragSelection intersects it with the inset view bounds. If the two do
     * not overlap, RectF.intersect leaves the inset view bounds as the only limit.
     */
    var restrictRect: RectF = RectF()
    var delegate: SelectionListener? = null
    private var dragRegion = DragRegion.None
    private var lastTouch = PointF()
    /**
     * Pointer that started the drag, or -1 when no drag is active. Moves are read from this
     * pointer only.
     */
    private var activePointerId = -1
    var acceptTouch = true

    /**
     * Every constructor builds the same children through initViews, so layoutOverlay can cast
     * their layout params no matter which constructor ran.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    fun restrictSelectRect(rect: RectF) {
        restrictRect.set(rect)
    }

    /**
     * Fits the largest rectangle with aspect ratioW:ratioH into the inset view, centers it, and
     * also makes it the drag limit. Example: a 900x700 inset area with ratio 1:1 has 900/700 > 1,
     * so the height wins, giving 700x700. In a 1000x800 view that is placed at 150,50,850,750.
     * Needs a measured view, because width and height are read here.
     */
    fun centerSelectRect(ratioW: Float, ratioH: Float) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        rect.inset(selectInset, selectInset)
        var w: Float
        var h: Float
        if (rect.width() / rect.height() > ratioW / ratioH) {
            h = rect.height()
            w = h * (ratioW / ratioH)
        } else {
            w = rect.width()
            h = w * ratioH / ratioW
        }
        val x = width / 2.0f
        val y = height / 2.0f
        selectRect.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2)
        // Copying the selection into restrictRect means later drags can only shrink the rectangle
        // or move its sides back within this area.
        restrictRect.set(selectRect)
        layoutOverlay(selectRect)
    }

    /**
     * If the given rectangle does not overlap the inset view at all, intersect leaves it
     * unchanged, so it is laid out as given.
     */
    fun setSelectRectWith(rect: RectF) {
        selectRect.set(rect)
        val maxRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        maxRect.inset(selectInset, selectInset)
        selectRect.intersect(maxRect)
        layoutOverlay(selectRect)
    }

    private fun initViews(context: Context) {
        leftShadow = View(context)
        topShadow = View(context)
        rightShadow = View(context)
        bottomShadow = View(context)

        leftShadow.setBackgroundColor(shadowColor)
        topShadow.setBackgroundColor(shadowColor)
        rightShadow.setBackgroundColor(shadowColor)
        bottomShadow.setBackgroundColor(shadowColor)

        leftTopMark = ImageView(context)
        leftBottomMark = ImageView(context)
        rightTopMark = ImageView(context)
        rightBottomMark = ImageView(context)

        leftTopMark.setImageResource(R.mipmap.image_editor_crop_mark)
        leftBottomMark.setImageResource(R.mipmap.image_editor_crop_mark)
        rightTopMark.setImageResource(R.mipmap.image_editor_crop_mark)
        rightBottomMark.setImageResource(R.mipmap.image_editor_crop_mark)
        // One image serves all four corners. It is drawn as the left-top mark, and the others are
        // the same image rotated by -90, 90 and 180 degrees.
        leftBottomMark.rotation = -90f
        rightTopMark.rotation = 90f
        rightBottomMark.rotation = 180f
        leftTopMark.scaleType = ImageView.ScaleType.FIT_XY
        leftBottomMark.scaleType = ImageView.ScaleType.FIT_XY
        rightTopMark.scaleType = ImageView.ScaleType.FIT_XY
        rightBottomMark.scaleType = ImageView.ScaleType.FIT_XY

        val params1 = FrameLayout.LayoutParams(markSize.toInt(), markSize.toInt())
        val params2 = FrameLayout.LayoutParams(markSize.toInt(), markSize.toInt())
        val params3 = FrameLayout.LayoutParams(markSize.toInt(), markSize.toInt())
        val params4 = FrameLayout.LayoutParams(markSize.toInt(), markSize.toInt())

        leftTopMark.layoutParams = params1
        leftBottomMark.layoutParams = params2
        rightTopMark.layoutParams = params3
        rightBottomMark.layoutParams = params4

        addView(leftShadow)
        addView(topShadow)
        addView(rightShadow)
        addView(bottomShadow)

        // The marks are added after the shadows, so FrameLayout draws them on top where they
        // overlap the shadow edges.
        addView(leftTopMark)
        addView(leftBottomMark)
        addView(rightTopMark)
        addView(rightBottomMark)

        setBackgroundColor(Color.parseColor("#00000000"))
    }

    /**
     * Scales the selection, keeping its aspect ratio, to the largest size that fits the inset
     * view, centered there. Example: a 400x200 selection (ratio 2) in a 900x700 inset area (ratio
     * about 1.29) is limited by width, giving 900x450.
     */
    fun getRegularRect(): RectF {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        rect.inset(selectInset, selectInset)
        val ratio = selectRect.width() / selectRect.height()
        val newSize = if (ratio > rect.width() / rect.height()) {
            PointF(rect.width(), rect.width() / ratio)
        } else {
            PointF(rect.height() * ratio, rect.height())
        }
        val x = rect.centerX()
        val y = rect.centerY()
        return RectF(x - newSize.x / 2f, y - newSize.y / 2f, x + newSize.x / 2f, y + newSize.y / 2f)
    }

    /**
     * Animates the overlay from the current selection to getRegularRect. It returns at once when
     * the two are already equal. Only the overlay moves during the animation; selectRect is set to
     * the target once it ends or is cancelled.
     */
    fun animateToRegularRect(duration: Long) {
        val target = getRegularRect()
        if (target == selectRect) {
            return
        }
        val animator = ValueAnimator.ofObject(
            RectFEvaluator(),
            selectRect,
            target
        )
        animator.interpolator = DecelerateInterpolator()
        animator.duration = duration
        animator.addUpdateListener {
            val rect = it.animatedValue as RectF
            layoutOverlay(rect)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                inAnimation = true
                delegate?.onSelectStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                inAnimation = false
                selectRect.set(target)
                layoutOverlay(selectRect)
                delegate?.onSelectEnd()
            }

            // A cancel is handled like an end, so the selection still lands on the target and the
            // listener always receives onSelectEnd after onSelectStart.
            override fun onAnimationCancel(animation: Animator) {
                inAnimation = false
                selectRect.set(target)
                layoutOverlay(selectRect)
                delegate?.onSelectEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
    }

    /**
     * Takes the rectangle as a parameter so the animation can lay out intermediate rectangles
     * without touching selectRect. Each child gets new layout params, which asks the view for a
     * new layout.
     */
    fun layoutOverlay(rect: RectF) {
        // The left and right shadows cover the full height. The top and bottom shadows span only
        // the selection's width between them, so the four shadows tile the area outside the
        // selection without overlapping.
        var params = leftShadow.layoutParams as FrameLayout.LayoutParams
        params.width = rect.left.toInt()
        params.height = height
        params.leftMargin = 0
        params.topMargin = 0
        leftShadow.layoutParams = params

        params = topShadow.layoutParams as FrameLayout.LayoutParams
        params.width = rect.right.toInt() - rect.left.toInt()
        params.height = rect.top.toInt()
        params.leftMargin = rect.left.toInt()
        params.topMargin = 0
        topShadow.layoutParams = params

        params = rightShadow.layoutParams as FrameLayout.LayoutParams
        params.width = width - rect.right.toInt()
        params.height = height
        params.leftMargin = rect.right.toInt()
        params.topMargin = 0
        rightShadow.layoutParams = params

        params = bottomShadow.layoutParams as FrameLayout.LayoutParams
        params.width = rect.right.toInt() - rect.left.toInt()
        params.height = height - rect.bottom.toInt()
        params.leftMargin = rect.left.toInt()
        params.topMargin = rect.bottom.toInt()
        bottomShadow.layoutParams = params

        // Subtracting markHalfSize centers each mark on its corner point.
        var margins = leftTopMark.layoutParams as FrameLayout.LayoutParams
        margins.leftMargin = rect.left.toInt() - markHalfSize
        margins.topMargin = rect.top.toInt() - markHalfSize
        leftTopMark.layoutParams = margins

        margins = leftBottomMark.layoutParams as FrameLayout.LayoutParams
        margins.leftMargin = rect.left.toInt() - markHalfSize
        margins.topMargin = rect.bottom.toInt() - markHalfSize
        leftBottomMark.layoutParams = margins

        margins = rightTopMark.layoutParams as FrameLayout.LayoutParams
        margins.leftMargin = rect.right.toInt() - markHalfSize
        margins.topMargin = rect.top.toInt() - markHalfSize
        rightTopMark.layoutParams = margins

        margins = rightBottomMark.layoutParams as FrameLayout.LayoutParams
        margins.leftMargin = rect.right.toInt() - markHalfSize
        margins.topMargin = rect.bottom.toInt() - markHalfSize
        rightBottomMark.layoutParams = margins
    }

    /**
     * Corners are tested before edges, so a touch near a corner picks the corner. If the selection
     * is smaller than twice touchRadius and the corner squares overlap, the order left-top,
     * left-bottom, right-bottom, right-top decides which one wins. Edge bands cover only the span
     * between the corners, and the left and top edges are tested before the right and bottom ones.
     */
    private fun hitTestHandle(x: Float, y: Float): DragRegion {
        val touchRect =
            RectF(
                selectRect.left - touchRadius,
                selectRect.top - touchRadius,
                selectRect.left + touchRadius,
                selectRect.top + touchRadius
            )
        if (touchRect.contains(x, y)) {
            return DragRegion.LeftTopCorner
        }

        // touchRect is reused and moved one corner at a time, so each step only changes the sides
        // that differ from the previous test.
        touchRect.top = selectRect.bottom - touchRadius
        touchRect.bottom = selectRect.bottom + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.LeftBottomCorner
        }

        touchRect.left = selectRect.right - touchRadius
        touchRect.right = selectRect.right + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.RightBottomCorner
        }

        touchRect.top = selectRect.top - touchRadius
        touchRect.bottom = selectRect.top + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.RightTopCorner
        }

        touchRect.left = selectRect.left - touchRadius
        touchRect.right = selectRect.left + touchRadius
        touchRect.top = selectRect.top
        touchRect.bottom = selectRect.bottom
        if (touchRect.contains(x, y)) {
            return DragRegion.LeftEdge
        }

        touchRect.left = selectRect.right - touchRadius
        touchRect.right = selectRect.right + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.RightEdge
        }

        touchRect.left = selectRect.left
        touchRect.right = selectRect.right
        touchRect.top = selectRect.top - touchRadius
        touchRect.bottom = selectRect.top + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.TopEdge
        }

        touchRect.top = selectRect.bottom - touchRadius
        touchRect.bottom = selectRect.bottom + touchRadius
        if (touchRect.contains(x, y)) {
            return DragRegion.BottomEdge
        }

        return DragRegion.None
    }

    private fun clamp(value: Float, lower: Float, upper: Float): Float {
        return min(max(value, lower), upper)
    }

    /**
     * The offset is the pointer movement since the last event. Each moved side is clamped between
     * the limit area and the opposite side minus markSize. Example: with markSize 100, left 100
     * and right 300, dragging the left edge by +250 gives 350, which is clamped to 200.
     */
    private fun dragSelection(offset: PointF) {
        if (dragRegion == DragRegion.None) {
            return
        }
        // The work is done on a copy. The clamp bounds read the opposite sides from the unchanged
        // selectRect, and when no side moves, the listener is not told.
        val newRect = RectF(selectRect)
        val restrict = RectF(0f, 0f, width.toFloat(), height.toFloat())
        restrict.inset(selectInset, selectInset)
        restrict.intersect(restrictRect)

        if (dragRegion == DragRegion.LeftTopCorner) {
            newRect.left = newRect.left + offset.x
            newRect.top = newRect.top + offset.y
            newRect.left = clamp(newRect.left, restrict.left, selectRect.right - markSize)
            newRect.top = clamp(newRect.top, restrict.top, selectRect.bottom - markSize)
        } else if (dragRegion == DragRegion.LeftBottomCorner) {
            newRect.left = newRect.left + offset.x
            newRect.bottom = newRect.bottom + offset.y
            newRect.left = clamp(newRect.left, restrict.left, selectRect.right - markSize)
            newRect.bottom = clamp(newRect.bottom, selectRect.top + markSize, restrict.bottom)
        } else if (dragRegion == DragRegion.RightTopCorner) {
            newRect.right = newRect.right + offset.x
            newRect.top = newRect.top + offset.y
            newRect.right = clamp(newRect.right, selectRect.left + markSize, restrict.right)
            newRect.top = clamp(newRect.top, restrict.top, selectRect.bottom - markSize)
        } else if (dragRegion == DragRegion.RightBottomCorner) {
            newRect.right = newRect.right + offset.x
            newRect.bottom = newRect.bottom + offset.y
            newRect.right = clamp(newRect.right, selectRect.left + markSize, restrict.right)
            newRect.bottom = clamp(newRect.bottom, selectRect.top + markSize, restrict.bottom)
        } else if (dragRegion == DragRegion.LeftEdge) {
            newRect.left = newRect.left + offset.x
            newRect.left = clamp(newRect.left, restrict.left, selectRect.right - markSize)
        } else if (dragRegion == DragRegion.TopEdge) {
            newRect.top = newRect.top + offset.y
            newRect.top = clamp(newRect.top, restrict.top, selectRect.bottom - markSize)
        } else if (dragRegion == DragRegion.RightEdge) {
            newRect.right = newRect.right + offset.x
            newRect.right = clamp(newRect.right, selectRect.left + markSize, restrict.right)
        } else if (dragRegion == DragRegion.BottomEdge) {
            newRect.bottom = newRect.bottom + offset.y
            newRect.bottom = clamp(newRect.bottom, selectRect.top + markSize, restrict.bottom)
        }
        if (newRect == selectRect) {
            return
        }
        selectRect.set(newRect)
        layoutOverlay(selectRect)
        delegate?.onRectChanged(selectRect)
    }

    /**
     * Returning false for a down event outside every handle lets the touch reach views below this
     * overlay.
     */
    override fun onTouchEvent(pEvent: MotionEvent?): Boolean {
        if (inAnimation) {
            return false
        }
        if (!acceptTouch) {
            return false
        }
        val actionMasked = pEvent?.actionMasked
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            val x = pEvent!!.x
            val y = pEvent.y
            dragRegion = hitTestHandle(x, y)
            if (dragRegion != DragRegion.None) {
                lastTouch.x = x
                lastTouch.y = y
                // Remembers which finger grabbed the handle, so later moves track that finger even
                // when others touch the screen.
                activePointerId = pEvent.getPointerId(pEvent.actionIndex)
                delegate?.onTouchDown()
                return true
            }
        } else {
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                if (dragRegion != DragRegion.None) {
                    val pointerIndex = pEvent!!.findPointerIndex(activePointerId)
                    // If the tracked pointer is missing from this event, the event is still
                    // consumed but the selection is left alone.
                    if (pointerIndex < 0) {
                        return true
                    }
                    val x = pEvent.getX(pointerIndex)
                    val y = pEvent.getY(pointerIndex)
                    // Offsets are relative to the previous event rather than the down point, so
                    // clamping on one event does not cause a jump on the next.
                    val offsets = PointF(x - lastTouch.x, y - lastTouch.y)
                    dragSelection(offsets)
                    lastTouch.x = x
                    lastTouch.y = y
                    return true
                }
            } else if ((actionMasked == MotionEvent.ACTION_UP) ||
                (actionMasked == MotionEvent.ACTION_POINTER_UP)
            ) {
                if (dragRegion != DragRegion.None) {
                    val actionIndex = pEvent!!.actionIndex
                    val pointIndex = pEvent.findPointerIndex(actionIndex)
                    if (activePointerId != pointIndex) {
                        return true
                    }
                    dragRegion = DragRegion.None
                    activePointerId = -1
                    delegate?.onTouchUp()
                    return true
                }
            } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                if (dragRegion != DragRegion.None) {
                    dragRegion = DragRegion.None
                    activePointerId = -1
                    delegate?.onTouchUp()
                    return true
                }
            }
        }
        return false
    }

    /**
     * onSelectStart and onSelectEnd bracket the animation. onTouchDown and onTouchUp bracket a
     * drag. onRectChanged fires for each drag step that changes the selection, and receives the
     * live selectRect object.
     */
    interface SelectionListener {
        fun onSelectStart()

        fun onSelectEnd()

        fun onTouchDown()

        fun onTouchUp()

        fun onRectChanged(rect: RectF)
    }


    /**
     * None means no drag is active, so move and up events are not consumed.
     */
    enum class DragRegion {
        LeftTopCorner,
        LeftBottomCorner,
        RightTopCorner,
        RightBottomCorner,
        LeftEdge,
        RightEdge,
        TopEdge,
        BottomEdge,
        None
    }
}
