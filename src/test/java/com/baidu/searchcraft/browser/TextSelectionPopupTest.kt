/*
 * A single Robolectric test opens a page in MainActivity and gets the browser view's private
 * chrome client extension by reflection. It calls showSelectionActionDialogExt with the text
 * "bonjour" and taps one popup button each time. The copy button must put the text on the
 * clipboard. The translate button must add the window's TranslateFragment with the text under
 * URL_KEY. The search button must load a URL whose word parameter is the text. The popup is raised
 * again before every tap.
 */
package com.baidu.searchcraft.browser

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.view.View
import com.baidu.browser.sailor.BdSailorWebChromeClientExt
import com.baidu.browser.sailor.BdSailorWebView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.translate.TranslateFragment
import com.jhgd.zuoye3.ssk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Text selected in a page: the popup copies it, searches it, or opens it in the translate panel. */
@RunWith(RobolectricTestRunner::class)
class TextSelectionPopupTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    @Test
    fun selectionPopupCopiesSearchesAndTranslates() {
        val activity = controller.setup().get()
        val window = openPage(activity, "https://example.com/article")
        val webView = window.webView!!
        // Android's web view has no selection handles in Robolectric: the kernel's selection report is handed on.
        val field = BdSailorWebView::class.java.getDeclaredField("mChromeClientExt").apply { isAccessible = true }
        fun select(button: Int) {
            (field.get(webView) as BdSailorWebChromeClientExt).showSelectionActionDialogExt(webView, 100, 120, 40, 200, "bonjour")
            val view = webView.findViewById<View>(button)
            // The button is tapped only once the popup has made it shown.
            awaitMain { view.isShown }
            view.performClick()
        }

        select(R.id.browser_popview_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("bonjour", clipboard.primaryClip!!.getItemAt(0).text.toString())

        select(R.id.browser_popview_translate)
        // Adding the fragment happens later than the tap, so the test waits for isAdded before
        // reading its arguments.
        awaitMain { window.translateFragment?.isAdded == true }
        assertEquals("bonjour", window.translateFragment!!.arguments!!.getString(TranslateFragment.URL_KEY))

        select(R.id.browser_popview_search)
        // The search ends when the view's URL carries the selected text as its word query
        // parameter.
        awaitMain { Uri.parse(webView.url).getQueryParameter("word") == "bonjour" }
    }
}
