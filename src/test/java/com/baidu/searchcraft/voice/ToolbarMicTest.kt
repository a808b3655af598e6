package com.baidu.searchcraft.voice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.pageBridge
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.voice.api.VoiceSearchManager
import com.baidu.searchcraft.voice.controller.SmallUpScreenFragment
import com.baidu.searchcraft.voice.net.RequestParams
import com.baidu.searchcraft.voice.uikit.RecognitionResultDisplayView
import com.baidu.searchcraft.voice.wrap.view.VoiceSearchMicView
import com.baidu.speech.MicrophoneInputStream
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import java.time.Duration

/** The toolbar's mic on the launcher: a tap opens the half-screen panel, whose final words search. */
@RunWith(RobolectricTestRunner::class)
class ToolbarMicTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        SearchCraftPrefs.putValue(app, "KEY_CLOSE_HTTPDNS_URL", false)
        // The host's handler is found through the manifest, as at a fresh start.
        VoiceSearchManager.getInstance().setVoiceSearchCallback(null)
    }

    /**
     * Moves the main looper on in 50 ms steps, so run(500) is 10 steps. The real sleeps give
     * background threads time to post results.
     */
    private fun run(millis: Long) {
        var t = 0L
        while (t < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            t += 50
        }
    }

    /** One task at a time, so each text the panel shows can be seen; the clock moves when nothing is due. */
    private fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        if (!looper.isIdle) {
            looper.runOneTask()
        } else {
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    private fun start(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is resolved from the manifest. The cast fails if it is not
        // MainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = org.robolectric.Robolectric.buildActivity(launcher, launch).setup().get() as MainActivity
        // Startup is complete once a top fragment is shown.
        awaitMain { activity.getTopFragmentClass() != null }
        return activity
    }

    /**
     * Depth-first search that returns the first match in child order, or null if none.
     */
    private fun find(view: View, type: Class<out View>): View? {
        if (type.isInstance(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        // Down and up at the same instant make a tap. A hold needs time between them, as in the
        // cancel test.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /** The voice panel that the mic of [host] (home page or browser window) opens. */
    private fun panel(host: Fragment): SmallUpScreenFragment? =
        host.childFragmentManager.fragments.firstOrNull { it is SmallUpScreenFragment } as SmallUpScreenFragment?

    private fun panel(activity: MainActivity) = panel(activity.getHomePageFragment()!!)

    /** A tap listens until the speaker stops; the words show as they come and then run a search in a new page. */
    @Test
    fun tapOpensThePanelShowsTheWordsAndSearches() {
        val activity = start()
        val mic = find(activity.window.decorView, VoiceSearchMicView::class.java)!!
        // The phrase and its audio are fed before the tap so that the session hears them.
        MicrophoneInputStream.feed("今天天气怎么样", VoicePanelTest.audio(7, 6))
        tap(mic)
        while (panel(activity)?.view == null) step()
        val title = panel(activity)!!.view!!.findViewById<RecognitionResultDisplayView>(ResourceIds.IdRes.upscreen_title_tv)
        val shown = mutableListOf<String>()
        // Runs until the panel closes, noting each new non-empty text it shows.
        while (panel(activity) != null) {
            step()
            val text = title.contentText?.toString() ?: ""
            if (text.isNotEmpty() && text != shown.lastOrNull()) shown.add(text)
        }
        // Past the prompt to speak, the words show as they are heard.
        shown.remove(activity.getString(ResourceIds.StringRes.voicesearch_pressed_micphone_button_text))
        // More than two texts appear, each a prefix of the phrase, and the last is the whole
        // phrase.
        assertTrue(shown.size > 2)
        assertTrue(shown.all { "今天天气怎么样".startsWith(it) })
        assertEquals("今天天气怎么样", shown.last())
        awaitMain { activity.getTopFragmentClass() == BrowserFragment::class.java }
        val page = SearchCraftApplication.getBrowserManager()!!.activeWindow!!
        // The search url carries the phrase, UTF-8 encoded, as its word parameter.
        awaitMain { page.webView?.url?.contains("word=" + URLEncoder.encode("今天天气怎么样", "UTF-8")) == true }
    }

    /**
     * On a page that watches voice input, the words go to it as they come, with the server params it
     * gave; it does not search in place, so the spoken words then load their search.
     */
    @Test
    fun aWatchingPageHearsTheVoiceInput() {
        val activity = start()
        val window = openPage(activity, "https://m.baidu.com/s?word=first")
        val page = window.webView!!.currentWebView
        val bridge = pageBridge(page)
        // The page watches voice events and passes server params {"srcid":7} with a callback name.
        bridge.postMessage("{\"func\":\"watchAppWebEvent\",\"options\":\"voice_baidu\"}")
        bridge.postMessage("{\"func\":\"watchVoiceInteractWebEvent\",\"options\":{\"server_params\":{\"srcid\":7},\"callback\":\"onVoice\"}}")
        awaitMain { window.webView!!.isJsSupportVoiceEvent() }
        MicrophoneInputStream.feed("今天天气", VoicePanelTest.audio(5, 6))
        tap(find(window.view!!, VoiceSearchMicView::class.java)!!)
        while (panel(window)?.view == null) step()
        val heard = mutableListOf<String>()
        while (panel(window) != null) {
            step()
            val js = shadowOf(page).lastEvaluatedJavascript ?: ""
            // Only scripts for the voice_baidu event count, and a script equal to the last one is
            // skipped.
            if (js.contains("voice_baidu") && js != heard.lastOrNull()) heard.add(js)
        }
        assertTrue(heard.toString(), heard.first().contains("e.key='input_start'"))
        assertTrue(heard.toString(), heard.any { it.contains("e.key='inputing';  e.data='今天") })
        assertTrue(heard.toString(), heard.last().contains("e.key='input_end';  e.data='今天天气'"))
        // The page's server params are kept as they were sent.
        assertEquals("{\"srcid\":7}", RequestParams.baseUrl)
        awaitMain { page.url.contains("word=" + URLEncoder.encode("今天天气", "UTF-8")) }
    }

    /** A page's voice calls work its mic panel: start opens it listening, stop ends the listening at once, cancel closes it silently. */
    @Test
    fun pageVoiceCallsStartStopAndCancelThePanel() {
        val activity = start()
        val window = openPage(activity, "https://m.baidu.com/s?word=voice")
        val bridge = pageBridge(window.webView!!.currentWebView)
        fun call(func: String) = bridge.postMessage("{\"func\":\"$func\",\"options\":{\"hasUI\":true}}")
        call("startVoiceInput")
        // Stepping inside the wait lets the panel open one task at a time.
        awaitMain { step(); panel(window)?.isResumed == true }
        call("stopVoiceInput")
        run(500)
        // Nothing was said: the panel says so at once instead of after 5 s of silence, and closes.
        assertEquals(activity.getString(R.string.mms_voice_voice_no_speak), ShadowToast.getTextOfLatestToast())
        assertNull(panel(window))

        call("startVoiceInput")
        awaitMain { step(); panel(window)?.isResumed == true }
        // Cleared so that only a toast caused by the cancel can show up below.
        ShadowToast.reset()
        call("cancelVoiceInput")
        run(500)
        assertNull(panel(window))
        // 6 s is past the 5 s of silence that would end a session still listening.
        run(6000)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    /** Held and slid up off the button, the mic offers to cancel; let go there, the panel closes and nothing is searched. */
    @Test
    fun slidingOffTheHeldMicCancels() {
        val activity = start()
        val mic = find(activity.window.decorView, VoiceSearchMicView::class.java)!!
        val label = mic.findViewById<TextView>(R.id.tv_btn_view)
        touch(mic, MotionEvent.ACTION_DOWN, 10f)
        awaitMain { panel(activity)?.isResumed == true }
        run(100)
        assertEquals(activity.getString(R.string.mms_voice_upscreen_mic_view_btn_pressed), label.text.toString())
        // y=-1000 is far above the button, so the finger has slid off it.
        touch(mic, MotionEvent.ACTION_MOVE, -1000f)
        run(100)
        assertEquals(activity.getString(R.string.mms_voice_upscreen_mic_view_btn_show_cancel), label.text.toString())
        Thread.sleep(350) // a hold, not a tap
        touch(mic, MotionEvent.ACTION_UP, -1000f)
        run(1000)
        assertNull(panel(activity))
        assertEquals(activity.getString(R.string.mms_voice_upscreen_mic_view_btn_normal), label.text.toString())
        // A session still listening would end in the no-speech message after 5 s of silence.
        run(6000)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(HomePageFragment::class.java, activity.getTopFragmentClass())
    }

    /** Without a network the mic only says so and opens no panel. */
    @Test
    fun withoutNetworkTheMicOnlyWarns() {
        val activity = start()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the mic only warns.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(find(activity.window.decorView, VoiceSearchMicView::class.java)!!)
        run(500)
        assertEquals(activity.getString(R.string.mms_voice_toast_error_network_err), ShadowToast.getTextOfLatestToast())
        assertNull(panel(activity))
    }
}
