package com.baidu.searchcraft.widgets.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The strip behind a browser page that shows the page's title and URL when the page is pulled
 * down. The browser container adds the web view into this layout, over the strip; the strip
 * fades in and stays centred in the gap as the page moves down.
 */
class TopSearchBarView(context: Context) : RelativeLayout(context) {

    val title: TextView = TextView(context)
    private val urlView: TextView = TextView(context)
    private val bar: LinearLayout = LinearLayout(context)
    /**
     * 56 dp in pixels; e.g. 168 px at density 3.
     */
    private val barHeight = (56 * resources.displayMetrics.density).toInt()

    init {
        setBackgroundColor(Color.parseColor("#FFEEEEEE"))
        bar.orientation = LinearLayout.VERTICAL
        bar.gravity = Gravity.CENTER
        title.setTextColor(Color.parseColor("#FF333333"))
        title.textSize = 15f
        title.setSingleLine()
        title.ellipsize = TextUtils.TruncateAt.END
        urlView.setTextColor(Color.parseColor("#FF999999"))
        urlView.textSize = 11f
        urlView.setSingleLine()
        urlView.ellipsize = TextUtils.TruncateAt.MIDDLE
        bar.addView(title)
        bar.addView(urlView)
        // Hidden until the page is pulled down.
        bar.alpha = 0f
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))
    }

    fun setUrl(url: String) {
        urlView.text = url
    }

    /** [distance] is how far the page is pulled down. */
    fun setTopDistance(distance: Float) {
        // Fades in over the first bar height of pull; e.g. with a 168 px bar, a pull of 84 px
        // gives alpha 0.5.
        bar.alpha = Math.max(0f, Math.min(1f, distance / barHeight))
        // Stays at the top until the pull passes the bar height, then moves half the excess to sit
        // mid-gap; e.g. a 268 px pull moves it 50 px.
        bar.translationY = Math.max(0f, (distance - barHeight) / 2)
    }
}
