/*
 * Extends the Sailor web view into the app's browser page: it sets up the web view's settings,
 * installs its own client objects and a JavaScript bridge, and forwards page events to the
 * WebViewCallback held in webviewDelegate. Selecting text shows a floating bar with copy, search
 * and translate actions. Long presses on links or images show menus that are created on first use.
 * The bar and the menus are positioned by hand inside the web view, and the next touch down
 * dismisses them. Back and forward navigation only reach history entries whose HistoryItemStore
 * model has a snapshot. The object is torn down through doDestroy, which detaches callbacks and
 * views before calling destroy().
 */
package com.baidu.searchcraft.browser

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import com.baidu.browser.net.WebAddress
import com.baidu.browser.sailor.BdSailor
import com.baidu.browser.sailor.BdSailorWebBackForwardList
import com.baidu.browser.sailor.BdSailorWebChromeClient
import com.baidu.browser.sailor.BdSailorWebChromeClientExt
import com.baidu.browser.sailor.BdSailorWebView
import com.baidu.browser.sailor.BdSailorWebViewClient
import com.baidu.browser.sailor.BdSailorWebViewClientExt
import com.baidu.browser.sailor.ISailorDownloadListener
import com.baidu.browser.sailor.webkit.BdWebHistoryItem
import com.baidu.searchcraft.browser.adfilter.AdFilterManager
import com.baidu.searchcraft.browser.javascriptapi.InvokerCallback
import com.baidu.searchcraft.browser.javascriptapi.InvokerManager
import com.baidu.searchcraft.browser.javascriptapi.SSWebEvent
import com.baidu.searchcraft.browser.javascriptapi.WebEventManager
import com.baidu.searchcraft.browser.javascriptapi.WebEventType
import com.baidu.searchcraft.common.ClipboardHelper
import com.baidu.searchcraft.common.JsInjectionConfig
import com.baidu.searchcraft.library.utils.bitmap.ViewBitmapUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.library.utils.proguard.NoProGuard
import com.baidu.searchcraft.model.history.HistoryItemStore
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.videoplayer.controller.PlayerFactory
import com.baidu.searchcraft.widgets.browser.SSBrowserImageLinkMenu
import com.baidu.searchcraft.widgets.browser.SSBrowserLinkMenu
import com.baidu.searchcraft.widgets.browser.SSBrowserPopView
import com.baidu.searchcraft.widgets.browser.SSBrowserWordLinkMenu
import com.baidu.webkit.sdk.SslErrorHandler
import com.baidu.webkit.sdk.WebView
import com.jhgd.zuoye3.ssk.R
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import org.json.JSONObject

class SSBrowserWebview : BdSailorWebView, InvokerCallback, NoProGuard {

    /**
     * The three directory names are passed to Context.getDir in initSettings, so every instance
     * stores its database, geolocation and app cache data in the same private directories.
     */
    companion object {
        private var TAG = "SSBrowserWebview"
        val tag: String
            get() = TAG
        private var APP_CACHE_PATH = "appcache"
        private var APP_DATABASE_PATH = "databases"
        private var APP_GEO_PATH = "geolocation"

        fun getAppCachePath(): String {
            return APP_CACHE_PATH
        }

        fun getAppDatabasePath(): String {
            return APP_DATABASE_PATH
        }

        fun getAppGeoPath(): String {
            return APP_GEO_PATH
        }

        /**
         * Toggles features on the BdSailor singleton, so the change affects the whole process;
         * initSettings calls it for each new instance and re-applies the same flags each time.
         */
        fun enableFeatures() {
            BdSailor.getInstance().enableFeature("GEO")
            BdSailor.getInstance().enableFeature("ADBLOCK")
            BdSailor.getInstance().disableFeature("SSL")
            BdSailor.getInstance().disableFeature("WEBVIEWPAGER")
        }
    }

    /**
     * Number of history entries with a snapshot that updateBackForwardSnapshot looks for on each
     * side of the current entry; with 1 it stops at the nearest one.
     */
    private val backForwardSnapshotBitmapLen = 1
    /**
     * -1 means no search is pending. A caller sets the start time and the query, and
     * onPageFinished reports the duration and resets both once a search page with the same word
     * finishes.
     */
    var userActiveSearchStartTime: Long = -1
    var userActiveSearchQuery: String? = null
    /**
     * Set by onPageStarted for ordinary pages and consumed by onPageFinished when the finished URL
     * equals landPageUrl; -1 and null mean nothing is being timed.
     */
    var landPageStartTime: Long = -1
    var landPageUrl: String? = null
    /**
     * Only read when the timed landing page finishes. The report sets isSugDirect to 1 if this
     * flag is true and landPageSugDirectUrl equals the finished URL.
     */
    var landPageSugDirect = false
    var landPageSugDirectUrl: String? = null

    /**
     * Records which web event types the page script has registered for. isJsSupportAsyncSearch and
     * isJsSupportVoiceEvent query it, and dispatchEvent uses it to build event scripts.
     */
    private var mWebEventManager: WebEventManager? = WebEventManager()
    /**
     * Receives every bridge call that this view gets as the InvokerCallback of its InvokerManager.
     */
    var invokerCallback: InvokerCallback? = null
    var mGestureDetector: GestureDetector? = null
    var webviewDelegate: WebViewCallback? = null
    private var mInvokerManager: InvokerManager? = null
    private var mContext: Context? = null
    private var popupWindow: SSBrowserPopView? = null
    private var wordLinkMenu: SSBrowserWordLinkMenu? = null
    var imageLinkMenu: SSBrowserImageLinkMenu? = null
    var scrollCallback: ((Int, Int, Boolean, Boolean) -> Unit)? = null
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. While it is set, showPopWindow
     * keeps the selection bar hidden so that it does not appear under the finger.
     */
    var isTouchDowning = false
    /**
     * Set when the engine shows its selection handles and cleared when it hides them; the
     * selection bar is only shown while this is true.
     */
    var isSelectMode = false
    var playerFactory: PlayerFactory? = null

    /**
     * Must run after initSettings has enabled JavaScript. The InvokerManager gets this view as its
     * callback and is exposed to page script under the name InvokerManager supplies; doDestroy
     * removes the interface by the same name.
     */
    private fun injectJsInterfaces() {
        mInvokerManager = InvokerManager(this)
        addJavascriptInterface(mInvokerManager, InvokerManager.getJavascriptInterfaceName())
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        init(context)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean,
            clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        scrollCallback?.invoke(scrollX, scrollY, clampedX, clampedY)

    }

