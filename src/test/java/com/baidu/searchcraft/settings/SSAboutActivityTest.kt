/*
 * Opens the about screen with Robolectric and follows its rows. The first test checks the version
 * label, then the service row, which starts a light web page that loads a bundled asset. The
 * second test checks the update row before and after the config server offers an update. Intents
 * the screen starts are taken from its shadow and passed to buildActivity. Asynchronous outcomes
 * such as toasts, config loading and dialogs are waited for with awaitMain.
 */
package com.baidu.searchcraft.settings

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.offerUpdate
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.baidu.searchcraft.widgets.lightwebpage.SSLightWebPageActivity
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SSAboutActivityTest {
    /**
     * Its URL goes into the offered update's download link, and it is handed to offerUpdate
     * together with the update info.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** The about screen shows the version and opens its document rows as asset pages under their titles. */
    @Test
    fun showsTheVersionAndOpensTheAssetPages() {
        val activity = Robolectric.buildActivity(SSAboutActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.sc_str_about_version, AppInfo.getAppVersionName()),
                activity.findViewById<TextView>(R.id.about_version).text.toString())

        activity.findViewById<View>(R.id.about_service).performClick()
        // Takes the intent that the row's click started, so the page is built exactly as the
        // screen asked.
        val intent = shadowOf(activity).nextStartedActivity
        val page = Robolectric.buildActivity(SSLightWebPageActivity::class.java, intent).setup().get()
        val url = page.findViewById<WebView>(R.id.light_web_page_web_view).url!!
        assertEquals("file:///android_asset/about/service.html", url)
        // Strips the URL prefix to get the asset path. The file must open from the app's assets
        // and contain HTML.
        assertTrue(page.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("<html>"))
        assertEquals(activity.getString(R.string.sc_str_title_about_service),
                page.findViewById<TextView>(R.id.title_bar_text).text.toString())
    }

    /** Update check: with nothing offered a toast says so; an update the config server offers is shown in a dialog. */
    @Test
    fun updateRowReportsNoUpdateOrShowsTheOfferedOne() {
        val activity = Robolectric.buildActivity(SSAboutActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.about_update).performClick()
        // Before any update info is loaded, the click yields the no-update toast.
        awaitMain { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sc_str_toast_no_update) }

        // vc is the largest Int, so the offered version code is not below the installed one.
        val info = """{"v":"99.0","vc":2147483647,"url":"${server.url("/app.apk")}","desc":"fixes","id":"u1","type":0,"t":0}"""
        offerUpdate(server, info)
        ResourceConfigManager.subscribeEvents()
        // Waits until the config manager has stored the update info locally.
        awaitMain { ResourceConfigManager.getConfigPath("update_info") != null }

        activity.findViewById<View>(R.id.about_update).performClick()
        awaitMain { activity.supportFragmentManager.fragments.any { it is BaseDialog } }
        // single() requires exactly one dialog fragment; its message must be the offer's desc.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<BaseDialog>().single()
        assertEquals("fixes", dialog.view!!.findViewById<TextView>(R.id.dialog_message).text.toString())
    }
}
