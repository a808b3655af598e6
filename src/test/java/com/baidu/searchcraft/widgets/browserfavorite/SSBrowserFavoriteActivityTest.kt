/*
 * Drives the favourites screen against the app's real database for the user id LoginManager
 * reports. Each test seeds two favourites, "A" and "B", and clear removes the visible favourites
 * afterwards. One test enters edit mode, renames a row through SSBrowserFavoriteEditActivity,
 * resumes the list so it reloads, then ticks a row and deletes it. The other drags the first row
 * by its handle onto the second and expects the reversed order in both the adapter and the
 * database. titles() reads the stored order through ModelDataDao, so it checks what was saved and
 * not only what the list shows.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import android.content.Intent
import android.graphics.Rect
import android.view.MotionEvent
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
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SSBrowserFavoriteActivityTest {
    /**
     * Read once when the test instance is built; seeding, clearing and titles() all use this same
     * id.
     */
    private val user = LoginManager.getUserId()

    /** The app's database outlives a test in the same sandbox: each test leaves no favourites behind. */
    @After
    fun clear() {
        // Hard-deletes each visible favourite and waits for every callback, so the next test
        // starts from an empty list.
        for (item in awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites(user) { cb(it) } }) {
            awaitResult<Boolean> { cb -> ModelDataDao.deleteBrowseFavoriteHard(item) { cb(it) } }
        }
    }

    @Test
    fun listsEditsAndDeletesFavourites() {
        for (name in listOf("A", "B")) {
            ModelDataDao.saveBrowseFavorite(user, BrowseItem().apply { url = "https://$name"; title = name; userId = user; isDelete = 0 })
        }
        // Saves complete asynchronously, so the activity is built only after both rows can be read
        // back; an earlier first load could see fewer.
        awaitMain { titles().size == 2 }
        val controller = Robolectric.buildActivity(SSBrowserFavoriteActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<ListView>(R.id.browser_favorite_draglist)
        awaitMain { list.adapter.count == 2 }

        // edit mode: the row's pencil opens the editor for that favourite
        activity.findViewById<View>(R.id.title_bar_edit).performClick()
        // Row 0 holds "B", because the list shows the later save first, so renaming it to "B2"
        // gives the expected ["B2", "A"].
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
        // Ticks row 0 ("B2") in edit mode, so the delete leaves only "A".
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        activity.findViewById<View>(R.id.browser_favorite_bottom_delete).performClick()
        awaitMain { titles() == listOf("A") }
        assertEquals(1, list.adapter.count)
    }

    /** In edit mode a row dragged by its handle onto the next row swaps with it, and the new order is saved. */
    @Test
    fun draggingARowByItsHandleReordersTheFavourites() {
        for (name in listOf("A", "B")) {
            ModelDataDao.saveBrowseFavorite(user, BrowseItem().apply { url = "https://$name"; title = name; userId = user; isDelete = 0 })
        }
        awaitMain { titles().size == 2 }
        val order = titles()
        val activity = Robolectric.buildActivity(SSBrowserFavoriteActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.browser_favorite_draglist)
        awaitMain { list.adapter.count == 2 }
        activity.findViewById<View>(R.id.title_bar_edit).performClick()
        // Waits until both rows are laid out and the handle is shown, because the touch
        // coordinates below are taken from the laid-out children.
        awaitMain { list.childCount == 2 && list.getChildAt(0).findViewById<View>(R.id.searchcraft_favorite_item_drag).isShown }

        val first = list.getChildAt(0)
        // The handle's hit rect is relative to its row, so adding the row's x and y gives
        // coordinates within the list.
        val handle = Rect().also { first.findViewById<View>(R.id.searchcraft_favorite_item_drag).getHitRect(it) }
        val x = first.x + handle.exactCenterX()
        val second = list.getChildAt(1)
        // DOWN on the handle's centre, MOVE to the middle of the second row, UP there, at 0, 10
        // and 20 ms; the constant x keeps the gesture vertical.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, first.y + handle.exactCenterY(), 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, second.y + second.height / 2f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, second.y + second.height / 2f, 0))

        // The adapter is checked at once after UP, while the saved order is polled because the
        // write is asynchronous.
        assertEquals(order.reversed(), (0 until 2).map { (list.adapter.getItem(it) as BrowseItem).title })
        awaitMain { titles() == order.reversed() }
    }

    private fun titles() = awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites(user) { cb(it) } }.map { it.title }
}
