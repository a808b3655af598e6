/*
 * Runs TranslateFragment against a local MockWebServer that answers one translation. It checks the
 * request, the shown source and result texts, and the copy button. The server's address is stored
 * as the translate host before the fragment exists, and the fragment is added with the text to
 * translate in its arguments. The test then waits on the main thread for the result text and then
 * for the clipboard.
 */
package com.baidu.searchcraft.translate

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslateFragmentTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun translatesThroughTheServerAndCopiesTheResult() {
        server.enqueue(MockResponse().setBody("""{"from":"en","to":"zh","trans_result":[{"src":"hello","dst":"ni hao"}]}"""))
        server.start()
        // The server URL ends in a slash, which is trimmed so that the host can be joined with a
        // path that starts with one.
        AppConfig.setString("translate_host", server.url("").toString().trimEnd('/'))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 0x7f0e0002 }
        activity.setContentView(container)
        val fragment = TranslateFragment().apply { arguments = Bundle().apply { putString(TranslateFragment.URL_KEY, "hello") } }
        // commitNow adds the fragment synchronously, so its view exists for the lookups below.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()

        val result = fragment.view!!.findViewById<TextView>(R.id.translateText)
        // The result text carries a trailing newline, and the clipboard later holds the same
        // string.
        awaitMain { result.text.toString() == "ni hao\n" }
        // The request is taken only after the result shows, by which time the single request has
        // arrived.
        val request = server.takeRequest()
        assertTrue(request.path, request.path.startsWith("/api/trans/vip/translate?") && request.path.contains("q=hello"))
        assertEquals("hello", fragment.view!!.findViewById<TextView>(R.id.srcText).text.toString())

        fragment.view!!.findViewById<TextView>(R.id.btn_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        awaitMain { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "ni hao\n" }
    }
}
