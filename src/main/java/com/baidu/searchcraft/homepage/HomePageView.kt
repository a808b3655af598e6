/*
 * Builds the home page: it inflates the layout, loads a configured logo or the bundled default,
 * and plays a configured GIF doodle above it. A PullDownController handles the touch events, and
 * its Swipeable listener passes drag events to the public callbacks. refreshLogo clears
 * doodleClickable and doodleCanPlay, then schedules DoodleRefreshTask. That task checks the GIF
 * and compares MD5s on a background thread, then sets the view and flags back on the UI thread.
 * startDoodle, stopDoodle and the click handler act only when those flags allow.
 */
package com.baidu.searchcraft.homepage

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.baidu.searchcraft.swipe.PullDownController
import com.baidu.searchcraft.swipe.Swipeable
import com.baidu.searchcraft.image.ImageManagers
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.baidu.searchcraft.model.ResourceConfigManager
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.File

class HomePageView(context: Context) : RelativeLayout(context) {

    /**
     * Created in initView. While it is null, touch events fall back to the RelativeLayout
     * handling.
     */
    private var gestureController : PullDownController? = null

    //涂鸦 gif 文件路径
    var doodlePath : String? = ""
    //动画是否具有交互属性
    var doodleClickable = false
    //动画是否可以播放
    var doodleCanPlay = false

    /**
     * Receives each offset that the controller passes to the listener's setOffset.
     */
    var topDistanceListener: ((Float) -> Unit)? = null
    /**
     * Invoked from the listener's reset.
     */
    var beginGestureDrag: (() -> Unit)? = null
    /**
     * Its result answers the listener's isOpened; when it is unset or returns null, isOpened
     * reports true.
     */
    var endGestureDrag: (() -> Boolean?)? = null

    /**
     * Receives the configured URL once the click handler's checks pass.
     */
    var onDoodleClickCallback: ((String) -> Unit)? = null

    init{
        // Runs at construction, so the layout, the gesture controller and the first logo refresh
        // exist before any public method is called.
        initView()
    }

    fun resetGesture() {
        gestureController?.resetTargetY()
    }

    /**
     * Can be called again after construction. The flags are cleared first, so startDoodle,
     * stopDoodle and doodle clicks do nothing until DoodleRefreshTask enables them again.
     */
    fun refreshLogo(){
        //设置首页logo，无配置时使用默认logo
        val logoPath = ResourceConfigManager.instance.getConfigPath(AppContextHolder.getString(R.string.kSSConfigHomeLogo))
        // An empty config path, or a path whose file does not exist, both lead to the bundled
        // mipmap logo.
        if(TextUtils.isEmpty(logoPath) || !DirUtils.isFileExist(logoPath)){
            findViewById<ImageView>(R.id.home_page_logo).setImageResource(R.mipmap.home_page_logo)
        }else{
            ImageManagers.getManagerFromContext(AppContextHolder.getContext()).load(logoPath).into(findViewById(R.id.home_page_logo))
        }

        doodleClickable = false
        doodleCanPlay = false
        // The doodle check runs 100 ms later through the view's own message queue, on the UI
        // thread.
        postDelayed(DoodleRefreshTask(), 100)
    }