    /**
     * All constructors end here. The order matters: mContext must be set before initSettings,
     * which dereferences it with !!, and the player factory is created from currentWebView before
     * the settings are applied. Over-scrolling is turned off last.
     */
    private fun init(context: Context) {
        mContext = context

        // The selection bar is created here, while the long-press menus are only created on first
        // use in showLinkLongClickMenu.
        initPopView()
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        currentWebView.isLongClickable = true
        // The client objects are inner classes, so each engine callback can reach this view's
        // delegate and its overlay state.
        setWebViewClient(LightWebViewClient())
        setWebViewClientExt(LightWebViewClientExt())
        setWebChromeClient(LightWebChromeClient())
        setWebChromeClientExt(LightWebChromeClientExt())
        setDownloadListener(SSBrowserDownloadListener())

        // Kept in a field so that doDestroy can release it.
        playerFactory = PlayerFactory(currentWebView)
        setVideoPlayerFactory(playerFactory)
        initSettings()
        injectJsInterfaces()
        initGestureDector()
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Inflates the selection bar and adds it to the inner currentWebView with a fixed height of
     * 58dp; it stays hidden until a selection is reported. Every action ends selection mode first,
     * so the bar and the engine's selection are gone before the delegate acts on the text.
     */
    private fun initPopView() {
        popupWindow = LayoutInflater.from(context)
                .inflate(R.layout.searchcraft_view_browser_popview, null) as SSBrowserPopView

        val webPageLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(58f).toInt())
        currentWebView.addView(popupWindow, webPageLayoutParams)
        // INVISIBLE, unlike GONE, still takes part in measuring, and calcPopWindowPos reads the
        // bar's measuredWidth and measuredHeight.
        popupWindow?.visibility = View.INVISIBLE
        popupWindow?.setCopyClickCallback {
            ClipboardHelper.copyText(it)
            cancelSelectMode()
            ToastUtil.showResToast(R.string.sc_str_toast_browser_copy)
            StatisticsHelper.onEvent("140104")
        }
        popupWindow?.setSearchClickCallback {
            cancelSelectMode()
            webviewDelegate?.onUrlChanged(this, it)
            StatisticsHelper.onEvent("140101")
        }
        popupWindow?.setTranslateClickCallback {
            cancelSelectMode()
            webviewDelegate?.onVoiceEventWatch(this, it)
        }
    }

    /**
     * Built on the first long press on a text link. Unlike the selection bar, it is added to this
     * view rather than to currentWebView. Each action hides both long-press menus and sends a
     * statistics event.
     */
    private fun initLinkLongClickMenu() {
        wordLinkMenu = LayoutInflater.from(context)
                .inflate(R.layout.searchcraft_browser_word_link_long_press, null)
                as SSBrowserWordLinkMenu

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        this@SSBrowserWebview.addView(wordLinkMenu, lp)
        wordLinkMenu?.setOpenNewWindowClickCallback { link ->
            hideLinkLongClickMenu()
            webviewDelegate?.onUrlLoading(this@SSBrowserWebview, link)
            StatisticsHelper.onEvent("120101")
        }

        wordLinkMenu?.setCopyUrlClickCallback { copy ->
            ClipboardHelper.copyText(copy)
            hideLinkLongClickMenu()
            StatisticsHelper.onEvent("120102")
            ToastUtil.showResToast(R.string.sc_str_toast_browser_copy)
        }

        wordLinkMenu?.setCopyWordClickCallback { copy ->
            ClipboardHelper.copyText(copy)
            hideLinkLongClickMenu()
            StatisticsHelper.onEvent("120103")
            ToastUtil.showResToast(R.string.sc_str_toast_browser_copy)
        }
        wordLinkMenu?.visibility = View.INVISIBLE
    }

    /**
     * Built on the first long press on an image or image link. Tapping the menu background hides
     * it. Each action hides both menus and passes the image source to a delegate method.
     */
    private fun initImageLongClickMenu() {
        imageLinkMenu = LayoutInflater.from(context)
                .inflate(R.layout.searchcraft_browser_image_link_long_press, null)
                as SSBrowserImageLinkMenu
        imageLinkMenu?.setOnClickListener {
            imageLinkMenu?.visibility = GONE
        }
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(imageLinkMenu, lp)

        imageLinkMenu?.setSaveImageClickCallback { src ->
            Logger.error(TAG, "保存图片 $src")
            webviewDelegate?.onScaleChanged(this@SSBrowserWebview, src)
            hideLinkLongClickMenu()
            StatisticsHelper.onEvent("130101")
        }

        imageLinkMenu?.setLookImageClickCallback { src ->
            this@SSBrowserWebview.hideLinkLongClickMenu()
            webviewDelegate?.onSslError(this@SSBrowserWebview, src)
            StatisticsHelper.onEvent("130102")
        }

        imageLinkMenu?.setRecognitionQrcodeClickCallback { src ->
            this@SSBrowserWebview.hideLinkLongClickMenu()
            webviewDelegate?.onImageSearch(this@SSBrowserWebview, src)
            StatisticsHelper.onEvent("130103")
        }

        // Converts the long-press point from view pixels into page coordinates and runs the filter
        // script that AdFilterManager builds for that point. The statistics event is sent even
        // when no script runs.
        imageLinkMenu?.setAdBlockClickCallback { x, y, imgSrc, iframeSrc ->
            this@SSBrowserWebview.hideLinkLongClickMenu()
            // -1 marks a point that was not converted; only non-negative results are used.
            val singleTapPos = arrayOf(-1, -1)
            convertWebViewPointToWebPagePoint(x, y, singleTapPos)
            if (singleTapPos[0] >= 0 && singleTapPos[1] >= 0) {
                val filterRange = AdFilterManager.getAdFilterRange(singleTapPos[0],
                        singleTapPos[1])
                executeJsCode(filterRange)
            }
            // A page URL without a host gives null here. It is replaced by an empty string so that
            // the attribute map never holds null.
            var host = WebAddress(url).host
            if (host == null) {
                host = ""
            }
            StatisticsHelper.onEventWithAttributes("130107", mapOf("host" to host, "ad_url" to imgSrc))
        }
        imageLinkMenu?.visibility = View.INVISIBLE
    }

