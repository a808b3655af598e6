/*
 * Shows one bitmap in a child ImageView and lets the user drag and pinch-zoom it over a restrict
 * rectangle that the image is expected to cover. visibleRect is the image's laid-out frame in this
 * view's coordinates and is the single piece of state that layout, touch handling, fitting and
 * animations all read and write; layoutImageView copies it into the child's size and margins.
 * During a gesture the frame moves freely but with damped movement once it leaves its limits; on
 * release fitRectToBounds computes the nearest valid frame and an animation slides the image
 * there. setEditorBitmap should come before layout so onLayout can fit the image and size limits
 * to the bitmap, and getCropRectForImage turns restrictRect back into bitmap pixels.
 */
package com.baidu.searchcraft.widgets.imageeditor

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

/**
 * Touch handling and both animations change visibleRect, so touches are refused while inAnimation
 * is true to keep a gesture from fighting a running animation.
 */
class SSImageZoomView : FrameLayout {

    /**
     * Target callbacks belong to the animation started by animateRestrictRect and Restrict
     * callbacks to the snap-back after a gesture; both end callbacks also fire on cancel.
     * onTouchDown2 fires on the first finger down and onTouchUp2 once the tracked gesture ends.
     */
    interface ImageZoomDelegate {
        fun onTargetAnimationStart()
        fun onTargetAnimationEnd()

        fun onRestrictAnimationStart()
        fun onRestrictAnimationEnd()

        fun onTouchDown2()
        fun onTouchUp2()
    }

    /**
     * Assigned by initImageView in every constructor, so it is set before any other method can
     * run.
     */
    private lateinit var imageView: ImageView
    var delegate: ImageZoomDelegate? = null
    /**
     * True from an animation's start until its end or cancel; while true onTouchEvent returns
     * false for every event. It is public, so outside code can also block touches with it.
     */
    var inAnimation: Boolean = false

    // scale arguments
    private val maxScale = 5f

    // touch arguments
    private var touchMode = TouchMode.UNKNOW
    /**
     * In drag mode this is the last position of the active finger, in scale mode the last midpoint
     * of both fingers, and (-1, -1) while no gesture is tracked.
     */
    private var lastTouchPoint = PointF(-1f, -1f)
    /**
     * Pointer ids are -1 when unused; primary and secondary are the two fingers of a pinch.
     */
    private var primaryPointerId = -1
    private var secondaryPointerId = -1
    /**
     * Finger distance at the previous pinch event; each move divides the new distance by it, so
     * scales are incremental per event rather than relative to the gesture start.
     */
    private var lastSpan = -1f
    /**
     * The finger whose movement drives a drag; after a pinch loses one finger it becomes whichever
     * finger is still down.
     */
    private var activePointerId = -1

    // layout arguments
    private var needsLayout = true
    /**
     * Lower bound, in view pixels, on the fitted image's shorter fitted side in onLayout, so a
     * very thin bitmap still gets a touchable frame.
     */
    private val minRestrictSize = 20f
    /**
     * Bitmap width divided by height; stays 1 until setEditorBitmap runs.
     */
    private var imageAspectRatio = 1f

    /**
     * Bitmap bounds at the origin, in bitmap pixels; feeds the maximum size and the crop mapping.
     */
    private val imageRect = RectF()
    /**
     * May extend past this view's edges when zoomed; layoutImageView then uses negative margins.
     */
    private val visibleRect = RectF()
    /**
     * Largest size visibleRect may keep after a fit: five times the bitmap size but never smaller
     * than the view, recomputed only in onLayout.
     */
    private var maxWidth = 1f
    private var maxHeight = 1f
    /**
     * The area the image must fully cover once a gesture or fit finishes.
     */
    private val restrictRect = RectF()

    /**
     * When false, onTouchEvent consumes nothing.
     */
    var acceptTouch = true

    /**
     * UNKNOW means no gesture is tracked; in that mode every masked action except ACTION_DOWN is
     * ignored.
     */
    enum class TouchMode {
        DRAG_MODE,
        SCALE_MODE,
        UNKNOW
    }

