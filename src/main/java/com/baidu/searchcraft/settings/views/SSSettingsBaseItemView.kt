/*
 * Builds a settings row by inflating a layout into this LinearLayout. Each property setter writes
 * directly into a child view fetched through findCachedView. initViews must run during
 * construction so those children exist before any setter is used, and switch clicks are passed on
 * to onSwitchChangedCallback.
 */
package com.baidu.searchcraft.settings.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

open class SSSettingsBaseItemView : LinearLayout {

    var mainTitle: String? = null
        set(value) {
            (findCachedView(R.id.settings_item_main_title) as TextView).text = value
            field = value
        }

    var secTitle: String? = null
        set(value) {
            // A null or empty value changes nothing in the view, so the subtitle keeps whatever
            // visibility and text it already had.
            if (!TextUtils.isEmpty(value)) {
                (findCachedView(R.id.settings_item_sec_title) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.settings_item_sec_title) as TextView).text = value
            }
            field = value
        }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden arrow takes up no room in the row.
     */
    var showArrow: Boolean = true
        set(bool) {
            (findCachedView(R.id.settings_item_right_arrow) as ImageView).visibility = if (bool) View.VISIBLE else View.GONE
        }

    var showSwitch: Boolean = false
        set(bool) {
            (findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).visibility = if (bool) View.VISIBLE else View.GONE
        }

    var showBorder: Boolean = true
        set(bool) {
            if (bool) {
                (findCachedView(R.id.cell_root_view) as LinearLayout).background = resources.getDrawable(R.drawable.searchcraft_bg_settings_item_normal_border)
            } else {
                (findCachedView(R.id.cell_root_view) as LinearLayout).background = resources.getDrawable(R.drawable.searchcraft_bg_settings_item_normal)
            }
            // Setting a background drawable can replace the view's padding with the drawable's
            // own, so the horizontal padding is applied again afterwards and vertical padding is
            // set to 0.
            val padding = resources.getDimension(R.dimen.sc_settings_view_padding_space).toInt()
            (findCachedView(R.id.cell_root_view) as LinearLayout).setPadding(padding, 0, padding, 0)
        }

    /**
     * true centres the titles on both axes, while false only aligns them to the left.
     */
    var titleLayoutCenter: Boolean = false
        set(bool) {
            (findCachedView(R.id.title_layout) as LinearLayout).gravity = if (bool) Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL else Gravity.LEFT
        }

    var onSwitchChangedCallback: ((Boolean) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Property initializers assign their backing fields without running the setters, so this
     * method sets the starting state of the children itself.
     */
    private fun initViews() {
        View.inflate(context, R.layout.searchcraft_view_settings_item, this)
        (findCachedView(R.id.settings_item_sec_title) as TextView).visibility = View.GONE
        (findCachedView(R.id.settings_item_right_arrow) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).visibility = View.GONE
        // Assigning through the setter applies the bordered background and the padding at
        // construction time.
        showBorder = true
        (findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).onClick {
            (findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).isEnable = !(findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).isChecked
            onSwitchChangedCallback?.invoke((findCachedView(R.id.settings_item_switch) as SSSettingsSwitchButtonView).isChecked)
        }
    }

    /**
     * Created lazily on the first lookup and reused for the lifetime of the view.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view once and caches it by id
    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache?.get(resId)
        // A null result is stored, but get returns null for it later, so an id that is missing
        // from the layout is searched again on every call.
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }
}
