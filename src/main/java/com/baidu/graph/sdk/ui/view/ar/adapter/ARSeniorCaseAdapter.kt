/*
 * Shows a flat list of ARCaseModel thumbnails, each 32% of the content width with a 16:9 height,
 * and reports taps to an ARCaseItemClickListener along with the data state from the latest
 * updateARCaseData call. Until that first call the list is empty and the state is NET_ERROR.
 */
package com.baidu.graph.sdk.ui.view.ar.adapter

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.data.db.ARCaseDataManager
import com.baidu.graph.sdk.models.ARCaseModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.baidu.graph.sdk.ui.view.ar.ARCaseItemClickListener
import com.baidu.graph.sdk.utils.DensityUtils
import com.baidu.graph.sdk.utils.ImageLoaderUtils

class ARSeniorCaseAdapter(context: Context?, listener: ARCaseItemClickListener?) : RecyclerView.Adapter<ARSeniorCaseAdapter.MyViewHolder>() {

    private val EDGE_MARGIN = 16f

    private var mdataState = ARCaseDataManager.DataState.NET_ERROR

    private var mContext = context
    private var mResources: Resources? = null
    var mARCaseData: List<ARCaseModel>? = null
    private var mLayoutInflater: LayoutInflater? = null

    private var screenWidth = 0
    private var displayWidth = 0
    private var whiteBarrierWidth = 0
    private var itemWidth = 0
    private var itemHeight = 0
    private var edgeMargin = 0
    var  mOnItemClickListener: ARCaseItemClickListener? = listener

    init {
        mResources = mContext?.resources
        mLayoutInflater = LayoutInflater.from(mContext)
        screenWidth = DensityUtils.getDisplayWidth(context)
        displayWidth = screenWidth - mContext?.resources?.getDimensionPixelSize(R.dimen.screen_margin)!! *2

        // E.g. a 1020 px content width gives 326 px tiles and 326 * 9 / 16 = 183 px height.
        itemWidth = (displayWidth * 0.32).toInt()

        itemHeight = (itemWidth * 9/16)

    }
    /**
     * 更新AR案例展示数据
     *
     * @param list 需要更新的数据源
     */
    fun updateARCaseData(list: List<ARCaseModel>, dataState: ARCaseDataManager.DataState) {
        // List and state are swapped together so every later click reports the state that came
        // with the data on screen.
        mARCaseData = list
        mdataState = dataState
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ARSeniorCaseAdapter.MyViewHolder {
        var view: View = mLayoutInflater?.inflate(R.layout.ar_senior_case_item, parent, false) as View
        // The inflated params are copied into FrameLayout params and overwritten with the computed
        // tile size, replacing the size from the layout file.
        var layoutParams = FrameLayout.LayoutParams(view.layoutParams)
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        view.layoutParams = layoutParams

        return ARSeniorCaseAdapter.MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mARCaseData != null && position < itemCount) {
            var item: ARCaseModel? = mARCaseData?.get(position)
            if (item == null) return

            ImageLoader.getInstance().displayImage(item!!.image, holder!!.imageView,
                    ImageLoaderUtils.OPTIONS_AR_CASES_SMALL)
            // The listener captures this item and position and always passes false as the third
            // argument.
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onARCaseItemClick(item, position, false, mdataState)
                    }
                }

            })
            // A null or empty title hides the caption rather than showing blank text.
            if (TextUtils.isEmpty(item!!.title)) {
                holder?.itemText?.visibility = View.GONE
            } else {
                holder?.itemText?.visibility = View.VISIBLE
                holder?.itemText?.text = item.title
            }

        }

    }

    override fun getItemCount(): Int {
        return mARCaseData?.size ?:0
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView : ImageView? = itemView.findViewById(R.id.img_item)
        var arCaseSetMark: ImageView? = itemView.findViewById(R.id.iv_arCaseSet_mark)
        var itemText : TextView? = itemView.findViewById(R.id.ar_fail_item_text)


    }

    /**
     * Clearing the drawable on recycle stops a reused holder from showing the previous case's
     * image before the new load finishes.
     */
    override fun onViewRecycled(holder: MyViewHolder?) {
        super.onViewRecycled(holder)

        if (holder?.imageView != null) {
            holder?.imageView?.setImageDrawable(null)
        }

    }
}
