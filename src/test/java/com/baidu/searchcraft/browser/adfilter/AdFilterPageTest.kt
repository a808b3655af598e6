package com.baidu.searchcraft.browser.adfilter

import android.webkit.WebView
import android.widget.TextView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.pageBridge
import com.baidu.searchcraft.settings.SSAdblockActivity
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad filter as pages use it: rules a page hands in, and the count of removed ads. */
@RunWith(RobolectricTestRunner::class)
class AdFilterPageTest {

    private fun open(url: String): WebView {
        // Each call builds its own activity, so each test starts with a fresh window.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return openPage(activity, url).webView!!.currentWebView
    }


    /** Ads that a page's filter script removed are counted up and shown on the ad-block settings screen. */
    @Test
    fun blockedAdsFromPagesAddUpOnTheAdBlockScreen() {
        val bridge = pageBridge(open("https://m.baidu.com/s?word=shoes"))

        // The bridge takes the page's message as JSON: function name plus options.
        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":3}}")
        // The count is stored in the background; the next report adds to the stored value.
        awaitMain { SearchPrefs.getAdFilterCount() == 3L }
        // A count of 0 adds nothing; 3 + 0 + 2 gives the 5 awaited next.
        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":0}}")
        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":2}}")
        awaitMain { SearchPrefs.getAdFilterCount() == 5L }

        // The settings screen is built after the count settled, so it shows the stored total.
        val screen = Robolectric.buildActivity(SSAdblockActivity::class.java).setup().get()
        assertEquals("5", screen.findViewById<TextView>(R.id.adblock_count).text.toString())
    }
    /** A rule the page hands in for its host hides those elements once a page of that host finishes. */
    @Test
    fun pageRuleIsAppliedWhenThePageFinishes() {
        val page = open("https://m.baidu.com/s?word=news")
        // The rule's host matches the host of the page it is applied to.
        pageBridge(page).postMessage("{\"func\":\"removeAdElement\",\"options\":{\"host\":\"m.baidu.com\",\"selectors\":[\"#top-banner\"]}}")
        // The rule is stored in the background, so the test waits until a lookup returns it.
        awaitMain { AdFilterManager.getSelectorsForHost("m.baidu.com") != null }
        // The rule is applied when the page finishes, not when it is handed in.
        shadowOf(page).webViewClient.onPageFinished(page, "https://m.baidu.com/s?word=news")
        assertTrue(shadowOf(page).lastEvaluatedJavascript, shadowOf(page).lastEvaluatedJavascript.contains("#top-banner"))
    }
}
