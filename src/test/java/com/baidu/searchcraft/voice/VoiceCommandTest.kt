package com.baidu.searchcraft.voice

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import com.baidu.graph.sdk.GraphActivity
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.common.TtsSwitch
import com.baidu.searchcraft.common.WakeUpSwitch
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.imagesearch.ImageSearchManager
import com.baidu.searchcraft.settings.SSFeedbackActivity
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.voice.api.VoiceSearchManager
import com.baidu.searchcraft.widgets.browserfavorite.SSBrowserFavoriteActivity
import com.baidu.searchcraft.widgets.browserrecord.SSBrowserRecordActivity
import com.baidu.searchcraft.widgets.share.ShareMenuFragment
import com.jhgd.zuoye3.ssk.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Answers of the voice server as the recogniser hands them to the host's callback (the one the
 * manifest names): searches and direct pages open, and each kind of instruction is carried out.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCommandTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // The manager is shared across tests, and VoicePanelTest sets its own callback on it;
        // clearing it lets the host's callback answer here.
        VoiceSearchManager.getInstance().setVoiceSearchCallback(null)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each test starts with the home page on top.
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
    }

    /** Hands an answer to the host as the recogniser does, from a page of the given entry. */
    private fun answer(command: String, entry: String = VoiceSceneKeys.INSTANCE.getHomeKey(), word: String = "") {
        val data = Bundle()
        // The entry travels as a JSON string under "voiceSourceData".
        data.putString("voiceSourceData", JSONObject().put("entry", entry).toString())
        // The callback returns true once it has taken the answer.
        assertTrue(VoiceSearchManager.getInstance().getVoiceSearchCallback()
                .executeWiseSearch(activity, mutableListOf(word), JSONObject(command), data))
        ShadowLooper.idleMainLooper()
    }

    /** An instruction answer: one action of the given id and type, with its data. */
    private fun instruct(id: String, type: String, data: String = "{}", word: String = "") =
            answer("""{"mode":99,"actions":[{"id":"$id","type":"$type","data":$data}]}""", word = word)

    /** A search answer from the home page searches its word; a direct answer from a wake-up opens its page. */
    @Test
    fun searchAndDirectAnswersOpenPages() {
        // The search url carries the word percent-encoded, and the opened page must carry it as
        // its word= parameter.
        answer("""{"mode":2,"url":"search://%E5%A4%A9%E6%B0%94?csrc=app_mainbox_voice","toast":""}""")
        awaitMain { activity.getTopFragmentClass() == BrowserFragment::class.java }
        val page = SearchCraftApplication.getBrowserManager()!!.activeWindow!!
        awaitMain { page.webView?.url?.contains("word=%E5%A4%A9%E6%B0%94") == true }

        // The same kind of answer, coming from the global wake-up entry instead of the home page.
        answer("""{"mode":2,"url":"https://example.com/direct"}""", VoiceSceneKeys.INSTANCE.getGlobalWakeupKey())
        awaitMain { SearchCraftApplication.getBrowserManager()!!.activeWindow!!.webView?.url == "https://example.com/direct" }

        // A serial answer runs its steps in turn: here a spoken line, then a page.
        answer("""{"mode":99,"excution":"serial","actions":[{"id":"broadcast","text":"ok"},{"id":"direct","url":"https://example.com/serial"}]}""")
        awaitMain { SearchCraftApplication.getBrowserManager()!!.activeWindow!!.webView?.url == "https://example.com/serial" }
    }

    /** A search answer whose url has no parameters searches its word too. */
    @Test
    fun searchAnswerWithoutParametersSearchesItsWord() {
        answer("""{"mode":2,"url":"search://kotlin"}""")
        awaitMain { SearchCraftApplication.getBrowserManager()?.activeWindow?.webView?.url?.contains("word=kotlin") == true }
    }

    /** The "open a screen" instructions start their screens; the image ones open image search in their mode. */
    @Test
    fun openScreenInstructionsStartTheirScreens() {
        // Failure messages name the instruction type, so a failing screen is identified.
        val screens = mapOf("History" to SSBrowserRecordActivity::class.java, "Feedback" to SSFeedbackActivity::class.java,
                "Collect" to SSBrowserFavoriteActivity::class.java)
        for ((type, screen) in screens) {
            instruct("Page", type)
            assertEquals(type, screen.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
        }
        val images = mapOf("ImageSearch" to ImageSearchManager.instance.generalCategory,
                "ScanCode" to ImageSearchManager.instance.barcodeCategory,
                "Exercise" to ImageSearchManager.instance.questionCategory,
                "Translate" to ImageSearchManager.instance.translateCategory)
        for ((type, category) in images) {
            instruct("Page", type)
            // Image search is started from the activity, not the application, so its shadow is
            // read here.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(GraphActivity::class.java.name, started.component!!.className)
            // Each mode reaches the image screen as the "imageSearch_type" extra.
            assertEquals(type, category, started.getStringExtra("imageSearch_type"))
        }
    }

    /** The switch instructions store the setting and say what they did; each is turned and turned back. */
    @Test
    fun switchInstructionsStoreTheSettingAndSayIt() {
        // Each entry holds the instruction type, the name shown in its toast, and a reader of the
        // stored setting.
        val switches = listOf(
                Triple("Secret", "隐私模式", { SearchPrefs.isNoRecord() }),
                Triple("History", "搜索历史", { SearchPrefs.isShowSearchHistory() }),
                Triple("AutoBroadcast", "自动播报", { TtsSwitch.isTtsUserEnabled() }),
                Triple("Wakeup", "语音唤醒", { WakeUpSwitch.isWakeUpUserEnabled() }))
        for ((type, name, read) in switches) {
            val was = read()
            // Asks for the opposite of the current value, so the test holds whatever the default
            // is.
            instruct("Control", type, """{"on":${!was}}""")
            awaitMain { read() == !was } // some settings are saved in the background
            // The toast is the setting's name followed by the off text if it was on, else the on
            // text.
            assertEquals(name + if (was) "已关闭" else "已开启", ShadowToast.getTextOfLatestToast())
            // Restores the original value so later tests see the default.
            instruct("Control", type, """{"on":$was}""")
            awaitMain { read() == was }
        }
    }

    /** Without a video the volume instructions change the media volume by the given share, or mute it. */
    @Test
    fun volumeInstructionsChangeTheMediaVolume() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starts at 2/5 of the maximum so one step up stays below it: with a maximum of 15, start
        // is 6 and interval 20 adds 15 / 5 = 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 5, 0)
        val start = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        instruct("VideoOperation", "VolumeUp", """{"interval":20}""")
        // An interval of 20 is a fifth of the maximum volume.
        assertEquals(start + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        instruct("VideoOperation", "VolumeDown", """{"interval":20}""")
        // The step down by the same share lands exactly back on the start.
        assertEquals(start, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        instruct("VideoOperation", "VolumeSilence")
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    /** On a page: clearing its cache, sharing, clearing history, a new window, going back; an unknown instruction searches its words. */
    @Test
    fun pageInstructionsActOnTheShownPage() {
        val page = openPage(activity, "https://example.com/page")
        // The platform web view, whose shadow records cache clears.
        val web = page.webView!!.currentWebView
        instruct("WebOperation", "CleanUpCache")
        assertTrue(shadowOf(web).wasClearCacheCalled())

        instruct("Page", "Share")
        // The share menu is added after a delay, hence the 500 ms of looper time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(page.childFragmentManager.fragments.any { it is ShareMenuFragment && it.isAdded })

        instruct("WebOperation", "CleanUpHistory")
        awaitMain { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sc_str_toast_clear_success) }

        // A new window: the home page shows, with a fresh window for the next input.
        Thread.sleep(900) // the window manager takes one switch per 0.8 s
        instruct("Page", "NewPage")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(HomePageFragment::class.java, activity.getTopFragmentClass())
        // The pending window must be a fresh one, not the page opened above.
        assertTrue(SearchCraftApplication.getBrowserManager()!!.pendingWindow.let { it != null && it !== page })

        // An instruction with no known id or type falls back to searching its word.
        instruct("Undefined", "Thing", word = "kotlin")
        awaitMain { activity.getTopFragmentClass() == BrowserFragment::class.java }
        awaitMain { SearchCraftApplication.getBrowserManager()!!.activeWindow?.webView?.url?.contains("kotlin") == true }

        // Back from a page without history returns home.
        instruct("Navigation", "Prev")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
    }
}
