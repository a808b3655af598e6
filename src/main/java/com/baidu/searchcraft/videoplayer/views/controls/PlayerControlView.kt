/*
 * Drives a video player's on-screen controls: a seek bar with time labels and a tip overlay, a
 * play/pause button, a loading spinner, an error tip and media volume. Subclasses supply the
 * widget group through getControlWidgets, which each show and hide path toggles. A drag runs
 * onSeekStart, onSeekProgress and onSeekStop in that order, and pendingProgress carries the last
 * dragged percentage until the stop commits it with seekTo. refreshPlaybackState pulls position
 * and duration from videoPlayer but does nothing while seeking or while an error is shown.
 * Controls fade out three seconds after the last showControls, guarded by doingAnim and
 * lastInteractionTime.
 */
package com.baidu.searchcraft.videoplayer.views.controls

import android.content.Context
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.common.SystemServices
import com.baidu.searchcraft.videoplayer.controller.VideoPlayer
import com.jhgd.zuoye3.ssk.R

abstract class PlayerControlView(ctx: Context) : FrameLayout(ctx) {
    var videoPlayer: VideoPlayer? = null

    var onChangeModeCallback: ((Int) -> Unit)? = null

    private val audioManager = SystemServices.audioManager
    val maxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * The getter re-reads the system music stream on every access, so the backing field only
     * caches the last read and any assigned value is replaced on the next read.
     */
    var currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        get() {
            field = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            return field
        }
    private var videoDuration: Long = 0L
    private var currentTime: Long = 0L
    /**
     * True between onSeekStart and onSeekStop, so refreshPlaybackState does not overwrite the time
     * label the user is dragging.
     */
    private var seeking = false
    /**
     * While true, showControls and refreshPlaybackState do nothing until hideError clears it.
     */
    private var errorShown = false
    /**
     * Set only by showControls; each delayed auto-hide check measures its three seconds from this
     * time.
     */
    private var lastInteractionTime: Long = 0L
    /**
     * True while the fade-out runs, so touches and auto-hide do not restart or interrupt it.
     */
    var doingAnim = false

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // refreshPlaybackState also sets progress, which fires this callback; only user drags
            // may set pendingProgress.
            if (fromUser) {
                onSeekProgress(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            onSeekStart()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            onSeekStop()
        }
    }
    /**
     * -1 means no drag since the last stop; otherwise the last dragged progress, treated as a
     * percentage.
     */
    private var pendingProgress = -1
    private val fadeOutAnim = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out)
    /**
     * The listener is attached when the lazy value is first read, for example by
     * refreshPlaybackState.
     */
    protected val timeSeekBar: SeekBar? by lazy { findViewById<SeekBar>(R.id.seekbar_time)?.apply { setOnSeekBarChangeListener(seekBarListener) } }
    protected val seekTips: View? by lazy { findViewById<View>(R.id.seek_tips_time) }
    protected val tipsTargetTime: TextView? by lazy { findViewById<TextView>(R.id.tips_target_time) }
    protected val tipsTotalTime: TextView? by lazy { findViewById<TextView>(R.id.tips_total_time) }
    protected val passedTimeLabel: TextView? by lazy { findViewById<TextView>(R.id.label_passed_time) }
    protected val totalTimeLabel: TextView? by lazy { findViewById<TextView>(R.id.label_total_time) }
    protected val playButton: ImageView? by lazy { findViewById<ImageView>(R.id.btn_play_pause)?.apply {
        // click handler: pause when playing and prepared, otherwise start playback
        setOnClickListener {
            if (videoPlayer?.isPlaying == true && videoPlayer?.isPrepared() == true) {
                videoPlayer?.pause()
                StatisticsHelper.onEvent("110107")
            } else {
                SpeechManager.stop()
                videoPlayer?.play()
                scheduleAutoHide()
                StatisticsHelper.onEvent("110106")
            }
        }
    } }
    protected val loadingView: ImageView? by lazy { findViewById<ImageView>(R.id.player_loading) }
    private val errorTipsView: TextView? by lazy { findViewById<TextView>(R.id.error_tips) }

    init {
        initFadeOutAnimation()
    }

    abstract fun getControlWidgets(): View?

    fun onSeekStop() {
        playButton?.visibility = View.VISIBLE
        seekTips?.visibility = View.INVISIBLE
        seeking = false
        scheduleAutoHide()

        if (pendingProgress >= 0) {
            // Duration is in player units; 120000 with pendingProgress 25 gives 30000. Multiplying
            // before dividing keeps small percentages from truncating to zero.
            val videoPos = (videoPlayer?.duration ?: 0) * pendingProgress / 100
            if (videoPlayer == null || videoPos != videoPlayer!!.currentPosition) {
                videoPlayer?.seekTo(videoPos)
            }
        }
        // Reset so a later stop without a drag does not seek again.
        pendingProgress = -1
    }

    fun onSeekStart() {
        playButton?.visibility = View.INVISIBLE
        seekTips?.visibility = View.VISIBLE
        seeking = true
    }

    fun onSeekProgress(progress: Int) {
        // videoDuration is in seconds here: progress 50 of 240 s gives 120, shown as 02:00.
        val t: Long = (progress.toDouble() / 100 * videoDuration).toLong()
        val label = formatTime(t)
        passedTimeLabel?.text = label
        tipsTargetTime?.text = label
        pendingProgress = progress
    }

    private fun setVideoDuration(videoDuration: Long) {
        this.videoDuration = videoDuration
        totalTimeLabel?.text = formatTime(videoDuration)
        tipsTotalTime?.text = context.getString(
            R.string.sc_str_label_tips_total_time,
            formatTime(videoDuration)
        )
    }

    private fun setCurrentTime(currentTime: Long) {
        this.currentTime = currentTime
        passedTimeLabel?.text = formatTime(currentTime)
    }

    open fun showLoading() {
        val rotate = AnimationUtils.loadAnimation(
            AppContext.get(),
            R.anim.searchcraft_anim_video_player_loading)
        loadingView?.visibility = View.VISIBLE
        loadingView?.startAnimation(rotate)
        // The widgets stay hidden behind the spinner until hideLoading shows them.
        getControlWidgets()?.visibility = View.INVISIBLE
    }

    open fun hideLoading() {
        loadingView?.clearAnimation()
        loadingView?.visibility = View.INVISIBLE
        // The error must be cleared first, because showControls refuses while errorShown is true.
        hideError()
        showControls()
        scheduleAutoHide()
    }

    fun showControls() {
        // Controls appear only once the player is prepared and no error is shown.
        if (videoPlayer != null &&  videoPlayer?.isPrepared() == true && !errorShown) {
            getControlWidgets()?.visibility = View.VISIBLE
            lastInteractionTime = System.currentTimeMillis()
        }
    }

    fun scheduleAutoHide() {
        // Each call posts its own check, so several can be pending. If controls were shown at 0 ms
        // and again at 2000 ms, the check at 3000 ms sees only 1000 ms and does nothing; the one
        // at 5000 ms hides them.
        this.postDelayed({
            if (System.currentTimeMillis() - lastInteractionTime >= 3000) {
                autoHideControls()
            }
        }, 3000)
    }

    private fun autoHideControls() {
        // Hides when there is no player or it is playing; a paused player keeps its controls
        // visible.
        if (videoPlayer == null || videoPlayer?.isPlaying != false) {
            // Starting the fade only from full opacity and when no fade is running keeps a second
            // check from restarting it.
            if (!doingAnim && getControlWidgets()?.alpha == 1f) {
                if (getControlWidgets()?.visibility == View.VISIBLE) {
                    getControlWidgets()?.startAnimation(fadeOutAnim)
                }
            }
        } else {
            getControlWidgets()?.visibility = View.VISIBLE
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // DOWN reveals hidden controls and starts their hide timer, since it returns false
            // and the UP of the gesture is not delivered here.
            if (!doingAnim && getControlWidgets()?.visibility == View.INVISIBLE) {
                showControls()
                scheduleAutoHide()
            }
        } else if (event?.action == MotionEvent.ACTION_UP) {
            if (!doingAnim) {
                scheduleAutoHide()
            }
        } else {
            // Actions other than DOWN and UP go to FrameLayout's default handling.
            return super.onTouchEvent(event)
        }
        return false
    }

    fun refreshPlaybackState() {
        if (videoPlayer == null || seeking || errorShown) {
            return
        }
        if (!errorShown) {
            hideError()
        }
        if (videoPlayer?.isPlaying == true) {
            playButton?.apply {
                setImageResource(R.mipmap.video_player_pause)
            }
            // The screen stays awake only while playing.
            keepScreenOn = true
        } else {
            playButton?.apply {
                setImageResource(R.mipmap.video_player_play)
            }
            // When paused, the controls are forced visible so the play button can be reached.
            getControlWidgets()?.visibility = View.VISIBLE
            keepScreenOn = false
        }

        // Player positions are in milliseconds and are converted to whole seconds for the labels
        // and the progress math.
        setCurrentTime((videoPlayer?.currentPosition?.toLong() ?: 0L )/ 1000)
        setVideoDuration((videoPlayer?.duration?.toLong() ?: 0L)/ 1000)

        // The guard avoids dividing by zero: 30 s of 120 s gives 25, and an unknown duration gives
        // 0.
        val progress = if (videoDuration > 0 && currentTime > 0) {
            (currentTime.toDouble() / videoDuration * 100).toInt()
        } else {
            0
        }
        timeSeekBar?.progress = progress
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    private fun initFadeOutAnimation() {
        fadeOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                doingAnim = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The widgets become invisible only at the end of the fade, so showControls can
                // bring them back afterwards.
                getControlWidgets()?.visibility = View.INVISIBLE
                doingAnim = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // The screen is kept on from construction until the first paused refresh or detach.
        keepScreenOn = true
    }

    override fun onDetachedFromWindow() {
        keepScreenOn = false
        super.onDetachedFromWindow()
    }

    fun showError() {
        // Blocks showControls and refreshPlaybackState until hideError runs.
        errorShown = true
        getControlWidgets()?.visibility = View.INVISIBLE
        errorTipsView?.visibility = View.VISIBLE
    }

    fun hideError() {
        errorShown = false
        errorTipsView?.visibility = View.GONE
    }

    fun setVolume(volume: Int, isShowUi: Boolean = false) {
        // volume is a percentage, clamped to 0..100 before scaling.
        val vol: Int = if (volume > 100) {
            100
        } else if (volume < 0) {
            0
        } else {
            volume
        }
        val showUi = if (isShowUi) {
            AudioManager.FLAG_SHOW_UI
        } else {
            0
        }
        // With maxVolume 15, 50 gives 7.5, truncated to 7.
        val adjustVol = (vol.toFloat() / 100 * maxVolume).toInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVol, showUi)
    }

    companion object {
        private fun formatTime(time: Long): String {
            // time is in seconds: 125 gives 02:05. Minutes are not split into hours, so 3700 gives
            // 61:40.
            return padTwoDigits(time / 60) + ":" + padTwoDigits(time % 60)
        }

        private fun padTwoDigits(time: Long): String {
            return String.format("%02d", time)
        }
    }
}
