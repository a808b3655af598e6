/*
 * Shows the download list screen: a title bar with an edit mode, a RecyclerView of downloads, a
 * storage-space toolbar, a bottom bar with select-all and delete buttons, and an empty page. The
 * view is its own DownloadDataSource by forwarding to the source given at construction, and the
 * adapter is built against this view. Outside code pushes changes in through onDataChanged,
 * updateItem and updateProgress. Taps, selections and deletions go out through the
 * DownloadListListener callback. Selection lives in each entity's isSelected flag, so the list,
 * the select-all toggle and the delete button all read the same state.
 */
package com.baidu.searchcraft.download

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.searchcraft.download.entity.DownloadStatus
import com.baidu.searchcraft.download.entity.DownloadUIEntity
import com.baidu.searchcraft.download.listener.DownloadActionListener
import com.baidu.searchcraft.download.listener.DownloadDataSource
import com.baidu.searchcraft.download.listener.DownloadListListener
import com.baidu.searchcraft.download.listener.ItemClickListener
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback
import com.baidu.searchcraft.widgets.titlebar.TitleBarView
import com.baidu.searchcraft.widgets.view.EmptyView
import com.jhgd.zuoye3.ssk.R
import java.util.ArrayList

/**
 * Implements the listener and data-source interfaces itself, so the adapter and the title bar
 * report back to this view instead of to separate objects.
 */
class DownloadView : RelativeLayout, DownloadActionListener, DownloadDataSource, ItemClickListener, TitleBarCallback {


    companion object {
        private val TAG = DownloadView::class.java.simpleName
    }

    /**
     * Receives every user action that changes downloads; all calls are null-safe, so without a
     * callback taps only update the UI and statistics.
     */
    private var callback: DownloadListListener? = null
    private var dataSource: DownloadDataSource? = null
    private var adapter: DownloadAdapter? = null
    /**
     * True while every item counts as selected, set by the select-all toggle or by onItemAction
     * when the selected count equals the item count; this is separate from the title bar edit mode
     * read by isEditingMode.
     */
    private var editing = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only this constructor runs initView; the attribute constructor leaves the layout uninflated,
     * so the methods that look up child views rely on this one having run.
     */
    constructor(context: Context, callback: DownloadListListener, dataSource: DownloadDataSource?) : this(context, null) {
        this.callback = callback
        this.dataSource = dataSource
        initView()
    }

    private fun initView() {
        // Inflates with the application context from AppContextHolder and attaches the result
        // directly to this layout.
        View.inflate(AppContextHolder.getContext(), R.layout.searchcraft_download_view, this)
        findViewById<TitleBarView>(R.id.download_title_bar).setTitleBarCallBack(this)
        findViewById<TitleBarView>(R.id.download_title_bar).setTitleBarText(resources.getString(R.string.sc_str_download_title_bar_text))
        // This view is passed twice to the adapter and is also set as its item click listener
        // below.
        adapter = DownloadAdapter(AppContextHolder.getContext(), this, this)
        findViewById<RecyclerView>(R.id.download_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.download_recycler_view).layoutManager = LinearLayoutManager(AppContextHolder.getContext(), OrientationHelper.VERTICAL, false)
        adapter?.setItemClickListener(this)

        // Flips between selecting all and clearing all; the button label always shows the opposite
        // action of the current state.
        findViewById<Button>(R.id.all_select_button).setOnClickListener {
            if (editing) {
                adapter?.cancelEdit()
                findViewById<Button>(R.id.all_select_button).text = resources.getString(R.string.sc_str_download_editing_all_select)
                editing = false
                StatisticsHelper.onEvent("220110")
            } else {
                findViewById<Button>(R.id.all_select_button).text = resources.getString(R.string.sc_browser_record_delete_all_cancel)
                adapter?.confirmEdit()
                editing = true
                StatisticsHelper.onEvent("220104")
            }
        }
        // When every item is selected it asks the callback to clear everything; otherwise it hands
        // over only the items whose isSelected flag is set.
        findViewById<Button>(R.id.delete_button).setOnClickListener {
            if (editing) {
                callback?.clearItems()
            } else {
                callback?.addItems(getDeleteEntity())
            }
            StatisticsHelper.onEvent("220105")
        }
        // Starts unclickable; updateDeleteButton enables it once at least one item is selected.
        findViewById<Button>(R.id.delete_button).isClickable = false
    }

    /**
     * Fills the format string with available size first and total size second, as DirUtils reports
     * them; it runs after each data change and whenever an item pauses.
     */
    fun updateSpaceAvailable() {
        val value: String = String.format(resources.getString(R.string.sc_str_download_sdcrad_space_available_text),
                DirUtils.getAvailableSize(),
                DirUtils.getTotalSize())
        findViewById<TextView>(R.id.sdcrad_space_available_tv).text = value
    }

    /**
     * Back first leaves edit mode if the title bar is editing; only a second back, outside edit
     * mode, reaches the callback.
     */
    override fun onBackClick() {
        if (findViewById<TitleBarView>(R.id.download_title_bar).editing) {
            switchToNormalMode()
        } else {
            callback?.notifyDataChanged()
        }
    }

