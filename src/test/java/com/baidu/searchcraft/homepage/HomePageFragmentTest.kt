package com.baidu.searchcraft.homepage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.baidu.graph.sdk.GraphActivity
import com.baidu.graph.sdk.graphSDKCallback
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs
import com.baidu.searchcraft.model.DatabaseHolder
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.model.entity.UserSettings
import com.baidu.searchcraft.model.message.ConfigDidChangeMessageEvent
import com.baidu.searchcraft.model.message.ShowShareFragmentEvent
import com.baidu.searchcraft.widgets.historyrecord.HistoryRecordFragment
import com.baidu.searchcraft.widgets.sug.SugFragment
import com.baidu.searchcraft.widgets.toolbar.SSToolbarView
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** The home page: a typed search, the configured doodle and the first-run guide. */
@RunWith(RobolectricTestRunner::class)
class HomePageFragmentTest {
    private val server = MockWebServer()
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 21, 1 shl 20, 1 shl 20)
        ResourceConfigManager.lastUpdateTime = 0
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.shutdown()
        ResourceConfigManager.lastUpdateTime = 0
        // The database and settings outlive one test in this JVM: later tests start unconfigured.
        DatabaseHolder.getDaoSession().baseConfigDao.deleteAll()
        AppConfig.setString(AppConfig.serverHostKey(), null)
    }

    private fun start(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers.add(controller)
        awaitMain { controller.get().getTopFragmentClass() == HomePageFragment::class.java }
        return controller.get()
    }

    private fun awaitSearchInBrowser(activity: MainActivity, text: String) {
        awaitMain { activity.getTopFragmentClass() == BrowserFragment::class.java }
        val browser = SearchCraftApplication.getBrowserManager()!!.activeWindow!!
        awaitMain { browser.webView?.url?.contains(text) == true }
    }

    /** Past the first-run guide, types [text] into the toolbar and waits for its search page. */
    private fun searchFromHome(activity: MainActivity, text: String) {
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        // The first start opens the voice bar; the switcher leads to text input.
        activity.findViewById<View>(R.id.toolbar_btn_switcher).performClick()
        val box = activity.findViewById<EditText>(R.id.toolbar_input_box)
        box.setText(text)
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        awaitSearchInBrowser(activity, text)
    }

    @Test
    fun typedQueryOpensInABrowserWindow() {
        val activity = start()
        searchFromHome(activity, "weather")
    }

    /** Typing runs no search: only the ended input opens a page and is saved to the search history. */
    @Test
    fun onlyTheEndedInputIsSearchedAndSaved() {
        val activity = start()
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        activity.findViewById<View>(R.id.toolbar_btn_switcher).performClick()
        val box = activity.findViewById<EditText>(R.id.toolbar_input_box)
        for (n in 1..5) box.setText("quark".take(n))
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        awaitSearchInBrowser(activity, "quark")
        val saved = awaitResult<List<UserSettings>> { done -> ModelDataDao.getSearchRecords { done(it) } }
        assertEquals(listOf("quark"), saved.map { it.key }.filter { it.startsWith("q") })
    }

    /** Text input opens the history list over the home page; typing swaps in the suggestions. */
    @Test
    fun textInputShowsHistoryThenSuggestions() {
        val activity = start()
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        val floating = activity.findViewById<View>(R.id.floating_layout)
        val lists = activity.getHomePageFragment()!!.childFragmentManager
        activity.findViewById<View>(R.id.toolbar_btn_switcher).performClick()
        awaitMain { lists.fragments.any { it is HistoryRecordFragment } }
        assertEquals(View.VISIBLE, floating.visibility)

        activity.findViewById<EditText>(R.id.toolbar_input_box).setText("wea")
        awaitMain { lists.fragments.any { it is SugFragment } && lists.fragments.none { it is HistoryRecordFragment } }
    }

    /** Copied text is offered above the search history; tapping it searches it. */
    @Test
    fun clipboardTextIsOfferedAndTappingItSearches() {
        val activity = start()
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("l", "clipword"))
        // The switcher leads from voice to text input; the toolbar drops taps within 200 ms (wall clock) of the last one.
        val toolbar = activity.findViewById<SSToolbarView>(R.id.toolbar_view)
        while (toolbar.inputState != SSToolbarView.inputStateTextValue) {
            Thread.sleep(250)
            activity.findViewById<View>(R.id.toolbar_btn_switcher).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val lists = activity.getHomePageFragment()!!.childFragmentManager
        awaitMain { lists.fragments.any { it is HistoryRecordFragment } }
        val text = activity.findViewById<TextView>(R.id.sc_clipboard_tv)
        assertTrue(text.isShown)
        assertEquals("clipword", text.text.toString())

        text.performClick()
        awaitSearchInBrowser(activity, "clipword")
    }

    /** Back on the home page, a swipe in from the right edge returns to the last browser window. */
    @Test
    fun swipeFromTheRightEdgeReturnsToTheLastBrowser() {
        val activity = start()
        searchFromHome(activity, "weather")
        // Leaving a page keeps its snapshot (as the window list does), then home comes back.
        val browser = SearchCraftApplication.getBrowserManager()!!.activeWindow!!
        browser.setBitmapCallback { }
        awaitMain { browser.getSnapshotStream() != null }
        activity.popBackStackToHome()
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }

        val layout = activity.getHomePageFragment()!!.view!!
        val width = layout.width.toFloat()
        fun touch(action: Int, time: Long, x: Float) {
            val event = MotionEvent.obtain(0, time, action, x, 300f, 0)
            layout.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0, width - 5f)
        touch(MotionEvent.ACTION_MOVE, 100, width - 60f)
        touch(MotionEvent.ACTION_MOVE, 1100, 20f)
        touch(MotionEvent.ACTION_UP, 2100, 20f)
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.getTopFragmentClass() == BrowserFragment::class.java }
    }

    /** The spoken "share" command on the home page opens the share menu for the app's own link. */
    @Test
    fun shareMenuOnTheHomePageCopiesTheAppLink() {
        val activity = start()
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        EventBus.getDefault().post(ShowShareFragmentEvent("share"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val grid = activity.findViewById<GridView>(R.id.popup_menu_grid)
        grid.performItemClick(grid.getChildAt(4), 4, 4L) // copy link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(activity.getString(R.string.sc_share_default_url) + "?zt=share_copy",
            clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** Pulling the home page down and holding opens the camera search; its word is searched. */
    @Test
    fun pullDownAndHoldOpensTheCameraSearch() {
        val activity = start()
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()
        val page = activity.findViewById<View>(R.id.container_view).parent as HomePageView
        fun touch(action: Int, y: Float) {
            val event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, y, 0)
            page.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 50f)
        touch(MotionEvent.ACTION_MOVE, 400f)
        Thread.sleep(200) // held past the camera's 150 ms hover
        touch(MotionEvent.ACTION_MOVE, 420f)
        touch(MotionEvent.ACTION_UP, 420f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(GraphActivity::class.java.name, camera.component!!.className)
        // The camera screen hands its result to the callback it was given.
        graphSDKCallback!!.resultCallback("""{"code":"0","data":{"result":"sunflower"}}""")
        awaitSearchInBrowser(activity, "sunflower")
    }

    /** Starts with a config that names a doodle GIF and waits until the home page shows it. */
    private fun startWithDoodle(): MainActivity {
        val gif = File(RuntimeEnvironment.getApplication().filesDir, "doodle.gif")
        gif.writeBytes(byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0, 0, 0, 0x3b))
        server.enqueue(MockResponse().setBody("""{"code":0,"base":{"version":"2","data":{
            "kSSConfigHomeLogoGif":"${gif.absolutePath}","kSSConfigHomeLogoUrl":"https://doodle.example/today"}}}"""))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
        val activity = start()
        val doodle = activity.findViewById<SSHomeGifView>(R.id.home_page_doodle)
        // The home page asks the config server when it is shown and redraws the logo area.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); doodle.visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun configuredDoodleShowsAndSearchesItsLink() {
        val activity = startWithDoodle()
        val doodle = activity.findViewById<SSHomeGifView>(R.id.home_page_doodle)
        activity.findViewById<View>(R.id.guide_startapp)?.performClick()

        // A config refresh redraws the doodle and ignores taps for 100 ms: tap until it searches.
        awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (activity.getTopFragmentClass() == HomePageFragment::class.java) doodle.performClick()
            activity.getTopFragmentClass() == BrowserFragment::class.java
        }
        awaitSearchInBrowser(activity, "doodle.example/today")
    }

    /** A config refresh that keeps the playing doodle leaves it under the page's control: leaving the page can stop it. */
    @Test
    fun doodleKeptByAConfigRefreshCanStillBeStopped() {
        val activity = startWithDoodle()
        val doodle = activity.findViewById<SSHomeGifView>(R.id.home_page_doodle)
        awaitMain { doodle.currentGifFileMD5 != null }
        EventBus.getDefault().post(ConfigDidChangeMessageEvent("refresh"))
        val page = doodle.parent.parent as HomePageView
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); page.doodleCanPlay }
    }

    /** The home page's view rebuilt without a new fragment (detached, then attached again) still takes back presses. */
    @Test
    fun homePageWithARebuiltViewStillHandlesBack() {
        val activity = start()
        val home = activity.getHomePageFragment()!!
        activity.supportFragmentManager.beginTransaction().detach(home).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(home).commitNow()
        activity.onBackPressed()
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun firstRunGuideShowsOnce() {
        // The preferences outlive one test in this JVM, so this test starts as a first run.
        SearchCraftPrefs.putValue(RuntimeEnvironment.getApplication(), "first_guide", false)
        val first = start()
        val start = first.findViewById<View>(R.id.guide_startapp)
        assertTrue(start.isShown)
        start.performClick()
        assertEquals(View.GONE, (start.parent as View).visibility)
        controllers.removeAt(0).pause().stop().destroy()

        val second = start()
        assertNull(second.findViewById(R.id.guide_startapp))
    }
}