    constructor(context: Context) : super(context) {
        initImageView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initImageView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
        super(context, attrs, defStyle) {
        initImageView(context)
    }

    /**
     * addView without params gives the child FrameLayout.LayoutParams, which layoutImageView
     * relies on when it casts them.
     */
    private fun initImageView(context: Context) {
        imageView = ImageView(context)
        imageView.setLayerType(View.LAYER_TYPE_NONE, null)
        addView(imageView)
    }

    /**
     * Runs the fit only when needsLayout is set, so ordinary relayouts keep the user's pan and
     * zoom. The image is centred at full height when it is relatively narrower than the view,
     * otherwise at full width; both rects start at the fitted frame, except that restrictRect
     * spans the whole view height or width on the fitted axis.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (needsLayout) {
            needsLayout = false
            val contentWidth = width.toFloat()
            val contentHeight = height.toFloat()
            // Example: view 1000x500 and ratio 1.0, which is below 2, so realWidth is 500, x is
            // 250 and visibleRect becomes (250, 0, 750, 500).
            if (imageAspectRatio < contentWidth / contentHeight) {
                val realWidth = imageAspectRatio * contentHeight
                // If the fitted width is below 20 it is raised to 20 and the height follows the
                // ratio, so the frame can then be taller than the view.
                val res = minRestrictSize.coerceAtLeast(realWidth)

                (res / imageAspectRatio).let { realHeight ->
                    val x = (contentWidth - res) / 2
                    visibleRect.set(x, 0f, x + res, realHeight)
                    restrictRect.set(x, 0f, x + res, contentHeight)
                }
            } else {
                // Example: view 500x1000 and ratio 2, so realHeight is 250, y is 375 and
                // visibleRect becomes (0, 375, 500, 625).
                val realHeight = contentWidth / imageAspectRatio
                val res = minRestrictSize.coerceAtLeast(realHeight)

                (res * imageAspectRatio).let { realWidth ->
                    val y = (contentHeight - res) / 2
                    visibleRect.set(0f, y, realWidth, y + res)
                    restrictRect.set(0f, y, contentWidth, y + res)
                }
            }

            // Example: a 400x300 bitmap gives 2000x1500, then each is raised to at least the
            // view's size. Before any bitmap imageRect is empty, so the limits equal the view
            // size.
            maxWidth = imageRect.width() * maxScale
            maxHeight = imageRect.height() * maxScale
            maxWidth = maxWidth.coerceAtLeast(contentWidth)
            maxHeight = maxHeight.coerceAtLeast(contentHeight)

            layoutImageView(visibleRect)
        }
    }

    /**
     * Float edges are truncated by toInt, so the child can sit up to a pixel off visibleRect;
     * assigning layoutParams makes the child lay out again at the new frame.
     */
    private fun layoutImageView(rect: RectF) {
        imageView.layoutParams = imageView.layoutParams.let {
            (it as LayoutParams).apply {
                width = rect.width().toInt()
                height = rect.height().toInt()
                gravity = Gravity.TOP or Gravity.LEFT
                leftMargin = rect.left.toInt()
                topMargin = rect.top.toInt()
            }
        }
    }

    /**
     * If the view and visibleRect do not overlap, intersect returns false and leaves the rect
     * unchanged, so the full view bounds come back.
     */
    fun getImageVisibleRect(): RectF {
        return RectF(0f, 0f, width.toFloat(), height.toFloat()).also {
            it.intersect(visibleRect)
        }
    }

    /**
     * Moves restrictRect into the image frame's own coordinates, then divides by how many view
     * pixels each bitmap pixel takes. Example: visibleRect (100, 0, 600, 500) for a 1000x1000
     * bitmap gives a scale of 0.5; restrictRect (200, 100, 400, 300) becomes (100, 100, 300, 300)
     * and then (200, 200, 600, 600). The result is not clamped to imageRect.
     */
    fun getCropRectForImage(): RectF {
        return RectF(restrictRect).also {
            it.offset(-visibleRect.left, -visibleRect.top)
        }.let { scaledInView ->
            val xScale = visibleRect.width() / imageRect.width()
            val yScale = visibleRect.height() / imageRect.height()
            scaledInView.left /= xScale
            scaledInView.right /= xScale
            scaledInView.top /= yScale
            scaledInView.bottom /= yScale
            scaledInView
        }
    }

    /**
     * Starts from the child's current laid-out edges rather than visibleRect, since visibleRect
     * already holds the destination when this is called. Every frame relays the child, and both
     * end and cancel lay out the exact target so a cut-short animation still lands on it.
     */
    private fun animateToRestrictRect(targetVisibleRect: RectF, duration: Long) {
        val cur = RectF(imageView.left.toFloat(),
                imageView.top.toFloat(),
                imageView.right.toFloat(),
                imageView.bottom.toFloat())
        // The caller passes visibleRect itself, so the rect drawn at the end follows any change
        // made to visibleRect while the animation runs.
        ValueAnimator.ofObject(RectFEvaluator(), cur, targetVisibleRect).apply {
            interpolator = DecelerateInterpolator()
            setDuration(duration)
            addUpdateListener {
                layoutImageView(it.animatedValue as RectF)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    inAnimation = true
                    delegate?.onRestrictAnimationStart()
                }

                override fun onAnimationEnd(animator: Animator) {
                    inAnimation = false
                    layoutImageView(targetVisibleRect)
                    delegate?.onRestrictAnimationEnd()
                }

                override fun onAnimationCancel(animator: Animator) {
                    inAnimation = false
                    layoutImageView(targetVisibleRect)
                    delegate?.onRestrictAnimationEnd()
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            start()
        }
    }

    /**
     * Same mechanics as animateToRestrictRect; only the delegate callbacks differ, so the delegate
     * can tell a restrict-rect change from a snap-back.
     */
    private fun animateToTargetRect(targetVisibleRect: RectF, duration: Long) {
        val cur = RectF(imageView.left.toFloat(),
                imageView.top.toFloat(),
                imageView.right.toFloat(),
                imageView.bottom.toFloat())
        ValueAnimator.ofObject(RectFEvaluator(), cur, targetVisibleRect).apply {
            interpolator = DecelerateInterpolator()
            setDuration(duration)
            addUpdateListener {
                layoutImageView(it.animatedValue as RectF)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    inAnimation = true
                    delegate?.onTargetAnimationStart()
                }

                override fun onAnimationEnd(animator: Animator) {
                    inAnimation = false
                    layoutImageView(targetVisibleRect)
                    delegate?.onTargetAnimationEnd()
                }

                override fun onAnimationCancel(animator: Animator) {
                    inAnimation = false
                    layoutImageView(targetVisibleRect)
                    delegate?.onTargetAnimationEnd()
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            start()
        }
    }

    /**
     * Sets both rects to the same frame with no fitting or animation and leaves maxWidth and
     * maxHeight as they were.
     */
    fun setTargetAndRestrictRect(rect: RectF) {
        restrictRect.set(rect)
        visibleRect.set(rect)
        layoutImageView(visibleRect)
    }

    /**
     * Refits the current frame to the new restriction at once, without animation; RectF equality
     * compares the four edges, so an unchanged frame skips the relayout.
     */
    fun updateRestrictRect(newRestrictRect: RectF) {
        restrictRect.set(newRestrictRect)
        val validRect = fitRectToBounds(visibleRect, restrictRect, maxWidth, maxHeight)
        if (validRect != visibleRect) {
            visibleRect.set(validRect)
            layoutImageView(visibleRect)
        }
    }

    /**
     * FIT_XY is enough because the child is always sized to the bitmap's aspect ratio. Setting
     * needsLayout before requestLayout makes the next onLayout refit the image and recompute the
     * size limits.
     */
    fun setEditorBitmap(bitmap: Bitmap) {
        imageRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        imageAspectRatio = imageRect.width() / imageRect.height()
        imageView.setImageBitmap(bitmap)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        needsLayout = true
        invalidate()
        requestLayout()
    }

    /**
     * Moves the restriction to a new rect and moves and scales the image so the point under the
     * old restrict centre keeps its place in the image and lands at the new centre. Example:
     * restrictRect (100, 100, 300, 300), visibleRect (0, 0, 400, 400), new rect (0, 0, 600, 600):
     * the fractions are 0.5, the scale is 3, and the result is (-300, -300, 900, 900) before
     * fitting. A rect equal to the current one does nothing.
     */
    fun animateRestrictRect(duration: Long, regularRestrictRect: RectF) {
        if (regularRestrictRect != restrictRect) {
            val restrictCenter = PointF(restrictRect.centerX(), restrictRect.centerY())
            val visibleCenterScale = PointF(abs(restrictCenter.x - visibleRect.left) / visibleRect.width(),
                    abs(restrictCenter.y - visibleRect.top) / visibleRect.height())
            val centerX = regularRestrictRect.centerX()
            val centerY = regularRestrictRect.centerY()
            // The scale comes from widths alone, so a new rect with a different aspect ratio
            // relies on the fit below to cover it in height.
            val scale = regularRestrictRect.width() / restrictRect.width()
            restrictRect.set(regularRestrictRect)
            val visibleWidth = visibleRect.width() * scale
            val visibleHeight = visibleRect.height() * scale
            val result = RectF(centerX - visibleCenterScale.x * visibleWidth,
                    centerY - visibleCenterScale.y * visibleHeight,
                    centerX - visibleCenterScale.x * visibleWidth + visibleWidth,
                    centerY - visibleCenterScale.y * visibleHeight + visibleHeight)

            val rect = fitRectToBounds(result, restrictRect, maxWidth, maxHeight)
            visibleRect.set(rect)

            animateToTargetRect(visibleRect, duration)
        }
    }

    // Damps the movement while the image no longer fully covers the restrict rect
    private fun clampOffset(offset: PointF): PointF {
        // Each axis is multiplied by the fourth power of the share of restrictRect still covered
        // on that axis. Example: covering half the width gives 0.5, so a 10 px drag moves 0.625
        // px. With no overlap the offset becomes zero. The passed point is changed in place and
        // returned.
        if (!visibleRect.contains(restrictRect)) {
            val intersectRect = RectF(visibleRect).also {
                if (!it.intersect(restrictRect)) {
                    it.set(0f, 0f, 0f, 0f)
                }
            }
            val xScale = intersectRect.width() / restrictRect.width()
            val yScale = intersectRect.height() / restrictRect.height()
            offset.x = xScale * (offset.x * xScale * xScale * xScale)
            offset.y = yScale * (offset.y * yScale * yScale * yScale)
        }
        return offset
    }

    // Damps the zoom once the image is beyond its maximum or below the restrict rect size
    private fun computeScaleLimit(scale: Float): Float {
        // A factor inside the limits passes unchanged. Past the limit, the excess above or below 1
        // is multiplied by the fourth power of how far the frame already is from the limit on its
        // binding axis. Example: a frame 1.5 times maxWidth and scale 1.1 give a ratio of about
        // 0.667 and a result of about 1.0198. A frame half as wide as restrictRect and scale 0.9
        // give 0.99375.
        var limitScale = scale

        if (1f < scale) {
            if (!(visibleRect.width() <= maxWidth && visibleRect.height() <= maxHeight)) {
                val xyRatio = visibleRect.width() / visibleRect.height()
                val maxRatio = maxWidth / maxHeight
                // Whichever axis is relatively larger compared with the maximum shape reaches its
                // limit first, so that axis decides the damping.
                val scaleRatio = (if (xyRatio > maxRatio) {
                    (maxWidth / visibleRect.width())
                } else {
                    (maxHeight / visibleRect.height())
                }).let { scaleRatio ->
                    scaleRatio * ((scale - 1) * scaleRatio * scaleRatio * scaleRatio) + 1
                }
                limitScale = scaleRatio
            }
        } else if (1f > scale) {
            if (!(visibleRect.width() >= restrictRect.width() && visibleRect.height() >= restrictRect.height())) {
                val xyRatio = visibleRect.width() / visibleRect.height()
                val maxRatio = restrictRect.width() / restrictRect.height()
                // When the frame is relatively wider than restrictRect, its height is the side
                // that falls short first.
                val scaleRatio = (if (xyRatio > maxRatio) {
                    visibleRect.height() / restrictRect.height()
                } else {
                    visibleRect.width() / restrictRect.width()
                }).let { scaleRatio ->
                    1 - scaleRatio * ((1 - scale) * scaleRatio * scaleRatio * scaleRatio)
                }
                limitScale = scaleRatio
            }
        }
        return limitScale
    }

    /**
     * Works on a copy, so the input is not modified. It first caps the size at the maximum,
     * keeping centre and aspect ratio, then grows the frame to cover restrictRect, then shifts it
     * until restrictRect lies inside. Because growing comes after shrinking, covering wins when
     * restrictRect is larger than the maximum.
     */
    private fun fitRectToBounds(rect: RectF, restrictRect: RectF, maxWidth: Float, maxHeight: Float): RectF {
        var finalRect = RectF(rect)
        if (!(finalRect.width() <= maxWidth && finalRect.height() <= maxHeight &&
                        finalRect.contains(restrictRect))) {
            // size limit
            if (finalRect.width() > maxWidth || finalRect.height() > maxHeight) {
                val center = PointF(finalRect.centerX(), finalRect.centerY())
                val whRatio = finalRect.width() / finalRect.height()
                val (newWidth, newHeight) = if (whRatio > maxWidth / maxHeight) {
                    Pair(maxWidth, maxWidth / whRatio)
                } else {
                    Pair(maxHeight * whRatio, maxHeight)
                }
                finalRect.set(center.x - newWidth / 2, center.y - newHeight / 2,
                        center.x + newWidth / 2, center.y + newHeight / 2)
            }

            // must greater than restrictRect
            if (finalRect.width() < restrictRect.width() || finalRect.height() < restrictRect.height()) {
                val center = PointF(finalRect.centerX(), finalRect.centerY())
                val whRatio = finalRect.width() / finalRect.height()
                val (newWidth, newHeight) = if (whRatio > restrictRect.width() / restrictRect.height()) {
                    // use height
                    Pair(restrictRect.height() * whRatio, restrictRect.height())
                } else {
                    // use width
                    Pair(restrictRect.width(), restrictRect.width() / whRatio)
                }

                finalRect.set(center.x - newWidth / 2, center.y - newHeight / 2,
                        center.x + newWidth / 2, center.y + newHeight / 2)
            }

            if (!finalRect.contains(restrictRect)) {
                // After the previous step the frame is at least as large as restrictRect on both
                // axes, so aligning one edge cannot uncover the opposite edge. Example: frame (50,
                // 0, 450, 400) with restriction (0, 0, 400, 400) moves to (0, 0, 400, 400).
                if (finalRect.left > restrictRect.left) {
                    finalRect.offsetTo(restrictRect.left, finalRect.top)
                }
                if (finalRect.top > restrictRect.top) {
                    finalRect.offsetTo(finalRect.left, restrictRect.top)
                }
                if (finalRect.right < restrictRect.right) {
                    finalRect.offset(restrictRect.right - finalRect.right, 0f)
                }
                if (finalRect.bottom < restrictRect.bottom) {
                    finalRect.offset(0f, restrictRect.bottom - finalRect.bottom)
                }
            }
        }
        return finalRect
    }

    /**
     * Applies only the damping, with no hard bounds; limits are enforced by snapImageToBounds
     * after release.
     */
    private fun translateImage(offset: PointF) {
        offset.let {
            it.set(clampOffset(it))
            visibleRect.offset(it.x, it.y)
        }
        layoutImageView(visibleRect)
    }

    /**
     * Shifts by the damped midpoint movement, then scales about the current midpoint by moving it
     * to the origin, multiplying every edge and moving back. Example: (0, 0, 100, 100) about (50,
     * 50) by 2 becomes (-50, -50, 150, 150).
     */
    private fun zoomImage(offset: PointF, scale: Float, center: PointF) {
        val offsetInside = clampOffset(offset)
        val scaleLimit = computeScaleLimit(scale)
        visibleRect.apply {
            this.offset(offsetInside.x, offsetInside.y)
            this.offset(-center.x, -center.y)
            left = left * scaleLimit
            top = top * scaleLimit
            right = right * scaleLimit
            bottom = bottom * scaleLimit
            this.offset(center.x, center.y)
        }
        layoutImageView(visibleRect)
    }

    /**
     * visibleRect jumps to the fitted frame right away and the 250 ms animation moves the child
     * from where it is drawn; a frame already valid starts no animation.
     */
    private fun snapImageToBounds() {
        val finalRect = fitRectToBounds(visibleRect, restrictRect, maxWidth, maxHeight)
        if (finalRect != visibleRect) {
            visibleRect.set(finalRect)
            animateToRestrictRect(visibleRect, 250)
        }
    }

    /**
     * Returning false on ACTION_DOWN, while animating or with acceptTouch off, means the rest of
     * that gesture is not delivered here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = false
        if (!inAnimation && acceptTouch) {
            when (event?.actionMasked) {
                // Every gesture starts as a drag with the first finger.
                MotionEvent.ACTION_DOWN -> {
                    primaryPointerId = event.getPointerId(event.actionIndex)
                    lastTouchPoint.apply {
                        x = event.x
                        y = event.y
                    }
                    touchMode = TouchMode.DRAG_MODE
                    activePointerId = primaryPointerId
                    delegate?.onTouchDown2()
                    result = true
                }
                // A pinch can only start from drag mode; a third finger during a pinch is ignored.
                // The current active finger becomes primary, so after a hand-off the remaining
                // finger pairs with the new one.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (touchMode != TouchMode.UNKNOW && touchMode != TouchMode.SCALE_MODE) {
                        primaryPointerId = activePointerId
                        secondaryPointerId = event.getPointerId(event.actionIndex)
                        val primaryIndex = event.findPointerIndex(primaryPointerId)
                        val secondaryIndex = event.findPointerIndex(secondaryPointerId)
                        val primaryX = event.getX(primaryIndex)
                        val primaryY = event.getY(primaryIndex)
                        val secondaryX = event.getX(secondaryIndex)
                        val secondaryY = event.getY(secondaryIndex)
                        computeMidpointInto(primaryX, primaryY, secondaryX, secondaryY, lastTouchPoint)
                        lastSpan = computeDistance(primaryX, primaryY, secondaryX, secondaryY)
                        touchMode = TouchMode.SCALE_MODE
                        result = true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchMode != TouchMode.UNKNOW) {
                        if (touchMode == TouchMode.DRAG_MODE) {
                            val activeIndex = event.findPointerIndex(activePointerId)
                            // A negative index means the active finger is not in this event, so
                            // the move is skipped.
                            if (activeIndex < 0) return result

                            val curX = event.getX(activeIndex)
                            val curY = event.getY(activeIndex)
                            val offset = PointF(curX - lastTouchPoint.x, curY - lastTouchPoint.y)
                            translateImage(offset)
                            lastTouchPoint.set(curX, curY)
                        } else if (touchMode == TouchMode.SCALE_MODE) {
                            val primaryIndex = event.findPointerIndex(primaryPointerId)
                            val secondaryIndex = event.findPointerIndex(secondaryPointerId)
                            if (primaryIndex < 0 || secondaryIndex < 0) return result

                            val primaryX = event.getX(primaryIndex)
                            val primaryY = event.getY(primaryIndex)
                            val secondaryX = event.getX(secondaryIndex)
                            val secondaryY = event.getY(secondaryIndex)
                            val curTouchPoint = computeMidpoint(primaryX, primaryY, secondaryX, secondaryY)
                            val curSpan = computeDistance(primaryX, primaryY, secondaryX, secondaryY)
                            val midPointOffset = PointF(curTouchPoint.x - lastTouchPoint.x,
                                    curTouchPoint.y - lastTouchPoint.y)

                            // lastSpan is 0 when both fingers share a point, giving NaN for 0/0
                            // and Infinity otherwise. Both are skipped here.
                            val scale = curSpan / lastSpan
                            if (scale.isFinite()) {
                                zoomImage(midPointOffset, scale, curTouchPoint)
                            }

                            // Updated even when the scale was skipped, so the next ratio is
                            // measured from this event.
                            lastTouchPoint.set(curTouchPoint.x, curTouchPoint.y)
                            lastSpan = curSpan
                        }
                        result = true
                    }
                }
                // Lifting one finger of a pinch falls back to a drag with the other and resets
                // lastTouchPoint to it, so the image does not jump. In drag mode only lifting the
                // active finger ends the gesture.
                MotionEvent.ACTION_POINTER_UP -> {
                    if (touchMode != TouchMode.UNKNOW) {
                        if (touchMode == TouchMode.SCALE_MODE) {
                            val upPointerId = event.getPointerId(event.actionIndex)
                            if (upPointerId != primaryPointerId && upPointerId != secondaryPointerId) return result
                            if (upPointerId == primaryPointerId) {
                                activePointerId = secondaryPointerId
                            } else if (upPointerId == secondaryPointerId) {
                                activePointerId = primaryPointerId
                            }
                            touchMode = TouchMode.DRAG_MODE

                            val activeIndex = event.findPointerIndex(activePointerId)
                            if (activeIndex < 0) return result
                            lastTouchPoint.x = event.getX(activeIndex)
                            lastTouchPoint.y = event.getY(activeIndex)
                        } else if (touchMode == TouchMode.DRAG_MODE) {
                            if (event.getPointerId(event.actionIndex) != activePointerId) return result
                            primaryPointerId = -1
                            secondaryPointerId = -1
                            activePointerId = -1
                            lastSpan = -1f
                            lastTouchPoint.x = -1f
                            lastTouchPoint.y = -1f
                            touchMode = TouchMode.UNKNOW
                            snapImageToBounds()
                            delegate?.onTouchUp2()
                        }
                        result = true
                    }
                }
                // Resets all tracking to its idle values before snapping, then reports the end to
                // the delegate.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (touchMode != TouchMode.UNKNOW) {
                        primaryPointerId = -1
                        secondaryPointerId = -1
                        activePointerId = -1
                        lastSpan = -1f
                        lastTouchPoint.x = -1f
                        lastTouchPoint.y = -1f
                        touchMode = TouchMode.UNKNOW
                        snapImageToBounds()
                        delegate?.onTouchUp2()
                        result = true
                    }
                }
                else -> {
                    // Other actions, such as hover or button events, get FrameLayout's default
                    // handling.
                    result = super.onTouchEvent(event)
                }
            }
        }
        return result
    }

    /**
     * Writes into the given point instead of allocating, for use with lastTouchPoint.
     */
    private fun computeMidpointInto(x1: Float, y1: Float, x2: Float, y2: Float, point: PointF) {
        point.set((x1 + x2) / 2, (y1 + y2) / 2)
    }

    private fun computeMidpoint(x1: Float, y1: Float, x2: Float, y2: Float): PointF {
        return PointF((x1 + x2) / 2, (y1 + y2) / 2)
    }

    /**
     * Euclidean distance, computed in double and narrowed back to float.
     */
    private fun computeDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
    }
}
