/*
 * Fullscreen control overlay for the video player. Construction inflates the fullscreen layout,
 * wires back and float buttons to mode changes, and sets the window brightness to 50%. Touch
 * gestures are tracked from ACTION_DOWN through ACTION_UP. A horizontal drag moves the time
 * seekbar and drives the onSeek callbacks. A vertical drag changes brightness on the left half of
 * the screen or volume on the right half, each kept within 0–100.
 */
package com.baidu.searchcraft.videoplayer.views.controls

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.jhgd.zuoye3.ssk.R
import android.widget.SeekBar
import android.widget.TextView
import com.baidu.searchcraft.videoplayer.views.VerticalSeekBar

@SuppressLint("ViewConstructor")
class FullscreenControlView(context: Context) :
        PlayerControlView(context) {

    private val control_widgets: View by lazy { findViewById<View>(R.id.control_widgets)!! }
    private val player_fullscreen_title: TextView? by lazy { findViewById<TextView>(R.id.player_fullscreen_title) }
    private val seekbar_time: SeekBar by lazy { findViewById<SeekBar>(R.id.seekbar_time)!! }
    private val seekbar_bright: VerticalSeekBar by lazy { findViewById<VerticalSeekBar>(R.id.seekbar_bright)!! }
    private val seekbar_volume: VerticalSeekBar by lazy { findViewById<VerticalSeekBar>(R.id.seekbar_volume)!! }
    private val btn_back: View by lazy { findViewById<View>(R.id.btn_back)!! }
    private val btn_enter_float: View by lazy { findViewById<View>(R.id.btn_enter_float)!! }
    private val player_bright_bar: View by lazy { findViewById<View>(R.id.player_bright_bar)!! }
    private val player_volume_bar: View by lazy { findViewById<View>(R.id.player_volume_bar)!! }

    /**
     * Gesture state captured at ACTION_DOWN. Every later move is measured from these values rather
     * than from the previous move, so each update is absolute from the start of the touch.
     */
    private var touchStartX: Float = 0f
    private var touchStartY: Float = 0f
    private var screenWidth: Int = 0
    private var startBrightness: Int = 0
    private var startVolume: Int = 0
    private var startProgress: Int = 0
    /**
     * -1 means the direction is still undecided, 1 means a horizontal seek is locked in, and 0
     * means a vertical brightness or volume drag is locked in. It is reset on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var gestureDirection = -1
    private val density: Float = AppContext.AppContextHolder.appContext.resources.displayMetrics.density
    /**
     * Both callbacks receive a 0–100 value; brightness goes through applyBrightness and volume
     * through setVolume.
     */
    private var onBrightnessChange: (Int) -> Unit = { applyBrightness(it) }
    private var onVolumeChange: (Int) -> Unit = { setVolume(it) }

    var title: String? = null
        set(value) {
            field = value
            player_fullscreen_title?.text = field
        }

    var lastMode: Int = 0
        get() = VideoPlayerController.previousMode

    override fun getControlWidgets(): View = control_widgets

    init {
        initFadeOutAnimation()
    }

    // Leaves fullscreen and returns to the previous mode.
    fun autoHideControls() {
        var mode = lastMode
        // If the previous mode was fullscreen itself, leaving would land back here, so inline mode
        // is used instead.
        if (lastMode == VideoPlayerController.fullscreenMode) {
            mode = VideoPlayerController.inlineMode
        }
        StatisticsHelper.onEvent("110104")
        onChangeModeCallback?.invoke(mode)
    }

    // Inflates the layout and sets up the controls.
    private fun initFadeOutAnimation() {
        // Despite its name, this method builds the view; it runs from init before any lazy view is
        // read, so the lookups find the inflated children.
        View.inflate(context, R.layout.searchcraft_view_videoplayer_fullscreen_control, this)
        if (!title.isNullOrEmpty()) {
            player_fullscreen_title?.text = title
        }
        seekbar_bright.defaultValue = 50
        btn_back.setOnClickListener { autoHideControls() }
        btn_enter_float.setOnClickListener { onChangeModeCallback?.invoke(2) }
        applyBrightness(50)
        // Converts the current volume into a percentage, e.g. 7 of 15 gives 46.67, which truncates
        // to 46.
        seekbar_volume.defaultValue = (currentVolume.toDouble() / maxVolume * 100f).toInt()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)

        // The screen width is cached on the first touch and used both to split the left and right
        // halves and to scale seek distance.
        if (screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth()
        }
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event!!.x
                touchStartY = event.y
                startBrightness = seekbar_bright.getValue()
                startVolume = seekbar_volume.value
                startProgress = seekbar_time.progress
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event!!.x
                val currentY = event.y

                val deltaX = currentX - touchStartX
                val deltaY = currentY - touchStartY

                // The horizontal branch only runs when the direction is not yet locked as
                // vertical. A vertical lock sends even sideways moves to the else branch.
                if (Math.abs(deltaX) > Math.abs(deltaY) && gestureDirection != 0) {
                    if (Math.abs(deltaX) > 20) {
                        gestureDirection = 1
                        var progress =
                                startProgress + (100f * (deltaX / screenWidth)).toInt()
                        progress = clampPercent(progress)
                        seekbar_time.progress = progress
                        onSeekStart()
                        onSeekProgress(progress)
                    }
                } else {
                    // A seek lock blocks this branch, so a horizontal gesture never changes
                    // brightness or volume.
                    if (Math.abs(deltaY) >= 5 && gestureDirection != 1) {
                        gestureDirection = 0
                        if (touchStartX < screenWidth / 2) {
                            player_bright_bar.visibility = View.VISIBLE
                            player_volume_bar.visibility = View.INVISIBLE
                            var value =
                                    startBrightness + (deltaY / 3).toInt() * -1
                            value = clampPercent(value)
                            seekbar_bright.value = value
                            onBrightnessChange(value)
                        } else {
                            player_bright_bar.visibility = View.INVISIBLE
                            player_volume_bar.visibility = View.VISIBLE
                            val reverseY =
                                    startVolume + (deltaY / 3).toInt() * -1
                            val value = clampPercent(reverseY)
                            seekbar_volume.value = value
                            onVolumeChange(value)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // onSeekStop only follows a gesture that actually seeked, matching the onSeekStart
                // calls made during moves.
                if (gestureDirection == 1) {
                    onSeekStop()
                }
                gestureDirection = -1
                player_bright_bar.visibility = View.INVISIBLE
                player_volume_bar.visibility = View.INVISIBLE
            }

        }
        // The view always consumes the event, so the MOVE and UP events of the same gesture keep
        // arriving here.
        return true
    }

    private fun clampPercent(value: Int): Int {
        var output = value
        if (output > 100) {
            output = 100
        } else if (output < 0) {
            output = 0
        }
        return output
    }

    private fun applyBrightness(input: Int) {
        val lp = SearchCraftApplication.mainActivity?.window?.attributes
        if (lp != null) {
            // This maps a 0–100 percentage to the window's 0.0–1.0 brightness; for example, 50
            // becomes 0.5.
            lp.screenBrightness = input / 100f
        }
        // Assigning the attributes back to the window is what applies the change; editing the
        // returned object alone does not.
        SearchCraftApplication.mainActivity?.window?.attributes = lp
    }

    companion object
}
