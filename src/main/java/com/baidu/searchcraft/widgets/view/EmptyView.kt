package com.baidu.searchcraft.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jhgd.zuoye3.ssk.R

/**
 * Placeholder for an empty list: an icon over a subtitle. In multi-window mode the icon is hidden
 * so the text still fits the smaller window.
 */
class EmptyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // attachToRoot true puts the layout's children straight into this view, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.searchcraft_view_empty, this, true)
    }

    fun setSubtitle(subtitle: String) {
        // Throws if the inflated layout has no subtitle view.
        findViewById<TextView>(R.id.empty_view_subtitle)!!.text = subtitle
    }

    fun setMultiWindowMode(inMultiWindow: Boolean) {
        // GONE rather than INVISIBLE, so the icon's space goes to the text.
        findViewById<ImageView>(R.id.empty_view_icon)!!.visibility = if (inMultiWindow) View.GONE else View.VISIBLE
    }

    fun setInMultiWindow(inMultiWindow: Boolean) = setMultiWindowMode(inMultiWindow)

    fun updateState(inMultiWindow: Boolean) = setMultiWindowMode(inMultiWindow)
}
