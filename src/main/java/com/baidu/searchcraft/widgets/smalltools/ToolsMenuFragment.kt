/*
 * Shows the tools from SmallToolsRegistry as a grid in a popup menu and reports the tapped
 * position to itemClickListener. onCreateView inflates the layout and builds the adapter;
 * setupViews then binds that adapter to the grid and wires the close button and item taps, and it
 * throws if the view does not exist yet. Taps are dropped when they come within 200 ms of the last
 * accepted tap or while isRunning() is true.
 */
package com.baidu.searchcraft.widgets.smalltools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.baidu.searchcraft.widgets.popupmenu.BasePopupMenuFragment
import com.baidu.searchcraft.widgets.smalltools.SmallToolsRegistry.SmallToolModel
import com.jhgd.zuoye3.ssk.R
import android.widget.GridView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onItemClick

class ToolsMenuFragment : BasePopupMenuFragment() {

    private var lastClickTime: Long = 0
    private var adapter: ToolsAdapter? = null

    private val items: List<SmallToolModel> = SmallToolsRegistry.INSTANCE.buildItems()

    var itemClickListener: ((index: Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater?.inflate(R.layout.searchcraft_view_small_tools, container, false)
        adapter = ToolsAdapter(context, items)
        return layout
    }

    override fun setupViews() {
        view!!.findViewById<View>(R.id.toolbar_popup_menu_btn_close).onClick {
            dismiss()
        }

        view!!.findViewById<GridView>(R.id.popup_menu_grid).run {
            adapter = this@ToolsMenuFragment.adapter
        }

        view!!.findViewById<GridView>(R.id.popup_menu_grid).onItemClick { _, view, position, _ ->
            System.currentTimeMillis().let {
                // Example: a tap at 1000 ms is accepted, one at 1150 ms is dropped since 150 <
                // 200, and one at 1250 ms passes, because lastClickTime only moves on accepted
                // taps.
                if (it - lastClickTime < 200 || isRunning()) {
                    return@onItemClick
                }
                lastClickTime = it
            }
            dismiss()
            if (position == 1) {  // item 1 fires after the menu has closed
                // The delay is duration() minus 50 ms, posted on the tapped cell's view; if that
                // view is null the listener is never called.
                view?.postDelayed({ itemClickListener?.invoke(position) }, duration() - 50)
            } else {
                itemClickListener?.invoke(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With no registered tools there is nothing to show, so the popup closes itself on resume.
        if (items.isEmpty()) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class ToolsAdapter(
            context: Context?,
            data: List<SmallToolModel>
    ) : ArrayAdapter<SmallToolModel>(context, 0, data) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView only when it is already a SmallToolsButton, otherwise creates a
            // new one.
            val view = (convertView as? SmallToolsButton) ?: SmallToolsButton(context)
            getItem(position).let { itemModel ->
                view.title = context.getString(itemModel.titleId)
                view.icon = itemModel.iconId
            }
            return view
        }
    }

    companion object {
        private val TAG = ToolsMenuFragment::class.java.simpleName
    }
}
