package com.baidu.searchcraft.videoplayer

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.videoplayer.controller.VideoPlayer
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's video: inline, fullscreen from its control, back to the page by the back key, ended when the page changes. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    @Test
    fun inlineToFullscreenAndBackThenEndedByTheNextPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bundle = Bundle()
        bundle.putString("url", "https://example.com/watch")
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == "https://example.com/watch" }
        val page = SearchCraftApplication.multiWindowFragment!!.activeWindow!!.webView!!.currentWebView

        // The kernel hands the player a place in the page.
        val inline = FrameLayout(activity)
        page.addView(inline)
        val player = VideoPlayer(activity, inline, "https://example.com/watch", "https://example.com/clip.mp4", "clip")
        assertSame(player, VideoPlayerController.player)
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)
        assertSame(inline, player.playerView.parent)

        player.playerView.findViewById<View>(R.id.btn_enter_full_screen).performClick()
        assertEquals(VideoPlayerController.fullscreenMode, VideoPlayerController.currentMode)
        assertSame(activity.window.decorView, player.playerView.parent)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        activity.onBackPressed()
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)
        assertSame(inline, player.playerView.parent)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Another page in the same window ends the inline video.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, "https://example.com/next", false)
        assertNull(VideoPlayerController.player)
    }
}
