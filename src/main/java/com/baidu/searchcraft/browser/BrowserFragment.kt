package com.baidu.searchcraft.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.baidu.browser.sailor.feature.reader.ReaderShowManager
import com.baidu.browser.sailor.feature.readmode.BdReadModeFeature
import com.baidu.browser.sailor.platform.BdSailorPlatform
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.browser.javascriptapi.AsyncSearchEventKey
import com.baidu.searchcraft.browser.javascriptapi.SSAsyncSearchWebEvent
import com.baidu.searchcraft.browser.javascriptapi.SSVoiceSearchWebEvent
import com.baidu.searchcraft.browser.javascriptapi.VoiceSearchEventKey
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.bitmap.ViewBitmapUtils
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.library.utils.common.KeyboardHeightWatcher
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.UserSettings
import com.baidu.searchcraft.model.fragment.BackStackKeys
import com.baidu.searchcraft.model.message.InputMessageEvent
import com.baidu.searchcraft.model.message.InputNotification
import com.baidu.searchcraft.model.message.InputSource
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.MainActivityOnBackPressedEvent
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.model.message.NavigationToHomePageEvent
import com.baidu.searchcraft.model.message.VoiceCommandEvent
import com.baidu.searchcraft.model.message.VoiceCommandJsCallbackInstruct
import com.baidu.searchcraft.model.message.VoiceInputEndEvent
import com.baidu.searchcraft.model.message.VoiceInputStartEvent
import com.baidu.searchcraft.model.message.VoiceInputtingEvent
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.settings.SSVoiceSettingActivity
import com.baidu.searchcraft.swipe.PullDownController
import com.baidu.searchcraft.translate.TranslateFragment
import com.baidu.searchcraft.voice.VoiceSceneKeys
import com.baidu.searchcraft.voice.utils.MessageDispatcher
import com.baidu.searchcraft.widgets.download.DownloadDialog
import com.baidu.searchcraft.widgets.imageeditor.ImageEditorFragment
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission
import com.baidu.searchcraft.widgets.photoview.PhotoViewFragment
import com.baidu.searchcraft.widgets.share.ShareManager
import com.baidu.searchcraft.widgets.share.ShareMenuFragment
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment
import com.baidu.searchcraft.widgets.toolbar.SSToolbarView
import com.jhgd.zuoye3.ssk.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * One browser window: a BrowserContainerView with its SSBrowserWebview, the page state that
 * WebViewEventListener keeps up to date, the bottom toolbar and the panels opened over the page.
 */
class BrowserFragment : BaseFragment(), BrowserContainerViewDelegate {

    companion object {
        @JvmField
        val TAG = "BrowserFragment"
    }

