/*
 * A single shared controller that moves one attached video player's view between three hosts: an
 * inline container supplied by the player, the activity's decor view for fullscreen, and a
 * floating window container. attachPlayer ends any earlier player, records both containers and
 * routes to the host matching currentMode. switchToInline, switchToFullscreen and switchToFloat
 * detach the view from its parent, re-add it to the new host and call play again if it was
 * playing. currentMode and previousMode are shared state updated by these switches, and the
 * playback helpers and voice handling act on whichever player is attached at call time. A separate
 * pair of functions loads the native player core from a downloaded resource directory.
 */
package com.baidu.searchcraft.videoplayer.controller

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import com.baidu.cyberplayer.core.BVideoView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.videoplayer.views.FloatingVideo
import com.baidu.searchcraft.videoplayer.views.controls.FloatControlView
import com.baidu.searchcraft.videoplayer.views.controls.FullscreenControlView
import com.baidu.searchcraft.videoplayer.views.controls.NormalControlView
import com.baidu.searchcraft.videoplayer.views.controls.PlayerControlView
import com.baidu.searchcraft.voice.instruct.InstructType
import com.baidu.searchcraft.voice.instruct.VoiceInstructManager
import java.io.File

/**
 * The object keeps view references in static fields, which lint flags; inlineContainer and
 * decorContainer are reassigned on every attachPlayer call.
 */
@SuppressLint("StaticFieldLeak")
object VideoPlayerController {
    private const val NO_MODE: Int = -1
    /**
     * Mode values stored in currentMode and previousMode; both fields start at inlineMode (0).
     */
    val inlineMode: Int = 0
    val fullscreenMode: Int = 1
    val floatMode: Int = 2

    /**
     * Inline host taken from the attached player; when it is null, attachPlayer in inline mode
     * falls through to the floating branch.
     */
    private var inlineContainer: FrameLayout? = null
    /**
     * Fullscreen host; the as? cast leaves it null if the decor view is not a FrameLayout, and
     * then switchToFullscreen adds the view nowhere.
     */
    private var decorContainer: FrameLayout? = null

    /**
     * Set after the first attach runs setUp and cleared by detachPlayer, so the next attach runs
     * setUp again.
     */
    var isInitialized: Boolean = false
        private set

    var currentMode: Int = 0
        private set

