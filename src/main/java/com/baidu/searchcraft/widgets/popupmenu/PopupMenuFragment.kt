/*
 * Shows a popup menu made of a grid of item models, a login panel and a close button, and reports
 * usage events through StatisticsHelper. The menuItems list is filled from outside and shared with
 * MenuAdapter, so the isSecretMode and isCollected setters change entries at fixed positions and
 * then call refreshMenu to redraw the grid. Taps on the grid are debounced and passed to
 * itemClickListener, either at once or after getMenuDelay. onResume brings the item icons and the
 * login panel up to date with SearchPrefs and LoginManager.
 */
package com.baidu.searchcraft.widgets.popupmenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.widgets.browserfavorite.BrowserFavoriteService
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onItemClick

class PopupMenuFragment : BasePopupMenuFragment() {
    /**
     * Time of the last accepted grid tap; a tap is accepted only if at least 200 ms have passed
     * since this time.
     */
    private var lastClickTime = 0L

    /**
     * Set in onCreateView; onVisibilityChanged reports the time elapsed since this moment.
     */
    private var createTime = 0L

    /**
     * The same list instance is handed to MenuAdapter, so a changed entry shows up after
     * notifyDataSetChanged. The setters index up to position 8, so the list needs at least nine
     * items before they are assigned.
     */
    val menuItems: MutableList<PopupMenuItems.PopupMenuModel> = mutableListOf()
    private var adapter: MenuAdapter? = null

    /**
     * Disables or re-enables items 0, 1, 5 and 8. MenuAdapter.isEnabled returns that flag, so the
     * grid stops responding to taps on disabled items.
     */
    var isSecretMode = true
        set(value) {
            if (value) {
                menuItems.get(0).isEnabled = false
                menuItems.get(5).isEnabled = false
                menuItems.get(1).isEnabled = false
                menuItems.get(8).isEnabled = false
            } else {
                menuItems.get(0).isEnabled = true
                menuItems.get(5).isEnabled = true
                menuItems.get(1).isEnabled = true
                menuItems.get(8).isEnabled = true
            }
            refreshMenu()
            field = value
        }

    var loginCallback: (() -> Unit)? = null
    // Brings the items up to the current page (secret mode, collected mark) each time the menu shows.
    var onLoginFailCallback: (() -> Unit)? = null
    var itemClickListener: ((v: View?, which: Int) -> Unit)? = null

