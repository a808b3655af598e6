/*
 * Decodes a gif file in the background and plays it as a Movie a set number of times, shrunk to
 * fit and centered. startGif cancels any earlier decode and decodes in doAsync. On the UI
 * dispatcher an outdated result is dropped; otherwise the MD5 and movie are stored, and playback
 * starts if playOnDecoded is true. onMeasure and onLayout set the scale and offsets that drawFrame
 * uses. onDraw keeps reposting itself while visible and counts down the loops.
 */
package com.baidu.searchcraft.homepage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.FileUtils
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import org.jetbrains.anko.doAsync
import java.io.File
import java.util.concurrent.Future

class SSHomeGifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var movie: Movie? = null

    private var startTime: Long = 0

    private var frameTime = 0

    private var offsetX = 0f

    private var offsetY = 0f

    private var scaleX = 0f

    private var scaleY = 0f

    private var displayWidth = 0

    private var displayHeight = 0

    /**
     * onDraw draws nothing while this is true, and only playAfterDecode clears it.
     */
    var mStop = true
        private set

    private var visible = true

    private var remainingPlayCount = 0

    private var playDelay = 0L

    private var invalidateAction: Function0<Unit>? = PlayAction()

    private var decodeTask: Future<Unit>? = null

    /**
     * Each startGif takes the next value; e.g. if calls 1 and 2 overlap and result 1 arrives while
     * this is 2, that result is discarded.
     */
    private var decodeGeneration = 0

    private var gifCallback: GifCallback? = null

    var onDecodedCallback: ((shouldPlay: Boolean) -> Unit)? = null

    var playOnDecoded: Boolean = true

    var currentGifFileMD5: String? = null

    private val TAG = SSHomeGifView::class.java.simpleName

    private inner class PlayAction : Function0<Unit> {
        override fun invoke() {
            play()
        }

    }

    init {
        // Movie frames are drawn on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun setMovie(movie: Movie) {
        this.movie = movie
        requestLayout()
    }

    fun setGifCallback(callback: GifCallback) {
        gifCallback = callback
    }

    /**
     * @param playCount gif 播放几次
     * @param playDelay gif 播放延迟，单位毫秒
     * @param gifFilePath  待处理的 gif 文件路径
     */
    fun startGif(playCount: Int, playDelay: Long, gifFilePath: String) {

        Logger.log(TAG, "startGif playCount = $playCount , playDelay = $playDelay, gifFilePath = $gifFilePath")

        // Invalid input returns before an earlier decode is cancelled, so current playback carries
        // on.
        if (playCount <= 0 || playDelay < 0 || TextUtils.isEmpty(gifFilePath)) {
            return
        }

        // cancel(true) can come too late for a decode that is already running; the generation
        // check below handles that case.
        decodeTask?.let {
            it.cancel(true)
            mStop = true
        }

        decodeGeneration++
        val generation = decodeGeneration
        decodeTask = doAsync {

            // 解码之前首先获取 gif的md5值，保存为 currentGifFileMD5
            val gifMD5 = FileUtils.getMd5(File(gifFilePath))

            Logger.log(TAG, "mMovieDecodeTask 执行")

            val decoded = MovieDecoder.decode(gifFilePath)

            async(UI) {
            // Drops a decode result that a later startGif has replaced.
            if (generation != decodeGeneration) return@async
            currentGifFileMD5 = gifMD5
            movie = decoded


            /**
             * 解码完成后需要重新判断一次入参，参数有效才播放
             */
            movie?.let {

                remainingPlayCount = playCount

                this@SSHomeGifView.playDelay = playDelay

                if (remainingPlayCount <= 0 || this@SSHomeGifView.playDelay < 0 || TextUtils.isEmpty(gifFilePath)) {
                    return@async
                }
                onDecodedCallback?.invoke(playOnDecoded)
                if (playOnDecoded) {
                    playAfterDecode()
                }
            }
            }
        }
    }


    /**
     * Clears mStop before play so that the redraw it triggers draws frames; requestLayout resizes
     * the view to the new movie.
     */
    fun playAfterDecode() {
        movie?.let {

            mStop = false

            async(UI) {
                play()

                requestLayout()

                gifCallback?.onPlayStarted()
            }
        }

    }

    /**
     * Reports finished to gifCallback even if no loop has completed.
     */
    fun stop() {
        mStop = true

        remainingPlayCount = 0

        prepareShowSearch()

        gifCallback?.onPlayFinished()
    }

    /**
     * Callbacks are removed before invalidateAction is nulled, because the removal needs that
     * instance.
     */
    fun release() {
        prepareShowSearch()

        invalidateAction = null
        movie = null
        gifCallback = null
    }

    private fun prepareShowSearch() {
        val handler = handler
        handler?.removeCallbacks(invalidateAction)
    }

    /**
     * Resets the frame clock so that onDraw starts the loop from frame 0.
     */
    private fun play() {
        Logger.log(TAG, "play")

        startTime = SystemClock.uptimeMillis()
        frameTime = 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger.log(TAG, "onMeasure")
        movie?.let {
            val movieWidth = it.width()
            val movieHeight = it.height()

            val maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val maximumHeight = View.MeasureSpec.getSize(heightMeasureSpec)

            // e.g. a 400 px wide movie in a 300 px spec gives displayWidth 300 and scaleX 0.75.
            displayWidth = Math.min(maximumWidth, movieWidth)
            displayHeight = Math.min(maximumHeight, movieHeight)

            scaleX = 1f / (movieWidth.toFloat() / displayWidth)
            scaleY = 1f / (movieHeight.toFloat() / displayHeight)
            setMeasuredDimension(displayWidth, displayHeight)
        } ?: run {
            val movieWidth = suggestedMinimumWidth
            val movieHeight = suggestedMinimumHeight

            setMeasuredDimension(movieWidth, movieHeight)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Logger.log(TAG, "onLayout w = " + (right - left))
        super.onLayout(changed, left, top, right, bottom)

        // Visibility is sampled only here, at layout time.
        offsetX = (width - displayWidth).toFloat() / 2
        offsetY = (height - displayHeight).toFloat() / 2
        visible = visibility == View.VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        if (movie != null && !mStop) {
            updateFrameTime()

            // With loops left it restarts at frame 0; otherwise it holds the final frame and
            // schedules nothing, so playCount 2 restarts once.
            if (frameTime > movie?.duration() ?: 0) {
                remainingPlayCount--

                if (remainingPlayCount >= 1) {
                    play()
                    drawFrame(canvas, 0)
                } else {
                    drawFrame(canvas, movie?.duration() ?: 0)
                    gifCallback?.onPlayFinished()
                }

            } else {
                drawFrame(canvas, frameTime)
                scheduleNextFrame()
            }
        }
    }

    /**
     * While the view is not visible no frame is posted, so animation pauses until something else
     * invalidates it.
     */
    private fun scheduleNextFrame() {
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    private fun updateFrameTime() {
        val currentTime = SystemClock.uptimeMillis()

        if (startTime == 0L) {
            startTime = currentTime
        }

        frameTime = (currentTime - startTime).toInt()
    }

    private fun drawFrame(canvas: Canvas, time: Int) {
        if (movie == null || time < 0) {
            return
        }

        movie?.setTime(time)
        canvas.save(Canvas.ALL_SAVE_FLAG)
        canvas.scale(scaleX, scaleY)
        // Offsets are in view pixels but drawing is scaled, so they are divided back; offset 50 at
        // scale 0.5 draws at 100, which lands at 50.
        movie?.draw(canvas, offsetX / scaleX, offsetY / scaleY)
        canvas.restore()
    }
}
