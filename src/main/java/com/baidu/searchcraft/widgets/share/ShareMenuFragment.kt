/*
 * A popup grid of share targets that reports the clicked position to the caller. Set mode,
 * compactTag and onItemSelectedListener before the view is created. onCreateView picks the item
 * list and builds the adapter, and initListeners attaches it to the grid with a debounced click
 * handler. A selection closes the menu before the listener runs, and an empty menu closes itself
 * on resume.
 */
package com.baidu.searchcraft.widgets.share

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.widgets.popupmenu.BasePopupMenuFragment
import com.jhgd.zuoye3.ssk.R

class ShareMenuFragment : BasePopupMenuFragment() {

    var onItemSelectedListener: ((Int) -> Unit)? = null

    private var items: List<ShareMenuProvider.ShareModel> = ShareMenuProvider.INSTANCE.fullMenu
    /**
     * Read only in onCreateView: expandedMode switches items to ShareMenuProvider's shortMenu, and
     * any other value keeps fullMenu.
     */
    var mode = defaultMode
    var compactTag = false
    private var adapter: ShareAdapter? = null
    private var lastClickTime: Long = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        StatisticsHelper.onEvent("160201")
        val mainView = inflater?.inflate(R.layout.searchcraft_view_share_menu, container, false)
        if (mode == expandedMode) {
            items = ShareMenuProvider.INSTANCE.shortMenu
        }
        if (compactTag) {
            // Keeps the first four entries; subList throws IndexOutOfBoundsException if the chosen
            // list has fewer than four.
            items = items.subList(0, 4)
        }
        adapter = ShareAdapter(context, items)
        return mainView
    }

    override fun initListeners() {
        val close = view!!.findViewById<ImageView>(R.id.toolbar_popup_menu_btn_close)
        close.setOnClickListener { v: View? ->
            StatisticsHelper.onEvent("160106")
            closeMenu()
        }
        val grid = view!!.findViewById<GridView>(R.id.popup_menu_grid)
        grid.adapter = adapter
        grid.onItemClickListener = OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            // Ignore clicks within 200 ms of the previous one or while the menu is animating
            val now = System.currentTimeMillis()
            // An ignored click does not move lastClickTime. After a click accepted at 1000 ms,
            // clicks at 1150 and 1190 are dropped and one at 1210 is accepted.
            if (now - lastClickTime < 200L || isAnimating()) return@OnItemClickListener
            lastClickTime = now
            closeMenu()

            if (onItemSelectedListener != null) {
                // position indexes the list after any shortening in onCreateView, not the full
                // menu.
                onItemSelectedListener!!(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (items.isEmpty()) {
            closeMenu()
        }
    }

    private class ShareAdapter(context: Context?, data: List<ShareMenuProvider.ShareModel>) : ArrayAdapter<ShareMenuProvider.ShareModel>(
        context, 0, data) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused only when it is a ShareMenuButton. The resource id 0 given
            // to ArrayAdapter is never inflated, because getView builds the view itself.
            var shareMenuButton: ShareMenuButton? = convertView as? ShareMenuButton
            if (shareMenuButton == null) {
                shareMenuButton = ShareMenuButton(context)
            }
            val itemModel = getItem(position)
            shareMenuButton!!.title = context.getString(itemModel.titleId)
            shareMenuButton.setIcon(itemModel.iconId)
            return shareMenuButton
        }

    }

    companion object {
        private val TAG = ShareMenuFragment::class.java.simpleName

        /**
         * 分享菜单的不同模式
         */
        /** 以更多布局显示的分享菜单 **/
        val defaultMode = 0

        /** 以短菜单布局显示的分享菜单 **/
        val expandedMode = 1
    }
}
