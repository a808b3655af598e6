/*
 * Shows download records from a DownloadDataSource as RecyclerView rows and relays row taps and
 * edit-mode selection to listeners. Each bind stores the row position in the item view's tag, and
 * onClick reads it back from there. In normal mode the tag goes to the ItemClickListener; in edit
 * mode it goes to the DownloadActionListener. Binding runs bindDownloadCell, then updateEditMode,
 * then bindCell, and bindCell sets the icon and the status-specific texts and progress. Thumbnails
 * for thumbnailable files are built on a TaskExecutor worker, cached on the entity, and applied on
 * the main thread only if the holder still shows the same position.
 */
package com.baidu.searchcraft.download

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.searchcraft.download.entity.DownloadStatus
import com.baidu.searchcraft.download.entity.DownloadUIEntity
import com.baidu.searchcraft.download.listener.DownloadActionListener
import com.baidu.searchcraft.download.listener.DownloadDataSource
import com.baidu.searchcraft.download.listener.ItemClickListener
import com.baidu.searchcraft.image.ImageManagers
import com.baidu.searchcraft.library.utils.image.ThumbnailLoader
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.FileTypes
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.github.lzyzsd.circleprogress.DonutProgress
import com.jhgd.zuoye3.ssk.R
import java.text.DecimalFormat
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class DownloadAdapter() : RecyclerView.Adapter<DownloadAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Switches every row between selection mode and progress mode; it changes only through
     * setEditing, which rebinds all rows.
     */
    private var editing: Boolean = false
    private var itemClickListener: ItemClickListener? = null
    private var context: Context? = null
    /**
     * Built from a pattern string resource; every megabyte figure in the row goes through it.
     */
    private var decimalFormat: DecimalFormat? = null
    private var dataSource: DownloadDataSource? = null
    private var callback: DownloadActionListener? = null
    /**
     * Appended after each megabyte figure; speedUnit is placed before the formatted speed.
     */
    private var mbUnit: String? = null
    private var speedUnit: String? = null

    companion object {
        private val TAG = DownloadAdapter::class.java.simpleName

        /**
         * Converts using binary megabytes: 5242880 bytes gives 5.0.
         */
        private fun bytesToMegabytes(bytes: Long): Float {
            return bytes.toFloat() / (1024 * 1024)
        }
    }

    /**
     * The no-arg primary constructor leaves context, format and units null, so adapters must be
     * built through this one before any bind.
     */
    constructor(appContext: Context, dataSource: DownloadDataSource?, callback: DownloadActionListener) : this() {
        this.context = appContext
        this.decimalFormat = DecimalFormat(context?.getString(R.string.sc_str_download_decimal_format_text))
        this.dataSource = dataSource
        this.callback = callback
        this.mbUnit = context?.getString(
                R.string.sc_str_download_mb_text).toString()
        this.speedUnit = context?.getString(R.string.sc_str_download_speed_text)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun bindItem(holder: DownloadAdapter.ViewHolder, download: DownloadUIEntity) {
        updateEditMode(holder, download)
    }

    /**
     * Entry point for live progress ticks on an already bound holder; a null speed leaves the
     * status text as it is.
     */
    fun updateProgress(downloadedSize: Long, totalSize: Long, speed: Int?, holder: DownloadAdapter.ViewHolder) {
        applyProgress(holder, downloadedSize, totalSize, speed)
    }

    override fun onBindViewHolder(holder: DownloadAdapter.ViewHolder, position: Int) {
        bindDownloadCell(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadAdapter.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * Every inflated row shares this adapter as its click listener, so click routing depends on
     * the tag set in bindDownloadCell.
     */
    fun inflateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.searchcraft_download_cell, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    /**
     * v.tag must hold the Int position stored at bind time; the cast fails for a view that was
     * never bound.
     */
    override fun onClick(v: View) {
        Logger.d("", " onClick editing = $editing v.tag = ${v.tag}")
        if (this.editing) {
            onItemToggled(v.tag as Int)
            return
        }
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * A row whose holder lacks a title or status view, or an adapter with no data source, is only
     * made visible and tagged. A null item from getItem leaves the row's old contents in place.
     */
    fun bindDownloadCell(holder: DownloadAdapter.ViewHolder?, position: Int) {

        if (holder == null) {
            return
        }
        if (holder.itemView != null) {
            holder.itemView.visibility = View.VISIBLE
            // The tag is the position that onClick and loadIconAsync compare against, so it must
            // be set on every bind, including recycled holders.
            holder.itemView.tag = position
        }
        if (this.dataSource != null
                && holder.titleView != null
                && holder.statusView != null) {
            val download = this.dataSource?.getItem(position)
            download?.run {
                holder.titleView?.text = download.title
                updateEditMode(holder, download)
            }
        }
    }

    /**
     * The non-null cast requires the icon view to sit in a RelativeLayout. In edit mode the
     * selection marker replaces the progress layout and the icon uses the editing margin. The
     * normal branch resets both, so recycled holders don't keep the other mode.
     */
    private fun updateEditMode(holder: DownloadAdapter.ViewHolder, download: DownloadUIEntity) {
        val lp = holder.iconView?.layoutParams as RelativeLayout.LayoutParams
        if (this.editing) {
            holder.selectedStateView?.visibility = View.VISIBLE
            // The marker's selected state mirrors the entity's isSelected flag, which the adapter
            // itself never changes.
            holder.selectedStateView?.setSelected(download.isSelected)
            holder.progressLayout?.visibility = View.GONE
            lp.leftMargin = this.context!!.resources.getDimension(
                    R.dimen.sc_download_cell_editing_icon_margin).toInt()
        } else {
            holder.selectedStateView?.visibility = View.GONE
            holder.progressLayout?.visibility = View.VISIBLE
            lp.leftMargin = this.context!!.resources.getDimension(
                    R.dimen.sc_download_cell_icon_margin).toInt()
        }
        // Layout params are assigned back so the changed margin takes effect.
        holder.iconView?.layoutParams = lp
        holder.run { this@DownloadAdapter.bindCell(download, holder) }
    }

    /**
     * Icons come from the entity if cached, otherwise from resolveIcon. An entity with no MIME
     * type or no local path keeps whatever icon the recycled holder had.
     */
    private fun bindCell(download: DownloadUIEntity?, holder: ViewHolder?) {
        download?.run {
            holder?.run {
                if (download.icon == null) {
                    if (download.mimeType != null && download.localUrl != null) {
                        this@DownloadAdapter.resolveIcon(download, holder)
                    }
                } else {
                    this@DownloadAdapter.applyIcon(download.icon!!, holder)
                }
                // Reset to the normal color first, because a recycled holder may still carry the
                // error color set by the failed branch.
                statusView?.setTextColor(context!!.getResources().getColor(R.color.sc_toolbar_text_color))
                // A status matching none of these branches leaves the texts and progress from the
                // holder's previous binding.
                when (download.status) {
                    DownloadStatus.getStatusDownloading() -> {
                        this.speedView?.visibility = View.VISIBLE
                        this.statusView?.setText(
                                this@DownloadAdapter.context?.resources?.getString(
                                        R.string.sc_str_downloading_text))
                        // Passing speed 0 makes applyProgress replace the status text just set
                        // with the no-speed string.
                        applyProgress(this, download.downloadedSize, download.totalSize, 0)
                    }
                    DownloadStatus.getStatusPaused() -> {
                        this.progressLayout?.visibility = View.GONE
                        this.speedView?.visibility = View.GONE
                        // Reads e.g. "5.00MB" if the format resource were "0.00", with no "/"
                        // prefix, unlike the other branches.
                        this.totalView?.text =
                                this@DownloadAdapter.decimalFormat?.format(
                                        bytesToMegabytes(
                                                download.totalSize)) + this@DownloadAdapter.mbUnit
                        this.statusView?.setText(
                                this@DownloadAdapter.context?.resources?.getString(
                                        R.string.sc_str_download_downloaded_text))
                    }
                    DownloadStatus.getStatusFailed() -> {
                        this.statusIconView?.setImageResource(
                                R.mipmap.download_wating)
                        this.progressView?.setProgress(calcPercent(download.downloadedSize,
                                download.totalSize))
                        this.speedView?.visibility = View.VISIBLE
                        this.speedView?.text = formatSizeText(download.downloadedSize)
                        // Here speedUnit, not the megabyte unit, follows the total text.
                        this.totalView?.text = formatTotalText(download.totalSize) + this@DownloadAdapter.speedUnit
                        holder.run { statusView?.setTextColor(this@DownloadAdapter.context!!.getResources().getColor(R.color.sc_download_error_text_color)) }
                        this.statusView?.setText(
                                this@DownloadAdapter.context?.resources?.getString(
                                        R.string.sc_str_download_error_text))
                    }
                    DownloadStatus.getStatusCompleted() -> {
                        this.statusIconView?.setImageResource(
                                R.mipmap.download_wating)
                        this.progressView?.setProgress(calcPercent(download.downloadedSize, download.totalSize))
                        this.speedView?.visibility = View.VISIBLE
                        this.speedView?.text = formatSizeText(download.downloadedSize)
                        this.totalView?.text = formatTotalText(download.totalSize)
                        this.statusView?.setText(
                                this@DownloadAdapter.context?.resources!!.getString(
                                        R.string.sc_str_download_pause_text))
                    }
                    DownloadStatus.getStatusWaiting() -> {
                        this.statusIconView?.setImageResource(
                                R.mipmap.download_wating)
                        this.progressView?.setProgress(calcPercent(download.downloadedSize, download.totalSize))
                        this.speedView?.visibility = View.VISIBLE
                        this.speedView?.text = formatSizeText(download.downloadedSize)
                        this.totalView?.text = formatTotalText(download.totalSize)
                        this.statusView?.setText(
                                this@DownloadAdapter.context?.resources?.getString(
                                        R.string.sc_str_download_wating_text))
                    }
                }
            }
        }
    }

    /**
     * Rebinds the cell for the new status, then logs a statistics event for failed downloads and,
     * when a title exists, for paused ones with the title attached.
     */
    fun reportStatus(download: DownloadUIEntity?, holder: DownloadAdapter.ViewHolder) {
        if (download != null) {
            bindCell(download, holder)
            when (download.status) {
                DownloadStatus.getStatusFailed() -> StatisticsHelper.onEvent("220203")
                DownloadStatus.getStatusPaused() -> download.title?.run {
                    StatisticsHelper.onEventWithAttributes(
                            "220204", mapOf("file" to this))
                }
            }
        }
    }

    private fun formatSizeText(downloadedBytes: Long): String {
        return this.decimalFormat?.format(bytesToMegabytes(downloadedBytes)) + this.mbUnit
    }

    private fun formatTotalText(totalBytes: Long): String {
        // Produces the "/total" half shown after the downloaded size, e.g. "/10" plus mbUnit for
        // 10485760 bytes.
        return "/" + this.decimalFormat?.format(bytesToMegabytes(totalBytes)) + this.mbUnit
    }

    override fun getItemCount(): Int {
        return this.dataSource?.count ?: 0
    }

    /**
     * Speeds above 999 are divided by 1024 and labelled MB/s; for example 1500 becomes 1.46, which
     * "#.#" renders as "1.5MB/s". 999 stays as "999KB/s". The result is prefixed with speedUnit.
     */
    private fun formatSpeed(speed: Int): String {
        var speedF = speed.toFloat()
        var unit = "KB/s"
        if (speedF > 999) {
            speedF /= (1024)
            unit = "MB/s"
        }
        val speedText = DecimalFormat("#.#").format(speedF.toDouble()) + unit
        return this.speedUnit + speedText
    }

    /**
     * Shared by live updates and by the downloading branch of bindCell. It always switches the
     * status icon to the downloading image and sets the donut to the computed percentage.
     */
    private fun applyProgress(holder: DownloadAdapter.ViewHolder, downloadedSize: Long, totalSize: Long, speed: Int?) {
        holder.speedView?.text = formatSizeText(downloadedSize)
        holder.totalView?.text = formatTotalText(totalSize)
        if (speed != null) {
            if (speed > 0) {
                holder.statusView?.text = formatSpeed(speed)
            } else {
                holder.statusView?.text = context!!.resources.getString(
                        R.string.sc_str_download_no_speed_text)
            }
        }
        holder.statusIconView?.setImageResource(R.mipmap.downloading)
        holder.progressView?.setProgress(this.calcPercent(downloadedSize, totalSize))
    }

    /**
     * Uses double division: 512 of 2048 bytes gives 25.0. It does not throw when the total is
     * zero.
     */
    private fun calcPercent(downloadedBytes: Long, totalBytes: Long): Float {
        return (downloadedBytes.toDouble() / totalBytes * 100).toFloat()
    }

    /**
     * Leaving edit mode first asks the callback to clear selections, then rebinds every row so
     * each one drops its selection marker.
     */
    fun setEditing(isEditing: Boolean) {
        editing = isEditing
        if (!isEditing && callback != null) {
            callback?.onCancelSelection()
        }
        notifyDataSetChanged()
    }

    /**
     * Ignored outside edit mode, so a stray toggle after editing ends does nothing.
     */
    private fun onItemToggled(index: Int) {
        if (this.callback != null && this.editing) {
            this.callback?.onItemAction(index)
        }
    }

    /**
     * Only in edit mode does this ask the callback to select all items; outside it nothing
     * happens.
     */
    fun confirmEdit() {
        if (this.callback != null && this.editing) {
            this.callback?.onSelectAll()
        }
    }

    /**
     * Unlike setEditing(false), this clears selections but keeps edit mode on.
     */
    fun cancelEdit() {
        if (this.callback != null && this.editing) {
            this.callback?.onCancelSelection()
        }
    }

    /**
     * The extension comes from the MIME type, or from the local path when the MIME map has none. A
     * null extension sets no icon. Only paused entries with a local path and a thumbnailable
     * extension take the thumbnail route; all others get a category icon.
     */
    private fun resolveIcon(download: DownloadUIEntity, holder: ViewHolder?) {
        val mimeType = download.mimeType
        var ext = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mimeType)
        if (TextUtils.isEmpty(ext)) {
            ext = DirUtils.getFileExtension(download.localUrl)
        }
        if (ext != null) {
            if (FileTypes.isThumbnailable(ext)) {
                // The return after scheduling skips the category icon, so the row keeps its
                // current icon until the thumbnail arrives.
                if (download.status == DownloadStatus.getStatusPaused()
                    && download.localUrl != null) {
                    // Build the thumbnail in the background, then show it on the main thread
                    val boundPosition = holder?.itemView?.tag
                    TaskExecutor.getInstance().execute(object : BaseTask() {

                        override fun doTask() {
                            // Caching the thumbnail on the entity makes later binds take the
                            // applyIcon path in bindCell instead of rebuilding it.
                            download.icon = download.localUrl?.let { ThumbnailLoader.getThumbnail(it) }
                            this@DownloadAdapter.loadIconAsync(download.icon, holder, boundPosition)
                        }
                    })
                    return
                }
            }
            val drawable = this.context!!.resources.getDrawable(
                    when {
                        FileTypes.isVideo(ext) -> R.mipmap.download_video
                        FileTypes.isDocument(ext) -> R.mipmap.download_doc
                        FileTypes.isMusic(ext) -> R.mipmap.download_music
                        FileTypes.isImage(ext) -> R.mipmap.download_image
                        else -> R.mipmap.download_default
                    })
            if (holder != null && drawable != null) {
                applyIcon(drawable, holder)
            }
        }
    }

    private fun loadIconAsync(icon: Drawable?, holder: ViewHolder?, boundPosition: Any?) {
        // View updates must run on the main thread, while doTask runs on the executor's worker
        // thread. A holder rebound to another row meanwhile keeps that row's icon.
        launch(UI) {
            // A null thumbnail or a tag that no longer equals the captured position leaves the
            // view untouched.
            if (holder != null && icon != null && holder.itemView.tag == boundPosition) {
                applyIcon(icon, holder)
            }
        }
    }

    /**
     * The same drawable serves as placeholder and error image, center-cropped, with a 1000 ms
     * cross-fade.
     */
    private fun applyIcon(drawable: Drawable?, holder: ViewHolder?) {
        ImageManagers.getManagerFromContext(this.context)
                .load(drawable).apply(com.bumptech.glide.request.RequestOptions().placeholder(drawable)
                .error(drawable).centerCrop()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(1000))
                .into(holder?.iconView)
    }

    /**
     * Looks up the row's child views once per inflated layout. Any of them may be null, which the
     * adapter's safe calls allow for, except where bindDownloadCell and updateEditMode require
     * them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val progressView: DonutProgress?
        val speedView: TextView?
        val titleView: TextView?
        val statusView: TextView?
        val selectedStateView: TextView?
        val totalView: TextView?
        val statusIconView: ImageView?
        val iconView: ImageView?
        val progressLayout: FrameLayout?

        init {
            this.progressView = itemView.findViewById(R.id.progress) as DonutProgress?
            this.speedView = itemView.findViewById(R.id.tv_speed) as TextView?
            this.titleView = itemView.findViewById(R.id.download_title) as TextView?
            this.statusView = itemView.findViewById(R.id.tv_status) as TextView?
            this.selectedStateView = itemView.findViewById(R.id.cb_selected_state) as TextView?
            this.iconView = itemView.findViewById(com.baidu.graph.sdk.R.id.icon) as ImageView?
            this.totalView = itemView.findViewById(R.id.tv_total) as TextView?
            this.progressLayout = itemView.findViewById(R.id.progress_layout) as FrameLayout?
            this.statusIconView = itemView.findViewById(R.id.icon_status) as ImageView?
        }
    }

}
