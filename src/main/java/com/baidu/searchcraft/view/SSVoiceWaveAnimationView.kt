/*
 * Draws a voice-input indicator as two circles with a common centre: a white inner stroke and a
 * blue outer stroke, with a translucent fill between them. Value animators drive the two radii.
 * When the window becomes visible, a 400 ms grow-in set runs. After it ends, each onVolumeChanged
 * call animates both radii toward a size picked at random from the volume's band, and louder input
 * gives smaller circles. attachToGroup collapses the circles to their final radii; if the window
 * is still visible when that set ends, this view is swapped out of the given group for two
 * frame-by-frame drawables played one after the other. The running flags and windowVisible are
 * shared by these paths and the listener inner classes, and they decide which paths may act.
 */
package com.baidu.searchcraft.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.voice.R
import java.util.Random
import org.jetbrains.anko.withAlpha

class SSVoiceWaveAnimationView : View {
    private val TAG = "SSVoiceWaveAnimationView"

    /**
     * Stroke for the inner circle. bluePaint strokes the outer circle, and fillPaint paints the
     * ring between them with the same blue at alpha 50 and the default fill style.
     */
    private var whitePaint = Paint()
    private var bluePaint = Paint()
    private var fillPaint = Paint()

    /**
     * All three paths are rebuilt on every onDraw. ringPath holds both circles so that an even-odd
     * fill covers only the band between them.
     */
    private var innerPath = Path()
    private var outerPath = Path()
    private var ringPath = Path()

    /**
     * createFrameViews builds the frame views once, and they are shown only after the collapse
     * animation ends. Each drawable is the AnimationDrawable taken from its view's image.
     */
    private var primaryFrameView: ImageView? = null
    private var secondaryFrameView: ImageView? = null
    private var primaryDrawable: AnimationDrawable? = null
    private var secondaryDrawable: AnimationDrawable? = null

    /**
     * Current radii, read by onDraw and written by WaveUpdateListener on every animation frame.
     */
    private var innerRadius = 0f
    private var outerRadius = 0f

    /**
     * Start and end radii of the latest volume animation, set by setInnerRange and setOuterRange
     * just before each animator is built.
     */
    private var innerStartRadius = 0f
    private var outerStartRadius = 0f

    private var innerEndRadius = 0f
    private var outerEndRadius = 0f

    /**
     * Latest volume animators; each onVolumeChanged call cancels and replaces them.
     */
    private var outerAnimator: ValueAnimator? = null
    private var innerAnimator: ValueAnimator? = null
    /**
     * windowVisible holds the last visibility seen by onWindowVisibilityChanged. beforeRunning and
     * afterRunning are true while the grow-in or collapse set plays, and either one blocks volume
     * updates. frameAnimationStarted is set once and never cleared, so the frame swap happens at
     * most once per instance.
     */
    private var windowVisible = false
    private var beforeRunning = false
    private var afterRunning = false
    private var frameAnimationStarted = false

    private lateinit var random: Random
    private var defaultViewSize = 0f
    private var strokeWidth = 0f

    /**
     * Bounds for the volume-driven radii: a ratio of 0 gives the max size and a ratio of 1 gives
     * the min size.
     */
    private var innerMinSize = 0f
    private var innerMaxSize = 0f
    private var outerMinSize = 0f
    private var outerMaxSize = 0f
    /**
     * Radii at which the collapse animation in playAfterAnimation ends.
     */
    private var finalOuterRadius = 0f
    private var finalInnerRadius = 0f
    private var beforeAnimatorSet: AnimatorSet? = null
    private var afterAnimatorSet: AnimatorSet? = null
    /**
     * Group that startFrameAnimation swaps this view out of; attachToGroup sets it.
     */
    private var parentGroup: ViewGroup? = null

    /**
     * Durations in milliseconds, shared by all instances; the animation builders read them through
     * these getters.
     */
    companion object {
        private var pulseDuration = 150L
        private var cycleDuration = 880L

        private var innerDuration = 120L
        private var outerDuration = 120L
        private var beforeDuration = 400L
        private var afterDuration = 150L

        fun getInnerDuration() = innerDuration

        fun getOuterDuration() = outerDuration

        fun getBeforeDuration() = beforeDuration

        fun getAfterDuration() = afterDuration
    }

