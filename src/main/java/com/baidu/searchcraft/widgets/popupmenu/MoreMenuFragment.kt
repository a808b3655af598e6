package com.baidu.searchcraft.widgets.popupmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jhgd.zuoye3.ssk.R

/**
 * The toolbar's "more" panel: opened and closed by the toolbar, closed by its own close button.
 */
class MoreMenuFragment : BasePopupMenuFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.searchcraft_view_small_tools, container, false)
    }

    override fun setupViews() {
        // Called from onViewCreated, so the view exists here.
        view?.findViewById<View>(R.id.toolbar_popup_menu_btn_close)?.setOnClickListener { dismiss(true) }
    }
}
