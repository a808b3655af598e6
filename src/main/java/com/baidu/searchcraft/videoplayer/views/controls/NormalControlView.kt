/*
 * Inflates a video player control overlay and turns its two buttons into mode-change requests: the
 * full screen button goes through autoHideControls, which passes 1 to onChangeModeCallback, and
 * the float button passes 2. Each request logs a statistics event first. Views are found through a
 * lazily created id-to-view map.
 */
package com.baidu.searchcraft.videoplayer.views.controls

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.jhgd.zuoye3.ssk.R

class NormalControlView(context: Context) : PlayerControlView(context) {
    // Views already looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    init {
        initFadeOutAnimation()
    }

    private fun initFadeOutAnimation() {
        StatisticsHelper.onEvent("110201")
        // Must run before any findCachedViewById call, or the lookups return null and the casts
        // below throw.
        inflate(context, R.layout.searchcraft_view_videoplayer_normal_control, this)
        val fullScreenButton = findCachedViewById(R.id.btn_enter_full_screen) as ImageView
        fullScreenButton.setOnClickListener { autoHideControls() }
        val floatButton = findCachedViewById(R.id.btn_enter_float) as ImageView
        floatButton.setOnClickListener {
            StatisticsHelper.onEvent("110103")
            // 2: float mode
            onChangeModeCallback?.invoke(2)
        }

    }

    override fun getControlWidgets(): View = findCachedViewById(R.id.control_widgets) as FrameLayout

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A stored null and a missing key read the same, so an id that was not found is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Public, so other callers can request full screen mode without a button click.
     */
    fun autoHideControls() {
        StatisticsHelper.onEvent("110102")
        // 1: full screen mode
        onChangeModeCallback?.invoke(1)
    }
}
