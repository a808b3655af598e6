package com.baidu.searchcraft.videoplayer

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.videoplayer.controller.VideoPlayer
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.baidu.searchcraft.videoplayer.views.FloatingVideo
import com.baidu.searchcraft.videoplayer.views.controls.FloatControlView
import com.baidu.searchcraft.voice.instruct.InstructType
import com.baidu.searchcraft.voice.instruct.VoiceInstructManager
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A page's video: inline, fullscreen from its control, back to the page by the back key, ended by the page's next video and when the page changes. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    @Test
    fun inlineToFullscreenAndBackThenEndedByTheNextVideoAndPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://example.com/watch").webView!!.currentWebView
        // Robolectric's retriever knows only the metadata added here: a 60000 ms (one-minute)
        // duration. The seeks below rely on it.
        ShadowMediaMetadataRetriever.addMetadata("https://example.com/clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")

        // The page starts a video: the kernel asks the window's player factory, which puts the app's player in the page.
        val player = page.startVideo("https://example.com/clip.mp4", "clip") as VideoPlayer
        // The controller keeps a single current player, and a started video becomes that player.
        assertSame(player, VideoPlayerController.player)
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)
        val inline = player.inlineContainer
        assertSame(page, inline.parent)
        assertSame(inline, player.playerView.parent)

        player.playerView.findViewById<View>(R.id.btn_enter_full_screen).performClick()
        assertEquals(VideoPlayerController.fullscreenMode, VideoPlayerController.currentMode)
        assertSame(activity.window.decorView, player.playerView.parent)
        // Fullscreen sets FLAG_FULLSCREEN on the window, and going back inline clears it.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        activity.onBackPressed()
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)
        assertSame(inline, player.playerView.parent)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The page's next video ends this one: it stops, its time label is no longer refreshed and its container leaves the page.
        awaitMain { player.isPrepared }
        player.play()
        val next = page.startVideo("https://example.com/clip.mp4", "again") as VideoPlayer
        assertFalse(player.isPlaying)
        val label = player.playerView.findViewById<TextView>(R.id.label_passed_time)
        // Cleared, then 600 ms pass, longer than one twice-a-second refresh. A refresh still
        // running would have filled it again.
        label.text = ""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("", label.text.toString())
        assertNull(inline.parent)

        // Another page in the same window ends the inline video, and its container leaves the page too.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, "https://example.com/next", false)
        assertNull(VideoPlayerController.player)
        assertNull(next.inlineContainer.parent)
    }

    @After
    fun endVideo() {
        // The controller outlives one test: the next one starts inline with no player.
        VideoPlayerController.player?.let {
            // Back to inline first, since the next test expects to start in inline mode.
            it.playerContainer.switchMode(VideoPlayerController.inlineMode)
            it.end()
        }
    }

    /** Opens a page with a one-minute video in it, ready to play. */
    private fun openVideo(): Pair<ActivityController<MainActivity>, VideoPlayer> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val page = openPage(activity, "https://example.com/watch").webView!!.currentWebView
        // The kernel reports the visit, which makes it the page's current url.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, "https://example.com/watch", false)
        ShadowMediaMetadataRetriever.addMetadata("https://example.com/minute.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        val player = page.startVideo("https://example.com/minute.mp4", "minute") as VideoPlayer
        awaitMain { player.isPrepared }
        return Pair(controller, player)
    }

    /** The inline control floats the video over the app; from there it goes fullscreen, back to floating, and closes into the page. */
    @Test
    fun floatingFromTheInlineControlThenFullscreenBackAndClose() {
        val (controller, player) = openVideo()
        val activity = controller.get()
        val inline = player.inlineContainer
        player.playerView.findViewById<View>(R.id.btn_enter_float).performClick()
        assertEquals(VideoPlayerController.floatMode, VideoPlayerController.currentMode)
        assertSame(FloatingVideo.INSTANCE.container, player.playerView.parent)
        // The floating container is hosted in the activity's videoPlayerFloatView.
        assertSame(activity.videoPlayerFloatView, FloatingVideo.INSTANCE.container!!.parent)
        assertTrue(player.playerContainer.controlView is FloatControlView)

        player.playerView.findViewById<View>(R.id.btn_video_fullscreen).performClick()
        assertEquals(VideoPlayerController.fullscreenMode, VideoPlayerController.currentMode)
        assertSame(activity.window.decorView, player.playerView.parent)
        // The floating container leaves the float view while the video is fullscreen.
        assertEquals(0, activity.videoPlayerFloatView.childCount)

        // Back leaves fullscreen for the mode it came from.
        activity.onBackPressed()
        assertEquals(VideoPlayerController.floatMode, VideoPlayerController.currentMode)
        // The player view is back inside the floating container, which sits in
        // videoPlayerFloatView.
        assertSame(activity.videoPlayerFloatView, player.playerView.parent.parent)

        player.playerView.findViewById<View>(R.id.btn_video_close).performClick()
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)
        assertSame(inline, player.playerView.parent)
        assertEquals(0, activity.videoPlayerFloatView.childCount)
    }

    /** The play button plays and pauses, the time bar seeks, and leaving the app pauses the video. */
    @Test
    fun controlsPlayPauseAndSeekAndLeavingTheAppPauses() {
        val (controller, player) = openVideo()
        player.playerView.findViewById<View>(R.id.btn_enter_full_screen).performClick()
        // The controls take their listeners with the first refresh from the player, twice a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val play = player.playerView.findViewById<View>(R.id.btn_play_pause)
        play.performClick()
        assertTrue(player.isPlaying)

        val bar = player.playerView.findViewById<SeekBar>(R.id.seekbar_time)
        // The middle of the track without its padding. On a 60 s video this seeks to about 30000
        // ms; 1 s allows for bar rounding.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 2f
        // Down and up at one point make a tap on that spot, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        assertEquals(30000.0, player.currentPosition.toDouble(), 1000.0)

        play.performClick()
        assertFalse(player.isPlaying)
        play.performClick()
        assertTrue(player.isPlaying)
        // Pausing the activity stands for leaving the app.
        controller.pause()
        assertFalse(player.isPlaying)
    }

    /** Voice instructions on the page of a video play, pause, seek and switch it; a jump past its end is refused with a notice. */
    @Test
    fun voiceInstructionsPlayPauseSeekAndSwitchTheVideo() {
        val (controller, player) = openVideo()
        // The interval is in seconds, under the manager's own key. Instructions without one get 0.
        fun say(type: InstructType, interval: Int = 0) {
            val bundle = Bundle()
            bundle.putInt(VoiceInstructManager.instance.getIntervalKey(), interval)
            VoiceInstructManager.instance.executeVoiceInstruct(type, bundle)
        }
        say(InstructType.SSVoiceInstructVideoOperationTypePlay)
        assertTrue(player.isPlaying)
        say(InstructType.SSVoiceInstructVideoOperationTypePause)
        assertFalse(player.isPlaying)
        // Skip goes to an absolute time, 20 s gives 20000 ms, and it also starts playback.
        say(InstructType.SSVoiceInstructVideoOperationTypeSkip, 20)
        assertEquals(20000, player.currentPosition)
        assertTrue(player.isPlaying)
        // Forward is relative: 20000 + 10 s gives 30000.
        say(InstructType.SSVoiceInstructVideoOperationTypeForward, 10)
        assertEquals(30000, player.currentPosition)
        // 30000 - 40 s would be -10000, so the position stops at 0.
        say(InstructType.SSVoiceInstructVideoOperationTypeBackward, 40)
        assertEquals(0, player.currentPosition)
        say(InstructType.SSVoiceInstructVideoOperationTypeForward, 15)
        // Replay returns to 0 after the 15 s forward and keeps playing.
        say(InstructType.SSVoiceInstructVideoOperationTypeRePlay)
        assertEquals(0, player.currentPosition)
        assertTrue(player.isPlaying)

        say(InstructType.SSVoiceInstructVideoOperationTypeEnterFullScreen)
        assertEquals(VideoPlayerController.fullscreenMode, VideoPlayerController.currentMode)
        say(InstructType.SSVoiceInstructVideoOperationTypeExitFullScreen)
        assertEquals(VideoPlayerController.inlineMode, VideoPlayerController.currentMode)

        // 100 s is past the 60 s end, so the jump is refused. The position stays under 1 s and a
        // notice is shown.
        say(InstructType.SSVoiceInstructVideoOperationTypeSkip, 100)
        assertTrue(player.currentPosition < 1000)
        assertEquals(controller.get().getString(R.string.sc_str_toast_voice_instruct_video_other_page), ShadowToast.getTextOfLatestToast())
    }
}
