package com.baidu.searchcraft.videoplayer.controller

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.webkit.sdk.VideoPlayerFactory
import com.baidu.webkit.sdk.WebView

/**
 * The web view's video player factory: players of this web view put their inline container inside
 * it, and release() ends the one still attached when the web view goes away.
 */
class PlayerFactory(private var webView: View?) : VideoPlayerFactory() {

    /** A page starts a video: the app's player plays it in an inline container added to the page. */
    override fun createPlayer(page: WebView, url: String, title: String?): Any {
        val inline = FrameLayout(page.context)
        page.addView(inline, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // page.url, the page's address, becomes the player's source tag.
        return VideoPlayer(page.context, inline, page.url, url, title)
    }

    fun release() {
        val player = VideoPlayerController.player
        var parent = player?.getInlineContainer()?.parent
        // Walks up from the current player's inline container. The player is ended only if it sits
        // inside this web view, so a video in another web view keeps playing.
        while (parent is ViewGroup && parent !== webView) {
            parent = parent.parent
        }
        if (player != null && parent != null && parent === webView) {
            player.end()
        }
        // With webView cleared, a later release() ends nothing.
        webView = null
    }
}