    /**
     * Excluded URLs return before anything is captured. When captureScreen is true, the view is
     * drawn into a bitmap on the calling thread. ScreenshotCapture then runs in the background
     * with the same AtomicReference, which carries the bitmap across threads. A null item, or a
     * URL excluded from snapshots, skips the background work.
     */
    fun takeSnapShotForHistory(captureScreen: Boolean, item: BdWebHistoryItem?) {
        Logger.info(TAG, "请求截图：url = ${item?.url}")
        if (UrlUtils.isExcludedUrl(item?.url)) {
            return
        }
        val thumbnail = AtomicReference<Bitmap?>()
        if (captureScreen) {
            thumbnail.set(ViewBitmapUtils.getViewBitmap(this))
        }
        item?.let {
            if (!UrlUtils.isSnapshotExcluded(it.url)) {
                this@SSBrowserWebview.doAsync {
                    ScreenshotCapture(this@SSBrowserWebview, thumbnail, it).invoke(this)
                }
            }
        }
    }

    /**
     * Clears the snapshot path and bitmap of each history entry's store model; entries without a
     * model are skipped. doDestroy calls this before clearHistory, so the entries are still in the
     * list when their models are looked up.
     */
    private fun clearBackForwardList() {
        val backForwardList = copyBackForwardList()
        for (i in 0 until backForwardList.size) {
            val item = backForwardList.getItemAtIndex(i)
            val model = item?.let { HistoryItemStore.get(it) }
            model?.setSnapshotPath(null)
            model?.setBitmap(null)
        }
    }

    /**
     * Picks four neighbours of the current history entry and hands their models, snapshot paths
     * and bitmaps to HistoryCacheTask on the shared executor. Going back, n is the nearest earlier
     * entry with a snapshot, or 0 if there is none. n2 then walks further back over entries whose
     * model exists but has no snapshot, stopping at a null model, at a snapshot, or at -1. The
     * forward side mirrors this with n4 and n5.
     */
    fun updateBackForwardSnapshot(list: BdSailorWebBackForwardList) {
        val backForwardListSize = list.size
        val currentIndex = list.currentIndex
        var i = 0
        var n = currentIndex
        // 查找后面N个有截图的，返回第N个有截图的下标
        while (i < backForwardSnapshotBitmapLen && n > 0) {
            // Example: size 6, current index 3, entry 2 has no snapshot and entry 1 has one, so n
            // moves to 2, then to 1, and stops. When no earlier entry has a snapshot the loop ends
            // at n = 0, and when the current index is 0, n stays 0, which is the current entry
            // itself.
            n--
            val item = list.getItemAtIndex(n)
            val historyItemModel = HistoryItemStore.get(item)
            if (historyItemModel != null && historyItemModel.hasSnapshot()) {
                i++
            }
        }
        // 从第N个往前找，到第一个没有截图的下标
        var n2 = n - 1
        // Continuing the example: if entry 0 has a model but no snapshot, n2 steps from 0 to -1,
        // and item2 becomes null below.
        while (n2 >= 0) {
            val item = list.getItemAtIndex(n2)
            val historyItemModel = HistoryItemStore.get(item)
            if (historyItemModel == null || historyItemModel.hasSnapshot()) {
                break
            }
            n2--
        }

        var i3 = 0
        var n4 = currentIndex
        // 查找后面N个有截图的，返回第N个有截图的下标
        while (i3 < backForwardSnapshotBitmapLen && n4 < backForwardListSize - 1) {
            n4++
            val item = list.getItemAtIndex(n4)
            val historyItemModel = HistoryItemStore.get(item)
            if (historyItemModel != null && historyItemModel.hasSnapshot()) {
                i3++
            }
        }
        // 从第N个往前找，到第一个没有截图的下标
        var n5 = n4 + 1
        while (n5 < backForwardListSize) {
            val item = list.getItemAtIndex(n5)
            val historyItemModel = HistoryItemStore.get(item)
            if (historyItemModel == null || historyItemModel.hasSnapshot()) {
                break
            }
            n5++
        }
        // takeIf filters out -1 from n2 and size from n5, so getItemAtIndex never receives an
        // out-of-range index and those items become null.
        val item = n.takeIf { it in 0..(backForwardListSize - 1) }?.let { index ->
            list.getItemAtIndex(
                    index)
        }
        val item2 = n2.takeIf { it in 0..(backForwardListSize - 1) }?.let { index ->
            list.getItemAtIndex(
                    index)
        }
        val item3 = n4.takeIf { it in 0..(backForwardListSize - 1) }?.let { index ->
            list.getItemAtIndex(
                    index)
        }
        val item4 = n5.takeIf { it in 0..(backForwardListSize - 1) }?.let { index ->
            list.getItemAtIndex(
                    index)
        }

        val historyItemModel = item?.let { HistoryItemStore.get(it) }
        val beforeUrl = historyItemModel?.getSnapshotPath()

        val historyItemModel2 = item2?.let { HistoryItemStore.get(it) }
        val beforeSnapshot = historyItemModel2?.getBitmap()

        val historyItemModel3 = item3?.let { HistoryItemStore.get(it) }
        val backUrl = historyItemModel3?.getSnapshotPath()

        val historyItemModel4 = item4?.let { HistoryItemStore.get(it) }
        val backSnapshot = historyItemModel4?.getBitmap()

        val executor = TaskExecutor.getExecutor()
        executor.execute(
                HistoryCacheTask(historyItemModel, beforeUrl, historyItemModel3, backUrl, item2,
                        historyItemModel2, beforeSnapshot, item4, historyItemModel4, backSnapshot))
    }

