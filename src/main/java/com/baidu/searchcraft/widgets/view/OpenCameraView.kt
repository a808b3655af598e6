/*
 * Draws a dark circle and a camera icon whose look depends on how far a finger is held from the
 * top, as reported through setTopDistance. Between 60dp and 90dp the icon fades in. Past 90dp,
 * once the hold lasts longer than stayTime, a small circle animates open and opening is armed.
 * startOpening then grows the circle to the view height, fires the callbacks and resets after 500
 * ms. The state fields are shared between these calls and onDraw, which reads them on each
 * invalidate.
 */
package com.baidu.searchcraft.widgets.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.jhgd.zuoye3.ssk.R

class OpenCameraView : View {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
    )

    var preIcon: Bitmap? = null
    var openIcon: Bitmap? = null
    /**
     * srcRect is sized from preIcon and is used as the source region for both icons.
     */
    var srcRect: Rect? = null
    var destRect: Rect? = null
    var paint: Paint? = null
    var imgPaint: Paint? = null

    // 扩散动画的中心点坐标
    var centralPointX = 0f
    var centralPointY = 0f

    // 动画半径
    var animRadius = 0f

    // 最大最小动画
    var closeAnim: ValueAnimator? = null
    var startAnim: ValueAnimator? = null

    // 验证是否悬停的参数
    var preTime: Long = 0
    /**
     * Set only after the hold at the open distance lasts longer than stayTime; startOpening
     * animates only while it is true.
     */
    private var opening = false

    var openCameraListener: (() -> Unit)? = null // 打开相机的监听
    var readyOpenCameraAnim: (() -> Unit)? = null // 准备打开扩散动画的回调
    var openCameraAnimFinish: (() -> Unit)? = null // 整个动画效果结束

    /**
     * Pixel thresholds: showIconDistance starts the icon fade, openIconDistance gives full alpha
     * and starts the hold timer, and openIconRadius is the small circle's final radius.
     */
    val showIconDistance = DisplayUtils.dpToPx(60f)
    val openIconDistance = DisplayUtils.dpToPx(90f)
    val openIconRadius = DisplayUtils.dpToPx(30f)
    /**
     * Milliseconds, compared against a System.currentTimeMillis difference.
     */
    val stayTime = 150
    private var openState = CameraState.unknown
    private var closeState = CameraState.unknown

    init {
        initView()
    }

    /**
     * The circle is drawn on every pass, so a radius of 0 shows nothing. While destRect is null no
     * icon is drawn, and the open icon replaces the pre icon whenever the radius is above zero.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(centralPointX, centralPointY, animRadius, paint)
        if (destRect != null) {
            if (animRadius > 0) {
                canvas?.drawBitmap(openIcon, srcRect, destRect, imgPaint)
            } else {
                canvas?.drawBitmap(preIcon, srcRect, destRect, imgPaint)
            }
        }

    }

    fun initView() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
            color = Color.parseColor("#bc000000")
        }
        imgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        preIcon = BitmapFactory.decodeResource(resources, R.mipmap.home_open_camera_pre)
        openIcon = BitmapFactory.decodeResource(resources, R.mipmap.home_open_camera)
        srcRect = Rect(0, 0, preIcon?.width ?: 0, preIcon?.height ?: 0)
    }

    fun release() {
    }

    /**
     * When opening is false it returns true at once with no animation. Otherwise it hides the
     * icon, makes the circle opaque, grows it from its current radius to the measured height over
     * 300 ms and returns false.
     */
    fun startOpening(): Boolean {
        if (!opening) return !opening
        destRect = null
        paint?.color = Color.parseColor("#ff000000")
        createRadiusAnimator(
            animRadius,
            measuredHeight.toFloat(),
            300,
            listener = { radius ->
                animRadius = radius
                if (radius == measuredHeight.toFloat()) {
                    openCameraListener?.invoke()
                    // After 500 ms the finish callback runs and reset clears the gesture state, so
                    // the next hover starts from scratch.
                    handler.postDelayed({
                        openCameraAnimFinish?.invoke()
                        reset()
                    }, 500)
                }
                invalidate()
            }).apply {
            start()
        }
        // Runs right after the expansion animator is started.
        readyOpenCameraAnim?.invoke()
        return !opening
    }

    // 手指悬停高度超过60dp, 出现拍照icon
    fun setTopDistance(distance: Float) {
        // For a distance of 200px the centre is halfway across the width at y = 100.
        centralPointX = measuredWidth * 0.5f
        centralPointY = distance * 0.5f
        when {
            distance >= openIconDistance -> {
                // Centres the icon on that point; a 60px icon at (540,100) gives the rect 510,70
                // to 570,130.
                destRect = Rect(
                    (centralPointX - preIcon!!.width * 0.5f).toInt(),
                    (centralPointY - preIcon!!.height * 0.5f).toInt(),
                    (centralPointX - preIcon!!.width * 0.5f).toInt() + preIcon!!.width,
                    (centralPointY - preIcon!!.height * 0.5f).toInt() + preIcon!!.height
                )
                imgPaint?.alpha = 255
                // The timer starts on the first call past the open distance and keeps running
                // until the finger drops below it.
                if (preTime == 0L) {
                    preTime = System.currentTimeMillis()
                }
                // Only fires while openState is unknown, so the small circle is not restarted
                // while it is ready or end.
                if (System.currentTimeMillis() - preTime > stayTime && openState == CameraState.unknown) {
                    opening = true
                    openState = CameraState.ready
                    paint?.color = Color.parseColor("#bc000000")
                    startAnim = createRadiusAnimator(0f, openIconRadius,
                        listener = { radius ->
                            animRadius = radius
                            if (radius == openIconRadius) {
                                openState =
                                    CameraState.end
                                startAnim = null
                            }
                            invalidate()
                        })
                    startAnim?.start()
                }
            }
            distance >= showIconDistance -> {
                // Uses the same centring as above; the alpha below maps 60dp to 90dp onto 0 to
                // 255, so 75dp gives 15/30*255 = 127.
                destRect = Rect(
                    (centralPointX - preIcon!!.width * 0.5f).toInt(),
                    (centralPointY - preIcon!!.height * 0.5f).toInt(),
                    (centralPointX - preIcon!!.width * 0.5f).toInt() + preIcon!!.width,
                    (centralPointY - preIcon!!.height * 0.5f).toInt() + preIcon!!.height
                )
                // 图标透明度随距离从显示高度到打开高度渐变
                imgPaint?.alpha = ((distance - showIconDistance) / (openIconDistance - showIconDistance) * 255).toInt()
                // Ending the open animation jumps it to openIconRadius, and that update sets
                // openState to end, which the shrink below depends on.
                startAnim?.end()
                // After the circle has opened, dropping back below the open distance shrinks it
                // from openIconRadius to 0.
                if (openState == CameraState.end) {
                    closeState = CameraState.ready
                    if (closeAnim == null) paint?.color = Color.parseColor("#bc000000")
                    closeAnim = createRadiusAnimator(
                        openIconRadius, 0f,
                        listener = { radius ->
                            animRadius = radius
                            if (radius == openIconRadius) {
                                closeState = CameraState.unknown
                                openState = CameraState.unknown
                            }
                            invalidate()
                        })
                    closeAnim?.start()
                }
                // Dropping below the open distance clears the timer and disarms opening, so
                // startOpening will not animate.
                preTime = 0
                opening = false
            }
            else -> {
                // Below showIconDistance any shrink jumps to its end, then all state is cleared,
                // hiding both the circle and the icon.
                closeAnim?.end()
                reset()
            }
        }
        invalidate()
    }

    /**
     * Clears the per-gesture fields only; the animator fields and paint colours are left as they
     * are.
     */
    private fun reset() {
        preTime = 0
        animRadius = 0f
        destRect = null
        closeState = CameraState.unknown
        openState = CameraState.unknown
        opening = false
    }


    private enum class CameraState {
        unknown, ready, start, end
    }

    /**
     * Builds a one-shot decelerating animator without starting it; each frame's value is passed to
     * listener, with a default duration of 200 ms.
     */
    private fun createRadiusAnimator(
        startValue: Float, endValue: Float, duration: Long = 200,
        listener: ((Float) -> Unit)
    ): ValueAnimator {
        return ValueAnimator.ofFloat(startValue, endValue).apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()
            repeatCount = 0
            addUpdateListener(FloatUpdateListener(listener))
        }
    }

    /**
     * Adapts a Kotlin lambda to AnimatorUpdateListener; the Float cast holds because every
     * animator here comes from ofFloat.
     */
    private class FloatUpdateListener(private val listener: (Float) -> Unit) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            listener.invoke(animation.animatedValue as Float)
        }
    }
}
