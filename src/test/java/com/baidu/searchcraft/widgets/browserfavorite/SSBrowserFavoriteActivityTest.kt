package com.baidu.searchcraft.widgets.browserfavorite

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SSBrowserFavoriteActivityTest {
    private val user = LoginManager.getUserId()

    @Test
    fun listsEditsAndDeletesFavourites() {
        for (name in listOf("A", "B")) {
            ModelDataDao.saveBrowseFavorite(user, BrowseItem().apply { url = "https://$name"; title = name; userId = user; isDelete = 0 })
        }
        awaitMain { titles().size == 2 }
        val controller = Robolectric.buildActivity(SSBrowserFavoriteActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<ListView>(R.id.browser_favorite_draglist)
        awaitMain { list.adapter.count == 2 }

        // edit mode: the row's pencil opens the editor for that favourite
        activity.findViewById<View>(R.id.title_bar_edit).performClick()
        val row = list.adapter.getView(0, null, list)!!
        row.findViewById<View>(R.id.searchcraft_favorite_item_edit).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val editor = Robolectric.buildActivity(SSBrowserFavoriteEditActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.browser_favorite_edit_name).setText("B2")
        editor.findViewById<View>(R.id.browser_favorite_edit_save).performClick()
        awaitMain { titles() == listOf("B2", "A") }

        // back on the list (reloaded on resume), tick the first row and delete it
        val shown = (list.adapter as SSDragListAdapter).items
        controller.pause().resume()
        awaitMain { (list.adapter as SSDragListAdapter).items !== shown }
        assertEquals("B2", (list.adapter.getItem(0) as BrowseItem).title)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        activity.findViewById<View>(R.id.browser_favorite_bottom_delete).performClick()
        awaitMain { titles() == listOf("A") }
        assertEquals(1, list.adapter.count)
    }

    private fun titles() = awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites(user) { cb(it) } }.map { it.title }
}
