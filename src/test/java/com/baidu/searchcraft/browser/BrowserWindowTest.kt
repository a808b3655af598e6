package com.baidu.searchcraft.browser

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.model.history.HistoryItemStore
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.widgets.multiwindow.SSMultiWindowViewGroup
import com.jhgd.zuoye3.ssk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuFragment
import com.baidu.searchcraft.widgets.smalltools.ToolsMenuFragment
import com.baidu.searchcraft.widgets.imageeditor.SSImageZoomView
import java.util.concurrent.TimeUnit
import org.robolectric.android.controller.ActivityController

/** Browser windows as MainActivity opens them: typed input, page history and tabs. */
@RunWith(RobolectricTestRunner::class)
class BrowserWindowTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own controller.
     */
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * setup() runs on the first use of activity, not when the test instance is built.
     */
    private val activity: MainActivity by lazy { controller.setup().get() }
    /**
     * A getter, so the application's current multi-window fragment is read on every access rather
     * than captured once.
     */
    private val manager: MultiWindowFragment
        get() = SearchCraftApplication.multiWindowFragment!!

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun type(key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
    }

    private fun openPage(url: String): BrowserFragment {
        type("url", url)
        // Both must hold: the active window shows the URL and the browser fragment is on top.
        awaitMain { manager.activeWindow?.webView?.url == url && activity.getTopFragmentClass() == BrowserFragment::class.java }
        return manager.activeWindow!!.also { loaded(it) }
    }

    /**
     * Robolectric's web view loads nothing: the test enters the page into the history as the kernel
     * would, then taps it, which keeps the page's snapshot for going back to it.
     */
    private fun loaded(window: BrowserFragment) {
        val page = window.webView!!.currentWebView
        // Robolectric's web view has a history only through pushEntryToHistory;
        // copyBackForwardList reads that list.
        shadowOf(page).pushEntryToHistory(window.webView!!.url)
        val time = SystemClock.uptimeMillis()
        // A down at (20, 20) and an up 50 ms later at the same point make one tap.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        // Waits until the history store holds a snapshot for the current history entry.
        awaitMain { HistoryItemStore.get(window.webView!!.copyBackForwardList().currentItem)?.hasSnapshot() == true }
    }

    private fun cardsOf(manager: MultiWindowFragment) = manager.view!!.findViewById<SSMultiWindowViewGroup>(R.id.multi_window)

    /** The toolbar takes one tap per 200 ms. */
    private fun tap(button: View) {
        // 250 ms is more than the 200 ms gap, so this tap counts even right after the last one.
        Thread.sleep(250)
        button.performClick()
    }

    @Test
    fun typedTextOpensSearchAndTypedUrlOpensItself() {
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
        type("word", "weather today")
        awaitMain { manager.activeWindow?.webView?.url?.startsWith(SearchUrlBuilder.getHost()) == true }
        val search = Uri.parse(manager.activeWindow!!.webView!!.url)
        assertEquals("weather today", Uri.decode(search.getQueryParameter("word")))
        // Only the part before "?" is compared, as the query is checked through the word parameter
        // above.
        assertTrue(search.toString().startsWith(SearchUrlBuilder.buildSearchUrl("weather today", HashMap()).substringBefore("?")))
        assertSame(BrowserFragment::class.java, activity.getTopFragmentClass())

        // A URL typed into the browser page opens as it is in the same window.
        val window = manager.activeWindow
        type("word", "https://example.com/news")
        awaitMain { window!!.webView!!.url == "https://example.com/news" }
        assertSame(window, manager.activeWindow)
        // An address typed without a scheme gets the one the kernel needs.
        type("word", " www.example.net/docs")
        awaitMain { window!!.webView!!.url == "http://www.example.net/docs" }
    }

    @Test
    fun backAndForwardMoveThroughThePagesAndBackOnTheFirstGoesHome() {
        val window = openPage("https://example.com/a")
        type("url", "https://example.com/b")
        awaitMain { window.webView!!.url == "https://example.com/b" }
        // The second page also goes into the history and gets tapped, so going back to it has a
        // snapshot.
        loaded(window)
        val back = window.view!!.findViewById<View>(R.id.toolbar_btn_back)

        tap(back)
        awaitMain { window.webView!!.url == "https://example.com/a" }
        assertTrue(window.goForward())
        awaitMain { window.webView!!.url == "https://example.com/b" }

        // The system back key goes back too; back past the first page leaves the browser for home.
        while (window.webView!!.canGoBack()) {
            tap(back)
        }
        activity.onBackPressed()
        // Runs main-looper work due within the next 200 ms before waiting for the home page.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java }
    }

    @Test
    fun tabsAreAddedSwitchedAndClosed() {
        val first = openPage("https://example.com/first")
        assertEquals(1, manager.windowCount)

        // Toolbar tab button shows the cards; "add" goes home, and the next input opens a second tab.
        first.view!!.findViewById<View>(R.id.toolbar_btn_multi_window).let { tap(it) }
        awaitMain { activity.getTopFragmentClass() == MultiWindowFragment::class.java }
        manager.view!!.findViewById<View>(R.id.multi_window_add_button).performClick()
        awaitMain { activity.getTopFragmentClass() == HomePageFragment::class.java && manager.pendingWindow != null }
        val second = openPage("https://example.com/second")
        assertNotSame(first, second)
        assertEquals(2, manager.windowCount)
        // The first tab keeps its own page while the second is open.
        assertEquals("https://example.com/first", first.webView!!.url)

        // Switching to the first card brings its page back; closing it leaves the second tab.
        second.view!!.findViewById<View>(R.id.toolbar_btn_multi_window).let { tap(it) }
        awaitMain { activity.getTopFragmentClass() == MultiWindowFragment::class.java }
        awaitMain { cardsOf(manager).childCount == 2 }
        // Each card shows the snapshot its tab kept.
        awaitMain { (0..1).all { (cardsOf(manager).getChildAt(it).findViewById<ImageView>(R.id.multi_window_cell_image).drawable as? BitmapDrawable)?.bitmap != null } }
        // Dismissing card 0 returns to the first tab, which the wait below checks.
        cardsOf(manager).dismissCell(0)
        awaitMain { manager.activeWindow === first && activity.getTopFragmentClass() == BrowserFragment::class.java }

        first.view!!.findViewById<View>(R.id.toolbar_btn_multi_window).let { tap(it) }
        awaitMain { activity.getTopFragmentClass() == MultiWindowFragment::class.java && cardsOf(manager).childCount == 2 }
        // The delete button on card 0 closes the first tab; the second becomes active.
        cardsOf(manager).getChildAt(0).findViewById<View>(R.id.multi_window_cell_delete).performClick()
        awaitMain { manager.windowCount == 1 }
        assertSame(second, manager.activeWindow)
        assertTrue(first.isDestroyed)
    }

    @Test
    fun linkLongPressOpensTheLinkInANewWindow() {
        val first = openPage("https://example.com/list")
        val page = first.webView!!.currentWebView
        // The hit test reports an anchor with the link's URL, which the long-press menu works
        // from.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/item"))
        // WebView keeps long presses to its engine, which Robolectric lacks: the press is handed on.
        shadowOf(page).onLongClickListener.onLongClick(page)
        first.view!!.findViewById<View>(R.id.browser_word_link_long_press_new_window_open).performClick()

        // A different window must be active and show the link's URL.
        awaitMain { manager.activeWindow !== first && manager.activeWindow?.webView?.url == "https://example.com/item" }
        assertEquals(2, manager.windowCount)
        assertEquals("https://example.com/list", first.webView!!.url)
    }

    /** Opens the popup menu's small tools on the page and picks one. */
    private fun pickTool(window: BrowserFragment, position: Int) {
        tap(window.view!!.findViewById(R.id.toolbar_btn_menu))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Finds the grid in the first child fragment of the given type.
        fun grid(type: Class<*>) = window.childFragmentManager.fragments.first { type.isInstance(it) }.view!!.findViewById<GridView>(R.id.popup_menu_grid)
        Thread.sleep(250)
        // Item 8 of the popup menu opens the small tools grid; the position goes in as view index,
        // position and id alike.
        grid(PopupMenuFragment::class.java).let { it.performItemClick(it.getChildAt(8), 8, 8L) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Thread.sleep(250)
        grid(ToolsMenuFragment::class.java).let { it.performItemClick(it.getChildAt(position), position, position.toLong()) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Find in page: the popup menu leaves, the tool shows the in-page search bar, and the text typed there goes to the web view's find. */
    @Test
    @Config(shadows = [FindRecordingWebView::class])
    fun findInPageToolSendsTheTypedTextToTheWebView() {
        val window = openPage("https://example.com/find")
        // Tool 1 of the small tools grid is find in page.
        pickTool(window, 1)
        assertTrue(window.childFragmentManager.fragments.none { it is PopupMenuFragment })
        val bar = window.view!!.findViewById<View>(R.id.searchbar_view)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, window.view!!.findViewById<View>(R.id.toolbar_view).visibility)
        bar.findViewById<EditText>(R.id.et_keyword).setText("needle")
        // Asserted straight after setText, with no looper run in between.
        assertEquals("needle", FindRecordingWebView.lastFind)
    }

    /** Long screenshot: the tool opens the image editor with a capture of the page. */
    @Test
    fun longScreenshotToolOpensTheEditorWithThePageBitmap() {
        val window = openPage("https://example.com/shot")
        // Tool 0 of the small tools grid is the long screenshot.
        pickTool(window, 0)
        awaitMain { window.imageEditor?.isAdded == true }
        // Depth-first search for the first SSImageZoomView under the editor's view.
        fun zoom(v: View): SSImageZoomView? = v as? SSImageZoomView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { zoom(g.getChildAt(it)) } }
        val zoomView = zoom(window.imageEditor!!.view!!)!!
        // The capture shows as a bitmap in one of the zoom view's image children.
        awaitMain { (0 until zoomView.childCount).any { ((zoomView.getChildAt(it) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap != null } }
    }
    /** Links open in new tabs up to the code's nine; "delete all" then closes every tab and the next search gets a new one. */
    @Test
    fun tabsStopAtTheMaximumAndDeleteAllClosesThem() {
        var window = openPage("https://example.com/tab0")
        val windows = arrayListOf(window)
        // Nine link presses after the first tab: presses 1 to 8 open tabs two to nine, and press 9
        // opens no tab but loads tab9 in the ninth tab.
        for (i in 1..9) {
            val page = window.webView!!.currentWebView
            shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/tab$i"))
            shadowOf(page).onLongClickListener.onLongClick(page)
            window.view!!.findViewById<View>(R.id.browser_word_link_long_press_new_window_open).performClick()
            awaitMain { manager.activeWindow?.webView?.url == "https://example.com/tab$i" && manager.activeWindow?.view != null }
            window = manager.activeWindow!!
            // Press 9 lands in the same window as press 8, so it is not added again.
            if (i < 9) windows.add(window)
        }
        // The tenth link stays in the tab it was pressed in; every tab keeps its own page.
        assertEquals(9, manager.windowCount)
        assertSame(windows.last(), window)
        // The nine tabs show tab0 to tab7, then tab9 in place of tab8.
        assertEquals((0..7).map { "https://example.com/tab$it" } + "https://example.com/tab9", windows.map { it.webView!!.url })

        tap(window.view!!.findViewById(R.id.toolbar_btn_multi_window))
        awaitMain { activity.getTopFragmentClass() == MultiWindowFragment::class.java && cardsOf(manager).childCount == 9 }
        // At nine tabs the add button is disabled.
        assertFalse(manager.view!!.findViewById<View>(R.id.multi_window_add_button).isEnabled)

        // The first press on "delete all" arms it, the second closes every tab.
        val deleteAll = manager.view!!.findViewById<View>(R.id.multi_window_delete_all_button)
        deleteAll.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        deleteAll.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        awaitMain { manager.windowCount == 0 && activity.getTopFragmentClass() == HomePageFragment::class.java }
        // Every tab is destroyed, the first one included.
        assertTrue(windows.all { it.isDestroyed })
        type("word", "after")
        awaitMain { manager.activeWindow?.webView?.url?.startsWith(SearchUrlBuilder.getHost()) == true }
        assertEquals(1, manager.windowCount)
    }
    /** The loading bar follows the page's progress and hides when the page is done. */
    @Test
    fun progressBarFollowsThePageLoad() {
        val window = openPage("https://example.com/slow")
        val page = window.webView!!.currentWebView
        val client = shadowOf(page).webChromeClient
        // Progress 80 of 100 shows the bar at 80; 100 hides it.
        client.onProgressChanged(page, 80)
        assertEquals(View.VISIBLE, window.progressBar!!.visibility)
        assertEquals(80, window.progressBar!!.progress)
        client.onProgressChanged(page, 100)
        assertEquals(View.GONE, window.progressBar!!.visibility)
    }
}

/** Records the text handed to find in page; Robolectric's web view has no engine to search with. */
@Implements(WebView::class)
class FindRecordingWebView : ShadowWebView() {
    @Implementation
    fun findAllAsync(find: String) {
        lastFind = find
    }

    companion object {
        /**
         * Kept in the companion so the test can read what the shadow instance received; nothing
         * resets it between tests.
         */
        var lastFind: String? = null
    }
}