    override fun onEditClick() = switchToEditMode()

    override fun onEditFinished() = onCancelEditing()

    /**
     * The bottom margin is set to the toolbar height so the bottom bar shown here does not cover
     * the last rows.
     */
    fun switchToEditMode() {
        findViewById<RelativeLayout>(R.id.sdcrad_toolbar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.download_bottom_bar).visibility = View.VISIBLE
        findViewById<Button>(R.id.all_select_button).text = resources.getString(R.string.sc_str_download_editing_all_select)
        adapter?.setEditing(true)

        var lp: RelativeLayout.LayoutParams = findViewById<RecyclerView>(R.id.download_recycler_view).layoutParams as RelativeLayout.LayoutParams
        lp.bottomMargin = resources.getDimension(R.dimen.sc_download_toolbar_height).toInt()
        // Reassigning the params is what makes the RecyclerView lay out again with the new margin.
        findViewById<RecyclerView>(R.id.download_recycler_view).layoutParams = lp
        StatisticsHelper.onEvent("220102")
    }

    fun onCancelEditing() {
        switchToNormalMode()
        StatisticsHelper.onEvent("220106")
    }

    /**
     * Reverses switchToEditMode and also resets the all-selected flag and the title bar, so
     * selection labels start fresh next time.
     */
    fun switchToNormalMode() {
        findViewById<RelativeLayout>(R.id.sdcrad_toolbar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.download_bottom_bar).visibility = View.GONE
        adapter?.setEditing(false)
        editing = false
        findViewById<TitleBarView>(R.id.download_title_bar).showNormalMode()

        var lp: RelativeLayout.LayoutParams = findViewById<RecyclerView>(R.id.download_recycler_view).layoutParams as RelativeLayout.LayoutParams
        // In normal mode the margin leaves room for the storage-space toolbar instead of the
        // bottom bar.
        lp.bottomMargin = resources.getDimension(R.dimen.sc_download_sdcrad_space_view_height).toInt()
        findViewById<RecyclerView>(R.id.download_recycler_view).layoutParams = lp
    }

    fun isEditingMode(): Boolean {
        return findViewById<TitleBarView>(R.id.download_title_bar).editing
    }


    /**
     * Requires a data source, since the !! throws when it is null. Whatever the count, it always
     * ends in normal mode with a refreshed space label.
     */
    fun onDataChanged() {
        val count = dataSource!!.getCount()
        if (count < 1) {
            showEmptyPage()
        } else {
            hideEmptyPage()
        }
        StatisticsHelper.onEventWithAttributes("220201", mapOf("cnt" to count.toString()))
        switchToNormalMode()
        updateSpaceAvailable()
    }

    /**
     * Copies only icon and status from the given entity onto the item already held by the data
     * source, then repaints that row if it is on screen.
     */
    fun updateItem(index: Int, entity: DownloadUIEntity) {
        (dataSource ?: return).run {
            // Indices outside 0 until count are ignored, e.g. index 5 with 5 items returns without
            // change.
            if (index >= getCount() || index < 0) {
                return
            }
        }

        var item = dataSource?.getItem(index)
        item?.icon = entity.icon
        item?.status = entity.status

        if (entity.status == DownloadStatus.getStatusPaused()) {
            updateSpaceAvailable()
        }
        var holder: DownloadAdapter.ViewHolder? = findViewHolder(index)
        holder?.let {
            if (item != null) {
                adapter?.reportStatus(item, holder)
            }
        }

    }

    /**
     * Progress is drawn only into a row that is currently laid out; rows scrolled away get no
     * call.
     */
    fun updateProgress(index: Int, downloadedSize: Long, totalSize: Long, rate: Int?) {
        (dataSource ?: return).run { if (index >= getCount() || index < 0) return }
        var holder: DownloadAdapter.ViewHolder? = findViewHolder(index)
        holder?.let {
            adapter?.updateProgress(downloadedSize, totalSize, rate, holder)
        }
    }

    /**
     * Dispatches on the tapped item's status: downloading or waiting goes to insertItem, completed
     * or failed to replaceItem, paused to addItem; any other status does nothing.
     */
    override fun onItemClick(v: View, position: Int) {
        Logger.debug("", " onItemClick = " + position)
        dataSource?.run {
            if (position < getCount()) {
                getItem(position)?.let {
                    if (it.status == DownloadStatus.getStatusDownloading() || it.status == DownloadStatus.getStatusWaiting()) {
                        callback?.insertItem(position, it)
                        StatisticsHelper.onEvent("220107")
                    } else if (it.status == DownloadStatus.getStatusCompleted() || it.status == DownloadStatus.getStatusFailed()) {
                        callback?.replaceItem(position, it)
                        StatisticsHelper.onEvent("220108")
                    } else if (it.status == DownloadStatus.getStatusPaused()) {
                        callback?.addItem(it)
                        StatisticsHelper.onEvent("220109")
                    }
                }
            }
        }
    }

