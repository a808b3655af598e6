/*
 * Robolectric tests that host the image editor fragment in a bare FragmentActivity. The first test
 * drags the crop selection's lower right corner inwards with synthetic touches and confirms the
 * crop. It then checks that a save writes an image smaller than the 400×300 source, and that after
 * Restore the next save is full size again. The second test opens the share popup, picks its fifth
 * item, and checks that a chooser intent wraps a send intent whose stream is an existing file.
 */
package com.baidu.searchcraft.widgets.imageeditor

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.GridView
import java.time.Duration
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageEditorFragmentTest {

    @Test
    fun cropsTheImageSavesTheCropAndRestoresTheOriginal() {
        // Saves write files into FileUtils.imageDir, so the write permission is granted on the
        // shadow application before the fragment exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A fragment transaction needs a container id that exists in the activity's content view,
        // so a fresh id is generated and the frame is set as content.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val editor = ImageEditorFragment()
        // commitNow runs the transaction synchronously, so the editor's view exists when the
        // bitmap is set and when the root is read.
        activity.supportFragmentManager.beginTransaction().add(container.id, editor).commitNow()
        // The later assertions compare saved images against these 400×300 dimensions.
        editor.setOriginalBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))
        val root = editor.view!!
        // Forces a 320×480 measure and layout so the selection view has real bounds before its
        // rectangle is read.
        layout(root)

        root.findViewById<View>(R.id.crop).performClick()
        awaitMain { root.findViewById<View>(R.id.crop_bottom_bar).visibility == View.VISIBLE }
        // drag the lower right corner of the selection inwards
        val select = root.findViewById<SSRectSelectView>(R.id.rect_select_view)
        // All three touches are offset from the corner read here. The press lands 2 px inside the
        // corner, and the drag ends 78 px further left and 58 px further up, which shrinks both
        // sides of the selection.
        val corner = select.selectRect
        touch(select, MotionEvent.ACTION_DOWN, corner.right - 2, corner.bottom - 2)
        touch(select, MotionEvent.ACTION_MOVE, corner.right - 80, corner.bottom - 60)
        touch(select, MotionEvent.ACTION_UP, corner.right - 80, corner.bottom - 60)
        // Finish confirms the crop; the restore button turning visible marks the crop as applied.
        root.findViewById<View>(R.id.finish).performClick()
        awaitMain { root.findViewById<View>(R.id.restore).visibility == View.VISIBLE }

        val dir = File(FileUtils.imageDir)
        // Snapshots the directory so the new save can be found as the one file not in the set; a
        // missing directory counts as empty.
        val before = dir.listFiles()?.toSet() ?: emptySet()
        root.findViewById<View>(R.id.save).performClick()
        awaitMain { dir.listFiles()?.any { it !in before } == true }
        // single fails if the save produced anything other than exactly one new file.
        val saved = BitmapFactory.decodeFile(dir.listFiles()!!.single { it !in before }.path)
        assertTrue(saved.width < 400 && saved.height < 300)
        // Finishing the crop hides the crop bar with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById<View>(R.id.crop_bottom_bar).visibility)

        // Restore brings the whole image back: the next save is the original size.
        root.findViewById<View>(R.id.restore).performClick()
        awaitMain { root.findViewById<View>(R.id.restore).visibility == View.INVISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // saves are named by the time
        // This snapshot includes the first saved file, so only the second save counts as new.
        val seen = dir.listFiles()!!.toSet()
        root.findViewById<View>(R.id.save).performClick()
        awaitMain { dir.listFiles()?.any { it !in seen } == true }
        val whole = BitmapFactory.decodeFile(dir.listFiles()!!.single { it !in seen }.path)
        // Comparing pairs checks width and height in one assertion.
        assertEquals(400 to 300, whole.width to whole.height)
    }

    @Test
    fun sharesTheImageThroughTheSystemChooser() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val editor = ImageEditorFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, editor).commitNow()
        editor.setOriginalBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))

        editor.view!!.findViewById<View>(R.id.share).performClick()
        // The share menu appears as a child fragment of the editor.
        awaitMain { editor.childFragmentManager.fragments.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the menu slides in
        val grid = editor.childFragmentManager.fragments.single().view!!.findViewById<GridView>(R.id.popup_menu_grid)
        assertEquals(5, grid.adapter.count) // images have no link to copy
        // Position 4 is the fifth and last entry of the five-item grid; the assertions below
        // expect it to start the system chooser.
        grid.performItemClick(grid, 4, 4)
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The stream URI's path is read as a local file path, and that file must exist on disk.
        assertTrue(File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).exists())
    }

    private fun layout(view: View) {
        // EXACTLY specs fix the size at 320×480 whatever the view's layout params say; layout then
        // places the view at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 480)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // The same uptime serves as both down time and event time, and the event goes straight to
        // the view, bypassing the activity.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }
}
