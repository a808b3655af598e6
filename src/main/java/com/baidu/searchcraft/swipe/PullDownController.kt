/*
 * Turns vertical finger drags into a pull-down of a view supplied by a Swipeable listener, with
 * the parent ViewGroup forwarding its intercept and touch events here. Interception starts a drag
 * once movement passes the touch slop, is more vertical than horizontal and the listener accepts
 * the delta. captureTarget then fetches and resets the target, which touch moves shift at half the
 * finger's speed while reporting each offset. On release or cancel, springBack animates the view's
 * y back to 0 over 250 ms and clears isDragging when it lands. lastX/lastY, activePointerId,
 * isDragging and the running animator are shared between the two event paths.
 */
package com.baidu.searchcraft.swipe

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

class PullDownController(private val parentView: ViewGroup) {

    private var targetView: View? = null
    var listener: Swipeable? = null
    private var lastX = 0f
    private var lastY = 0f

    private var isDragging = false
    var animator: ValueAnimator? = null
    /**
     * Pixel distance a finger must travel before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(parentView.context).scaledTouchSlop.toFloat()
    private var activePointerId = -1
    private val evaluator: TypeEvaluator<Float> = FloatEvaluator()

    fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val handlerLocal = listener
        // A missing listener, or one that refuses swiping, ends any drag state and leaves events
        // to children.
        if (handlerLocal != null && handlerLocal.canSwipe()) {
            when (ev?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.x
                    lastY = ev.y
                    activePointerId = ev.getPointerId(ev.actionIndex)
                    return false
                }
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    if (pointerIndex >= 0) {
                        val x = ev.getX(pointerIndex)
                        val y = ev.getY(pointerIndex)
                        val dx = x - lastX
                        val dy = y - lastY
                        // Example: slop 16, dx 3, dy 20 gives a distance of about 20.2, above 16,
                        // and |3| < |20|, so the gesture is intercepted if onSwipe(20) returns
                        // true.
                        if (Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat() > touchSlop && Math.abs(dx) < Math.abs(dy) && (listener?.onSwipe(dy)
                                        ?: true)) {

                            isDragging = true
                            // Resetting the last position to the intercept point makes the first
                            // move in onTouchEvent measure from here, with no jump.
                            lastX = x
                            lastY = y
                            captureTarget()
                            return true
                        }
                    }
                    return false
                }
                else -> return false
            }
        } else {
            isDragging = false
            return false
        }
    }

    fun onTouchEvent(ev: MotionEvent?): Boolean {
        var handledLocal = false
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (listener?.canSwipe() == true) {
                    // Cancelling a running spring-back lets a new touch grab the view
                    // mid-animation.
                    animator?.cancel()
                    lastX = ev.x
                    lastY = ev.y
                    activePointerId = ev.getPointerId(ev.actionIndex)
                    handledLocal = true
                    isDragging = true
                    captureTarget()
                }
                return handledLocal
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger is ignored; the first pointer stays the one tracked.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    return false
                }
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val dy = y - lastY
                // the view moves at half the finger's speed
                var newOffset = (targetView?.y ?: 0f) + dy * 0.5f
                // Upward drags are stopped at 0 unless the listener reports closed; with no
                // listener the comparison is false and no clamp applies.
                if (newOffset < 0f && listener?.isClosed() == false) {
                    newOffset = 0f
                }
                targetView?.y = newOffset
                listener?.setOffset(newOffset)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Any finger lifting starts spring-back while the tracked pointer is still present
                // in the event.
                if (!isDragging || ev.findPointerIndex(activePointerId) < 0) {
                    return false
                }
                lastX = 0f
                lastY = 0f
                springBack()
            }
            MotionEvent.ACTION_UP -> {
                if (!isDragging || ev.findPointerIndex(activePointerId) < 0) {
                    return false
                }
                lastX = 0f
                lastY = 0f
                springBack()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) {
                    return false
                }
                lastX = 0f
                lastY = 0f
                springBack()
            }
            else -> {

            }
        }
        // After springBack, isDragging stays true until the animation reaches 0, so later events
        // are still reported as handled.
        return isDragging
    }

    fun captureTarget() {
        targetView = listener?.getView()
        listener?.reset()
    }

    fun springBack() {
        // When the listener reports not opened, no animation runs, the view stays where it was
        // dragged and isDragging is not cleared.
        if (listener?.isOpened() == false) {
            return
        }

        if (targetView?.y == 0f) {
            return
        }

        val animator = ValueAnimator.ofObject(evaluator, targetView?.y, 0f)
        animator.duration = 250
        animator.interpolator = DecelerateInterpolator()
        animator.repeatCount = 0
        animator.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            targetView?.y = animatedValue
            listener?.setOffset(animatedValue)
            // The final frame uses fraction 1, which the evaluator turns into exactly 0, so this
            // branch runs once the animation completes.
            if (animatedValue == 0f) {
                isDragging = false
                this@PullDownController.animator = null
            }
        }
        animator.start()
        // Kept so the next ACTION_DOWN can cancel it.
        this.animator = animator
    }

    public fun resetTargetY() {
        targetView?.y = 0f
    }

    class FloatEvaluator : TypeEvaluator<Float> {
        override fun evaluate(fraction: Float, startValue: Float, endValue: Float): Float {
            // Linear interpolation; for example, start 120, end 0 and fraction 0.25 give 120 − 120
            // × 0.25 = 90.
            return startValue - (startValue - endValue) * fraction
        }
    }
}
