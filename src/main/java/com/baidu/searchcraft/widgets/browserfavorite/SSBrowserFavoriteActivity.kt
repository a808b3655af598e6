/*
 * Shows the user's saved favorites in a draggable list where entries can be opened, reordered,
 * deleted one at a time from a long-press menu, or checked in bulk and deleted in edit mode. Each
 * time the screen resumes it reloads the favorites for the current user id and then calls
 * refreshList, which chooses between the empty page and the list. The title bar's editing flag is
 * the source of truth for edit mode, and the bottom bar shows either the delete text or the sync
 * control to match it. After any deletion the remaining items are renumbered and saved. Syncing
 * starts a spinning icon, and the FavorDataChangeEvent subscriber stops it after at least a
 * minimum display time.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.model.message.FavorDataChangeEvent
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.widgets.login.LoginManager
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback
import com.baidu.searchcraft.widgets.titlebar.TitleBarView
import com.baidu.searchcraft.widgets.view.EmptyView
import com.jhgd.zuoye3.ssk.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements TitleBarCallback so the title bar's back, edit and edit-finished actions are routed
 * into this activity's edit-mode handling.
 */
class SSBrowserFavoriteActivity : SSFragmentActivity(), TitleBarCallback {

    private var dragListView: SSDragListView? = null
    private var adapter: SSDragListAdapter? = null
    /**
     * Stays null until the first load finishes, and becomes null again whenever the load returns
     * null; code paths that check for an empty list treat null the same as empty.
     */
    private var favorites: MutableList<BrowseItem>? = null

    /**
     * Long-press overlay that is inflated on first use and then reused; tapping anywhere on it
     * hides it.
     */
    private var longPressView: RelativeLayout? = null
    private var deleteButton: RelativeLayout? = null

    private var rootView: ViewGroup? = null

