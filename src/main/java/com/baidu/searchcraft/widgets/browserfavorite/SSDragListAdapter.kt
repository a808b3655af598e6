/*
 * Adapter that shows saved browse items as list rows with a title and an icon loaded from the
 * item's icon value. In edit mode each row also shows check, drag and edit controls. swapItems
 * reorders rows by swapping their list positions and their stored index values, and saves both
 * items through ModelDataDao. getView reuses rows by keeping their child views in a ViewHolder
 * stored in the row's tag. The edit control opens SSBrowserFavoriteEditActivity with the row's
 * item attached.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.baidu.searchcraft.image.ImageManagers
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.BrowseItem
import com.jhgd.zuoye3.ssk.R
import java.io.Serializable
import java.util.Collections

/**
 * 图标显示适配器
 */
class SSDragListAdapter(private val mContext: Context, var items: List<BrowseItem>?) : BaseAdapter() {

    /**
     * Decides which controls getView shows on each row; setting it calls notifyDataSetChanged so
     * the rows are drawn again.
     */
    var editMode: Boolean = false
        set(value) {
            notifyDataSetChanged()
            field = value
        }
    var dataChangedCallback: (() -> Unit)? = null

    override fun getItem(i: Int): Any? {
        return getItemAt(i)
    }

    /**
     * Finds both items by position, then finds them again with indexOf, which matches by equality.
     * Example: row 0 holds A with index 5 and row 2 holds C with index 9. Afterwards row 0 holds C
     * with index 5 and row 2 holds A with index 9, so each stored index stays with its position.
     * Returns true only when the list entries were swapped.
     */
    fun swapItems(i: Int, j: Int): Boolean {
        var changed = false
        val itemI: BrowseItem? = getItemAt(i)
        val itemJ: BrowseItem? = getItemAt(j)
        val indexI: Int = items!!.indexOf(itemI)
        val indexJ: Int = items!!.indexOf(itemJ)
        swapItemIds(itemI, itemJ)
        if (indexI != -1 && indexJ != -1) {
            // Collections.swap writes through set, so the list that was passed in must be mutable
            // at runtime.
            Collections.swap(items, indexI, indexJ)
            changed = true
        }
        if (changed) {
            notifyDataSetChanged()
        }
        return changed
    }

    /** A row may move to any other row of the list. */
    fun canMoveItem(oldIdx: Int, newIdx: Int): Boolean {
        return oldIdx in 0 until count && newIdx in 0 until count
    }

    /**
     * Exchanges the two stored index fields and saves both items with empty callbacks. Neither
     * argument may be null.
     */
    private fun swapItemIds(itemI: BrowseItem?, itemJ: BrowseItem?) {
        val idI: Long? = itemI!!.index
        val idJ = itemJ!!.index
        itemJ.index = idI
        itemI.index = idJ
        ModelDataDao.updateBrowseFavorite(itemI) { }

        ModelDataDao.updateBrowseFavorite(itemJ) { }
    }

    /**
     * Returns 0 for a null or empty list, otherwise the list size.
     */
    override fun getCount(): Int {
        return if (items == null || items?.size == 0) {
            0
        } else items!!.size
    }

    /**
     * Returns null for a null or empty list; otherwise reads the list directly, so i must be in
     * range.
     */
    fun getItemAt(i: Int): BrowseItem? {
        return if (items == null || items?.size == 0) {
            null
        } else items!![i]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(index: Int, convertView: View?, parent: ViewGroup): View? {
        // With no item, such as an empty list, the recycled view is returned unchanged.
        val item: BrowseItem? = getItemAt(index) ?: return convertView
        val holder: ViewHolder
        var currentView: View? = convertView
        // A row is inflated only when there is none to reuse; recycled rows read their cached
        // child views back from the tag.
        if (convertView == null) {
            currentView = View.inflate(mContext, R.layout.searchcraft_item_favorite, null)
            holder = ViewHolder()
            holder.checkView = currentView!!.findViewById(R.id.searchcraft_favorite_item_check) as ImageView?
            holder.nameView = currentView.findViewById(R.id.searchcraft_favorite_item_name_website) as TextView?
            holder.dragView = currentView.findViewById(R.id.searchcraft_favorite_item_drag) as ImageView?
            holder.logoView = currentView.findViewById(R.id.searchcraft_favorite_item_logo_website) as ImageView?
            holder.editView = currentView.findViewById(R.id.searchcraft_favorite_item_edit) as ImageView?
            currentView.tag = holder
        } else {
            holder = currentView?.tag as ViewHolder
        }
        if (editMode) {
            holder.checkView!!.visibility = View.VISIBLE
            holder.dragView!!.visibility = View.VISIBLE
            holder.checkView!!.visibility = View.VISIBLE
            holder.editView!!.visibility = View.VISIBLE
            // The listener is set again on every bind so that it captures this row's item. The
            // item is cast to Serializable and sent under the "data" extra.
            holder.editView!!.setOnClickListener {
                val intent = Intent(mContext, SSBrowserFavoriteEditActivity::class.java)
                intent.putExtra("data", item as Serializable)
                mContext.startActivity(intent)
            }
            // The check image follows the item's isChecked flag.
            if (item!!.isChecked) {
                holder.checkView?.setImageResource(R.mipmap.browser_favorite_item_checked)
            } else {
                holder.checkView?.setImageResource(R.mipmap.browser_favorite_item_uncheck)
            }
        } else {
            holder.checkView?.visibility = View.GONE
            holder.dragView?.visibility = View.GONE
            holder.checkView?.visibility = View.GONE
            holder.editView?.visibility = View.GONE

        }
        holder.nameView!!.text = item!!.title
        // Loads the icon into the logo view, center-cropped, with a placeholder shown until it
        // arrives.
        ImageManagers.getManagerFromContext(mContext).load(item.icon)
                .apply(RequestOptions.centerCropTransform().placeholder(R.mipmap.browser_record_placeholder))
                .into(holder.logoView)
        (currentView as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        return currentView
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private inner class ViewHolder {
        var nameView: TextView? = null
        var logoView: ImageView? = null
        var checkView: ImageView? = null
        var dragView: ImageView? = null
        var editView: ImageView? = null
    }
}
