package com.baidu.searchcraft.browser.adfilter

import android.os.Bundle
import android.widget.TextView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.browser.javascriptapi.InvokerManager
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.settings.SSAdblockActivity
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ads that a page's filter script removed are counted up and shown on the ad-block settings screen. */
@RunWith(RobolectricTestRunner::class)
class AdBlockCountTest {

    @Test
    fun blockedAdsFromPagesAddUpOnTheAdBlockScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bundle = Bundle()
        bundle.putString("url", "https://m.baidu.com/s?word=shoes")
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == "https://m.baidu.com/s?word=shoes" }
        val page = SearchCraftApplication.multiWindowFragment!!.activeWindow!!.webView!!.currentWebView
        val bridge = shadowOf(page).getJavascriptInterface(InvokerManager.getJavascriptInterfaceName()) as InvokerManager

        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":3}}")
        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":0}}")
        bridge.postMessage("{\"func\":\"addHandADFilterCount\",\"options\":{\"count\":2}}")
        awaitMain { SearchPrefs.getAdFilterCount() == 5L }

        val screen = Robolectric.buildActivity(SSAdblockActivity::class.java).setup().get()
        assertEquals("5", screen.findViewById<TextView>(R.id.adblock_count).text.toString())
    }
}
