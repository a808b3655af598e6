package com.baidu.searchcraft

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.model.DatabaseHolder
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.model.message.NavigationToHomePageEvent
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/** The launcher: its home page, the low-storage warning and the voice-command input router. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Held so tearDown can destroy the activity a test started; stays null when a test starts
     * none.
     */
    private var controller: ActivityController<out Activity>? = null

    @After
    fun tearDown() {
        // The null-aware chain skips the activity teardown when no launcher was started.
        controller?.pause()?.stop()?.destroy()
        // The database and settings outlive one test in this JVM: later tests start unconfigured.
        DatabaseHolder.getDaoSession().baseConfigDao.deleteAll()
        // Clears any host a test pointed at a mock server, so later tests do not fetch from a
        // server already shut down.
        AppConfig.setString(AppConfig.serverHostKey(), null)
    }

    /** Starts the manifest's launcher activity with the given free blocks of external storage. */
    private fun start(freeBlocks: Int): MainActivity {
        // Total is 1 shl 21 = 2,097,152 blocks; freeBlocks is both free and available, so start(1
        // shl 20) leaves half free and start(10) leaves 10 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 21, freeBlocks, freeBlocks)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        controller = Robolectric.buildActivity(launcher, launch).setup()
        // setup() can return before the first fragment is in place; the wait ends once there is a
        // top fragment.
        awaitMain { (controller!!.get() as MainActivity).getTopFragmentClass() != null }
        return controller!!.get() as MainActivity
    }

    /**
     * The storage warning and the update offer both show as a BaseDialog; the first one found is
     * taken.
     */
    private fun warning(activity: MainActivity): BaseDialog? =
        activity.supportFragmentManager.fragments.firstOrNull { it is BaseDialog } as BaseDialog?

    @Test
    fun launcherShowsTheHomePage() {
        val activity = start(1 shl 20)
        assertSame(activity, SearchCraftApplication.mainActivity)
        assertSame(HomePageFragment::class.java, activity.getTopFragmentClass())
        assertTrue(activity.findViewById<View>(R.id.home_page_logo).isShown)
        assertTrue(activity.findViewById<View>(R.id.toolbar_layout).isShown)
        // The window manager starts with the home window, whose browser waits for the first input.
        assertEquals(1, SearchCraftApplication.getBrowserManager()!!.windowCount)
        assertNotNull(SearchCraftApplication.getBrowserManager()!!.pendingWindow)
        // With half the storage free, no warning is shown.
        assertNull(warning(activity))
    }

    /** The home page is the bottom of the launcher: back leaves for the system's home screen. */
    @Test
    fun backOnTheHomePageGoesToTheSystemHome() {
        val activity = start(1 shl 20)
        activity.onBackPressed()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertSame(HomePageFragment::class.java, activity.getTopFragmentClass())
    }

    @Test
    fun lowStorageWarnsAtStart() {
        // 10 free blocks out of 2,097,152 is low enough to warn.
        val activity = start(10)
        val dialog = warning(activity)
        assertNotNull(dialog)
        // A first start says the app's data may not fit; a later start that pages may not load.
        val message = if (SearchCraftApplication.getInstallState() == AppInfo.statusNew)
            R.string.sc_str_dialog_storage_little_install else R.string.sc_str_dialog_storage_little_run
        assertEquals(activity.getString(message),
            dialog!!.view!!.findViewById<TextView>(R.id.dialog_message).text.toString())
    }

    /** An update named by the stored server config is offered once the launcher starts again. */
    @Test
    fun storedUpdateIsOfferedAtStart() {
        val info = """{"v":"9.9","vc":999,"desc":"Faster pages","id":"u1","type":0,"url":"https://dl.example/app.apk"}"""
        val server = MockWebServer()
        offerUpdate(server, info)
        // Zeroes the last fetch time, which other tests in this JVM may have set, before the home
        // page fetches.
        ResourceConfigManager.lastUpdateTime = 0
        // The home page fetches the config; the update check runs as the launcher is created.
        start(1 shl 20)
        // Waits until the fetched update entry has been stored as a config file.
        awaitMain { ResourceConfigManager.getConfigPath("update_info") != null }
        // The first launcher is closed and the server stopped: the second start must find the
        // update from storage alone.
        controller!!.pause().stop().destroy()
        server.shutdown()

        val activity = start(1 shl 20)
        awaitMain { warning(activity)?.view != null }
        val offer = warning(activity)!!.view!!
        assertEquals("Faster pages", offer.findViewById<TextView>(R.id.dialog_message).text.toString())

        // Declined once, the same update is not offered again.
        offer.findViewById<View>(R.id.dialog_btn_cancel).performClick()
        controller!!.pause().stop().destroy()
        val next = start(1 shl 20)
        // Capped at 3 seconds; ends as soon as a dialog shows or the home page resumes, and a
        // resumed home page with no dialog means no offer.
        awaitMain(3000) { warning(next) != null || next.getHomePageFragment()!!.isResumed }
        assertNull(warning(next))
    }

    /** A "go home" voice command on the home page itself is searched as text, with a notice. */
    @Test
    fun voiceCommandThatCannotRunHereIsSearched() {
        val activity = start(1 shl 20)
        // The command carries "weather" as its text, which is what the search below must contain.
        EventBus.getDefault().post(NavigationToHomePageEvent("weather"))
        awaitMain { activity.getTopFragmentClass() == BrowserFragment::class.java }
        assertEquals(activity.getString(R.string.sc_str_voice_instruct_fail), ShadowToast.getTextOfLatestToast())
        val browser = SearchCraftApplication.getBrowserManager()!!.activeWindow!!
        awaitMain { browser.webView?.url?.contains("weather") == true }
    }
}
