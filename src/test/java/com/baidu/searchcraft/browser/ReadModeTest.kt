package com.baidu.searchcraft.browser

import android.webkit.WebView
import com.baidu.browser.sailor.feature.reader.ReaderWebView
import com.baidu.browser.sailor.webkit.BdWebView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Read mode in a browser window: the kernel's page events start the check, the page's script answers. */
@RunWith(RobolectricTestRunner::class)
class ReadModeTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity: MainActivity by lazy { controller.setup().get() }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /** Robolectric's web view runs no page: the test reports its start and finish as android.webkit would. */
    private fun finish(window: BrowserFragment): WebView {
        val page = window.webView!!.currentWebView
        val url = window.webView!!.url
        // Without a history entry, the going back and forward below would have nothing to move
        // through.
        shadowOf(page).pushEntryToHistory(url)
        shadowOf(page).webViewClient.onPageStarted(page, url, null)
        shadowOf(page).webViewClient.onPageFinished(page, url)
        // Advances the main clock 200 ms so work delayed after the finish has run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        return page
    }

    /** No script runs here: the page's answer goes in through the view's hybrid bridge. */
    private fun answer(page: WebView, feature: String, method: String, param: String) {
        val bridge = shadowOf(page).getJavascriptInterface(BdWebView.HYBRID_BRIDGE)
        // Looked up by its four String parameters and called by reflection, as the page's script
        // would call it.
        val exec = bridge.javaClass.getMethod("exec", String::class.java, String::class.java, String::class.java, String::class.java)
        // Made accessible so the call goes through even if the bridge's class is not public.
        exec.isAccessible = true
        exec.invoke(bridge, feature, method, param, "Article")
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun finishedArticleIsCheckedShownInReadModeAndLeftWithBack() {
        val url = "http://m.example.com/article"
        val window = openPage(activity, url)
        val page = finish(window)
        // The evaluated script is the failure message, so a mismatch shows what ran.
        assertTrue(shadowOf(page).lastEvaluatedJavascript, shadowOf(page).lastEvaluatedJavascript.endsWith("_bdReadMode.detect();"))

        answer(page, "_bdbrowser_readmode", "onReadModeDetected", "yes")
        val container = window.contentContainer!!
        // The reader is added as the last child of the window's container.
        val reader = container.getChildAt(container.childCount - 1) as ReaderWebView
        assertEquals(url, reader.url)

        // The page's reader script names the next chapter; near the end of this one the reader loads it.
        answer(page, "_bdbrowser_reader", "onReaderDetected", "$url/2")
        // Body 3000 and page 600: at 1700 the bottom of the view is at 2300, 700 short of the end.
        reader.layout(0, 0, 480, 800)
        reader.setBodyContentHeight(3000)
        reader.setPageHeight(600)
        reader.scrollTo(0, 1700)
        assertEquals("doBackLoadNextPage_BD('$url/2')", shadowOf(reader).lastEvaluatedJavascript)

        // The reader's script answers the load (naming the chapter after it); at the bottom the reader appends it and moves on.
        answer(reader, "_bdbrowser_reader", "onReaderNextPageLoaded", "$url/3")
        // At 2200 the bottom is at 2800, 200 short of the end of 3000.
        reader.scrollTo(0, 2200)
        assertEquals("appendNextPage_BD();", shadowOf(reader).lastEvaluatedJavascript)
        // The state records that append was called, so a further scroll does not call it again.
        assertEquals(ReaderWebView.ReaderShowState.READER_HAS_CALL_APPEND_NEXT, reader.readerShowWebViewState)

        // The grown page reports its heights; reading on loads chapter 3 near the end and appends it at the bottom.
        answer(reader, "_bdbrowser_reader", "onReaderPageHeightChanged", "{\"pageHeight\":600,\"bodyHeight\":6000}")
        // With body 6000: 4700 + 600 = 5300, 700 short; then 5200 + 600 = 5800, 200 short.
        reader.scrollTo(0, 4700)
        assertEquals("doBackLoadNextPage_BD('$url/3')", shadowOf(reader).lastEvaluatedJavascript)
        answer(reader, "_bdbrowser_reader", "onReaderNextPageLoaded", "$url/4")
        reader.scrollTo(0, 5200)
        assertEquals("appendNextPage_BD();", shadowOf(reader).lastEvaluatedJavascript)

        activity.onBackPressed()
        // The reader is removed through the main looper, so the test waits for it.
        awaitMain { reader.parent == null }
        assertEquals(url, window.webView!!.url)

        // Page events: a new page's start clears the read mode flag, back to the article sets it, a reload detects again.
        val feature = window.readModeController!!
        assertTrue(feature.isFeatureDetected(page as BdWebView))
        openPage(activity, "http://m.example.com/other")
        finish(window)
        assertFalse(feature.isFeatureDetected(page))
        window.webView!!.goBackOrForward(-1)
        assertTrue(feature.isFeatureDetected(page))
        // isReload is true here, which makes the check run again.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, url, true)
        assertEquals("if(window._bdReadMode){window._bdReadMode.detect();}", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun desktopPageIsNotChecked() {
        // Only the host differs from the article test (www instead of m), and no check is run.
        val page = finish(openPage(activity, "http://www.example.com/article"))
        assertFalse(shadowOf(page).lastEvaluatedJavascript.orEmpty().contains("detect()"))
    }
}
