/*
 * Drives MainActivity under Robolectric, opens pages with openPage, takes a page's bridge with
 * pageBridge and posts JSON messages with func, callback and options fields. Results are read back
 * from the script the shadow WebView evaluated last, from views the call opened, or from the
 * activity that was started. The tests cover a host check on an app-status call, handing a typed
 * query to a page that searches in place, routing voice answers to a page callback, the share
 * menu, and calls with empty options made on ViaductInvoker directly. awaitMain and the idle calls
 * run queued main-thread work before each assertion.
 */
package com.baidu.searchcraft.browser.javascriptapi

import android.os.Bundle
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.pageBridge
import com.baidu.searchcraft.voice.api.VoiceSearchManager
import org.json.JSONObject
import android.content.Intent
import android.widget.GridView
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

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
        // Fetched once from the first page and reused for the Baidu page below, so both posts go
        // through this same object.
        val bridge = pageBridge(page)
        bridge.postMessage(message)
        // A second call under another func name and without options; whatever it does, it must not
        // produce onStatus(1) either.
        bridge.postMessage("{\"func\":\"getPackageStatus\",\"callback\":\"onStatus\"}")
        // Runs any queued reply first. Without this, the negative check below would pass before
        // the calls were handled.
        ShadowLooper.idleMainLooper()
        assertNotEquals("onStatus(1)", shadowOf(page).lastEvaluatedJavascript)

        page = open("https://m.baidu.com/s?word=app")
        bridge.postMessage(message)
        // Polls the main looper until the Baidu page has been answered with onStatus(1).
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onStatus(1)" }
    }

    /** A results page that searches in place takes the next typed query as an event; before it says so, the query loads. */
    @Test
    fun inPlaceSearchPageTakesTheQuery() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val window = openPage(activity, "https://m.baidu.com/s?word=first")
        val page = window.webView!!.currentWebView
        // Hands the activity an ended text input carrying the word in a Bundle, then runs the
        // resulting main-thread work.
        fun type(word: String) {
            activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, Bundle().apply { putString("word", word) })
            ShadowLooper.idleMainLooper()
        }
        type("second")
        assertTrue(page.url!!.contains("word=second"))

        val bridge = pageBridge(page)
        // In this test, the state 10 message is what makes isJsSupportAsyncSearch report true.
        bridge.postMessage("{\"func\":\"asyncSearchState\",\"options\":{\"state\":10}}")
        awaitMain { window.webView!!.isJsSupportAsyncSearch() }
        val shown = page.url
        type("third")
        // Once the page supports in-place search, the query is not loaded: the URL stays the same
        // and a script is evaluated instead.
        assertEquals(shown, page.url)
        val js = shadowOf(page).lastEvaluatedJavascript
        assertTrue(js, js.contains("new Event('search_baidu')") && js.contains("e.key='search_submit'") &&
                js.contains("e.query='third'") && js.contains("word=third"))
    }

    /** A page that watches voice interaction hears the voice server's answers for it from its window's mic, while it stays. */
    @Test
    fun voiceAnswerForThePageGoesToItsCallback() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val window = openPage(activity, "https://m.baidu.com/s?word=first")
        val page = window.webView!!.currentWebView
        val bridge = pageBridge(page)
        // Registers onVoice as the JavaScript function that receives this page's voice answers.
        bridge.postMessage("{\"func\":\"watchVoiceInteractWebEvent\",\"options\":{\"callback\":\"onVoice\"}}")
        ShadowLooper.idleMainLooper()
        // The answer as the recogniser hands it to the host, with the source that this window's toolbar gives.
        fun answer() {
            // Copies voiceSourceData from this window's toolbar parameters, so the answer names
            // this window as its source.
            val source = Bundle().apply { putString("voiceSourceData", JSONObject(window.toolbar!!.dynamicParams).getString("voiceSourceData")) }
            VoiceSearchManager.getInstance().voiceSearchCallback.executeWiseSearch(activity, mutableListOf("x"),
                    JSONObject("{\"mode\":99,\"actions\":[{\"id\":\"webview\",\"data\":{\"slot\":1}}]}"), source)
            ShadowLooper.idleMainLooper()
        }
        answer()
        assertEquals("onVoice(\"{\\\"slot\\\":1}\")", shadowOf(page).lastEvaluatedJavascript)

        // Opens another page, then evaluates next() on the old one as a marker. A second answer
        // that still reached the old page would replace it.
        openPage(activity, "https://m.baidu.com/s?word=next")
        page.evaluateJavascript("next()", null)
        answer()
        assertEquals("next()", shadowOf(page).lastEvaluatedJavascript)
    }

    /** The page's share call opens a share menu that sends the link and title it gave. */
    @Test
    fun pageShareSendsTheGivenLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val window = openPage(activity, "https://m.baidu.com/s?word=share")
        val page = window.webView!!.currentWebView
        val bridge = pageBridge(page)
        bridge.postMessage("{\"func\":\"callNativeShare\",\"options\":{\"type\":\"url\"," +
                "\"url\":\"https://m.baidu.com/card\",\"title\":\"Card\",\"describe\":\"About\"}}")
        // Waits until the share grid has more than five items, so index 5 exists for the click
        // below.
        awaitMain { (window.view!!.findViewById<GridView>(R.id.popup_menu_grid)?.childCount ?: 0) > 5 }
        val grid = window.view!!.findViewById<GridView>(R.id.popup_menu_grid)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        grid.performItemClick(grid.getChildAt(5), 5, 5L) // the system's share sheet
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The started activity's EXTRA_INTENT carries the title and link joined by one space.
        assertEquals("Card https://m.baidu.com/card", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** A call that carries no options does nothing, and throws nothing. */
    @Test
    fun callsWithoutOptionsDoNothing() {
        // Every method on this callback throws AssertionError, so any reply from the three calls
        // below fails the test.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InvokerCallback::class.java)) { _, method, _ ->
            throw AssertionError(method.name)
        } as InvokerCallback
        // An empty options object: none of these invoker methods has anything to act on.
        val args = InvokerArgs(JSONObject(), callback)
        ViaductInvoker().ttsSpeak(args)
        ViaductInvoker().invokeNAPage(args)
        ViaductInvoker().watchVoiceInteractWebEvent(args)
    }
}