    /**
     * Set only by setEditing, so it records whether the last call enabled the delete text. It is
     * not the edit-mode flag: isEditing() reads that from the title bar.
     */
    private var isEditing = false //指示是否处于编辑模式
    private var synchroAnimation: RotateAnimation? = null
    /**
     * Wall-clock time of the latest sync tap, compared against the sync result time to decide when
     * the spinner may stop.
     */
    private var synchroStartTime = 0L
    /**
     * Minimum time in milliseconds the sync spinner stays visible, and also the base for the
     * animation duration.
     */
    private val synchroTimeThreshold = 1500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchcraft_activity_browser_favorite)
        initViews()
        StatisticsHelper.onEvent("180201")
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the list and login label reflect changes made on other
        // screens, such as logging in or adding a favorite.
        refreshFavorites()
        updateLoginState()
    }

    private fun initViews() {
        findViewById<TitleBarView>(R.id.browser_favorite_title_bar).setTitleBarCallBack(this)
        findViewById<TitleBarView>(R.id.browser_favorite_title_bar).setTitleBarText(resources.getString(R.string.sc_browser_favorite_title))

        findViewById<TextView>(R.id.browser_favorite_bottom_delete).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.browser_favorite_bottom_synchro).visibility = View.VISIBLE

        // Bulk delete of the checked items; the button is only made clickable by setEditing(true).
        findViewById<TextView>(R.id.browser_favorite_bottom_delete).setOnClickListener {
            StatisticsHelper.onEvent("180105")
            //释放不需要的对象，并在后端删除相关记录
            favorites?.filter {
                it.isChecked
            }?.forEach {
                favorites!!.remove(it)
                removeFavoriteItem(it)
            }

            // Renumbers the remaining items so the first position gets the highest index, giving
            // size - position - 1. With three items left, the indexes are 2, 1 and 0.
            if (favorites!!.size > 0) {
                favorites!!.forEach {
                    val indexLen = favorites!!.size
                    it.setIndex((indexLen - favorites!!.indexOf(it) - 1).toLong())
                    ModelDataDao.updateBrowseFavorite(it) { }
                }
            }

            refreshList()
            //重设TextView
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).setTextColor(resources
                    .getColor(R.color.sc_favorite_delete_disabled_text_color))
        }

        initSyncAnimation()
        findViewById<RelativeLayout>(R.id.browser_favorite_bottom_synchro).setOnClickListener {
            // When not logged in, tapping the sync control clears the status text and opens login
            // instead of syncing.
            val isLogin = if (LoginManager.isLoggedIn()) 1 else 0
            StatisticsHelper.onEventWithAttributes(
                "180110",
                mapOf("isLogin" to isLogin.toString())
            )
            if (!LoginManager.isLoggedIn()) {
                findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                    text = ""
                }
                LoginManager.login(this@SSBrowserFavoriteActivity) { }
            } else {
                // The start time is taken before the sync request so onMessageEvent can measure
                // how long the spinner has been running.
                synchroStartTime = System.currentTimeMillis()
                findViewById<ImageView>(R.id.browser_favorite_iv_synchro)?.run {
                    startAnimation(synchroAnimation)
                }
                findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                    // The status is prefixed with a slash so it reads as a suffix after the user
                    // name or login hint shown beside it.
                    text = "/${"同步中"}"
                }
                BrowserFavoriteService.syncFavorites()
            }
        }

        // Called here as well as in onResume so the labels are correct before the first resume
        // finishes.
        updateLoginState()

        rootView = findViewById(R.id.browser_favorite_root_view)

        initListView()
    }

    /**
     * Logged out, it shows a hint and hides the status text. Logged in, it shows the user name and
     * the stored "timestamp" setting after a slash, or an empty string if no timestamp is stored.
     */
    private fun updateLoginState() {
        if (!LoginManager.isLoggedIn()) {
            findViewById<TextView>(R.id.browser_favorite_tv_login_hint)?.run {
                text = "未登录"
            }
            findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                visibility = View.INVISIBLE
            }
        } else {
            findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.browser_favorite_tv_login_hint)?.run {
                text = LoginManager.getUserName()
            }

            val timestamp = ModelDataDao.getUserSetting("timestamp")
            if (timestamp != null) {
                findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                    text = "/$timestamp"
                }
            } else {
                findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
                    text = ""
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates below are safe to make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FavorDataChangeEvent?) {
        Logger.debug(SSFragmentActivity.getTag(), "LoginingSyncSuc-->" + event?.success)
        refreshFavorites()
        findViewById<TextView>(R.id.browser_favorite_tv_synchro_state)?.run {
            text = "/${ModelDataDao.getUserSetting("timestamp")}"
        }
        // Success or failure, the list is reloaded and the spinner is stopped; a failure only adds
        // a toast.
        if (!event?.success!!) {
            ToastUtil.showToast("同步失败")
        }
        updateLoginState()
        // Keeps the spinner visible for at least synchroTimeThreshold. If the sync took 400 ms,
        // the cancel is posted 1100 ms later; if it took 2000 ms, the spinner is cancelled at
        // once.
        val spentTime = System.currentTimeMillis() - synchroStartTime
        if (spentTime > synchroTimeThreshold) {
            synchroAnimation?.cancel()
        } else {
            findViewById<ImageView>(R.id.browser_favorite_iv_synchro)?.postDelayed({
                synchroAnimation?.cancel()
            }, synchroTimeThreshold - spentTime)
        }
    }

    private fun initSyncAnimation() {
        // The very large end angle and long duration make the rotation act as an open-ended spin
        // until cancel(). That is 359000 degrees over 1,500,000 ms, or roughly 239 degrees per
        // second.
        synchroAnimation = RotateAnimation(
            0.toFloat(),
            359000f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        synchroAnimation!!.duration = synchroTimeThreshold * 1000
        synchroAnimation!!.interpolator = LinearInterpolator()
        synchroAnimation!!.fillAfter = false
    }

    private fun initListView() {
        //初始化 DragListView
        dragListView = findViewById(R.id.browser_favorite_draglist)
        // Drag starts only from an item's visible drag handle. The item's selected state is saved
        // when it is picked up and restored when it is moved.
        dragListView?.setDragItemListener(object : SSDragListView.DefaultDragListener() {

            private var selectedBefore = false
            private val hitRect = Rect();

            // Converts the touch point from list coordinates to item coordinates by subtracting
            // the item's position, then tests it against the drag handle's hit rectangle. A hidden
            // handle means no drag.
            override fun onItemDrawn(itemView: View, x: Int, y: Int): Boolean {
                var isInDragLocation = false;
                itemView.run {
                    val dragView = findViewById<ImageView>(R.id.searchcraft_favorite_item_drag)
                    if (dragView?.visibility == View.VISIBLE) {
                        val itemX = x - itemView.x
                        val itemY = y - itemView.y
                        dragView.getHitRect(hitRect)
                        isInDragLocation = hitRect.contains(itemX.toInt(), itemY.toInt())
                    }
                }
                return isInDragLocation
            }

            override fun onItemSelected(itemView: View) {
                itemView.run {
                    // Saves the current selection so onItemMoved can restore it once the drag
                    // ends.
                    selectedBefore = isSelected;
                    val dragView = findViewById<ImageView>(R.id.searchcraft_favorite_item_drag)
                    isSelected = true;
                    dragView?.isSelected = true;
                }
            }

            override fun onItemMoved(itemView: View, bitmap: Bitmap): Bitmap {
                itemView.run {
                    isSelected = selectedBefore
                    val dragView = findViewById<ImageView>(R.id.searchcraft_favorite_item_drag)
                    dragView?.isSelected = false;
                }
                return bitmap;
            }

            override fun canMoveItem(oldIdx: Int, newIdx: Int): Boolean {
                // Whether an item may be moved is decided entirely by the adapter.
                return adapter!!.canMoveItem(oldIdx, newIdx)
            }

        })
        // In edit mode a tap toggles the item's check. If no item remains checked,
        // setEditing(false) disables the delete text; otherwise the text is enabled and the list
        // is redrawn. Outside edit mode a tap opens the favorite's URL.
        dragListView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (isEditing()) {
                val hasPositive = favorites!![position].isChecked
                favorites!![position].isChecked = !hasPositive
                val enableDelete = favorites!!.any { it.isChecked }
                setEditing(enableDelete)
                if (enableDelete) {
                    adapter?.notifyDataSetChanged()
                }
            } else {
                val url: String = favorites!![position].url
                openUrl(url)
            }
        }
        // Places the menu 42 dp below the top of the pressed row. Returning true consumes the long
        // press so no click follows it.
        dragListView?.onItemLongClickListener = AdapterView.OnItemLongClickListener { _, view, position, id ->
            showLongPressMenu(
                    view.x.toInt(),
                    (view.y + DisplayUtils.dpToPx(42f)).toInt(),
                    position)
            true
        }
        // favorites is usually still null here because loading starts in onResume; refreshList
        // later hands the loaded list to the adapter.
        adapter = SSDragListAdapter(this, favorites)
        adapter?.dataChangedCallback = { }
        dragListView?.adapter = adapter
    }

    //刷新收藏夹列表
    private fun refreshFavorites() {
        // The load is asynchronous and scoped to the current user id; the list is swapped and
        // redrawn in the callback.
        ModelDataDao.getVisibleFavorites(
                LoginManager.getUserId()
        ) {
            favorites = it?.toMutableList()
            refreshList()
        }
    }

    /**
     * Inflates the overlay only once and adds it to rootView. Each call then moves the delete
     * button and stores the pressed position in its tag, which the button's click handler reads
     * back.
     */
    private fun showLongPressMenu(x: Int, topMargin: Int, clickedPosition: Int) {
        if (longPressView == null) {
            //初始化 LongPressView
            longPressView = LayoutInflater.from(this).inflate(R.layout.searchcraft_browser_record_long_press, rootView, false) as RelativeLayout
            longPressView?.run {
                setOnClickListener {
                    longPressView?.visibility = View.GONE
                }
                deleteButton = findViewById(R.id.browser_record_long_press_delete_button)
                deleteButton?.run {
                    setOnClickListener { v ->
                        longPressView?.visibility = View.GONE
                        //释放不需要的对象，并在后端删除相关记录
                        deleteFavorite(v.tag as Int)
                    }
                }
            }
            rootView?.addView(longPressView)
        }
        if (deleteButton != null) {
            longPressView?.let {
                val params = deleteButton?.layoutParams as RelativeLayout.LayoutParams
                if (rootView != null) {
                    // Centres the button horizontally. With a root width of 1080 px and a button
                    // width of 600 px, leftMargin is 240.
                    params.leftMargin = (rootView!!.width - params.width) / 2
                    params.topMargin = topMargin
                    deleteButton?.layoutParams = params
                }
                deleteButton?.tag = clickedPosition
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Deletes one item by position, then renumbers and saves the remaining items the same way the
     * bulk delete does, and redraws.
     */
    private fun deleteFavorite(position: Int) {
        StatisticsHelper.onEvent("180103")
        val item = favorites?.get(position)

        removeFavoriteItem(item)

        favorites?.removeAt(position)
        if (favorites!!.size > 0) {
            favorites!!.forEach {
                val indexLen = favorites!!.size
                it.setIndex((indexLen - favorites!!.indexOf(it) - 1).toLong())
                ModelDataDao.updateBrowseFavorite(it) { }
            }
        }

        refreshList()
    }

    /**
     * Logged in, the item is soft-deleted: it is marked as deleted and not yet synced, and a
     * server delete is requested. Logged out, it is removed from local storage outright. A null
     * item is ignored.
     */
    private fun removeFavoriteItem(item: BrowseItem?) {
        item ?: return
        //释放不需要的对象，并在后端删除相关记录
        if (LoginManager.isLoggedIn()) {
            item.setIsDelete(1)
            item.setIsSynToServer(0)
            BrowserFavoriteService.deleteOnServer(
                    item
            ) { }
        } else {
            ModelDataDao.deleteBrowseFavoriteHard(item) { }
        }
    }

    @TargetApi(24)
    private fun refreshList() {
        // In the empty state the title bar is disabled and forced out of edit mode, and the sync
        // control replaces the delete text, so edit mode cannot be left on with nothing to edit.
        if (favorites == null || favorites!!.size == 0) {
            findViewById<EmptyView>(R.id.browser_favorite_empty_page)?.let {
                it.visibility = View.VISIBLE
                it.setSubtitle(getString(R.string.sc_browser_record_no_record_content))
            }
            findViewById<SSDragListView>(R.id.browser_favorite_draglist).visibility = View.GONE
            val titleBar = findViewById<TitleBarView>(R.id.browser_favorite_title_bar)
            titleBar.setEnabled(false)
            titleBar.hideEditButton()
            titleBar.exitEditMode()
            adapter?.editMode = false
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.browser_favorite_bottom_synchro).visibility = View.VISIBLE
            updateEmptyPageMultiWindow()
        } else {
            findViewById<EmptyView>(R.id.browser_favorite_empty_page)?.let {
                it.visibility = View.GONE
            }
            findViewById<SSDragListView>(R.id.browser_favorite_draglist).visibility = View.VISIBLE
            findViewById<TitleBarView>(R.id.browser_favorite_title_bar).showEditButton()

            // The adapter is given the same list object this activity edits, so later changes to
            // favorites reach the adapter after notifyDataSetChanged.
            adapter?.items = favorites

            // In edit mode, reloading re-evaluates whether any item is still checked and enables
            // or disables the delete text to match.
            if (isEditing()) {
                val enableDelete = favorites!!.any { it.isChecked }
                setEditing(enableDelete)
                adapter?.notifyDataSetChanged()
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Passing false also clears every item's check, so disabling the delete text always leaves no
     * item selected.
     */
    private fun setEditing(editing: Boolean) {
        if (editing) {
            //激活TextView
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).let {
                it.isClickable = true
                it.setTextColor(resources.getColor(R.color.sc_favorite_delete_enable_text_color)) // 设置文本颜色
            }
        } else {
            favorites?.forEach {
                it.setChecked(false)
            }
            adapter?.notifyDataSetChanged()

            //重设TextView
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).let {
                it.isClickable = false
                it.setTextColor(resources.getColor(R.color.sc_favorite_delete_disabled_text_color)) // 设置文本颜色
            }

        }
        this.isEditing = editing
    }

    private fun finishWithTrack() {
        StatisticsHelper.onEvent("180101")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun openUrl(url: String) {
        StatisticsHelper.onEvent("180102")
        val bundle = Bundle()
        bundle.putString("word", url)
        if (SearchCraftApplication.mainActivity != null) {
            SearchCraftApplication.mainActivity!!.handleInput(
                    InputType.eInputTypeText,
                    InputSubType.eInputSubTypeFavorite,
                    bundle
            )
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Updates the empty page only while it is shown; updateEmptyPageMultiWindow applies the
        // current mode when the empty page appears later.
        if (findViewById<EmptyView>(R.id.browser_favorite_empty_page).visibility == View.VISIBLE) {
            findViewById<EmptyView>(R.id.browser_favorite_empty_page).setInMultiWindow(isInMultiWindowMode)
        }
    }

    @TargetApi(24)
    private fun updateEmptyPageMultiWindow() {
        // isInMultiWindowMode exists only from API 24, so earlier versions return before reading
        // it.
        if (Build.VERSION.SDK_INT < 24) {
            return
        }
        if (isInMultiWindowMode) {
            if (findViewById<EmptyView>(R.id.browser_favorite_empty_page).visibility == View.VISIBLE) {
                findViewById<EmptyView>(R.id.browser_favorite_empty_page)?.let {
                    it.setInMultiWindow(true)
                }
            }
        }
    }

    /**
     * Back uses the same path as the title bar's back button: first leave edit mode, then finish.
     */
    override fun onBackPressed() {
        onBackClick()
    }

    /**
     * Leaves edit mode when it is active; otherwise records the exit event and closes the screen.
     */
    override fun onBackClick() {
        if (findViewById<TitleBarView>(R.id.browser_favorite_title_bar).editing) {
            findViewById<TitleBarView>(R.id.browser_favorite_title_bar).exitEditMode()
            adapter?.editMode = false
            updateEditMode()
        } else {
            finishWithTrack()
        }
    }

    override fun onEditFinished() {
        updateEditMode()
    }

    override fun onEditClick() {
        updateEditMode()
    }

    /**
     * Reads the title bar's state on every call, so callers see the title bar's current editing
     * state rather than the isEditing field.
     */
    private fun isEditing(): Boolean {
        return findViewById<TitleBarView>(R.id.browser_favorite_title_bar).editing
    }

    /**
     * 编辑功能切换
     */
    private fun updateEditMode() {
        // Reads the title bar after it has changed state, then shows the delete text in edit mode
        // or the sync control otherwise. It always clears checks through setEditing(false), so
        // entering or leaving edit mode starts with nothing selected.
        val isEditing = isEditing()
        if (isEditing) {
            StatisticsHelper.onEvent("180104")
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.browser_favorite_bottom_synchro).visibility = View.GONE
        } else {
            StatisticsHelper.onEvent("180106")
            findViewById<TextView>(R.id.browser_favorite_bottom_delete).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.browser_favorite_bottom_synchro).visibility = View.VISIBLE
        }
        setEditing(false);
        adapter?.editMode = isEditing
    }
}