    /**
     * Only single taps do anything: each one takes a fresh screen snapshot for the current history
     * entry. Every callback returns false, and onTouchEvent ignores the detector's result anyway,
     * so gestures never block normal touch handling.
     */
    private fun initGestureDector() {
        mGestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                Logger.info(TAG, "onSingleTapUp")
                takeSnapShotForHistory(true, copyBackForwardList().currentItem)
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float,
                    velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float,
                    distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                Logger.info(TAG, "onLongPress")
            }

        })
    }

    /**
     * Callbacks and the JavaScript interface are dropped first, so no page event or bridge call
     * reaches the delegate during teardown. The overlay views are removed from currentWebView only
     * while they still have a parent. Snapshot data is cleared before clearHistory empties the
     * list, and destroy() runs last, after every step that still uses the view.
     */
    fun doDestroy() {
        webviewDelegate = null
        mInvokerManager = null
        invokerCallback = null
        scrollCallback = null
        mGestureDetector = null
        removeJavascriptInterface(InvokerManager.getJavascriptInterfaceName())

        currentWebView?.run {
            clearFocus()
            if (null != popupWindow) {
                if (null != popupWindow!!.parent) {
                    removeView(popupWindow)
                }
            }
            if (null != wordLinkMenu) {
                if (null != wordLinkMenu!!.parent) {
                    removeView(wordLinkMenu)
                }
            }
            if (null != imageLinkMenu) {
                if (null != imageLinkMenu!!.parent) {
                    removeView(imageLinkMenu)
                }
            }
        }

        clearMatches()
        setFindListener(null)
        clearView()
        popupWindow?.setSearchClickCallback(null)
        popupWindow?.setCopyClickCallback(null)
        popupWindow = null
        wordLinkMenu?.setOpenNewWindowClickCallback(null)
        wordLinkMenu?.setCopyWordClickCallback(null)
        wordLinkMenu?.setCopyUrlClickCallback(null)
        imageLinkMenu?.setSaveImageClickCallback(null)
        imageLinkMenu?.setLookImageClickCallback(null)
        imageLinkMenu?.setRecognitionQrcodeClickCallback(null)

        clearBackForwardList()
        clearHistory()
        playerFactory?.release()
        destroy()
    }

    /**
     * Scans from the entry before the current one down to index 0 and returns the first entry
     * whose store model has a snapshot, paired with its offset from the current index. Example:
     * current index 4, entries 3 and 2 have no snapshot and entry 1 has one, giving (entry 1, -3).
     * Returns null when no entry qualifies, including when the current index is 0.
     */
    fun backItem(): Pair<BdWebHistoryItem, Int>? {
        val list = copyBackForwardList()
        var index = list.currentIndex - 1
        while (index >= 0) {
            val item = list.getItemAtIndex(index)
            val model = HistoryItemStore.get(item)
            if (model != null && model.hasSnapshot()) {
                // 有截图有效
                return Pair(item, index - list.currentIndex)
            }
            Logger.info(TAG,"backItem , 截图无效：${item.url}")
            if (index == 0) {
                break
            }
            index--
        }
        return null
    }

    /**
     * Mirrors backItem with a positive offset. Example: current index 1 with the first snapshot at
     * index 3 gives (entry 3, 2). Returns null at the last entry or when no later entry has a
     * snapshot.
     */
    fun forwardItem(): Pair<BdWebHistoryItem, Int>? {
        val list = copyBackForwardList()
        var index = list.currentIndex + 1
        val size = list.size
        while (index < size) {
            val item = list.getItemAtIndex(index)
            val model = HistoryItemStore.get(item)
            if (model != null && model.hasSnapshot()) {
                // 有截图有效
                return Pair(item, index - list.currentIndex)
            }
            Logger.info(TAG,"forwardItem , 截图无效：${item.url}")
            index++
        }
        return null
    }

    /**
     * Availability depends on snapshots, not on the engine's list alone. Entries without a store
     * model or a snapshot cannot be reached, so canGoBack is false when no earlier entry
     * qualifies, even if history exists.
     */
    override fun canGoBack(): Boolean {
        return backItem() != null
    }

    override fun canGoForward(): Boolean {
        return forwardItem() != null
    }

    /**
     * Jumps straight to the entry backItem found, skipping any entries in between that have no
     * snapshot.
     */
    override fun goBack() {
        copyBackForwardList()
        backItem()?.run {
            goBackOrForward(this.second)
        }
    }

    override fun goForward() {
        forwardItem()?.run {
            goBackOrForward(this.second)
        }
    }

    /**
     * Applied once from init, before the JavaScript interface is added. The storage directories
     * come from Context.getDir with the companion's names and MODE_PRIVATE, so they are created
     * under the app's private data.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val webSettings = settings
        val webSettingsExt = settingsExt
        var path: String

        webSettingsExt.setAdBlockEnabledExt(true)
        webSettings.setLightTouchEnabled(false)
        webSettings.setNeedInitialFocus(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setSupportMultipleWindows(false)
        webSettingsExt.setPlayVideoInFullScreenModeExt(false)

        enableFeatures()

        // 设置数据库 开启database storage API功能
        webSettings.setDatabaseEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setAppCacheEnabled(true)
        path = mContext!!.getDir(getAppDatabasePath(), Context.MODE_PRIVATE).path
        val geolocationDatabasePath = mContext!!.getDir(getAppGeoPath(), Context.MODE_PRIVATE).path
        val appCachePath = mContext!!.getDir(getAppCachePath(), Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        webSettings.setDatabasePath(path)
        webSettings.setAppCachePath(appCachePath)

        webSettings.setMediaPlaybackRequiresUserGesture(false)
        BdSailor.getInstance().sailorSettings.setJavaScriptEnabledOnFileScheme(true)

        val activityManager = mContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // memoryClass is the per-app heap limit in megabytes. Above 16 the page cache keeps 15
        // pages, otherwise 1: a memoryClass of 16 gives 1, and 24 gives 15.
        if (activityManager.memoryClass > 16) {
            webSettings.setPageCacheCapacity(15)
        } else {
            webSettings.setPageCacheCapacity(1)
        }

        // The engine's default user agent is passed to AppInfo as a prefix, and the string AppInfo
        // builds from it replaces the default.
        val userAgentStr = webSettings.getUserAgentString()
        AppInfo.setUserAgentPrefix(userAgentStr)
        val userAgent = AppInfo.getUserAgent()
        webSettings.setUserAgentString(userAgent)
        Logger.info(TAG, "ua:$userAgent")
    }

    /**
     * Every event goes to the gesture detector first. A touch down hides the selection bar. If a
     * long-press menu is visible, the touch down hides it and is consumed, so the tap that
     * dismisses the menu never reaches the page. Up or cancel shows the selection bar again if
     * selection mode is still on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mGestureDetector?.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDowning = true
                hidePopWindow()
                // The word menu is checked first; if both menus were visible, this touch would
                // hide only the word menu.
                wordLinkMenu?.run {
                    if (visibility == View.VISIBLE) {
                        wordLinkMenu?.visibility = View.GONE
                        return true
                    }
                }
                imageLinkMenu?.run {
                    if (visibility == View.VISIBLE) {
                        imageLinkMenu?.visibility = View.GONE
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouchDowning = false
                showPopWindow()
            }
        }
        return super.onTouchEvent(event)
    }


    /**
     * Turns the selection handle coordinates stored on the bar into popX and popY, relative to the
     * web view's visible area. The bar is centred horizontally over the handles and clamped to the
     * view width, and its arrow offset points at that centre. It goes above the selection with the
     * arrow below when there is room, otherwise below with the arrow on top. Returns early if the
     * bar or any coordinate is missing.
     */
    private fun calcPopWindowPos() {
        if (null == popupWindow) {
            return
        }

        var left = popupWindow?.getPopLeftX()
        var right = popupWindow?.getPopRightX()
        var top = popupWindow?.getPopTopY()
        var bottom = popupWindow?.getPopBottomY()
        if (null == left || null == right || null == bottom || null == top) {
            return
        }
        // After this swap, left holds the larger x and right the smaller; the sums below do not
        // depend on which is which.
        if (left <= right) {
            val temp = left
            left = right
            right = temp
        }
        // after this swap top holds the larger value and bottom the smaller one
        if (top <= bottom) {
            val temp = top
            top = bottom
            bottom = temp
        }


        val popMarginTop = DisplayUtils.dpToPx(22f).toInt()
        val popWidth = popupWindow!!.measuredWidth
        val popHeight = popupWindow!!.measuredHeight
        val webView = currentWebView
        val parentWidth = webView.width
        val parentHeight = webView.height


        // Example: handles at 100 and 300 with a bar 200px wide give popLeft = (300 + 100 - 200) /
        // 2 = 100. In a view 250px wide, 100 + 200 > 250, so popLeft moves to 50. The clamp to 0
        // runs second, so a bar wider than the view sticks to the left edge.
        var popLeft = (left + right - popWidth) / 2
        if (popLeft + popWidth > parentWidth) {
            popLeft = parentWidth - popWidth
        }
        if (popLeft < 0) {
            popLeft = 0
        }

        // With popLeft at 100, the centre lies 200 - 100 = 100px into the bar; 7.5dp is subtracted
        // before the value is stored as the arrow's left margin.
        val triangleMarginLeft = (left + right) / 2 - popLeft
        popupWindow?.setTriangleMarginLeft((triangleMarginLeft - DisplayUtils.dpToPx(7.5f)).toInt())

        var popTop: Int
        // bottom now holds the smaller y. Example: bottom 500, bar 100 high, margin 50 gives 500 -
        // 100 - 50 = 350, which is not negative. Adding the margin back gives 400, so the bar's
        // lower edge sits at y 500. If the first value were negative, the bar would go one margin
        // past the larger y instead.
        popTop = bottom - popHeight - popMarginTop
        if (popTop < 0) {
            popTop = top + popMarginTop
            popupWindow?.setTriangleAbove(true)
        } else {
            popTop += popMarginTop
            popupWindow?.setTriangleAbove(false)
        }
        //低于WebView高度
        if (popTop + popHeight + popMarginTop > parentHeight) {
            popTop = parentHeight - popHeight - popMarginTop
            Logger.info(TAG, "超过了值")
        }
        popupWindow?.popX = popLeft
        popupWindow?.popY = popTop

        Logger.info(TAG, "popupWindow ${popupWindow?.getPopX()} ${popupWindow?.getPopY()}")
    }


    /**
     * Shows the bar only in selection mode with no finger down. popX and popY are relative to the
     * visible area; adding the inner view's scroll offsets places the bar in its parent's scrolled
     * coordinates. An AbsoluteLayout parent takes the position through its layout params;
     * otherwise the bar is laid out directly at its current size.
     */
    private fun showPopWindow() {
        if (isSelectMode && !isTouchDowning && null != popupWindow) {
            popupWindow?.visibility = View.VISIBLE
            val scrollX = currentWebView.scrollX
            val scrollY = currentWebView.scrollY

            val x = scrollX + (popupWindow?.popX ?: 0)
            val y = scrollY + (popupWindow?.popY ?: 0)

            val lp = popupWindow?.layoutParams
            if (lp is AbsoluteLayout.LayoutParams) {
                lp.x = x
                lp.y = y
                popupWindow?.requestLayout()
            } else {
                popupWindow?.layout(x,
                        y,
                        x + popupWindow!!.width,
                        y + popupWindow!!.height)
            }
        }
    }

    private fun hidePopWindow() {
        if (null != popupWindow) {
            popupWindow?.visibility = View.GONE
        }
    }

    /**
     * Hides the bar and asks the engine to finish its selection.
     */
    private fun cancelSelectMode() {
        hidePopWindow()
        webViewExt.completeSelectionExt()
    }

    /**
     * Maps the hit-test type to a menu, creating the menu on first use, fills it from the hit
     * result and positions it at the press point. Any other type gives a null menu, and nothing is
     * shown. For images the QR check only runs when the image URL differs from the one the menu
     * already holds; the ad-block entry is re-evaluated every time.
     */
    private fun showLinkLongClickMenu(r: WebView.HitTestResult, posX: Int, posY: Int) {
        Logger.error(TAG, "frameUrl:" + r.frameUrl + " mOriginFrameSrcUrl:" + r.originFrameSrcUrl)
        val menu: SSBrowserLinkMenu? = when (r.type) {
            // image
            5 -> {
                if (null == imageLinkMenu) {
                    this@SSBrowserWebview.initImageLongClickMenu()
                }
                if (imageLinkMenu?.imageUrl != r.extra) {
                    imageLinkMenu?.imageUrl = r.extra
                    imageLinkMenu?.iframeUrl = r.frameUrl
                    imageLinkMenu?.hideQrMenu()
                    this.checkQRCode(r.extra)
                }
                this.checkAdBlockEntry(imageLinkMenu)
                imageLinkMenu
            }
            // text link
            7 -> {
                if (null == wordLinkMenu) {
                    this@SSBrowserWebview.initLinkLongClickMenu()
                }
                StatisticsHelper.onEvent("120201")
                wordLinkMenu?.setWord(r.extra2)
                wordLinkMenu?.setUrl(r.extra)
                wordLinkMenu
            }
            // image link
            8 -> {
                if (null == imageLinkMenu) {
                    this@SSBrowserWebview.initImageLongClickMenu()
                }
                imageLinkMenu?.setUrl(r.extra2)
                if (imageLinkMenu?.imageUrl != r.extra) {
                    imageLinkMenu?.imageUrl = r.extra
                    imageLinkMenu?.iframeUrl = r.frameUrl
                    imageLinkMenu?.hideQrMenu()
                    this.checkQRCode(r.extra)
                }
                this.checkAdBlockEntry(imageLinkMenu)
                imageLinkMenu
            }
            else -> {
                null
            }
        }
        menu?.popX = posX
        menu?.popY = posY
        this@SSBrowserWebview.calLinkLongClickMenuPositionAndShow(menu)
    }

    /**
     * The work is posted to the main dispatcher, so the view changes run on the main thread after
     * this call returns. Positions use this view's size and the menu's last measured size, and
     * only the right and bottom edges are clamped. Example: width 1080, menu 400, margin 20, posX
     * 700: 700 + 400 + 20 = 1120 ≥ 1080, so posX becomes 660.
     */
    fun calLinkLongClickMenuPositionAndShow(menu: SSBrowserLinkMenu?) {
        if (menu != null) {
            GlobalScope.launch(Dispatchers.Main) {
                menu.visibility = View.VISIBLE
                var posX = menu.popX
                var posY = menu.popY
                val lp = menu.layoutParams
                val parentWidth = this@SSBrowserWebview.width
                val parentHeight = this@SSBrowserWebview.height
                val menuWidth = menu.measuredWidth
                val menuHeigth = menu.measuredHeight
                val margin = this@SSBrowserWebview.resources.getDimension(
                        R.dimen.sc_long_click_menu_margin).toInt()
                if (posX + menuWidth + margin >= parentWidth) {
                    posX = parentWidth - menuWidth - margin
                }
                if (posY + menuHeigth + margin >= parentHeight) {
                    posY = parentHeight - menuHeigth - margin
                }
                if (lp is AbsoluteLayout.LayoutParams) {
                    lp.x = posX
                    lp.y = posY
                    menu.requestLayout()
                    Logger.debug(TAG, "showLongClickMenu AbsoluteLayout")
                } else {
                    menu.layout(posX, posY, posX + menuWidth, posY + menuHeigth)
                }
            }
        }
    }

    fun hideLinkLongClickMenu() {
        if (null != wordLinkMenu) {
            wordLinkMenu?.visibility = View.GONE
        }
        if (null != imageLinkMenu) {
            imageLinkMenu?.visibility = View.GONE
        }
    }


    /**
     * A null URL skips the check. Otherwise QrCodeCheck runs in the background with this view and
     * the URL; the caller has already hidden the QR entry.
     */
    private fun checkQRCode(url: String?) {
        Logger.info(TAG, "checkQRCode url=$url")
        url?.let {
            this@SSBrowserWebview.doAsync {
                QrCodeCheck(this@SSBrowserWebview, it).invoke(this)
            }
        }
    }

    /**
     * The entry is offered only when ad filtering is on in SearchPrefs, the current page URL has a
     * non-empty host, and that host is not white-listed. Showing it sets the menu height to 4 ×
     * 44dp plus 3 pixels.
     */
    private fun checkAdBlockEntry(menu: SSBrowserImageLinkMenu?) {
        val needShow = SearchPrefs.isAdFilterEnabled() &&
                url != null &&
                WebAddress(url).let { address ->
                    address.host.isNullOrEmpty() == false &&
                            AdFilterManager.isWhiteListed(address.host, true) == false
                }

        if (needShow) {
            menu?.showAdBlockMenu()
            val height = 4 * DisplayUtils.dpToPx(44f) + 3
            menu?.layoutParams?.height = height.toInt()
            menu?.requestLayout()
            menu?.invalidate()
        } else {
            menu?.hideAdBlockMenu()
        }
    }

    /**
     * Page lifecycle callbacks. Each one passes the event and a fresh copy of the back-forward
     * list to the delegate. Page starts and finishes also drive the timing statistics for searches
     * and landing pages.
     */
    inner class LightWebViewClient : BdSailorWebViewClient() {
        /**
         * The delegate decides first. Only a result of true stops the load here; false, or no
         * delegate at all, falls back to the default handling.
         */
        override fun shouldOverrideUrlLoading(view: BdSailorWebView?, url: String?): Boolean {
            Logger.verbose(TAG,
                    "shouldOverrideUrlLoading: $url |||||url: ${view?.url}  ||||originurl: ${view?.originalUrl}")
            return if (webviewDelegate?.shouldOverrideUrl(view, view?.copyBackForwardList(),
                            url) == true) {
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onPageStarted(view: BdSailorWebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            webviewDelegate?.onPageStarted(view, view?.copyBackForwardList(), url, favicon)

            // Search pages report their query parameters, leaving empty ones out of the map. Other
            // ordinary pages start the landing-page timer that onPageFinished closes.
            if (UrlUtils.isSearchUrl(url)) {
                val attr: MutableMap<String, String> = LinkedHashMap()
                val word = url?.let { UrlUtils.getSearchWord(it) }
                val sa = UrlUtils.getSearchSa(url)
                val csrc = UrlUtils.getSearchCsrc(url)
                if (!TextUtils.isEmpty(word)) {
                    attr["word"] = word!!
                }
                if (!TextUtils.isEmpty(sa)) {
                    attr["sa"] = sa!!
                }
                if (!TextUtils.isEmpty(csrc)) {
                    attr["csrc"] = csrc!!
                }
                StatisticsHelper.onEventWithAttributes("020201", attr)
            } else {
                // Starting a new page overwrites any landing-page timer that never finished with a
                // matching URL.
                if (!UrlUtils.isSpecialUrl(url)) {
                    StatisticsHelper.onEvent("030201")
                    landPageStartTime = System.currentTimeMillis()
                    landPageUrl = url
                }
            }
        }

        override fun onPageFinished(view: BdSailorWebView?, url: String?) {
            super.onPageFinished(view, url)
            webviewDelegate?.onPageTitleReceived(view, view?.copyBackForwardList(), view?.title ?: "")

            // With filtering on, the selector script for this host runs first. For white-listed
            // pages a shared ad-block script is then loaded as a javascript: URL, unless that
            // script is empty.
            if (SearchPrefs.isAdFilterEnabled()) {
                var address = WebAddress(url)
                AdFilterManager.getSelectorsForHost(address.host)?.let {
                    view?.evaluateJavascript(it, null)
                }
                if (JsInjectionConfig.INSTANCE.isWhiteListed(url)) {
                    var adBlockJsAssets = JsInjectionConfig.INSTANCE.getAdBlockScript()
                    if (!TextUtils.isEmpty(adBlockJsAssets)) {
                        Logger.info(TAG, "injectAdBlockjs $url")
                        view?.loadUrl("javascript:$adBlockJsAssets")
                    }
                }
            }
            // The engine's count of blocked ads for this URL is reported in the background, and
            // only when it is not zero.
            var adCount: Long? = null
            if (view != null && view.webViewExt != null) {
                adCount = view.webViewExt.getAdCount(url).toLong()
            }
            if (adCount != null && adCount != 0L) {
                BackgroundExecutor.execute(AdCountReporter(adCount))
            }

            // A duration is only reported when the finished search word equals the query a caller
            // recorded. Example: a start at 1000 ms and a finish at 1450 ms report 450 ms. Both
            // fields are reset afterwards, so a reload of the same search is not reported again,
            // and async defaults to "0" when absent.
            if (UrlUtils.isSearchUrl(url)) {
                val word = url?.let { UrlUtils.getSearchWord(it) }
                if (userActiveSearchStartTime > 0 && userActiveSearchQuery != null) {
                    if (TextUtils.equals(word, userActiveSearchQuery)) {
                        val costTime = System.currentTimeMillis() - userActiveSearchStartTime
                        val attr: MutableMap<String, String> = LinkedHashMap()
                        val sa = UrlUtils.getSearchSa(url)
                        val csrc = UrlUtils.getSearchCsrc(url)
                        val async = UrlUtils.getSearchAsync(url)

                        if (!TextUtils.isEmpty(sa)) {
                            attr["sa"] = sa!!
                        }
                        if (!TextUtils.isEmpty(csrc)) {
                            attr["csrc"] = csrc!!
                        }
                        if (!TextUtils.isEmpty(async)) {
                            attr["async"] = async!!
                        } else {
                            attr["async"] = "0"
                        }
                        StatisticsHelper.onEventDurationWithAttributes("020301", attr, costTime)
                        userActiveSearchStartTime = -1
                        userActiveSearchQuery = null
                    }
                }
            } else {
                if (!UrlUtils.isSpecialUrl(url)) {
                    // The finished URL must equal the one recorded at start, so a page that ends
                    // on a different URL is not reported.
                    if (landPageStartTime > 0 && landPageUrl != null) {
                        if (TextUtils.equals(landPageUrl, url)) {
                            val costTime = System.currentTimeMillis() - landPageStartTime
                            val attr: MutableMap<String, String> = LinkedHashMap()
                            attr["yjs"] = "0"
                            attr["url"] = url!!
                            val sessionId = ResourceConfigManager.instance.getSessionId()
                            if (!TextUtils.isEmpty(sessionId)) {
                                attr["abtest"] = sessionId
                            }
                            if (landPageSugDirect && TextUtils.equals(landPageSugDirectUrl, url)) {
                                attr["isSugDirect"] = "1"
                            } else {
                                attr["isSugDirect"] = "0"
                            }
                            attr["usePreFetch"] = "0"
                            StatisticsHelper.onEventDurationWithAttributes("030301", attr, costTime)
                            landPageStartTime = -1
                            landPageUrl = null
                            landPageSugDirect = false
                            landPageSugDirectUrl = null
                        }
                    }
                }
            }
        }

        override fun onReceivedError(view: BdSailorWebView?, errorCode: Int, description: String?,
                failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger.error(TAG,
                    "onReceivedError: errorCode: $errorCode  description:$description failingUrl:$failingUrl")
            webviewDelegate?.onReceivedError(view, view?.copyBackForwardList(), errorCode,
                    description,
                    failingUrl)
        }

        override fun doUpdateVisitedHistory(view: BdSailorWebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            val backForwardList = view?.copyBackForwardList()
            Logger.debug(TAG, "doUpdateVisitedHistory $url |||| $isReload")
            webviewDelegate?.onLoadUrl(view, backForwardList, url, isReload)
        }

        /**
         * The load waits on the handler until the user picks a button; both listeners receive the
         * same handler. The dialog is built from mContext, the context given at construction.
         */
        override fun onReceivedSslError(view: BdSailorWebView?, handler: SslErrorHandler?,
                error: SslError?) {
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle(R.string.sc_str_browser_https_title)
            builder.setMessage(R.string.sc_str_browser_https_message)
            builder.setPositiveButton(R.string.sc_str_browser_https_positive,
                    SslProceedListener(handler))
            builder.setNegativeButton(R.string.sc_str_browser_https_negative,
                    SslCancelListener(handler))
            var dialog = builder.create()
            dialog.show()
        }
    }

    private inner class LightWebChromeClient : BdSailorWebChromeClient() {
        /**
         * Each progress value is forwarded as onPageUrlChanged, together with a fresh copy of the
         * back-forward list.
         */
        override fun onProgressChanged(view: BdSailorWebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            webviewDelegate?.onPageUrlChanged(view, view?.copyBackForwardList(), newProgress)
        }
    }

    /**
     * Only download starts are forwarded, with the engine's arguments unchanged; the video and
     * flash callbacks do nothing.
     */
    private inner class SSBrowserDownloadListener : ISailorDownloadListener {
        override fun onPlayVideo(p0: String?) {

        }

        override fun onDownloadFlash(p0: String?) {

        }

        override fun onDownloadStart(p0: String?, p1: String?, p2: String?, p3: String?, p4: Long) {
            webviewDelegate?.onDownloadStart(this@SSBrowserWebview, p0, p1, p2, p3, p4)
        }
    }

    /**
     * Extension callbacks forwarded to the delegate. Back-or-forward steps arrive as
     * onHistoryItemRemoved with the engine's value n, and new pages arrive as
     * onBackForwardListChanged.
     */
    private inner class LightWebViewClientExt : BdSailorWebViewClientExt() {
        override fun onPageBackOrForwardExt(view: BdSailorWebView?, n: Int) {
            super.onPageBackOrForwardExt(view, n)
            Logger.debug(TAG, "onPageBackOrForwardExt: $n")
            webviewDelegate?.onHistoryItemRemoved(view, view?.copyBackForwardList(), n)
        }

        override fun onNewPage(view: BdSailorWebView?) {
            super.onNewPage(view)
            val backForwardList = view?.copyBackForwardList()
            Logger.debug(TAG, "onNewPage ${backForwardList?.currentItem?.url}")
            webviewDelegate?.onBackForwardListChanged(view, backForwardList)
        }

        /**
         * The soft keyboard callback reaches the delegate as onViewReady.
         */
        override fun onDisplaySoftKeyboardExt(view: BdSailorWebView?) {
            super.onDisplaySoftKeyboardExt(view)
            webviewDelegate?.onViewReady(this@SSBrowserWebview)
            Logger.error(TAG, "onDisplaySoftKeyboardExt")
        }

        override fun onFirstScreenPaintFinishedExt(view: BdSailorWebView?, url: String?) {
            super.onFirstScreenPaintFinishedExt(view, url)
            Logger.error(TAG, "onFirstScreenPaintFinishedExt $url")
        }
    }

    /**
     * Connects the engine's selection and long-press hooks to the selection bar and the long-press
     * menus.
     */
    private inner class LightWebChromeClientExt : BdSailorWebChromeClientExt() {
        override fun hideSelectionActionDialogExt(p0: BdSailorWebView?) {
            super.hideSelectionActionDialogExt(p0)

            Logger.error(TAG, "hideSelectionActionDialogExt")
            // Clearing isSelectMode stops a pending ACTION_UP in onTouchEvent from showing the bar
            // again.
            hidePopWindow()
            isSelectMode = false
        }

        override fun showSelectionActionDialogExt(p0: BdSailorWebView?,
                topHandleTop: Int, topHandleBottom: Int,
                bottomHandleTop: Int, bottomHandleBottom: Int, selectText: String?) {

            super.showSelectionActionDialogExt(p0, topHandleTop, topHandleBottom, bottomHandleTop,
                    bottomHandleBottom, selectText)
            Logger.error(TAG,
                    "showSelectionActionDialogExt $topHandleTop $topHandleBottom $bottomHandleTop $bottomHandleBottom $selectText ${currentWebView.scrollX} ${currentWebView.scrollY}")
            // Recreates the bar if doDestroy has dropped it.
            if (null == popupWindow) {
                initPopView()
            }
            // The handle values are stored as the bar's x and y bounds in the order they arrive;
            // calcPopWindowPos sorts each pair, so the order within a pair does not matter.
            popupWindow?.setPopLeftX(bottomHandleTop)
            popupWindow?.setPopRightX(bottomHandleBottom)
            popupWindow?.setPopTopY(topHandleTop)
            popupWindow?.setPopBottomY(topHandleBottom)
            popupWindow?.setSelectionText(selectText)
            calcPopWindowPos()
            // isSelectMode must be set before showPopWindow, which shows nothing otherwise. If the
            // finger is still down, the bar appears on ACTION_UP instead.
            isSelectMode = true
            showPopWindow()
        }

        override fun performLongClickExt(p0: BdSailorWebView?, result: WebView.HitTestResult?,
                posX: Int, posY: Int) {
            super.performLongClickExt(p0, result, posX, posY)
            Logger.info(TAG, "performLongClickExt")
            if (null != result) {
                showLinkLongClickMenu(result, posX, posY)
            }
        }
    }

    /**
     * True only after the page has called handleAsyncSearchFrameReady through the bridge, and
     * until clearEventWatcher runs.
     */
    fun isJsSupportAsyncSearch(): Boolean {
        return mWebEventManager?.isRegistered(WebEventType.SSWebEventTypeAsyncSearch) == true
    }

    fun isJsSupportVoiceEvent(): Boolean {
        return mWebEventManager?.isRegistered(WebEventType.SSWebEventTypeVoice) == true
    }

    fun clearEventWatcher() {
        mWebEventManager?.clear()
    }

    fun dispatchEvent(event: SSWebEvent) {
        var jsCode = mWebEventManager?.buildEventScript(event)
        executeJsCode(jsCode)
    }

    /**
     * Results go to LogCallback; nothing here waits for them or returns them.
     */
    private fun executeJsCode(jsCode: String?) {
        evaluateJavascript(jsCode, LogCallback)
    }

    override fun getCurrentUrl(): String? {
        return url
    }

    /**
     * Each InvokerCallback method that the bridge calls from here on is passed to invokerCallback
     * unchanged, and is dropped while no invokerCallback is set.
     */
    override fun setInputBoxJsCallback(callback: String?) {
        invokerCallback?.setInputBoxJsCallback(callback)
    }

    override fun activateInputBoxJsCallback() {
        invokerCallback?.activateInputBoxJsCallback()
    }

    /**
     * Registers the async-search event type before forwarding, so isJsSupportAsyncSearch becomes
     * true even when no invokerCallback is set.
     */
    override fun handleAsyncSearchFrameReady() {
        mWebEventManager?.register(WebEventType.SSWebEventTypeAsyncSearch)
        invokerCallback?.handleAsyncSearchFrameReady()
    }

    /**
     * Voice registration and unregistration update WebEventManager, which isJsSupportVoiceEvent
     * reads, before forwarding.
     */
    override fun registerVoiceEventHasWatcher() {
        mWebEventManager?.register(WebEventType.SSWebEventTypeVoice)
        invokerCallback?.registerVoiceEventHasWatcher()
    }

    override fun unRegisterVoiceEventHasWatcher() {
        mWebEventManager?.unregister(WebEventType.SSWebEventTypeVoice)
        invokerCallback?.unRegisterVoiceEventHasWatcher()
    }

    override fun handleAsyncSearchReceiveFirstByte() {
        invokerCallback?.handleAsyncSearchReceiveFirstByte()
    }

    override fun handleAsyncSearchDomReady() {
        invokerCallback?.handleAsyncSearchDomReady()
    }

    override fun handleAsyncSearchFinishLoading() {
        invokerCallback?.handleAsyncSearchFinishLoading()
    }

    override fun handleAsyncSearchFailed() {
        invokerCallback?.handleAsyncSearchFailed()
    }

    override fun handleGraphSearch(schemaIntent: Intent) {
        invokerCallback?.handleGraphSearch(schemaIntent)
    }

    override fun jumpToSettingActivity() {
        invokerCallback?.jumpToSettingActivity()
    }

    override fun handleTtsStart(response: String?, type: Int?, kind: Int?, gid: String?,
                                cancelTts: Boolean?) {
        invokerCallback?.handleTtsStart(response, type, kind, gid, cancelTts)
    }

    override fun getNativeAppStatus(osName: String?, direction: String?) {
        invokerCallback?.getNativeAppStatus(osName, direction)
    }

    override fun callNativeShare(cancel: Boolean, type: String?, content: String?, logId: String?,
            eventParam: String?) {
        invokerCallback?.callNativeShare(cancel, type, content, logId, eventParam)
    }

    override fun watchVoiceInteractWebEvent(eventType: String?, slot: String?) {
        invokerCallback?.watchVoiceInteractWebEvent(eventType, slot)
    }

    override fun handleJsCallVoiceSearch(need: Boolean?, param: JSONObject?) {
        invokerCallback?.handleJsCallVoiceSearch(need, param)
    }

    override fun handleJsStopVoiceSearch(isTTSPlaying: Boolean?) {
        invokerCallback?.handleJsStopVoiceSearch(isTTSPlaying)
    }

    override fun openNativeApp(link: String?) {
        invokerCallback?.openNativeApp(link)
    }

    /**
     * Divides by the current zoom scale and rounds, writing the result into the caller's array.
     * With a scale of 2.0, the view point (300, 121) becomes the page point (150, 61).
     */
    private fun convertWebViewPointToWebPagePoint(posX: Int, posY: Int, singleTapPos: Array<Int>) {
        val webView = currentWebView
        val scale = webView.scale
        singleTapPos[0] = Math.round(posX / scale)
        singleTapPos[1] = Math.round(posY / scale)
    }
}