    /**
     * Switches the icon of item 1 between the collected and uncollected images.
     */
    var isCollected = false
        set(value) {
            if (value)
                menuItems.get(1).iconId = R.mipmap.pop_menu_collected
            else
                menuItems.get(1).iconId = R.mipmap.pop_menu_collect
            refreshMenu()
            field = value
        }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        createTime = System.currentTimeMillis()
        StatisticsHelper.onEvent("050201")
        val contentView = inflater?.inflate(R.layout.searchcraft_view_popup_menu, container, false)
        // The adapter is only built here, so setupViews has to run after this or the grid receives
        // a null adapter.
        adapter = MenuAdapter(context, menuItems)
        return contentView
    }

    private fun refreshMenu() {
        // On an empty list, setVisible is called and the method returns, so item 2 is never read.
        if (menuItems.size == 0) {
            setVisible()
            return
        }
        // The icon of item 2 follows the no-record preference, not isSecretMode.
        val isSecret = SearchPrefs.isNoRecord()
        if (isSecret) {
            menuItems.get(2).iconId = R.mipmap.pop_menu_secret_open
        } else {
            menuItems.get(2).iconId = R.mipmap.pop_menu_secret_close
        }
        adapter?.notifyDataSetChanged()
    }

    override fun setupViews() {
        val loginButton = view!!.findViewById<Button>(R.id.searchcraft_popup_menu_btn_login)
        // The login button and the login panel both run checkLogin and then setVisible.
        loginButton.onClick {
            checkLogin()
            setVisible()
        }
        val loginPanel = view!!.findViewById<LinearLayout>(R.id.searchcraft_popup_menu_login)
        loginPanel.onClick {
            checkLogin()
            setVisible()
        }
        val closeButton = view!!.findViewById<ImageView>(R.id.toolbar_popup_menu_btn_close)
        closeButton.onClick {
            StatisticsHelper.onEvent("050101")
            setVisible()
        }
        val gridView = view!!.findViewById<GridView>(R.id.popup_menu_grid)
        gridView.adapter = adapter
        gridView.onItemClick { _, v, which, _ ->
            val curTime = System.currentTimeMillis()
            // Example: a tap at 1000 ms is accepted, one at 1150 ms is dropped (150 < 200), and
            // one at 1210 ms is accepted. Taps are also ignored while isAnimating is true.
            if (curTime - lastClickTime >= 200 && !isAnimating()) {
                lastClickTime = curTime
                // Position 8 calls onVisibilityChanged(false) directly; every other position goes
                // through setVisible.
                if (which == 8){

                    onVisibilityChanged(false)
                }else{
                    setVisible()
                }
                // Positions 8 and 4 reach the listener at once. The others are posted on the item
                // view and run after getMenuDelay.
                if (which == 8 || which == 4) {
                    itemClickListener?.invoke(v, which)
                } else {
                    v?.postDelayed({
                        itemClickListener?.invoke(v, which)
                    }, getMenuDelay())
                }
            }
        }
    }

    private fun checkLogin() {

        // If there is no main activity, nothing happens, and no event is recorded either.
        SearchCraftApplication.mainActivity?.let { activity ->
            val isLogin = if (LoginManager.isLoggedIn()) 1 else 0
            StatisticsHelper.onEventWithAttributes("050121", mapOf("isLogin" to isLogin.toString()))
            if (LoginManager.isLoggedIn()) {
                loginCallback?.invoke()
            } else {
                // When logged out, the login request is posted with the menu delay. Its callback
                // clears the browser favorites.
                val runnable: Runnable = object : Runnable {
                    override fun run() = LoginManager.requireLogin(SearchCraftApplication.mainActivity!!, callback = {
                        BrowserFavoriteService.clearFavorites()
                    })
                }
                view?.postDelayed(runnable, getMenuDelay())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The failure callback runs before refreshMenu and refreshLoginView.
        onLoginFailCallback?.invoke()
        refreshMenu()
        refreshLoginView()
    }

    private fun refreshLoginView() {
        Logger.log(TAG, "refreshLoginView")
        if (LoginManager.isLoggedIn()) {
            // With no avatar bitmap, the placeholder icon is used.
            if (LoginManager.getAvatarBitmap() == null) {
                view?.findViewById<RoundImageView>(R.id.searchcraft_popup_menu_iv_login_user)?.setImageResource(R.mipmap.pop_menu_user_icon_place_holder)
            } else {
                view?.findViewById<RoundImageView>(R.id.searchcraft_popup_menu_iv_login_user)?.setImageBitmap(LoginManager.getAvatarBitmap())
            }
            view?.findViewById<Button>(R.id.searchcraft_popup_menu_btn_login)?.text = LoginManager.getNickname()
        } else {
            // When logged out, the button shows a fixed label and the avatar shows the
            // placeholder.
            view?.findViewById<Button>(R.id.searchcraft_popup_menu_btn_login)?.text = "立即登录"
            view?.findViewById<RoundImageView>(R.id.searchcraft_popup_menu_iv_login_user)?.setImageResource(R.mipmap.pop_menu_user_icon_place_holder)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        val curTime = System.currentTimeMillis()
        // The duration is reported on every visibility change, whether the menu is shown or
        // hidden.
        StatisticsHelper.onEventDuration("060401", (curTime - createTime))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Resource id 0 is passed because getView always supplies its own PopupMenuItemView.
     */
    private class MenuAdapter(context: Context?, data: List<PopupMenuItems.PopupMenuModel>) : ArrayAdapter<PopupMenuItems.PopupMenuModel>(context, 0, data) {

        override fun isEnabled(position: Int): Boolean = getItem(position).isEnabled

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is reused only when it is a PopupMenuItemView; otherwise a new one
            // is created.
            val itemView = convertView as? PopupMenuItemView ?: PopupMenuItemView(context)
            val itemModel = getItem(position)
            itemView.title = context.getString(itemModel.titleId)
            itemView.icon = itemModel.iconId
            itemView.isEnable = itemModel.isEnabled
            return itemView
        }
    }

    companion object {
        private val TAG = PopupMenuFragment::class.java.simpleName

        fun getTag() = TAG
    }

}