    /** Page loading bar: reset() starts it again, 100 hides it. */
    class PageProgressBar(activity: Activity) : ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal) {
        init {
            max = 100
        }

        fun reset() {
            progress = 0
            visibility = View.VISIBLE
        }

        override fun setProgress(progress: Int) {
            super.setProgress(progress)
            // Below 100 the bar shows, at 100 or more it hides: 99 shows it, 100 hides it.
            visibility = if (progress >= 100) View.GONE else View.VISIBLE
        }
    }

    var browserView: BrowserContainerView? = null
    val webView: SSBrowserWebview?
        get() = browserView?.webView
    var pullDownHandler: PullDownController? = null
    var keyboardHeightWatcher: KeyboardHeightWatcher? = null
    var webViewCallback: WebViewCallback? = null
    var toolbarFragment: SSToolbarFragment? = null
    val toolbar: SSToolbarFragment?
        get() = toolbarFragment
    var isInitialized = false
        set(value) {
            field = value
            val url = pendingUrl
            // Only a true value flushes the waiting URL; it is cleared before the post, so it
            // loads once, after the current main-thread work.
            if (value && url != null) {
                pendingUrl = null
                browserView?.post { loadUrl(url) }
            }
        }
    var isDestroyed = false
        private set
    var progressBar: PageProgressBar? = null
    var contentContainer: FrameLayout? = null
    /** The kernel's reader: the read mode view over the page. */
    var readModeHelper: ReaderShowManager? = null
    /** The kernel's read mode feature: checks whether a page can be shown in read mode. */
    var readModeController: BdReadModeFeature? = null
    var imageEditor: ImageEditorFragment? = null
    var photoViewFragment: PhotoViewFragment? = null
    var translateFragment: TranslateFragment? = null
    var writeStoragePermission: WriteStoragePermission? = null

    var originalUrl: String? = null
    var failedUrl: String? = null
    var currentUrl: String? = null
    var pageUrl: String? = null
    var pageTitle: String? = null
    var pendingTitle: String? = null
    var loadSource: String? = null
    var pendingGoForward = false

    /**
     * While true, the container's swipe is refused (isSwipeAllowed).
     */
    private var flag = false
    /**
     * Holds only the latest URL asked for before the web view was ready; each early loadUrl
     * replaces it.
     */
    private var pendingUrl: String? = null
    private var bitmapCallback: ((Bitmap?) -> Unit)? = null
    /**
     * The last compressed page snapshot from saveStream, kept for getSnapshotStream even when no
     * callback waits.
     */
    private var snapshotStream: ByteArrayOutputStream? = null
    private var rootView: ViewGroup? = null
    /** What a page asked for with watchVoiceInteractWebEvent: the page, its server params, its callback. */
    private var voiceWatchUrl: String? = null
    private var voiceServerParams: String? = null
    private var voiceCallback: String? = null
    private var pageShareMenu: ShareMenuFragment? = null

    /** The page layer that the photo viewer and the translate panel return to. */
    val overlayFragment: Fragment?
        get() = toolbarFragment
    val panelFragment: Fragment?
        get() = toolbarFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs only on an attached fragment, so context is set here.
        writeStoragePermission = WriteStoragePermission(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.searchcraft_fragment_browser, container, false) as ViewGroup
        rootView = root
        contentContainer = root.findViewById(R.id.container_layout)
        val bar = PageProgressBar(activity!!)
        // Stays hidden until a load calls reset() or reports progress below 100.
        bar.visibility = View.GONE
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.sc_browser_progress_height)))
        progressBar = bar
        // When the view is created again, as on return from the back stack, the existing web view
        // is reused instead of built anew.
        if (browserView == null) {
            TaskExecutor.getInstance().execute(StartBrowserTask(this))
        } else {
            attachBrowserView()
        }
        return root
    }

    /** Builds the web view once; InitTask calls it on the main thread. */
    fun setupBrowser(activity: Activity) {
        // A second call is a no-op, so the web view and its listener are created once.
        if (browserView != null) {
            return
        }
        keyboardHeightWatcher = KeyboardHeightWatcher(activity)
        val container = BrowserContainerView(activity)
        container.setBrowserContainerViewDelegate(this)
        val listener = WebViewEventListener(this)
        webViewCallback = listener
        container.webView?.webviewDelegate = listener
        // index is 0-based and shown 1-based: the third of 7 matches shows 3 of 7, and no match
        // shows 0 of 0. Only the final report (done) updates the bar.
        container.webView?.setFindListener { index, count, done ->
            if (done) toolbarFragment?.searchBarView?.setSearchResult(if (count > 0) index + 1 else 0, count)
        }
        browserView = container
        // as? leaves these null when the kernel lacks the feature; handleBack then goes straight
        // to the page history.
        readModeController = BdSailorPlatform.getFeatureCenter().getFeatureByName("_bdbrowser_readmode") as? BdReadModeFeature
        readModeHelper = BdSailorPlatform.getFeatureCenter().getFeatureByName("_bdbrowser_reader") as? ReaderShowManager
        attachBrowserView()
    }

    /** Runs the setup in InitTask and then loads the page asked for before the web view existed. */
    fun prepareBrowser() {
        if (!isInitialized) {
            InitTask(this).doTask()
        }
    }

    private fun attachBrowserView() {
        val container = contentContainer ?: return
        val view = browserView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // Index 0 keeps the web view under the progress bar and the other children.
        container.addView(view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        // A window shown again after it left the screen gets a new toolbar: the old one went with
        // the child fragments.
        if (toolbarFragment?.isAdded != true) {
            val bar = SSToolbarFragment()
            bar.setPageTypeProvider { loadSource ?: VoiceSceneKeys.INSTANCE.resultKey }
            bar.setBackClickCallback { handleBack() }
            bar.setMultiWindowCallback { showMultiWindow() }
            bar.setSearchCallback { word -> loadQuery(word, null) }
            bar.setFragmentSelectCallback(ToolbarClickHandler(this))
            bar.setCurrentBarStyle(SSToolbarView.barStyleInputValue)
            bar.setReferrerProvider { pageUrl ?: webView?.url }
            // The page's params go out only while that page is still the one showing.
            bar.setServerParamsProvider { voiceServerParams?.takeIf { isVoiceWatchPage() } }
            bar.setTitleProvider { pageTitle ?: webView?.title }
            // As on the home page, the mic counts as showing while this window is on top: the voice
            // module's messages (the page's voice calls among them) reach only that mic.
            bar.setMicShowingCheck { SearchCraftApplication.mainActivity?.getTopEntryName() == hashCode().toString() }
            // The share menu (popup menu or float menu) sends this page's own link and title.
            bar.setFragmentDismissCallback { channel ->
                val title = pageTitle ?: webView?.title
                // The title is sent as both the title and the description.
                ShareManager.INSTANCE.shareToChannel(channel, pageUrl ?: webView?.url, title, title, null, false)
            }
            // Popup menu items that act on the page: 0 reloads it, 5 goes home.
            bar.setBarStyleCallback { item ->
                when (item) {
                    0 -> reloadPage()
                    5 -> EventBus.getDefault().post(NavigationToHomePageEvent(null))
                }
            }
            // Float menu rows that act on the page: 0 reloads it, 2 goes home (1, share, the toolbar opens).
            bar.setInputStateCallback { item ->
                when (item) {
                    0 -> reloadPage()
                    2 -> EventBus.getDefault().post(NavigationToHomePageEvent(null))
                }
            }
            // Find in page, from the toolbar's search bar.
            bar.setInputChangedCallback { text, valid ->
                if (valid) webView?.currentWebView?.findAllAsync(text) else webView?.clearMatches()
            }
            bar.setNextClickCallback { webView?.currentWebView?.findNext(true) }
            bar.setLastClickCallback { webView?.currentWebView?.findNext(false) }
            bar.setCloseCallback { webView?.clearMatches() }
            toolbarFragment = bar
            // commitAllowingStateLoss lets this run after the state is saved; a toolbar lost that
            // way is replaced on the next attach, as isAdded is then false.
            childFragmentManager.beginTransaction().add(R.id.toolbar_layout, bar).commitAllowingStateLoss()
        }
    }

    fun registerEventBus() {
        // EventBus throws when an object registers twice, so the check lets this be called
        // repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /** Text and voice input meant for this window: a URL opens as it is, other text is searched. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInputMessage(event: InputMessageEvent) {
        // Every window receives every input event; only the one named in obj acts on it.
        if (event.obj !== this) {
            return
        }
        val notification = event.inputNotification
        // Only an input that has ended opens a page: the start and each keystroke just report progress.
        if (notification.subType == InputSubType.eInputSubTypeInputStart || notification.subType == InputSubType.eInputSubTypeInputing) {
            return
        }
        val info = notification.info
        when (notification.type) {
            InputType.eInputTypeText, InputType.eInputTypeVoice, InputType.eInputTypeGraph -> {
                // A direct link wins over a url, and either wins over the search word.
                val directLink = info.getString("directLink")
                val url = info.getString("url")
                if (!TextUtils.isEmpty(directLink)) {
                    // The !! holds: TextUtils.isEmpty is true for null.
                    loadUrl(directLink!!)
                } else if (!TextUtils.isEmpty(url)) {
                    loadUrl(url!!)
                } else {
                    loadQuery(info.getString("word"), info.getString("sa"))
                }
            }
            else -> {
            }
        }
    }

    /** The system back key on this window: an open toolbar menu closes first, else the page goes back. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainActivityOnBackPressedEvent?) {
        // A window's back-stack key is its hashCode as a string, the same value the mic check
        // uses.
        val key = event?.entry?.let { BackStackKeys.keyOf(it) }
        // Order matters: the page's share menu, then the toolbar, get the key before the page
        // history does.
        if (key == hashCode().toString() && pageShareMenu?.handleBackPressed() != true && toolbarFragment?.handleBackPressed() != true) {
            handleBack()
        }
    }

    /** Voice input from this window's own mic: its toolbar names the window in voiceFromId. */
    private fun isOwnVoice(voiceSourceData: JSONObject) = voiceSourceData.optString("voiceFromId") == hashCode().toString()

    /**
     * The watch lasts only while the web view shows the URL the page had when it asked; after
     * navigating, its params and callback are no longer used.
     */
    private fun isVoiceWatchPage() = voiceWatchUrl != null && voiceWatchUrl == webView?.url

    /** The page hears this window's voice input when it watches it (watchAppWebEvent "voice_baidu"). */
    private fun dispatchVoiceEvent(key: VoiceSearchEventKey, word: String) {
        val view = webView ?: return
        if (view.isJsSupportVoiceEvent()) {
            view.dispatchEvent(SSVoiceSearchWebEvent().apply { this.key = key; query = word; params = "" })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceInputStartEvent) {
        // The start carries no source: the window whose toolbar runs the voice input is meant.
        if (toolbarFragment?.isVoiceSearching == true) {
            dispatchVoiceEvent(VoiceSearchEventKey.SSVoiceEventKeyInputStart, "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceInputtingEvent) {
        if (isOwnVoice(event.voiceSourceData)) {
            dispatchVoiceEvent(VoiceSearchEventKey.SSVoiceEventKeyInputing, event.word)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceInputEndEvent) {
        if (isOwnVoice(event.voiceSourceData)) {
            dispatchVoiceEvent(VoiceSearchEventKey.SSVoiceEventKeyInputEnd, event.word)
        }
    }

    /** The voice server's answer to this window's mic opens here as the home page's does in its window. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceCommandEvent) {
        if (isOwnVoice(event.voiceSourceData)) {
            val bundle = Bundle()
            bundle.putString("url", event.url)
            bundle.putString("word", event.word)
            bundle.putString("params", event.params)
            // Reposted with this window as obj, so onInputMessage here opens it; its subtype is
            // neither start nor inputting, so it is not dropped.
            EventBus.getDefault().post(InputMessageEvent(InputNotification(InputType.eInputTypeVoice,
                    InputSubType.eInputSubTypeVoiceInputCommand, InputSource.eInputSourceBrowserPage, bundle), this))
        }
    }

    /** A voice answer meant for the page goes to the callback it gave with watchVoiceInteractWebEvent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceCommandJsCallbackInstruct) {
        val callback = voiceCallback
        if (isOwnVoice(event.voiceSourceData) && isVoiceWatchPage() && !TextUtils.isEmpty(callback)) {
            // JSONObject.quote turns the data into a JS string literal with quotes and backslashes
            // escaped: a"b becomes "a\"b".
            runJs("$callback(${JSONObject.quote(event.data)})")
        }
    }

    /** Opens a typed text: a URL as it is, anything else as a search. */
    fun loadQuery(word: String?, sa: String?) {
        // Null or empty text does nothing and saves no history.
        if (TextUtils.isEmpty(word)) {
            return
        }
        // A URL is opened directly and is not saved as a search.
        if (UrlUtils.isUrl(word)) {
            loadUrl(UrlUtils.normalizeUrl(word))
            return
        }
        // The search-history panel lists what is saved here; private mode saves nothing.
        if (!SearchPrefs.isNoRecord()) {
            ModelDataDao.saveSearchRecord(UserSettings().apply { key = word; level = 0; timestamp = System.currentTimeMillis() })
        }
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(sa)) {
            params["sa"] = sa!!
        }
        // Set before both paths so the in-place search and the new load carry the same query and
        // start time.
        webView?.userActiveSearchStartTime = System.currentTimeMillis()
        webView?.userActiveSearchQuery = word
        toolbarFragment?.setEditingText(word)
        // A results page that searches in place (asyncSearchState "frame ready") gets the query
        // with the parameters a load would send, instead of a new load.
        val view = webView
        if (view != null && view.isJsSupportAsyncSearch()) {
            val event = SSAsyncSearchWebEvent()
            event.key = AsyncSearchEventKey.SSAsyncSearchEventKeySubmit
            event.query = word
            event.params = SearchUrlBuilder.buildEncodedQuery(word, params)
            view.dispatchEvent(event)
            // The page runs the query itself; no URL is loaded.
            return
        }
        loadUrl(SearchUrlBuilder.buildSearchUrl(word, params))
    }

    fun loadUrl(url: String) {
        val view = webView
        // Before setup the URL waits in pendingUrl and loads when isInitialized turns true; only
        // the last one waits.
        if (view == null || !isInitialized) {
            pendingUrl = url
            return
        }
        view.loadUrl(url)
    }

    fun runJs(js: String) {
        webView?.evaluateJavascript(js, LogCallback)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    fun goBack(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    fun goForward(): Boolean {
        val view = webView ?: return false
        if (view.canGoForward()) {
            view.goForward()
            return true
        }
        return false
    }

    /** A forward step put off until the current page finishes. */
    fun completeGoForward() {
        goForward()
    }

    /** Back: the read mode view leaves first, then the page history; on the first page the window goes back home. */
    fun handleBack(): Boolean {
        // leave is true only when the read mode view was showing and has left; the page history is
        // then not touched.
        if (readModeHelper?.leave(contentContainer) == true || goBack()) {
            return true
        }
        // False tells the caller the page had no history to go back in, though home was asked for.
        EventBus.getDefault().post(NavigationToHomePageEvent(null))
        return false
    }

    fun reloadPage() {
        webView?.currentWebView?.reload()
    }

    fun scrollPageUp() {
        webView?.currentWebView?.scrollTo(0, 0)
    }

    fun pauseMedia() {
        // querySelectorAll does not reach into iframes, so media inside frames keeps playing.
        runJs("(function(){var m=document.querySelectorAll('video,audio');for(var i=0;i<m.length;i++){m[i].pause();}})();")
    }

    fun resetBrowser() {
        SpeechManager.stop()
        webView?.hideLinkLongClickMenu()
    }

    /** The voice "share" command on a page: the toolbar's share menu opens. */
    fun refreshToolbar() {
        toolbarFragment?.showPrimaryMenu()
    }

    fun clearWebData() {
        webView?.currentWebView?.clearCache(true)
        webView?.clearHistory()
    }

    fun setFlag(value: Boolean) {
        flag = value
    }

    fun setBitmapCallback(callback: ((Bitmap?) -> Unit)?) {
        bitmapCallback = callback
        if (callback != null) {
            val view = webView
            // The bitmap is drawn here, on the caller's thread; with no web view the task gets
            // null. A null callback only clears the waiting one.
            val bitmap = if (view != null) ViewBitmapUtils.getViewBitmap(view) else null
            TaskExecutor.getInstance().execute(SaveBitmapTask(this, bitmap))
        }
    }

    /** Keeps the compressed snapshot of the page and hands the bitmap to the waiting callback. */
    fun saveStream(stream: ByteArrayOutputStream) {
        snapshotStream = stream
        val callback = bitmapCallback ?: return
        // Cleared before the call, so each snapshot reaches the callback once and the callback may
        // set a new one.
        bitmapCallback = null
        val bytes = stream.toByteArray()
        // An empty stream gives null, and so do bytes that do not decode.
        callback(if (bytes.isEmpty()) null else android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    fun getSnapshotStream(): ByteArrayOutputStream? = snapshotStream

    fun showDownloadConfirm(fileName: String, size: String, action: () -> Unit) {
        // A detached fragment has no manager, and no dialog is shown.
        val manager = fragmentManager ?: return
        val dialog = DownloadDialog()
        dialog.setFileName(fileName)
        dialog.setFileSize(size)
        dialog.setOnConfirmListener(action)
        dialog.show(manager, DownloadDialog.getTagName())
    }

    /** Runs the action with the window that a link opens in: a new window when one can be added. */
    fun showBrowserAction(action: (BrowserFragment?) -> Unit) {
        val manager = SearchCraftApplication.multiWindowFragment
        if (manager == null) {
            action(this)
            return
        }
        val window = manager.getOrCreatePendingWindow()
        // At the window limit the link opens in this window instead.
        if (manager.windowCount >= manager.maxWindowCount) {
            action(this)
            return
        }
        action(window)
    }

    /** Shows the page layer again and removes the panels opened over it. */
    fun showFragment(fragment: Fragment?) {
        val transaction = childFragmentManager.beginTransaction()
        // The toolbar is never removed here: only these three panels are, and the target itself is
        // kept.
        for (panel in listOf<Fragment?>(photoViewFragment, translateFragment, imageEditor)) {
            if (panel != null && panel.isAdded && panel !== fragment) {
                transaction.remove(panel)
            }
        }
        if (fragment != null && fragment.isAdded && fragment.isHidden) {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    fun addFragment(fragment: Fragment?) {
        addFragment(R.id.searchcraft_rootview, fragment)
    }

    fun addFragment(containerId: Int, fragment: Fragment?) {
        // Adding a fragment twice throws IllegalStateException, so a null or already added one is
        // ignored.
        if (fragment == null || fragment.isAdded) {
            return
        }
        childFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    fun addFragmentTo(containerId: Int, fragment: Fragment?) {
        addFragment(containerId, fragment)
    }

    fun showMultiWindow() {
        val manager = SearchCraftApplication.multiWindowFragment ?: return
        // The history snapshot is taken before the tab snapshot, both from the page as it shows
        // now.
        webView?.takeSnapShotForHistory(true, webView?.copyBackForwardList()?.currentItem)
        val view = webView
        manager.setTabSnapshot(this, webView?.title, if (view != null) ViewBitmapUtils.getViewBitmap(view) else null, false)
        SearchCraftApplication.mainActivity?.addFragmentIfAbsent(manager)
    }

    fun closeTopPage() {
        showFragment(toolbarFragment)
    }

    fun logBackground() {
        webView?.hideLinkLongClickMenu()
    }

    fun onDestroyFragment() {
        // Runs once; later calls return at once.
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Views are cleared by ClearViewsTask on the TaskExecutor, after events have stopped
        // arriving.
        TaskExecutor.getInstance().execute(ClearViewsTask(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the storage permission helper learns the user's answer.
        writeStoragePermission?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // BrowserContainerViewDelegate

    override fun isSwipeAllowed(): Boolean = !flag

    override fun onSwipeChanged(changed: Boolean) {
    }

    override fun onGraphSearch(webView: SSBrowserWebview?, intent: Intent?) {
        if (intent != null) {
            activity?.startActivity(intent)
        }
    }

    override fun onInputBoxActivated(webView: SSBrowserWebview?) {
        toolbarFragment?.setEditingText(webView?.url)
    }

    /**
     * The page starts voice input: the voice module's auto-listen message (as a wake-up sends it)
     * opens the panel of the toolbar mic that is showing, which listens until the speaker stops.
     */
    override fun onJsVoiceSearch(webView: SSBrowserWebview?, openVADauto: Boolean?, response: JSONObject?) {
        MessageDispatcher.getInstance().dispatchMessage(Message.obtain().apply { what = 1557 })
    }

    override fun onNativeAppStatus(webView: SSBrowserWebview?, jsParams: String?, callbackName: String?) {
        if (TextUtils.isEmpty(callbackName) || jsParams == null) {
            return
        }
        val installed = try {
            // getPackageInfo throws NameNotFoundException for an app that is not installed; that,
            // like any error, reports 0. The page gets e.g. cb(1) or cb(0).
            context?.packageManager?.getPackageInfo(jsParams, 0) != null
        } catch (e: Exception) {
            false
        }
        runJs("$callbackName(${if (installed) 1 else 0})")
    }

    /**
     * The page's share call (ViaductInvoker.callNativeShare hands in: image or not, url, title,
     * description, content): a link opens a share menu that sends it. An image share gets only
     * "content", read under a key that is blank in this build, so it has nothing to send.
     */
    override fun onNativeShare(webView: SSBrowserWebview?, isImage: Boolean, url: String?, title: String?, describe: String?, content: String?) {
        if (isImage || TextUtils.isEmpty(url)) {
            return
        }
        val menu = ShareMenuFragment()
        menu.onItemSelectedListener = { channel -> ShareManager.INSTANCE.shareToChannel(channel, url, title, describe, null, false) }
        // Kept so the back key closes this menu before the page goes back.
        pageShareMenu = menu
        menu.show(childFragmentManager)
    }

    override fun onOpenNativeApp(webView: SSBrowserWebview?, param: String?) {
        // With no package name or no launch intent for it, nothing opens.
        val intent = param?.let { context?.packageManager?.getLaunchIntentForPackage(it) } ?: return
        startActivity(intent)
    }

    /** The page asks for the read-aloud settings, which sit in the voice settings. */
    override fun onOpenSettings(webView: SSBrowserWebview?) {
        startActivity(Intent(context, SSVoiceSettingActivity::class.java))
    }

    override fun onSearchDomReady(webView: SSBrowserWebview?) {
    }

    override fun onSearchFailed(webView: SSBrowserWebview?) {
    }

    override fun onSearchFinishLoading(webView: SSBrowserWebview?) {
    }

    override fun onSearchFirstByte(webView: SSBrowserWebview?) {
    }

    override fun onSearchFrameReady(webView: SSBrowserWebview?) {
        if (webView != null) {
            webViewCallback?.onSearchFrameReady(webView)
        }
    }

    /** The page ends voice input as the mic does: a stop ends the listening and takes what was heard (1541), a cancel closes the panel (1542). */
    override fun onStopVoiceSearch(webView: SSBrowserWebview?, param: Boolean?) {
        MessageDispatcher.getInstance().dispatchMessage(Message.obtain().apply { what = if (param == true) 1542 else 1541 })
    }

    /** Page read-aloud: the page hears the speech states when it gave a callback name. */
    override fun onTtsStart(webView: SSBrowserWebview?, text: String?, infiniteSpace: Int?, pause: Int?, emotion: String?, isOnline: Boolean?) {
        // The !! holds: emotion is non-empty here, so it is non-null.
        val listener = if (TextUtils.isEmpty(emotion)) TtsStatusHandler(this) else TtsCallbackListener(this, emotion!!)
        SpeechManager.speak(text, infiniteSpace, pause, listener, isOnline)
    }

    /**
     * The page's voice interaction: its server params go with this window's next voice inputs (the
     * toolbar's serverParams) and the voice answers meant for it go to its callback, while it stays.
     */
    override fun onVoiceEventWatch(webView: SSBrowserWebview?, jsParams: String?, callback: String?) {
        // A null web view stores a null URL, which never matches, so the watch stays off.
        voiceWatchUrl = webView?.url
        voiceServerParams = jsParams
        voiceCallback = callback
    }

    /**
     * The page's watch is already kept by the web view (WebEventManager) before this call, and the
     * voice events above check it as they come, so that nothing is left to do here.
     */
    override fun onVoiceWatcherRegistered(webView: SSBrowserWebview?) {
    }

    override fun onVoiceWatcherUnregistered(webView: SSBrowserWebview?) {
    }
}
