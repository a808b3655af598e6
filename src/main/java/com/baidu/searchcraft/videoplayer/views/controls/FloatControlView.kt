/*
 * Floating-window control overlay for the video player. Construction inflates the float layout and
 * wires the close and fullscreen buttons to methods that report a mode through
 * onChangeModeCallback and hide the FloatingVideo singleton. Touch handling is handed to
 * onTouchCallback.
 */
package com.baidu.searchcraft.videoplayer.views.controls

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.videoplayer.views.FloatingVideo
import com.jhgd.zuoye3.ssk.R

@SuppressLint("ViewConstructor")
class FloatControlView(context: Context) :
        PlayerControlView(context) {

    /**
     * These views are looked up lazily on first access, so they must only be read after initViews
     * has inflated the layout; the lookups ending in !! throw if the layout lacks their ids.
     */
    private val control_widgets: View? by lazy { findViewById<View>(R.id.control_widgets) }
    private val btn_video_extend: View by lazy { findViewById<View>(R.id.btn_video_extend)!! }
    private val btn_video_close: View by lazy { findViewById<View>(R.id.btn_video_close)!! }
    private val btn_video_fullscreen: View by lazy { findViewById<View>(R.id.btn_video_fullscreen)!! }

    var onTouchCallback: ((MotionEvent) -> Boolean)? = null

    init {
        initViews()
    }

    override fun getControlWidgets(): View? = control_widgets

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        // The event is consumed only when a callback is set and returns true; with a null event or
        // no callback, false lets the event pass on.
        return event != null && onTouchCallback?.invoke(event) == true
    }

    fun getExtendButtonWidth(): Int {
        // This is the laid-out width, so it is 0 until the button has been measured and laid out.
        return btn_video_extend.width
    }

    private fun initViews() {
        View.inflate(context, R.layout.searchcraft_view_videoplayer_float_control, this)
        btn_video_close.setOnClickListener { initFadeOutAnimation() }
        btn_video_fullscreen.setOnClickListener { autoHideControls() }
    }

    // Switches the player to mode 1 and hides the floating window.
    fun autoHideControls() {
        onChangeModeCallback?.invoke(1)
        FloatingVideo.INSTANCE.hide()
    }

    // Closes the floating player and reports the close event.
    fun initFadeOutAnimation() {
        onChangeModeCallback?.invoke(-1)
        FloatingVideo.INSTANCE.hide()
        StatisticsHelper.onEvent("110101")
    }
}
