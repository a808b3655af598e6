package com.baidu.searchcraft.videoplayer.controller

import android.view.View
import android.view.ViewGroup
import com.baidu.webkit.sdk.VideoPlayerFactory

/**
 * The web view's video player factory: players of this web view put their inline container inside
 * it, and release() ends the one still attached when the web view goes away.
 */
class PlayerFactory(private var webView: View?) : VideoPlayerFactory() {

    fun release() {
        val player = VideoPlayerController.player
        var parent = player?.getInlineContainer()?.parent
        while (parent is ViewGroup && parent !== webView) {
            parent = parent.parent
        }
        if (player != null && parent != null && parent === webView) {
            player.end()
        }
        webView = null
    }
}