    private inner class DoodleRefreshTask : Runnable {
        override fun run() {
            doodlePath = ResourceConfigManager.instance.getConfigPath(AppContextHolder.getString(R.string.kSSConfigHomeLogoGif))
            // The path must be non-empty, end in .gif and exist on disk. For example, a configured
            // "logo.png" fails the suffix test, so the doodle is stopped, released and hidden, and
            // doodleCanPlay stays false.
            if(doodlePath == null || doodlePath!!.length <= 0
                || !doodlePath!!.endsWith(".gif")
                || !DirUtils.isFileExist(doodlePath)){
                findViewById<SSHomeGifView>(R.id.home_page_doodle)?.stop()
                findViewById<SSHomeGifView>(R.id.home_page_doodle)?.release()
                findViewById<SSHomeGifView>(R.id.home_page_doodle)?.visibility = View.GONE
            }else{
                // Clicks are accepted from here on, even before the MD5 check decides whether the
                // GIF is playable.
                doodleClickable = true
                BackgroundExecutor.execute {
                    //判断是否需要重新播放动画的公式是：
                    //1. 原来的 currentGifFileMD5 是空的，说明动画第一次要播放，则需要播。
                    //2. 原来的 currentGifFileMD5 不是空的，但是和现在的 文件计算出来的 md5 不一致，说明是新加载的文件，所以需要播放。
                    var existMD5 = TextUtils.isEmpty(findViewById<SSHomeGifView>(R.id.home_page_doodle).currentGifFileMD5)
                    if(!existMD5){
                        existMD5 = FileUtils.getMd5(File(doodlePath)) != findViewById<SSHomeGifView>(R.id.home_page_doodle)?.currentGifFileMD5
                    }

                    if(existMD5) {
                        // The MD5 comparison runs off the main thread, so the view changes and
                        // doodleCanPlay are posted back to the UI thread.
                        launch(UI) {

                            findViewById<SSHomeGifView>(R.id.home_page_doodle).visibility = View.VISIBLE
                            if(doodlePath != null) {
                                findViewById<SSHomeGifView>(R.id.home_page_doodle).startGif(Int.MAX_VALUE, 0, doodlePath!!)
                                doodleCanPlay = true
                            }
                        }
                    } else {
                        // The unchanged GIF is already in the view: it is playable again.
                        launch(UI) { doodleCanPlay = true }
                    }
                }
            }
        }
    }

    fun startDoodle(){
        // Playback needs both a GIF started or kept by DoodleRefreshTask and a non-null path, since
        // doodlePath is read without a null check below.
        if(!doodleCanPlay || doodlePath == null){
            return
        }

        findViewById<SSHomeGifView>(R.id.home_page_doodle)?.startGif(Int.MAX_VALUE,0, doodlePath!!)
    }

    fun stopDoodle(){
        // Avoids stopping a doodle that the refresh has not marked playable.
        if(!doodleCanPlay){
            return
        }

        findViewById<SSHomeGifView>(R.id.home_page_doodle)?.stop()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The controller decides whether to intercept; the superclass is used only while
        // gestureController is null.
        return gestureController?.onInterceptTouchEvent(event) ?: super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureController?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    private fun initView() {
        // The layout is inflated into this view itself, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.searchcraft_view_homepage, this)

        gestureController = PullDownController(this)
        // Drags move container_view. onSwipe, canSwipe and isClosed always return true, and only
        // isOpened, reset and setOffset reach the public callbacks.
        gestureController?.listener = object : Swipeable {
            override fun getView(): View? {
                return findViewById(R.id.container_view)
            }

            override fun onSwipe(offset: Float): Boolean {
                return true
            }

            override fun canSwipe(): Boolean {
                return true
            }

            override fun isClosed(): Boolean {
                return true
            }

            override fun isOpened(): Boolean {
                return endGestureDrag?.invoke() ?: true
            }

            override fun reset() {
                beginGestureDrag?.invoke()
            }

            override fun setOffset(offset: Float) {
                topDistanceListener?.invoke(offset)
            }
        }

        findViewById<SSHomeGifView>(R.id.home_page_doodle)?.setOnClickListener {
            //点击动画
            if(it == null || it.visibility != View.VISIBLE || onDoodleClickCallback == null){
                return@setOnClickListener
            }

            // Only DoodleRefreshTask sets this, after it finds a valid GIF path.
            if(!doodleClickable){
                return@setOnClickListener
            }

            //读取动画对应的url并回调
            val extraPath = ResourceConfigManager.instance.getConfigPath(AppContextHolder.getString(R.string.kSSConfigHomeLogoGif))
            val extraUrl = ResourceConfigManager.instance.getConfigPath(AppContextHolder.getString(R.string.kSSConfigHomeLogoUrl))
            // Both values must be non-empty, and the URL must pass UrlUtils.isUrl.
            if(extraPath == null || extraPath.length <= 0 || extraUrl == null || extraUrl.length <= 0 || !UrlUtils.isUrl(extraUrl)){
                return@setOnClickListener
            }

            // The statistics event, with the URL as an attribute, is recorded before the callback
            // runs.
            StatisticsHelper.onEventWithAttributes("010103", mapOf("url" to extraUrl))

            onDoodleClickCallback?.invoke(extraUrl)
        }

        // The first refresh runs after the click listener is attached, so a valid doodle is
        // clickable as soon as it appears.
        refreshLogo()
    }
}
