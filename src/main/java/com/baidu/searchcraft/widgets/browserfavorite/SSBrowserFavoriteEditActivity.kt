/*
 * Shows a favorite item taken from the launching intent's "data" extra, letting the user rename it
 * while its url is only displayed. The name field starts with a hidden cursor placed at the end of
 * the current title, and the cursor appears once the field is tapped. Saving copies the edited
 * name into the item, stamps its duration with the current time, marks it unsynced and stores it.
 * When logged in, it also starts a server sync and stores the item again as synced if that sync
 * reports success.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.baidu.searchcraft.R.id.browser_favorite_edit_back
import com.baidu.searchcraft.R.id.browser_favorite_edit_name
import com.baidu.searchcraft.R.id.browser_favorite_edit_save
import com.baidu.searchcraft.R.id.browser_favorite_url
import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 编辑收藏界面
 */
class SSBrowserFavoriteEditActivity : SSFragmentActivity() {

    /**
     * Null when the intent carries no "data" extra; in that case saving writes nothing and only
     * closes the screen.
     */
    var favorite: BrowseItem? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before the base onCreate runs.
        setContentView(R.layout.searchcraft_activity_browser_favorite_edit)
        super.onCreate(savedInstanceState)

        favorite = intent.getSerializableExtra("data") as BrowseItem?
        StatisticsHelper.onEvent("180107")
        findViewById<EditText>(browser_favorite_edit_name).setText(favorite?.title)
        findViewById<EditText>(browser_favorite_edit_name).setCursorVisible(false)
        // A null title leaves the cursor at 0; otherwise it goes after the last character, e.g.
        // title "News" gives position 4.
        if (favorite?.title == null) {
            findViewById<EditText>(browser_favorite_edit_name).setSelection(0)
        } else {
            findViewById<EditText>(browser_favorite_edit_name).setSelection(favorite?.title?.length ?: throw NullPointerException())
        }
        val url = findViewById<TextView>(browser_favorite_url)
        url.setText(favorite?.url)

        findViewById<EditText>(browser_favorite_edit_name).onClick {
            findViewById<EditText>(browser_favorite_edit_name).setCursorVisible(true)
        }

        findViewById<TextView>(browser_favorite_edit_save).setClickable(true)
        findViewById<TextView>(browser_favorite_edit_save).onClick {
            StatisticsHelper.onEvent("180108")

            if (favorite != null) favorite!!.title = findViewById<EditText>(
                browser_favorite_edit_name
            ).text.toString()

            if (favorite != null) {
                favorite!!.duration = System.currentTimeMillis()
                if (LoginManager.isLoggedIn()) {
                    // The local copy is saved as unsynced first, so if the sync fails or never
                    // reports, the stored item stays at 0.
                    favorite!!.isSynToServer = 0
                    ModelDataDao.updateBrowseFavorite(favorite as BrowseItem) {
                    }
                    BrowserFavoriteService.syncFavorite(favorite as BrowseItem) {
                        if (it) {
                            favorite!!.isSynToServer = 1
                            ModelDataDao.updateBrowseFavorite(favorite as BrowseItem) {
                            }
                        }
                    }
                } else {
                    favorite!!.isSynToServer = 0
                    ModelDataDao.updateBrowseFavorite(favorite as BrowseItem) {
                    }

                }
            }
            // Runs right after the update and sync calls are started, without waiting for their
            // callbacks.
            finish()

        }

        findViewById<ImageButton>(browser_favorite_edit_back).setClickable(true)
        findViewById<ImageButton>(browser_favorite_edit_back).onClick {
            finish()
        }
    }
}
