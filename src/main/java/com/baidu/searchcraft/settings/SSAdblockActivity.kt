/*
 * Shows the ad-filter settings screen as a RecyclerView. Its first row is an inflated header with
 * the stored filter count and the on/off switch, followed by a label and the rule hosts fetched
 * from AdFilterManager. initTopView builds the header and adapter, then loadRules fetches the
 * rules, pads them with marker strings and swaps them into the adapter. getItemViewType maps
 * positions in that padded list to row kinds, so loadRules and the adapter must agree on the
 * padding layout. Tapping a row's option sends its host to AdFilterManager.refreshHost, whose
 * result callback reloads the list or shows a failure toast.
 */
package com.baidu.searchcraft.settings

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.browser.adfilter.AdFilterManager
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback
import com.baidu.searchcraft.widgets.titlebar.TitleBarView
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class SSAdblockActivity : SSFragmentActivity() {

    /**
     * Null until initTopView runs; readable from outside but only assigned here.
     */
    var adapter  : AdblockAdapter? = null
        private set

    /**
     * Position 0 always renders topView rather than its entry, so data needs at least one entry
     * for the header to appear.
     */
    inner class AdblockAdapter(var data : ArrayList<String>,private val topView : View) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        inner class ItemHolder(view : View) : RecyclerView.ViewHolder(view){
            val content = view.findViewById<View>(R.id.content) as TextView
            val option = view.findViewById<View>(R.id.option) as TextView
        }

        inner class PlainHolder(view : View) : RecyclerView.ViewHolder(view)

        /**
         * Receives the host and a success flag; initTopView sets it after building the adapter.
         */
        var removeCallback : ((String,Boolean) -> Unit)? = null

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if(holder is PlainHolder){

            }else if(holder is ItemHolder){
                holder.content.text = data[position]
                // Each tap passes this row's host together with removeCallback, so the outcome is
                // reported through that callback.
                holder.option.onClick {
                    AdFilterManager.refreshHost(data[position],removeCallback)
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // View types come from getItemViewType: 1 is the header, 2 the label above the rules,
            // 3 the bottom spacer, and 4 the tip shown when no rules exist. Any other type
            // inflates an item row.
            if(viewType == 1){
                return PlainHolder(topView)
            }else if(viewType == 2){ //手动
                val view = TextView(parent?.context)
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(41f).toInt())
                view.layoutParams = lp
                view.setPadding(DisplayUtils.dpToPx(15f).toInt(),DisplayUtils.dpToPx(4f).toInt(),0,0)
                view.gravity = Gravity.CENTER_VERTICAL
                view.setBackgroundColor(Color.WHITE)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10f)
                view.setTextColor(resources.getColor(R.color.sc_adblock_view_item_color))
                view.setText(R.string.sc_str_label_adblock_manual_option)
                return PlainHolder(view)
            }else if(viewType == 3){
                val view = View(parent?.context)
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(5f).toInt())
                view.layoutParams = lp
                view.setBackgroundColor(Color.WHITE)
                return PlainHolder(view)
            }
            else if(viewType == 4){//手动
                val view = TextView(parent?.context)
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(40f).toInt())
                view.layoutParams = lp
                view.setPadding(DisplayUtils.dpToPx(15f).toInt(),0,0,DisplayUtils.dpToPx(5f).toInt())
                view.gravity = Gravity.CENTER_VERTICAL
                view.setBackgroundColor(Color.WHITE)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10f)
                view.setTextColor(resources.getColor(R.color.sc_adblock_view_item_color))
                view.setText(R.string.sc_str_label_adblock_manual_option_tip)
                return PlainHolder(view)
            }
            return ItemHolder(View.inflate(parent?.context,R.layout.searchcraft_layout_adblock_item,null))
        }

        /**
         * Branches are tried in order, so with a one-entry list position 0 is the header, not the
         * last row. Example: rules [a,b] padded to [1,1,a,b,1] give types 1,2,0,0,3, and an empty
         * fetch padded to [1,2,2] gives 1,2,4.
         */
        override fun getItemViewType(position: Int): Int {
            return when(position){
                0 -> 1
                1 -> 2
                data.size-1 -> {
                    if(data[position]== "2"){
                        4
                    }else{
                        3
                    }
                }
                else -> 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchcraft_layout_adblock)
        findViewById<TitleBarView>(R.id.settings_title_bar).setTitleBarText(getString(R.string.sc_str_title_adblock))
        findViewById<TitleBarView>(R.id.settings_title_bar).setTitleBarCallBack(object : TitleBarCallback {
            override fun onEditClick() {
            }

            override fun onEditFinished() {
            }

            override fun onBackClick() {
                closePage()
            }
        })
        findViewById<TitleBarView>(R.id.settings_title_bar).init()
        initTopView()
    }

    fun closePage() {
        finish()
    }

    private fun initTopView() {
        val topView = View.inflate(this,R.layout.searchcraft_layout_adblock_top,null)
        // The same count string is both displayed and sent as the filter_cnt attribute.
        val count = SearchPrefs.getAdFilterCount().toString()
        (topView.findViewById<View>(R.id.adblock_count) as TextView).text = count
        StatisticsHelper.onEventWithAttributes("260201",mapOf("filter_cnt" to count))
        val manualItem = topView.findViewById<View>(R.id.adblock_manual) as SSSettingsBaseItemView
        manualItem.mainTitle = getString(R.string.sc_str_label_adblock_manual)
        manualItem.secTitle = getString(R.string.sc_str_sec_label_adblock_manual)
        manualItem.showSwitch = true
        manualItem.showArrow = false
        // The switch starts from the stored preference, and later toggles go to
        // AdblockSwitchCallback, which logs the choice and writes it back to SearchPrefs.
        manualItem.findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch).setEnable(SearchPrefs.isAdFilterEnabled())
        manualItem.onSwitchChangedCallback = AdblockSwitchCallback
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = linearLayoutManager

        // A single marker entry means only the header row shows until loadRules replaces the list.
        val data = arrayListOf<String>("1")
        adapter = AdblockAdapter(data,topView)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // On success the rules are fetched again so the rows match what AdFilterManager now
        // returns. On failure the list is left unchanged and a toast is shown.
        adapter?.removeCallback = {host,result ->
            if(result){
                StatisticsHelper.onEventWithAttributes("260103", mapOf("host" to host))
                loadRules()
            }else{
                ToastUtil.showResToast(R.string.sc_str_label_adblock_del_fail)
            }
        }
        loadRules()
    }

    fun loadRules(){
        // fetchRules hands over a mutable list that is padded in place and then becomes the
        // adapter's data.
        AdFilterManager.fetchRules { data ->
            // placeholder rows around the rules; a trailing "2" marks the empty list
            if(data.size > 0){
                // Two leading markers fill the header and label positions, and the trailing "1"
                // becomes the spacer row because it is not "2".
                data.add(0,"1")
                data.add(0,"1")
                data.add("1")
            }else{
                // Inserting "2" and then "1" at the front yields [1,2]. Appending "2" makes the
                // last entry "2", which getItemViewType turns into the tip row.
                data.add(0,"2")
                data.add(0,"1")
                data.add("2")
            }
            // The whole list is replaced, so every row is redrawn.
            adapter?.data = data
            adapter?.notifyDataSetChanged()
        }
    }
}
