/*
 * Hosts the video player's controls in a FrameLayout that fills its parent, and swaps the control
 * view whenever the display mode changes. switchMode removes the old control view, builds one for
 * the new mode, tells VideoPlayerController to switch, then passes on videoPlayer and a callback
 * so the new view can ask for further mode changes. exitFullScreen leaves fullscreen by calling
 * switchMode.
 */
package com.baidu.searchcraft.videoplayer.views

import android.content.Context
import android.widget.FrameLayout
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.videoplayer.controller.VideoPlayer
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.baidu.searchcraft.videoplayer.views.controls.FloatControlView
import com.baidu.searchcraft.videoplayer.views.controls.FullscreenControlView
import com.baidu.searchcraft.videoplayer.views.controls.NormalControlView
import com.baidu.searchcraft.videoplayer.views.controls.PlayerControlView

class VideoPlayerContainer(context: Context) : FrameLayout(context) {
    init {
        layoutParams = Companion.getLayoutParams()
    }

    companion object {
        /**
         * 定义基础布局的match LayoutParams
         */
        private val matchParentParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        /**
         * 视频容器默认铺满父布局
         */
        private fun getLayoutParams(): LayoutParams {
            // Every call returns the same LayoutParams instance, so the container and every
            // control view share one object.
            return matchParentParams
        }
    }

    /**
     * 控制器内所有view的管理handler
     */
    var controlView: PlayerControlView? = null
    /**
     * 视频播放器
     */
    var videoPlayer: VideoPlayer? = null
    /**
     * title
     */
    var videoTitle: String? = null
    /**
     * 记录当前的模式,初始化为-1，代表没有任何模式
     */
    var currentMode = -1

    /**
     * 全屏退了出来，恢复模式
     */
    fun exitFullScreen(): Boolean {
        StatisticsHelper.onEvent("110110")
        if (controlView is FullscreenControlView) {
            val lastMode = (controlView as FullscreenControlView).lastMode
            // A lastMode of -1 or 1 goes back to mode 0; any other value is restored as it is.
            switchMode(if (lastMode == -1 || lastMode == 1) 0 else lastMode)
            // True tells the caller the exit was handled here; false means no fullscreen controls
            // were showing.
            return true
        }
        return false
    }

    /**
     * 模式切换
     *
     * @param mode 模式
     */
    fun switchMode(mode: Int) {
        // The old control view is taken out before the new one is built, so only one control view
        // is ever attached.
        removeView(controlView)

        currentMode = mode
        when (mode) {
            0 -> {
                controlView = NormalControlView(context)
                VideoPlayerController.switchToInline()
            }
            1 -> {
                controlView = FullscreenControlView(context)
                (controlView as FullscreenControlView).title = videoTitle
                (controlView as FullscreenControlView).lastMode = currentMode
                VideoPlayerController.switchToFullscreen()
            }
            2 -> {
                controlView = FloatControlView(context)
                VideoPlayerController.switchToFloat()
                FloatingVideo.INSTANCE.show()
            }
            else -> {
                controlView = NormalControlView(context)
                VideoPlayerController.returnToInline()
            }
        }
        controlView?.videoPlayer = videoPlayer
        controlView?.layoutParams = Companion.getLayoutParams()
        controlView?.onChangeModeCallback = {
            if (it != currentMode) {
                switchMode(it)
            }
        }
        addView(controlView)
    }
}
