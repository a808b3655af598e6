package com.baidu.searchcraft.callback

import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.pageBridge
import com.baidu.searchcraft.homepage.HomePageFragment
import org.junit.Test
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import android.view.View
import com.baidu.searchcraft.browser.BrowserFragment
import com.jhgd.zuoye3.ssk.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Page read-aloud: the page's ttsSpeak/ttsStop reach SpeechManager and the TTS stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeechManagerTest {

    @Test
    fun pageSpeechStartsStopsFinishesAndEndsThePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://m.baidu.com/s?word=news").webView!!.currentWebView
        val bridge = pageBridge(page)
        // The callback named here receives the states; auto 0 is used in both speech tests.
        val speak = "{\"func\":\"ttsSpeak\",\"options\":{\"text\":\"the news\",\"pitch\":5,\"speed\":5,\"callback\":\"onTts\",\"auto\":0}}"

        // The page hears the states by the callback it named: 0 start, 3 stop, 2 finish.
        bridge.postMessage(speak)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(0)" }
        bridge.postMessage("{\"func\":\"ttsStop\"}")
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(3)" }
        // A stopped reading can start again, and the page hears 0 again.
        bridge.postMessage(speak)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(0)" }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(2)" }

        // Without a callback the app reads the page itself and, once done, leaves it.
        bridge.postMessage(speak.replace("onTts", ""))
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // When that reading ends the page is left, and the home page comes back on top.
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
    }
    /** The app reading a page pauses the page's media and shows the hint; tapping the hint stops the speech and the page stays. */
    @Test
    fun tappingTheHintStopsThePageReading() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://m.baidu.com/s?word=long").webView!!.currentWebView
        val bridge = pageBridge(page)

        // The text is repeated so the speech lasts past the 300 ms step and the hint is still
        // shown when it is checked.
        bridge.postMessage("{\"func\":\"ttsSpeak\",\"options\":{\"text\":\"${"a long story ".repeat(5)}\",\"pitch\":5,\"speed\":5,\"auto\":0}}")
        // Media pauses 200 ms after the speech starts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // A .pause() call in the evaluated script shows that the page's media was paused.
        awaitMain { shadowOf(page).lastEvaluatedJavascript?.contains(".pause()") == true && activity.findViewById<View>(R.id.searchcraft_fragment_tts_anima)?.isShown == true }
        (activity.findViewById<View>(R.id.searchcraft_fragment_tts_anima).parent as View).performClick()
        // Twenty seconds run well past the end of the reading, so a reading still going would
        // bring the hint back.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertFalse(activity.findViewById<View>(R.id.searchcraft_fragment_tts_anima).isShown)
        // Unlike a reading that runs to its end, a stopped one leaves the page in place.
        assertSame(BrowserFragment::class.java, activity.getTopFragmentClass())
    }
}
