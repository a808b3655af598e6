/*
 * Drives a vertical list whose optional first row is a caller-supplied header view and whose other
 * rows each show one ARCaseSetModel as a title bar above a horizontal nested RecyclerView fed by
 * an ARItemRecycleAdapter. This adapter registers itself as every inner adapter's listener, so
 * case taps return through onInnerItemClick and, like title-bar taps, go to the one
 * ItemCaseClickListener set via setInnerItemClickCallback. Tile sizes are computed once at
 * construction.
 */
package com.baidu.graph.sdk.ui.view.ar.adapter

import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.models.ARCaseModel
import com.baidu.graph.sdk.models.ARCaseSetModel
import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopCirclePageIndicator
import com.baidu.graph.sdk.utils.DensityUtils

class ARRecycleAdapter(context: Context?, arCaseModels: List<ARCaseSetModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
        , ARItemRecycleAdapter.MyRecycleItemClickListener {
    private var fullScreenWidth: Int
    private var itemTextHeight: Int
    private var screenWidth: Int
    private var itemWidth: Int
    private var itemHeight: Int
    var TYPE_HEADER = 0
        private set
    val TYPE_NORMAL = 2
    private var mARCaseModels = arCaseModels
    var mPagerCaseModelList: List<ARCaseModel>? = null
    var mContext = context
    var mLinearRoot: LinearLayout? = null
    var mAdatper: ARItemRecycleAdapter? =null
    var mClickListener : ItemCaseClickListener ? = null
    var mHeaderView: View? = null

    init {
        fullScreenWidth = DensityUtils.getDisplayWidth(mContext)
        itemTextHeight = mContext?.resources?.getDimensionPixelSize(R.dimen.ar_hor_item_text_height) ?: 0
        // Content width is the display width minus screen_margin on both sides; the !! means a
        // null context throws during construction.
        screenWidth = fullScreenWidth - mContext?.resources?.getDimensionPixelSize(R.dimen.screen_margin)!! *2
        // Tiles take 48% of the content width at 16:9, e.g. a 1080 px display with 30 px margins
        // gives 1020, then 489 wide and 275 high.
        itemWidth = (screenWidth * 0.48).toInt()
        itemHeight = itemWidth * 9 / 16

    }

    /**
     * Replaces the set list wholesale and redraws all rows; null makes getItemCount return 0 even
     * when a header is set.
     */
    fun setUpdataData(arCaseModels: List<ARCaseSetModel>?) {
        mARCaseModels = arCaseModels
        notifyDataSetChanged()
    }

    /**
     * The header adds one to the set count, so three sets plus a header give 4.
     */
    override fun getItemCount(): Int {
        return if (mHeaderView == null) {
            mARCaseModels?.size ?: 0
        } else if (mHeaderView != null){
            mARCaseModels?.size?.plus(1) ?: 0
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (holder is HeaderHolder) {
            }
        } else if (holder is MyViewHolder && mHeaderView!= null && position >= 0){
            holder.title?.setText(mARCaseModels?.get(position - 1)?.pageTitle)
            // A new inner adapter and horizontal layout manager are built on every bind, leaving
            // mAdatper pointing at the last bound row's adapter.
            mAdatper = ARItemRecycleAdapter(mContext, mARCaseModels?.get(position - 1)?.caseList)
            mAdatper?.setRecycleItemClick(this)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.recycleView?.layoutManager = layoutManager
            holder.recycleView?.adapter = mAdatper
            // Sets with at most 10 cases hide the arrow and make the title row unclickable; a null
            // caseList counts as empty here.
            if (mARCaseModels != null && (mARCaseModels?.get(position - 1)?.caseList?.size ?: 0) <= 10) {
                holder.rightArrowImg.visibility = View.GONE
                holder.titleContainer.isClickable = false
            } else {
                holder.rightArrowImg.visibility = View.VISIBLE
                holder.titleContainer.isClickable = true
                // The callback captures the bind-time position, so it reports the set that was at
                // that index when the row was bound.
                holder.titleContainer?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        mClickListener?.onRecycleItemTitleClickCallback(v, mARCaseModels?.get(position - 1))
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            holder = HeaderHolder(mHeaderView as View)

        } else {
            var view = LayoutInflater.from(mContext).inflate(R.layout.ar_ver_item_layout, parent, false)
            var recycleView: RecyclerView = view.findViewById(R.id.ver_item_recycle)
            // Turning off motion-event splitting keeps one multi-touch gesture from reaching two
            // tiles in the row at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                recycleView.setMotionEventSplittingEnabled(false)
            var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            // The nested list is one tile high plus the caption height.
            layoutParams.height = itemHeight + itemTextHeight
            recycleView.layoutParams = layoutParams
            holder = MyViewHolder(view)
        }
        return holder


    }

    /**
     * Announcing an insert at position 0 is what shifts the set rows down by one.
     */
    fun setHeaderView (header: View) {
        mHeaderView = header
        notifyItemInserted(0)
    }

    override fun getItemViewType(position: Int): Int {
        if (mHeaderView == null) {
            return TYPE_NORMAL
        }
        if (position == 0) {
            return TYPE_HEADER
        }
        return TYPE_NORMAL
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleContainer: RelativeLayout = itemView.findViewById(R.id.ver_title_container)
        var title: TextView = itemView.findViewById(R.id.ver_recycle_title)
        var rightArrowImg: ImageView = itemView.findViewById(R.id.ver_recycle_bt)
        var recycleView: RecyclerView = itemView.findViewById(R.id.ver_item_recycle)

    }

    fun setInnerItemClickCallback(listener : ItemCaseClickListener) {
        mClickListener = listener
    }


    override fun onInnerItemClick(view: View?, model: ARCaseModel?) {
        mClickListener?.onRecycleInnerItemClickCallback(view, model)

    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewPager: ViewPager = itemView.findViewById(R.id.ar_view_pager)
        var indicator: LoopCirclePageIndicator = itemView.findViewById(R.id.ar_view_pager_indicator)

    }

    /**
     * Gets the whole ARCaseSetModel on a title-bar tap, possible only for sets of more than 10
     * cases, and a single ARCaseModel on a tile tap.
     */
    interface ItemCaseClickListener {

        fun onRecycleItemTitleClickCallback(view: View? , model: ARCaseSetModel?)

        fun onRecycleInnerItemClickCallback(view: View?, model: ARCaseModel?)
    }

    fun setHeaderViewData (list: List<ARCaseModel>?) {
        mPagerCaseModelList = list

    }
}