    /**
     * Holds the mode from before the last real mode change; switching to the mode that is already
     * current leaves it unchanged.
     */
    var previousMode: Int = 0
        private set
    var player: VideoPlayer? = null
        private set
    var sourceTag: String = ""

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> }

    fun setUp() {

    }

    fun tearDown() {

    }

    /**
     * Makes the given player the controlled one and places its view in the host for currentMode,
     * so a player attached while fullscreen goes straight into the decor view.
     */
    fun attachPlayer(player: VideoPlayer) {
        // Reattaching the same player is a no-op, and any other attached player is ended first.
        if (this.player === player) {
            return
        } else if (this.player != null) {
            this.player?.end()
        }
        this.player = player
        inlineContainer = this.player?.getInlineContainer()
        // Read from the current main activity on each attach, so it follows a recreated activity.
        decorContainer =
            SearchCraftApplication.mainActivity?.window?.decorView as? FrameLayout
        if (!isInitialized) {
            setUp()
            isInitialized = true
        }
        // Example: currentMode 0 with a null inline container skips the first two branches and
        // tries the floating host.
        if (currentMode == inlineMode && inlineContainer != null) {
            switchToInline()
        } else if (currentMode == fullscreenMode) {
            switchToFullscreen()
        } else {
            switchToFloat()
        }
    }

    /**
     * Pauses playback and removes the view only from the fullscreen or floating hosts; in inline
     * mode the view stays in its container. currentMode is kept, so the next attach returns to the
     * same mode.
     */
    fun detachPlayer() {
        if (player?.isPlaying() == true) {
            player?.pausePlayer()
        }
        if (currentMode == fullscreenMode) {
            removeFromParent(player?.getPlayerView())
        }
        if (currentMode == floatMode) {
            removeFromParent(player?.getPlayerView())
        }
        player = null
        isInitialized = false
        tearDown()
    }

    /**
     * Puts the window into immersive landscape fullscreen, then moves the player view into the
     * decor view.
     */
    fun switchToFullscreen() {
        if (null == player) {
            return
        }
        val mainActivity: MainActivity? = SearchCraftApplication.mainActivity
        mainActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        mainActivity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val contentView: ViewGroup? = mainActivity?.findViewById<ViewGroup>(android.R.id.content)
        val childAt: View? = contentView?.getChildAt(0)
        childAt?.setFitsSystemWindows(true)
        mainActivity?.window?.decorView?.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        )
        mainActivity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        // Playing state is read before the view is moved, so that play is called again afterwards
        // only when it was playing beforehand.
        val isPlaying: Boolean? = player?.isPlaying()
        removeFromParent(player?.getPlayerView())
        decorContainer?.addView(player?.getPlayerView())
        if (isPlaying == true) {
            player?.play()
        }
        // previousMode changes only on an actual mode change, so calling this twice keeps the mode
        // from before fullscreen.
        if (currentMode != fullscreenMode) {
            previousMode = currentMode
        }
        currentMode = fullscreenMode


    }

    fun switchToInline() {
        if (null == player) {
            return
        }
        // Leaving fullscreen restores window flags, orientation and system UI before the view
        // moves back inline.
        if (currentMode == fullscreenMode) {
            exitFullscreen()
        }
        val isPlaying: Boolean? = player?.isPlaying()
        removeFromParent(player?.getPlayerView())
        inlineContainer?.addView(player?.getPlayerView())
        if (isPlaying == true) {
            player?.play()
        }
        if (currentMode != inlineMode) {
            previousMode = currentMode
        }
        currentMode = inlineMode
    }

    fun switchToFloat() {
        if (player == null) {
            return
        }
        if (currentMode == fullscreenMode) {
            exitFullscreen()
        }
        val isPlaying: Boolean? = player?.isPlaying()
        // Floating needs a FloatControlView; with any other control view the method returns
        // without moving the view or changing the modes.
        val controlView: PlayerControlView? = player?.getPlayerContainer()?.controlView
        if (controlView is FloatControlView) {
            removeFromParent(player?.getPlayerView())
            // The control view is handed to the floating window before the player view is added to
            // its container.
            FloatingVideo.INSTANCE.setTouchView(controlView)
            FloatingVideo.INSTANCE.container?.addView(player?.getPlayerView())
            if (isPlaying == true) {
                player?.play()
            }
            if (currentMode != floatMode) {
                previousMode = currentMode
            }
            currentMode = floatMode
        } else {
            return
        }
    }

    /**
     * Unlike switchToInline, this sets both modes to inline first and pauses a playing player
     * after detaching its view, before adding the view back to the inline container.
     */
    fun returnToInline() {
        currentMode = inlineMode
        previousMode = currentMode
        if (null == player) {
            return
        }
        if (currentMode == fullscreenMode) {
            exitFullscreen()
        }
        val isPlaying: Boolean? = player?.isPlaying()
        removeFromParent(player?.getPlayerView())
        if (isPlaying == true) {
            player?.pause()
        }
        inlineContainer?.addView(player?.getPlayerView())
    }

    private fun exitFullscreen() {
        val mainActivity: MainActivity? = SearchCraftApplication.mainActivity
        // -1 becomes -0.01f, and a negative screenBrightness tells the window to drop its override
        // and use the preferred brightness.
        setScreenBrightness(-1)
        SearchCraftApplication.mainActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        SearchCraftApplication.mainActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        mainActivity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Content keeps drawing under the status bar; API 23 and above also get a light status
        // bar, older versions get a stable layout instead.
        mainActivity?.window?.decorView?.setSystemUiVisibility(0 or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        val contentView: ViewGroup? = mainActivity?.findViewById<ViewGroup>(android.R.id.content)
        val childAt: View? = contentView?.getChildAt(0)
        childAt?.setFitsSystemWindows(true)
    }

    /**
     * Maps a 0 to 100 progress onto the 0.0 to 1.0 window brightness, for example 50 gives 0.5f.
     */
    private fun setScreenBrightness(brightnessProgress: Int) {
        val mainActivity: MainActivity? = SearchCraftApplication.mainActivity
        val attrs: WindowManager.LayoutParams? = mainActivity?.window?.attributes
        if (attrs != null) {
            attrs.screenBrightness = brightnessProgress.toFloat() / 100f
        }
        SearchCraftApplication.mainActivity?.window?.setAttributes(attrs)
    }

    /**
     * Needed before every addView, because Android refuses to add a view that still has a parent;
     * a null view or a parent that is not a ViewGroup is left as is.
     */
    private fun removeFromParent(view: View?) {
        if (view == null) {
            return
        }
        val parent: ViewParent? = view.getParent()
        if (parent == null || parent !is ViewGroup) {
            return
        }
        val parentView: ViewGroup = parent
        parentView.removeView(view)
    }

    fun pausePlayback() {
        player?.pausePlayer()
    }

    /**
     * Calls play only when not already playing and then restarts the controls' auto-hide timer; a
     * playing player is left untouched.
     */
    fun resumePlayback() {
        if (player == null) {
            return
        } else if (!player!!.isPlaying()) {
            player?.play()
            val controlView: PlayerControlView? = player?.getPlayerContainer()?.controlView
            controlView?.scheduleAutoHide()
        }
    }

    /**
     * Restarting also reschedules control auto-hide, as resumePlayback does.
     */
    fun restartPlayback() {
        player?.restartPlayer()
        val controlView: PlayerControlView? = player?.getPlayerContainer()?.controlView
        controlView?.scheduleAutoHide()
    }

    /**
     * Returns true only when the instruction was acted on; every rejected or unknown instruction
     * returns false.
     */
    fun handleVoiceInstruction(
        type: InstructType,
        data: Bundle?,
        bKeepVoiceMgr: Boolean?,
        source: String?
    ): Boolean {
        var processed: Boolean = false
        // With bKeepVoiceMgr true, only floating mode accepts instructions.
        if (bKeepVoiceMgr == true && currentMode != floatMode) {
            return false
        }
        // The source must equal the player's tag unless the player is floating or fullscreen,
        // which accept any source; without a player nothing is handled.
        if ((source != player?.getSourceTag() && !arrayOf(floatMode, fullscreenMode)
                .contains(currentMode)) || player == null
        ) {
            return false
        }
        // Scaled by 1000 before seeking; a missing bundle or key gives 0, so seek instructions
        // then keep the position (forward, backward) or go to 0 (skip).
        val interval: Int =
            data?.getInt(VoiceInstructManager.instance.getIntervalKey()) ?: 0
        val controlView: PlayerControlView? = player?.getPlayerContainer()?.controlView
        when (type) {
            InstructType.SSVoiceInstructVideoOperationTypePlay -> {
                processed = true
                resumePlayback()
            }

            InstructType.SSVoiceInstructVideoOperationTypePause -> {
                processed = true
                pausePlayback()
            }

            InstructType.SSVoiceInstructVideoOperationTypeRePlay -> {
                processed = true
                restartPlayback()
            }

            // Volume instructions only resume playback and report false.
            InstructType.SSVoiceInstructVideoOperationTypeVolumeUp -> {
                resumePlayback()
                processed = false
            }

            InstructType.SSVoiceInstructVideoOperationTypeVolumeDown -> {
                resumePlayback()
                processed = false
            }

            InstructType.SSVoiceInstructVideoOperationTypeVolumeSilence -> {
                resumePlayback()
                processed = false
            }

            // Hides the floating or inline controls and resumes playback, reporting true.
            InstructType.SSVoiceInstructVideoOperationTypeEnterFullScreen -> {
                if (controlView is FloatControlView) {
                    (controlView as FloatControlView).autoHideControls()
                }
                if (controlView is NormalControlView) {
                    (controlView as NormalControlView).autoHideControls()
                }
                processed = true
                resumePlayback()
            }

            // Hides the fullscreen controls and resumes playback, reporting true.
            InstructType.SSVoiceInstructVideoOperationTypeExitFullScreen -> {
                if (controlView is FullscreenControlView) {
                    controlView.autoHideControls()
                }
                processed = true
                resumePlayback()
            }

            // Clamped to the duration, for example position 10000, interval 15 and duration 20000
            // give 25000, so the seek goes to 20000.
            InstructType.SSVoiceInstructVideoOperationTypeForward -> {
                val duration: Int = player?.getDuration() ?: 0
                val currentPosition: Int = player?.getCurrentPosition() ?: 0
                val seekTime: Int = currentPosition + 1000 * interval
                if (seekTime < duration) {
                    player?.seekTo(seekTime)
                } else {
                    player?.seekTo(duration)
                }
                processed = true
                resumePlayback()
            }

            // Clamped at zero, for example position 5000 and interval 10 give -5000, so the seek
            // goes to 0.
            InstructType.SSVoiceInstructVideoOperationTypeBackward -> {
                val reverseStep: Int = 1000 * interval
                val currentPosition = player?.getCurrentPosition() ?: 0
                val seekTime = currentPosition - reverseStep
                if (seekTime > 0) {
                    player?.seekTo(seekTime)
                } else {
                    player?.seekTo(0)
                }
                processed = true
                resumePlayback()
            }

            // Skip seeks to an absolute point rather than a relative step and rejects targets
            // below zero or past the duration, for example interval 30 with duration 20000 returns
            // false.
            InstructType.SSVoiceInstructVideoOperationTypeSkip -> {
                val duration = player?.getDuration() ?: 0
                if (interval * 1000 < 0 || duration < interval * 1000) {
                    return false
                }
                player?.seekTo(1000 * interval)
                processed = true
                resumePlayback()
            }

            else -> {
                return false
            }
        }
        return processed
    }

    // Loads the downloaded player core from its configured directory when both libraries are present
    fun loadCoreLibraries() {
        // Skipped once a core is loaded, so loadLibs is not called again.
        if (isCoreNotLoaded()) {
            val configPath =
                ResourceConfigManager.getConfigPath("video_player_core_zip_wifi")
            // TextUtils.isEmpty is true for null as well as empty, so an unset path loads nothing.
            if (!TextUtils.isEmpty(configPath)) {
                val audioLib = File(configPath, "libcyberplayer.so")
                val coreLib = File(configPath, "libcyberplayer-core.so")
                val audioExists = audioLib.exists()
                val coreExists = coreLib.exists()
                // Both libraries must exist; if either is missing nothing is loaded and no error
                // is raised.
                if (audioExists && coreExists) {
                    BVideoView.loadLibs(audioLib.absolutePath, coreLib.absolutePath)
                }
            }
        }
    }

    // A core version of "0.0.0.0" is taken to mean that no player core is loaded yet
    fun isCoreNotLoaded(): Boolean {
        return BVideoView.getCoreVersion() == "0.0.0.0"
    }
}
