package com.baidu.searchcraft.callback

import android.os.Bundle
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.browser.javascriptapi.InvokerManager
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import org.junit.Test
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
        val bundle = Bundle()
        bundle.putString("url", "https://m.baidu.com/s?word=news")
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == "https://m.baidu.com/s?word=news" }
        val page = SearchCraftApplication.multiWindowFragment!!.activeWindow!!.webView!!.currentWebView
        val bridge = shadowOf(page).getJavascriptInterface(InvokerManager.getJavascriptInterfaceName()) as InvokerManager
        val speak = "{\"func\":\"ttsSpeak\",\"options\":{\"text\":\"the news\",\"pitch\":5,\"speed\":5,\"callback\":\"onTts\",\"auto\":0}}"

        // The page hears the states by the callback it named: 0 start, 3 stop, 2 finish.
        bridge.postMessage(speak)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(0)" }
        bridge.postMessage("{\"func\":\"ttsStop\"}")
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(3)" }
        bridge.postMessage(speak)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(0)" }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        awaitMain { shadowOf(page).lastEvaluatedJavascript == "onTts(2)" }

        // Without a callback the app reads the page itself and, once done, leaves it.
        bridge.postMessage(speak.replace("onTts", ""))
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
    }
}
