/*
 * Hosts a floating list menu in the view with id menu_layout, tracks which row lies under a
 * pointer and reports that row when the menu closes. The menu shows either the default or the
 * extended item list, and setExpanded swaps between them by building a new adapter. A caller adds
 * the fragment with show and feeds pointer coordinates to findItemPosition, which marks the row as
 * selected in MenuAdapter. The caller then calls dismiss(true), which passes the adapter's
 * selectedPosition to the item click listener before removing the fragment. Views are looked up by
 * id once and cached until the view is destroyed.
 */
package com.baidu.searchcraft.widgets.floatmenu

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onItemClick

class FloatMenuFragment : BaseFragment() {
    private var onShowCallback: (() -> Unit)? = null
    fun setOnShowCallback(callback: (() -> Unit)?) {
        onShowCallback = callback
    }

    fun getOnShowCallback(): (() -> Unit)? {
        return onShowCallback
    }

    private var onItemClickListener: ((index: Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((index: Int) -> Unit)?) {
        onItemClickListener = listener
    }


    private var menuAdapter: MenuAdapter? = null

    private var cachedViews: HashMap<Int, View?>? = null

    private var defaultItems: List<FloatMenuConfig.FloatMenuModel> = ArrayList()

    private var extendedItems: List<FloatMenuConfig.FloatMenuModel> = ArrayList()

    private var currentItems: List<FloatMenuConfig.FloatMenuModel> = ArrayList()

    fun getDefaultItems(): List<FloatMenuConfig.FloatMenuModel> {
        return defaultItems
    }

    fun getExtendedItems(): List<FloatMenuConfig.FloatMenuModel> {
        return extendedItems
    }

    private var expanded: Boolean = true

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpanded(expanded: Boolean) {
        // The adapter is rebuilt only when one already exists, that is after onActivityCreated;
        // before that only currentItems changes, and onActivityCreated picks it up when it builds
        // the first adapter.
        currentItems = if (expanded) extendedItems else defaultItems
        if (menuAdapter != null) {
            menuAdapter = MenuAdapter(context, currentItems)
            (getCachedView(R.id.float_menu_lv) as ListView?)?.adapter = menuAdapter
        }
        menuAdapter?.notifyDataSetInvalidated()
        this.expanded = expanded
    }

    override fun onResume() {
        super.onResume()
        refreshItems()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.searchcraft_view_float_menu, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter wraps currentItems as they are at this point; refreshItems then closes the
        // menu at once if that list is empty.
        menuAdapter = MenuAdapter(context, currentItems)
        (getCachedView(R.id.float_menu_lv) as ListView).adapter = menuAdapter
        refreshItems()
        (getCachedView(R.id.float_menu_lv) as ListView).onItemClick { parent, view, position, id -> }
    }

    companion object {
        var TAG = "SSFloatMenuFragment"
            private set
    }

    private fun refreshItems() {
        Logger.d(TAG, "refreshItems")
        val newItems = currentItems

        // nothing to show: close the menu
        if (newItems.isEmpty()) {
            // Dismissing with true also reports the current selectedPosition to the listener,
            // which is -1 if no row was picked.
            dismiss(true)
            return
        }

        menuAdapter?.notifyDataSetChanged()
    }

    fun show(manager: FragmentManager?) {
        Logger.i(TAG, "show")
        // A second add is skipped; the show callback is registered with runOnCommit, so it fires
        // when the transaction is executed rather than when commit is called.
        if (isAdded) {
            return
        }

        try {
            val tr = manager?.beginTransaction()
            tr?.add(R.id.menu_layout, this)
            tr?.commit()
            tr?.runOnCommit {
                Logger.i(TAG, "onShowCallback")
                getOnShowCallback()?.invoke()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun dismiss(animated: Boolean) {
        Logger.i(TAG, "SSFloatMenuFragment dismiss")
        // Without a fragment manager the fragment isn't attached, so there is nothing to remove.
        val mgr = fragmentManager ?: return
        try {
            val tr = mgr.beginTransaction()
            // Only an animated dismiss reports a choice; dismiss(false) removes the menu without
            // calling the listener.
            if (animated) {
                menuAdapter?.let {
                    onItemClickListener?.invoke(it.selectedPosition)
                }
            }
            tr.remove(this)
            tr.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Probes the list at a point shifted right by 80 dp and down by the list's own height. For
     * example, with 2 px per dp and a list 300 px tall, the point (10, -250) is tested at (170,
     * 50). The row found becomes selectedPosition and is drawn pressed, and a point outside every
     * row gives ListView's invalid position, -1.
     */
    fun findItemPosition(x: Int, y: Int): Int {

        // find position
        var position: Int? = null
        (getCachedView(R.id.float_menu_lv) as ListView?)?.let { listView ->
            position = listView.pointToPosition (
                x + DisplayUtils.dpToPx(80f).toInt(),
                y + (getCachedView(R.id.float_menu_lv) as ListView?)!!.height
            )
        }
        // Null only when the list view can't be found; the selection is then cleared and 0 is
        // returned.
        if (position == null) {
            menuAdapter?.selectedPosition = -1
            return 0
        }

        // update view
        return position!!.let {
            menuAdapter?.selectedPosition = it
            it
        }
    }

    /**
     * Misses are filled only while the fragment has a root view; a lookup before onCreateView
     * returns null and stores nothing, so a later call searches again.
     */
    override fun getCachedView(viewId: Int) : View? {
        // initialize the view cache
        if (cachedViews == null) {
            cachedViews = hashMapOf()
        }

        // try to fetch from the cache
        var view : View? = cachedViews?.get(viewId)
        if (view == null) {
            val rootView = getView()
            if (rootView != null) {
                view = rootView.findViewById<View>(viewId)
                cachedViews?.put(viewId, view)
            }
        }

        return view
    }

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private class MenuAdapter(context: Context?, data: List<FloatMenuConfig.FloatMenuModel>) : ArrayAdapter<FloatMenuConfig.FloatMenuModel>(context, 0, data) {
        /**
         * Setting it invalidates the data set so the list re-binds every row and shows the new
         * pressed state.
         */
        var selectedPosition: Int = -1
            set(value) {
                notifyDataSetInvalidated()
                field = value
            }

        /**
         * Backgrounds follow the row's place so the rounded corners sit on the outer edges of the
         * list: a lone row is fully rounded, the first row is rounded on top, the last on the
         * bottom, and the rest use the center shape. Each has a pressed variant for the selected
         * row, so with three items and selectedPosition 1, row 1 gets the pressed center shape.
         */
        override fun getView(position: Int, reuseView: View?, parent: ViewGroup?): View {
            // reuse existing view if possible
            var view : FloatMenuItemView? = reuseView as? FloatMenuItemView
            if (view == null) {
                view = FloatMenuItemView(context)
            }

            // update view
            val item = getItem(position)
            val title = context.getString(item.titleId)
            view.setTitle(title)
            view.setIcon(item.iconId)
            if (count == 1 && position == 0) {
                if (position == selectedPosition) {
                    view.background = AppContext.getContext().getDrawable(R.drawable.searchcraft_list_round_bg_pressed)
                } else {
                    view.background =  AppContext.getContext().getDrawable(R.drawable.searchcraft_list_round_bg)
                }
            } else if (count > 1) {
                if (position == 0) {
                    if (position == selectedPosition) {
                        view.background =  AppContext.getContext().getDrawable(R.drawable.searchcraft_list_top_round_bg_pressed)
                    } else {
                        view.background = AppContext.getContext().getDrawable(R.drawable.searchcraft_list_top_round_bg)
                    }
                } else if (position == count - 1) {
                    if (position == selectedPosition) {
                        view.background =  AppContext.getContext().getDrawable(R.drawable.searchcraft_list_bottom_round_bg_pressed)
                    } else {
                        view.background =  AppContext.getContext().getDrawable(R.drawable.searchcraft_list_bottom_round_bg)
                    }
                } else {
                    if (position == selectedPosition) {
                        view.background = AppContext.getContext().getDrawable(R.drawable.searchcraft_list_center_round_bg_pressed)
                    } else {
                        view.background =  AppContext.getContext().getDrawable(R.drawable.searchcraft_list_center_round_bg)
                    }
                }
            }
            view.setChecked(position == selectedPosition)
            return view
        }
    }
}