    /**
     * All three constructors run the same setup: they load sizes from dimension resources, start
     * both radii at their max sizes, and configure the paints.
     */
    constructor(context: Context) : super(context) {
        innerStartRadius = innerMaxSize
        outerStartRadius = outerMaxSize
        innerEndRadius = innerMaxSize
        outerEndRadius = outerMaxSize
        random = Random()
        defaultViewSize = resources.getDimension(R.dimen.sc_voiceWave_defaultViewSize)
        strokeWidth = resources.getDimension(R.dimen.sc_voiceWave_strokeWidth)
        innerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMinSize)
        innerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMaxSize)
        outerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMinSize)
        outerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMaxSize)
        finalOuterRadius = resources.getDimension(R.dimen.sc_voiceWave_finalOuterCircleRadius)
        finalInnerRadius = resources.getDimension(R.dimen.sc_voiceWave_finalInnerCircleRadius)
        innerRadius = innerMaxSize
        outerRadius = outerMaxSize
        whitePaint.style = Paint.Style.STROKE
        whitePaint.color = Color.parseColor("#FAFAFA")
        whitePaint.strokeWidth = strokeWidth
        whitePaint.isAntiAlias = true
        whitePaint.isDither = true
        bluePaint.style = Paint.Style.STROKE
        bluePaint.color = Color.parseColor("#5da6ff")
        bluePaint.strokeWidth = strokeWidth
        bluePaint.isAntiAlias = true
        bluePaint.isDither = true
        fillPaint.color = Color.parseColor("#5da6ff").withAlpha(50)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        innerStartRadius = innerMaxSize
        outerStartRadius = outerMaxSize
        innerEndRadius = innerMaxSize
        outerEndRadius = outerMaxSize
        random = Random()
        defaultViewSize = resources.getDimension(R.dimen.sc_voiceWave_defaultViewSize)
        strokeWidth = resources.getDimension(R.dimen.sc_voiceWave_strokeWidth)
        innerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMinSize)
        innerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMaxSize)
        outerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMinSize)
        outerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMaxSize)
        finalOuterRadius = resources.getDimension(R.dimen.sc_voiceWave_finalOuterCircleRadius)
        finalInnerRadius = resources.getDimension(R.dimen.sc_voiceWave_finalInnerCircleRadius)
        innerRadius = innerMaxSize
        outerRadius = outerMaxSize
        whitePaint.style = Paint.Style.STROKE
        whitePaint.color = Color.parseColor("#FAFAFA")
        whitePaint.strokeWidth = strokeWidth
        whitePaint.isAntiAlias = true
        whitePaint.isDither = true
        bluePaint.style = Paint.Style.STROKE
        bluePaint.color = Color.parseColor("#5da6ff")
        bluePaint.strokeWidth = strokeWidth
        bluePaint.isAntiAlias = true
        bluePaint.isDither = true
        fillPaint.color = Color.parseColor("#5da6ff").withAlpha(50)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        innerStartRadius = innerMaxSize
        outerStartRadius = outerMaxSize
        innerEndRadius = innerMaxSize
        outerEndRadius = outerMaxSize
        random = Random()
        defaultViewSize = resources.getDimension(R.dimen.sc_voiceWave_defaultViewSize)
        strokeWidth = resources.getDimension(R.dimen.sc_voiceWave_strokeWidth)
        innerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMinSize)
        innerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultInnerCircleMaxSize)
        outerMinSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMinSize)
        outerMaxSize = resources.getDimension(R.dimen.sc_voiceWave_defaultOuterCircleMaxSize)
        finalOuterRadius = resources.getDimension(R.dimen.sc_voiceWave_finalOuterCircleRadius)
        finalInnerRadius = resources.getDimension(R.dimen.sc_voiceWave_finalInnerCircleRadius)
        innerRadius = innerMaxSize
        outerRadius = outerMaxSize
        whitePaint.style = Paint.Style.STROKE
        whitePaint.color = Color.parseColor("#FAFAFA")
        whitePaint.strokeWidth = strokeWidth
        whitePaint.isAntiAlias = true
        whitePaint.isDither = true
        bluePaint.style = Paint.Style.STROKE
        bluePaint.color = Color.parseColor("#5da6ff")
        bluePaint.strokeWidth = strokeWidth
        bluePaint.isAntiAlias = true
        bluePaint.isDither = true
        fillPaint.color = Color.parseColor("#5da6ff").withAlpha(50)
    }

    /**
     * Each time the window is shown, the grow-in starts again; any other visibility stops all
     * animators and drawables. windowVisible also decides whether the collapse hands over to the
     * frame animation.
     */
    protected override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != VISIBLE) {
            stopAnimations()
            windowVisible = false
        } else if (visibility == VISIBLE) {
            playBeforeAnimation()
            windowVisible = true
        }
    }

    /**
     * Returns the spec size only for EXACTLY; AT_MOST and UNSPECIFIED both fall back to
     * defaultSize.
     */
    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        when (specMode) {
            MeasureSpec.AT_MOST -> {
            }

            MeasureSpec.EXACTLY -> {
                result = specSize
            }

            MeasureSpec.UNSPECIFIED -> {
            }
        }
        return result
    }

    /**
     * Forces a square by using the smaller measured side for both. For example, an exact width of
     * 300 with an exact height of 200 measures as 200 by 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var desiredWith = measureDimension(defaultViewSize.toInt(), widthMeasureSpec)
        var desiredHeight = measureDimension(defaultViewSize.toInt(), heightMeasureSpec)
        if (desiredWith < desiredHeight) {
            desiredHeight = desiredWith
        } else {
            desiredWith = desiredHeight
        }
        setMeasuredDimension(desiredHeight, desiredWith)
    }

    /**
     * Ignored while the window is hidden or while the grow-in or collapse set is running. The
     * volume only picks a band; the ratio itself is random inside that band.
     */
    fun onVolumeChanged(volume: Float) {
        if (!windowVisible || beforeRunning || afterRunning) {
            return
        }
        var commonRatio = volume.toInt()
        val midVolume = 35
        val minVolume = 25
        val maxVolume = 100

        // Pick a random ratio inside the band the volume falls into
        commonRatio = when {
            // A volume of 35 or more gives a percentage from 35 to 100, because the modulus of 66
            // yields 0 to 65. A volume of 25 to 34 gives 25 to 65, and anything lower, negatives
            // included, gives 0 to 19.
            volume.toInt() >= midVolume -> Math.abs(random.nextInt()) % (maxVolume - midVolume + 1) + midVolume
            volume.toInt() in minVolume..(midVolume - 1) -> Math.abs(random.nextInt()) % 41 + minVolume
            else -> Math.abs(random.nextInt()) % 20
        }
        // Scaled to the range 0 to 1. For example, 50 becomes 0.5, which the range setters turn
        // into a radius halfway between the max and min sizes.
        val voiceRatio = commonRatio / 100F
        if (voiceRatio > 1) {
        }
        // Cancelling first leaves outerRadius at its current in-between value, so the new animator
        // starts where the old one stopped and the circle does not jump. The inner circle follows
        // 40 ms later, so its change trails the outer one.
        outerAnimator?.cancel()
        startOuterAnimation(voiceRatio)
        postDelayed({
            innerAnimator?.cancel()
            startInnerAnimation(voiceRatio)
        }, 40)
    }

    /**
     * The centre is half the measured width minus horizontal padding, and it is used for both x
     * and y; onMeasure keeps the view square. With a width of 200 and no padding, the centre is
     * (100, 100).
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        innerPath.reset()
        outerPath.reset()
        ringPath.reset()
        val startPos = (measuredWidth - paddingLeft - paddingRight) / 2F
        // The inner radius can pass the outer one, because the inner volume animation starts 40 ms
        // later and has its own range. It is clamped here, and the clamp writes back to
        // innerRadius.
        if (innerRadius > outerRadius) {
            innerRadius = outerRadius
        }
        innerPath.addCircle(startPos, startPos, innerRadius, Path.Direction.CCW)
        outerPath.addCircle(startPos, startPos, outerRadius, Path.Direction.CCW)
        ringPath.addPath(outerPath)
        ringPath.addPath(innerPath)
        // With even-odd fill, the area inside both circles is left empty, so fillPaint covers only
        // the ring between them.
        ringPath.fillType = Path.FillType.EVEN_ODD
        // The translucent ring fill is drawn last, over the edges of both strokes.
        canvas?.drawPath(innerPath, whitePaint)
        canvas?.drawPath(outerPath, bluePaint)
        canvas?.drawPath(ringPath, fillPaint)
    }

    /**
     * Starts from the current radius and maps the ratio linearly from the max size at 0 to the min
     * size at 1. With a max of 40, a min of 20 and a ratio of 0.25, the end radius is 35.
     */
    private fun setInnerRange(ratio: Float) {
        innerStartRadius = innerRadius
        innerEndRadius = innerMaxSize - (innerMaxSize - innerMinSize) * ratio
    }

    private fun setOuterRange(ratio: Float) {
        outerStartRadius = outerRadius
        outerEndRadius = outerMaxSize - (outerMaxSize - outerMinSize) * ratio
    }

    /**
     * Builds a fresh one-shot, 120 ms, linear animator on each call. Its update listener writes
     * innerRadius and invalidates; its end listener, with phase "inner", takes no action.
     */
    private fun startInnerAnimation(ratio: Float) {
        setInnerRange(ratio)
        innerAnimator = ValueAnimator.ofFloat(innerStartRadius, innerEndRadius)
        innerAnimator?.repeatCount = 0
        innerAnimator?.duration = getInnerDuration()
        innerAnimator?.addUpdateListener(WaveUpdateListener(this, "inner"))
        innerAnimator?.addListener(WaveAnimatorListener(this, "inner"))
        innerAnimator?.interpolator = LinearInterpolator()
        innerAnimator?.start()
    }

    /**
     * Works the same way as startInnerAnimation, but for the outer circle and with outerDuration.
     */
    private fun startOuterAnimation(ratio: Float) {
        setOuterRange(ratio)
        outerAnimator = ValueAnimator.ofFloat(outerStartRadius, outerEndRadius)
        outerAnimator?.repeatCount = 0
        outerAnimator?.duration = getOuterDuration()
        outerAnimator?.addUpdateListener(WaveUpdateListener(this, "outer"))
        outerAnimator?.addListener(WaveAnimatorListener(this, "outer"))
        outerAnimator?.interpolator = LinearInterpolator()
        outerAnimator?.start()
    }

    /**
     * Ends the volume phase. The frame views are made ready, the volume animators are cancelled so
     * they stop writing radii, and the collapse set begins. When that set ends, its listener hides
     * this view and, if the window is still visible, replaces it in the group with the frame
     * animation.
     */
    fun attachToGroup(group: ViewGroup?) {
        parentGroup = group
        createFrameViews()
        innerAnimator?.cancel()
        outerAnimator?.cancel()
        playAfterAnimation()
    }

    /**
     * Each view is built only once, and its size is fixed at defaultViewSize, overriding the
     * MATCH_PARENT values. The drawable resources must be animation lists, because the cast to
     * AnimationDrawable throws otherwise.
     */
    private fun createFrameViews() {
        if (primaryFrameView == null) {
            primaryFrameView = ImageView(context)
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.width = defaultViewSize.toInt()
            layoutParams.height = defaultViewSize.toInt()
            primaryFrameView?.setLayoutParams(layoutParams)
            primaryFrameView?.setImageResource(R.drawable.searchcraft_voicewave_frame_animation0)
            primaryDrawable = primaryFrameView?.drawable as AnimationDrawable
        }
        if (secondaryFrameView == null) {
            secondaryFrameView = ImageView(context)
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.width = defaultViewSize.toInt()
            layoutParams.height = defaultViewSize.toInt()
            secondaryFrameView?.setLayoutParams(layoutParams)
            secondaryFrameView?.setImageResource(R.drawable.searchcraft_voicewave_frame_animation)
            secondaryDrawable = secondaryFrameView?.drawable as AnimationDrawable
        }
    }

    /**
     * Grows the outer radius from 15 to outerMaxSize and the inner radius from 10 to outerMaxSize
     * - 15, together over 400 ms, so the inner circle stays 5 to 15 pixels inside the outer one
     * throughout. onVolumeChanged is ignored until the end listener clears beforeRunning; after
     * that, volume animations start from these radii.
     */
    fun playBeforeAnimation() {
        beforeRunning = true
        beforeAnimatorSet = AnimatorSet()
        val outerAnim = ValueAnimator.ofFloat(15F, outerMaxSize)
        val innerAnim = ValueAnimator.ofFloat(10F, outerMaxSize - 15)

        outerAnim?.addUpdateListener(WaveUpdateListener(this, "outer"))
        outerAnim?.interpolator = LinearInterpolator()
        innerAnim?.addUpdateListener(WaveUpdateListener(this, "inner"))
        innerAnim?.interpolator = LinearInterpolator()

        beforeAnimatorSet?.playTogether(outerAnim, innerAnim)
        beforeAnimatorSet?.duration = getBeforeDuration()
        beforeAnimatorSet?.addListener(WaveAnimatorListener(this, "before"))
        beforeAnimatorSet?.start()
    }

    /**
     * Collapses both circles from their current radii to the final radii over 150 ms, and
     * afterRunning blocks volume updates meanwhile.
     */
    private fun playAfterAnimation() {
        afterRunning = true
        afterAnimatorSet = AnimatorSet()
        val outerAnim = ValueAnimator.ofFloat(outerRadius, finalOuterRadius)
        outerAnim?.addUpdateListener(WaveUpdateListener(this, "outer"))
        outerAnim?.interpolator = LinearInterpolator()

        val innerAnim = ValueAnimator.ofFloat(innerRadius, finalInnerRadius)
        innerAnim?.addUpdateListener(WaveUpdateListener(this, "inner"))
        innerAnim?.interpolator = LinearInterpolator()

        afterAnimatorSet?.playTogether(innerAnim, outerAnim)
        afterAnimatorSet?.duration = getAfterDuration()
        afterAnimatorSet?.addListener(WaveAnimatorListener(this, "after"))
        afterAnimatorSet?.start()
    }

    /**
     * Runs at most once per instance. This view leaves the group and the first frame view takes
     * its place. Once the sum of that drawable's frame durations has passed, the first drawable is
     * stopped and replaced by the second frame view; for example, three frames of 40 ms each swap
     * after 120 ms.
     */
    private fun startFrameAnimation() {
        Logger.log(TAG, "${TAG} startFrameAnimation = ${frameAnimationStarted}")
        if (frameAnimationStarted) {
            return
        }
        frameAnimationStarted = true

        parentGroup?.removeView(this)
        parentGroup?.addView(primaryFrameView)
        primaryDrawable?.start()

        var duration = 0L
        (0 until (primaryDrawable?.numberOfFrames ?: 0)).forEach {
            duration += (primaryDrawable?.getDuration(it) ?: 0).toLong()
        }
        parentGroup?.postDelayed({
            primaryDrawable?.stop()
            parentGroup?.removeView(primaryFrameView)
            parentGroup?.addView(secondaryFrameView)
            secondaryDrawable?.start()
        }, duration)
    }

    /**
     * Listeners are removed before cancelling because cancel also delivers onAnimationEnd. Without
     * that, a cancelled set would clear its flag, and a cancelled collapse would start the frame
     * swap, since windowVisible is cleared only after this call. As a result, both flags keep
     * their current values after a stop.
     */
    fun stopAnimations() {
        beforeAnimatorSet?.removeAllListeners()
        afterAnimatorSet?.removeAllListeners()
        beforeAnimatorSet?.cancel()
        afterAnimatorSet?.cancel()
        // Removing the update listeners as well keeps the cancelled volume animators from writing
        // radii or invalidating the view.
        outerAnimator?.removeAllUpdateListeners()
        outerAnimator?.removeAllListeners()
        innerAnimator?.removeAllUpdateListeners()
        innerAnimator?.removeAllListeners()
        outerAnimator?.cancel()
        innerAnimator?.cancel()
        primaryDrawable?.stop()
        secondaryDrawable?.stop()
    }

    /**
     * Acts only on the end of the "before" and "after" sets; end events for "inner" and "outer"
     * are ignored. As an inner class it changes the outer view's flags directly, while it sets
     * visibility through targetView.
     */
    inner class WaveAnimatorListener(private val targetView: SSVoiceWaveAnimationView,
                                     private val phase: String) : Animator.AnimatorListener {

        override fun onAnimationRepeat(p0: Animator) {
        }

        override fun onAnimationCancel(p0: Animator) {
        }

        override fun onAnimationStart(p0: Animator) {
        }

        /**
         * The "after" branch hides this view first, and it starts the frame swap only while
         * windowVisible is true.
         */
        override fun onAnimationEnd(p0: Animator) {
            if (phase == "before") {
                beforeRunning = false
            } else if (phase == "after") {
                afterRunning = false
                targetView.visibility = View.GONE
                if (windowVisible) {
                    startFrameAnimation()
                }
            }
        }
    }

    /**
     * Writes each animated value into the radius chosen by updateType, where "inner" selects
     * innerRadius and any other string selects outerRadius, then redraws.
     */
    inner class WaveUpdateListener(private val targetView: SSVoiceWaveAnimationView,
                                   private val updateType: String) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animator: ValueAnimator) {
            // The cast holds because every animator given this listener is built with
            // ValueAnimator.ofFloat.
            val value = animator?.animatedValue as Float
            if (updateType == "inner") {
                targetView.innerRadius = value
            } else {
                targetView.outerRadius = value
            }
            targetView.invalidate()
        }
    }
}