    /**
     * Keeps the title bar visible but disabled and without its edit control, so edit mode cannot
     * start on an empty list.
     */
    private fun showEmptyPage() {
        findViewById<TitleBarView>(R.id.download_title_bar).visibility = View.VISIBLE
        findViewById<TitleBarView>(R.id.download_title_bar).isEnabled = false
        findViewById<TitleBarView>(R.id.download_title_bar).hideEditMode()
        findViewById<RecyclerView>(R.id.download_recycler_view).visibility = View.GONE
        findViewById<EmptyView>(R.id.download_empty_page)?.setSubtitle(resources.getString(R.string.sc_str_download_empty_subtitle))
        findViewById<EmptyView>(R.id.download_empty_page)?.visibility = View.VISIBLE
    }

    private fun hideEmptyPage() {
        findViewById<EmptyView>(R.id.download_empty_page)?.visibility = View.GONE
        findViewById<TitleBarView>(R.id.download_title_bar).showEditMode()
        findViewById<RecyclerView>(R.id.download_recycler_view).visibility = View.VISIBLE
    }

    /**
     * Forwards to the real source and falls back to 0, or to null below, when there is none.
     */
    override fun getCount(): Int {
        dataSource?.let { return it.getCount() }
        return 0
    }

    override fun getItems(): ArrayList<DownloadUIEntity>? {
        return dataSource?.getItems()
    }

    override fun getItem(position: Int): DownloadUIEntity? {
        dataSource?.let {
            return it.getItem(position)
        }
        return null
    }

    /**
     * Marks every entity, redraws the whole list and enables delete.
     */
    override fun onSelectAll() {
        getItems()?.let { list ->
            list.forEach { it.isSelected = true }
        }
        adapter?.refresh()
        updateDeleteButton(true)
    }

    override fun onCancelSelection() {
        getItems()?.let { list ->
            list.forEach { it.isSelected = false }
        }
        adapter?.refresh()
        updateDeleteButton(false)
    }

    // Returns the holder bound to the given position if its item view is currently laid out
    private fun findViewHolder(position: Int): DownloadAdapter.ViewHolder? {
        (dataSource ?: return null).run {
            if (position >= getCount() || position < 0) {
                return null
            }
        }
        var holder: DownloadAdapter.ViewHolder? = null
        var itemView = findViewById<RecyclerView>(R.id.download_recycler_view)?.layoutManager?.findViewByPosition(position)
        itemView?.let {
            var itemHolder = findViewById<RecyclerView>(R.id.download_recycler_view)?.getChildViewHolder(it)
            // Only holders of the adapter's own ViewHolder type are returned; any other holder
            // yields null.
            if (itemHolder is DownloadAdapter.ViewHolder) {
                holder = itemHolder
            }
        }
        return holder
    }

    /**
     * Toggles one item and rebinds its row if visible, then recomputes the selection. With 5
     * items, selecting the fifth gives 5 == 5, so the flag becomes true and the button offers to
     * cancel all; unselecting one gives 4, which resets it.
     */
    override fun onItemAction(position: Int) {
        val item = getItem(position)
        item?.let {
            item.isSelected = !item.isSelected
            var holder: DownloadAdapter.ViewHolder? = findViewHolder(position)
            holder?.let {
                adapter?.bindItem(it, item)
            }
        }
        StatisticsHelper.onEvent("220103")
        val deleteSize = getDeleteEntity().size
        updateDeleteButton(deleteSize > 0)
        val source = dataSource
        if (source != null && deleteSize == source.getCount()) {
            editing = true
            findViewById<Button>(R.id.all_select_button).text = resources.getString(R.string.sc_browser_record_delete_all_cancel)
        } else {
            editing = false
            findViewById<Button>(R.id.all_select_button).text = resources.getString(R.string.sc_str_download_editing_all_select)
        }
    }

    /**
     * Collects selected items in the data source's order; the result is empty, never null, when
     * there is no source or list.
     */
    private fun getDeleteEntity(): ArrayList<DownloadUIEntity> {
        var list = ArrayList<DownloadUIEntity>()
        dataSource?.let { dataSource ->
            dataSource.getItems()?.let {
                it.forEach { item ->
                    if (item.isSelected) {
                        list.add(item)
                    }
                }
            }
        }
        return list
    }

    /**
     * Sets clickability and colour together so a disabled button also looks disabled.
     */
    private fun updateDeleteButton(enable: Boolean) {
        findViewById<Button>(R.id.delete_button).isClickable = enable
        if (enable) {
            findViewById<Button>(R.id.delete_button).setTextColor(resources.getColor(R.color.sc_download_toolbar_delete_text_color))
        } else {
            findViewById<Button>(R.id.delete_button).setTextColor(resources.getColor(R.color.sc_download_toolbar_no_delete_text_color))
        }
    }

    /**
     * The state is passed on only while the empty page is visible; otherwise the call does
     * nothing.
     */
    fun updateEmptyPage(value: Boolean) {
        if (findViewById<EmptyView>(R.id.download_empty_page).visibility == View.VISIBLE) {
            findViewById<EmptyView>(R.id.download_empty_page).updateState(value)
        }
    }

}
