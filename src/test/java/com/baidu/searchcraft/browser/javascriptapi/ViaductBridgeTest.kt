package com.baidu.searchcraft.browser.javascriptapi

import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Page scripts call the app through window.Viaduct.postMessage. */
@RunWith(RobolectricTestRunner::class)
class ViaductBridgeTest {

    @Test
    fun whitelistedCallAnswersOnBaiduPagesOnly() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val message = "{\"func\":\"getNativeAppStatus\",\"callback\":\"onStatus\"," +
                "\"options\":{\"packageName\":\"${activity.packageName}\"}}"

        fun open(url: String): android.webkit.WebView {
            return openPage(activity, url).webView!!.currentWebView
        }

        // The app-status call is kept for pages on *.baidu.com; elsewhere it is dropped.
        var page = open("https://www.example.com/")
        val bridge = shadowOf(page).getJavascriptInterface(InvokerManager.getJavascriptInterfaceName()) as InvokerManager
        bridge.postMessage(message)
        bridge.postMessage("{\"func\":\"getPackageStatus\",\"callback\":\"onStatus\"}")
        ShadowLooper.idleMainLooper()
        assertNotEquals("onStatus(1)", shadowOf(page).lastEvaluatedJavascript)

        page = open("https://m.baidu.com/s?word=app")
        bridge.postMessage(message)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onStatus(1)" }
    }
}
