/*
 * Runs the app's home screen as a fragment: it builds a swipeable layout that holds a
 * gesture-driven home view, a toolbar child fragment, and a floating area that swaps between
 * history and suggestion child fragments while the user types. Each search source (typed text,
 * suggestion and history taps, doodle clicks, image search results and home-scoped voice events)
 * becomes an InputMessageEvent posted on the default EventBus, usually followed by onSearchStarted
 * on the shared multi-window fragment. A right-to-left swipe slides a snapshot of the foreground
 * browser over the page and hands control to that window. The restored flag skips view setup and
 * most lifecycle work, and the inputting flag mutes typing events between a search and the next
 * time the page is shown.
 */
package com.baidu.searchcraft.homepage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.baidu.graph.sdk.GraphSDK
import com.baidu.graph.sdk.IGraphSDKCallback
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.common.VoiceInputGuide
import com.baidu.searchcraft.library.utils.bitmap.BitmapUtils
import com.baidu.searchcraft.library.utils.bitmap.ViewBitmapUtils
import com.baidu.searchcraft.library.utils.common.KeyboardHeightWatcher
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.library.utils.stat.SearchStatValues
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.model.fragment.BackStackKeys
import com.baidu.searchcraft.model.message.ConfigDidChangeMessageEvent
import com.baidu.searchcraft.model.message.InputMessageEvent
import com.baidu.searchcraft.model.message.InputNotification
import com.baidu.searchcraft.model.message.InputSource
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.model.message.MainActivityOnBackPressedEvent
import com.baidu.searchcraft.model.message.VoiceCommandEvent
import com.baidu.searchcraft.model.message.VoiceGuideHideEvent
import com.baidu.searchcraft.model.message.VoiceInputEndEvent
import com.baidu.searchcraft.model.message.VoiceInputtingEvent
import com.baidu.searchcraft.swipe.SwipeController
import com.baidu.searchcraft.swipe.SwipeListener
import com.baidu.searchcraft.voice.VoiceSceneKeys
import com.baidu.searchcraft.widgets.historyrecord.HistoryRecordFragment
import com.baidu.searchcraft.widgets.share.ShareManager
import com.baidu.searchcraft.widgets.sug.SugFragment
import com.baidu.searchcraft.widgets.sug2.SugModel
import com.baidu.searchcraft.widgets.swipegesture.SSSwipeGestureLayout
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment
import com.baidu.searchcraft.widgets.toolbar.SSToolbarTextInputView
import com.baidu.searchcraft.widgets.toolbar.SSToolbarView
import com.baidu.searchcraft.widgets.toolbar.ToolbarStateStore
import com.baidu.searchcraft.widgets.view.OpenCameraView
import com.jhgd.zuoye3.ssk.R
import java.io.ByteArrayInputStream
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.withAlpha
import org.json.JSONObject

class HomePageFragment : BaseFragment(), SwipeListener, KeyboardHeightWatcher.KeyboardHeightListener {
    private var swipeLayout: SSSwipeGestureLayout? = null
    private var rootView: View? = null

    /**
     * Set true in onSwipeStart and cleared in performSwipeBack, so canStartSwipe and canSwipeTo
     * refuse a second gesture while one is still running.
     */
    private var gestureLocked = false
    private var gestureView: HomePageView? = null

    /**
     * Readable from outside but writable only inside the module; nothing in this class assigns it,
     * so it is filled elsewhere, possibly by the task started in captureScreenshot.
     */
    var screenshot: Bitmap? = null
        internal set

    /**
     * Set once in onCreate when the fragment is rebuilt from saved state and never cleared here,
     * so such an instance never builds its gesture view or toolbar and skips the body of onResume,
     * onVisibleToUser and onInvisibleToUser.
     */
    private var restored = false
    /**
     * True from the moment sendSearchMessage accepts a query until onVisibleToUser runs again;
     * while it is set, text changes neither re-show history on empty text nor post inputting
     * events.
     */
    private var inputting = false

    /**
     * Inflated at most once, after the first-run guide is dismissed; hidden again by
     * VoiceGuideHideEvent.
     */
    private var voiceGuideView: View? = null

    /**
     * Preference key whose stored true value means the first-run guide has already been shown.
     */
    private val firstGuideKey = "first_guide"

    // Turns the result of an image search into a search input
    private val graphCallback = object : IGraphSDKCallback {
        // Reads data.result from the JSON reply. A parse failure or a missing data object lands in
        // the catch and leaves targetData empty, in which case nothing is posted. The method
        // returns true in every case.
        override fun resultCallback(result: String): Boolean {
            var targetData = ""
            try{
                val data = JSONObject(result).optJSONObject("data")
                targetData = data.optString("result")
            }catch (e:Exception){
                e.printStackTrace()
            }
            if(!TextUtils.isEmpty(targetData)){
                val src = InputSource.eInputSourceHomePage
                val bundle = Bundle()
                bundle.putString("word", targetData)
                val inputNotification = InputNotification(
                    InputType.eInputTypeGraph, InputSubType.eInputSubTypeGraph, src, bundle
                )

                val messageEvent = InputMessageEvent(inputNotification, getCurrentTab())
                EventBus.getDefault().post(messageEvent)

                val fm = SearchCraftApplication.multiWindowFragment
                fm?.onSearchStarted()
            }
            return true
        }
    }

    /**
     * The position is appended to SearchStatValues.sugSearch as a string, so a tap on the item at
     * index 3 sends that value followed by "3" as the sa parameter; missing title or directLink
     * become empty strings, and an empty title makes sendSearchMessage do nothing.
     */
    private val suggestClickListener : (SugModel, Int) -> Unit = { sug, position ->
        sendSearchMessage(
            sug.title ?: "",
            SearchStatValues.sugSearch + position,
            sug.directLink ?: "",
            InputSubType.eInputSubTypeSug
        )
        toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
    }

    private var toolbarFragment: SSToolbarFragment? = null

    /**
     * Creates the toolbar fragment on first access and returns that same instance afterwards;
     * nothing here resets it to null, so the getter never returns null once called.
     */
    private val toolbar: SSToolbarFragment?
        get() {
            if (toolbarFragment == null) {
                toolbarFragment = SSToolbarFragment()
            }
            return toolbarFragment
        }

    private var sugFragment: SugFragment? = null

    /**
     * Same lazy pattern as toolbar; the item click listener is attached in setupGestureView, not
     * here.
     */
    private val suggestFragment: SugFragment?
        get() {
            if (sugFragment == null) {
                sugFragment = SugFragment()
            }
            return sugFragment
        }

    private var historyRecordFragment: HistoryRecordFragment? = null

    /**
     * Wires the history callbacks only when the instance is first created, so every later access
     * returns the already wired fragment. A history text tap is reported with the clipboard stat
     * value and subtype, the arrow only copies text into the toolbar, and the keyboard-hide
     * callback removes both floating fragments before returning to normal input state.
     */
    private val historyFragment: HistoryRecordFragment?
        get() {
            if (historyRecordFragment == null) {
                historyRecordFragment = HistoryRecordFragment()
                historyRecordFragment?.clickTextCallback = { text ->
                    sendSearchMessage(text, SearchStatValues.clipboardSearch, "", InputSubType.eInputSubTypeClipBoard)
                    toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
                }
                historyRecordFragment?.arrowClickCallback = { text ->
                    toolbar?.setEditingText(text)
                }
                historyRecordFragment?.keyboardHideCallback = {
                    detachFragment(suggestFragment)
                    detachFragment(historyFragment)
                    toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
                }
                historyRecordFragment?.itemClickCallback = { text, officialUrl, position ->
                    sendSearchMessage(text, SearchStatValues.historySearch + position, officialUrl, InputSubType.eInputSubTypeHistory)
                    toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
                }
            }
            return historyRecordFragment
        }

    /**
     * Created in setupGestureView against the host activity and released in onDestroy; this
     * fragment is its listener for keyboard show and hide.
     */
    private var shakeHelper: KeyboardHeightWatcher? = null

    /**
     * Renders the swipe layout into a bitmap on the calling thread, then hands it with this
     * fragment to BlurBitmapTask on the background executor; the bitmap is null when there is no
     * layout yet.
     */
    private fun captureScreenshot() {
        val bitmap: Bitmap? = swipeLayout?.let {
            ViewBitmapUtils.fromView(it as View)
        }
        BackgroundExecutor.getInstance().execute(BlurBitmapTask(this, bitmap))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        Logger.d(TAG, "oncreate " + hashCode())

        // After a process restart the child fragment manager brings back its children; each one is
        // removed here, and restored then blocks the setup that would otherwise add them again.
        savedInstanceState?.let {
            Logger.d(TAG, "从序列化中恢复")
            // 内存重启后，不恢复Fragments。
            for (f in childFragmentManager.fragments) {
                detachFragment(f)
            }
            restored = true
        }

        // Paired with the unregister in onDestroy; the @Subscribe handlers below receive events
        // only between these two calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the hierarchy being destroyed, so the cache is emptied to
        // stop getCachedView from handing them out after a new view is created.
        clearViewCache()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        swipeLayout = inflater?.inflate(R.layout.searchcraft_fragment_home_root, container, false) as SSSwipeGestureLayout
        swipeLayout?.let {
            // A restored instance returns the bare inflated layout: no gesture view, no toolbar,
            // no swipe delegate.
            if (!restored) {
                rootView = it.findViewById<View>(R.id.searchcraft_rootview)
                // Only the right-to-left direction is enabled, matching canSwipeTo, which rejects
                // the other direction anyway.
                swipeLayout!!.enableDirection(SwipeController.SwipeDirection.RIGHT_TO_LEFT)
                swipeLayout!!.setSwipeGestureDelegate(this)
                setupGestureView(swipeLayout!!)
            }
        }
        return swipeLayout
    }

    /**
     * Builds the whole interactive page inside c, the inflated root: the gesture view and its
     * camera hooks, the camera button, the toolbar and all its callbacks, the keyboard watcher,
     * and the first-run guide. It runs only for non-restored instances.
     */
    private fun setupGestureView(c: View) {
        gestureView = HomePageView(context).apply {

            topDistanceListener = CameraTopDistanceSetter(c)
            beginGestureDrag = CameraCloser(c)
            endGestureDrag = CameraOpenQuery(c)

            // For a doodle the URL is both the search word and the direct link, with an empty sa
            // value.
            onDoodleClickCallback = { url ->
                sendSearchMessage(url, "", url, InputSubType.eInputSubTypeDoodle)
                EventBus.getDefault().post(VoiceGuideHideEvent())
            }
        }

        // Opens the image search with graphCallback, whose result comes back as a graph-type input
        // event.
        c.findViewById<OpenCameraView>(R.id.openCameraView).openCameraListener = {
            StatisticsHelper.onEvent("010102")
            GraphSDK.invoke(context!!, null as String?, graphCallback)
            EventBus.getDefault().post(VoiceGuideHideEvent())
        }

        c.findViewById<OpenCameraView>(R.id.openCameraView).readyOpenCameraAnim = StatusBarResetAction

        c.findViewById<OpenCameraView>(R.id.openCameraView).openCameraAnimFinish = {
            val activity = SearchCraftApplication.mainActivity
            activity?.setStatusBarStyle(-1, true)
            gestureView?.resetGesture()
        }

        c.findViewById<FrameLayout>(R.id.container_layout).addView(gestureView)

        Logger.e(TAG, "add toolbarFragment " + hashCode())

        // The toolbar gets this fragment's arguments before it is added, so they are in place when
        // it is created.
        toolbar?.arguments = arguments

        // Adds the toolbar only if it is not added yet; the callbacks below are set on the same
        // instance whatever the transaction state.
        replaceFragment(R.id.toolbar_layout, toolbar)

        toolbar?.setSearchCallback { query ->
            sendSearchMessage(query, SearchStatValues.inputSearch)
            toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
        }

        toolbar?.setBackClickCallback {
            returnToBrowser()
            EventBus.getDefault().post(VoiceGuideHideEvent())
        }

        toolbar?.setMultiWindowCallback {
            val multiWindowFragment = SearchCraftApplication.multiWindowFragment
            multiWindowFragment?.let {
                // When the count has reached the limit only a toast is shown and the home page
                // stays in front.
                if (it.windowCount >= it.maxWindowCount) {
                    //window已达个数上限
                    ToastUtil.showToast(getString(R.string.sc_str_toast_browser_open_in_new_window))
                } else {
                    returnToBrowser()
                    // Returns to the browser first and runs PostRunnable on the multi-window
                    // fragment 700 ms later.
                    swipeLayout?.postDelayed(PostRunnable(it), 700)
                }
            }
        }

        // Entering text state shows the floating layout with history; any other state removes both
        // floating fragments, hides the keyboard and hides the floating layout.
        toolbar?.setInputStateChangedCallback { state ->
            if (state == SSToolbarView.inputStateTextValue) {
                val libraryLayout = getCachedView(R.id.floating_layout) as FrameLayout
                libraryLayout.visibility = View.VISIBLE
                showHistoryFragment()
            } else {
                detachFragment(historyFragment)
                detachFragment(suggestFragment)
                (toolbar?.getCachedView(R.id.toolbar_input_state_view) as SSToolbarTextInputView?)?.hideKeyboard()
                val libraryLayout = getCachedView(R.id.floating_layout) as FrameLayout
                libraryLayout.visibility = View.GONE
            }
        }

        // Reacts only in text state. Empty text shows history unless a search was just sent;
        // non-empty text switches to suggestions and queries them. An inputting event carrying the
        // current word goes out only while no search is pending.
        toolbar?.setTextChangedCallback { text: String? ->
            if (toolbar?.inputState == SSToolbarView.inputStateTextValue) {
                if (TextUtils.isEmpty(text)) {
                    if (!inputting) {
                        showHistoryFragment()
                    }
                } else {
                    showSuggestFragment()
                    suggestFragment?.search(text)
                }
                if (!inputting) {
                    val src = InputSource.eInputSourceHomePage
                    val bundle = Bundle()
                    bundle.putString("word", text)
                    val inputNotification = InputNotification(
                        InputType.eInputTypeText,
                        InputSubType.eInputSubTypeInputing,
                        src,
                        bundle
                    )
                    val messageEvent = InputMessageEvent(inputNotification, getCurrentTab())
                    EventBus.getDefault().post(messageEvent)
                }
            }
        }

        // The mic counts as showing only when the main activity's top entry name is this
        // fragment's hashCode string, the same key onMessageEvent compares for back presses.
        toolbar?.setMicShowingCheck {
            val mainActivity = SearchCraftApplication.mainActivity
            mainActivity?.getTopEntryName() == hashCode().toString()
        }

        toolbar?.setPageTypeProvider(HomeTabName)

        shakeHelper = KeyboardHeightWatcher(activity as Activity)
        shakeHelper?.setKeyboardListener(this)

        // Attached once here because suggestFragment always returns the same instance.
        suggestFragment?.itemClickListener = suggestClickListener

        // The dismiss callback passes a channel value to the share manager together with the app's
        // default share URL, title, text and home logo.
        toolbar?.setFragmentDismissCallback {
            ShareManager.INSTANCE.shareToChannel(
                it,
                getString(R.string.sc_share_default_url),
                getString(R.string.sc_share_default_title),
                getString(R.string.sc_share_default_content),
                BitmapFactory.decodeResource(resources, R.mipmap.home_page_logo),
                true
            )
        }

        // 处理新手引导
        if (!SearchCraftPrefs.getBoolean(context, firstGuideKey, false)) {
            // Darkens the status bar while the guide covers the page; the start button restores it
            // with style -1.
            val activity = SearchCraftApplication.mainActivity
            activity?.setStatusBarStyle(0.withAlpha(179), true)

            val guideView = (c.findViewById<ViewStub>(R.id.guide_viewstub)).inflate()

            // Gives the guide its own click handler so taps on its background are handled by the
            // guide.
            guideView.onClick(handler = emptyViewCoroutine)

            guideView.findViewById<View>(R.id.guide_startapp)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        guideView.visibility = View.GONE
                        val mainActivity = SearchCraftApplication.mainActivity
                        mainActivity?.setStatusBarStyle(-1, true)
                        // The voice guide follows only when VoiceInputGuide allows it and it has
                        // not been inflated yet, since a ViewStub can be inflated only once.
                        if (VoiceInputGuide.shouldShowGuide() && voiceGuideView == null) {
                            voiceGuideView = c.findViewById<ViewStub>(R.id.voice_guide_viewstub).inflate()
                            voiceGuideView?.let {
                                it.onClick(handler = postHideEventCoroutine)
                            }
                        }
                    }

                })
            // Stored as soon as the guide is shown, not when it is closed, so leaving the app with
            // the guide open still counts as seen.
            SearchCraftPrefs.putValue(context, firstGuideKey, true)
        }
    }

    /**
     * Snapshots the home page and stores it as the tab snapshot of the browser being returned to,
     * then makes sure the multi-window fragment is in the activity. Nothing happens without a
     * bitmap or a multi-window fragment.
     */
    fun returnToBrowser() {
        val bitmap: Bitmap? = swipeLayout?.let {
            ViewBitmapUtils.fromView(it as View)
        }
        bitmap?.let {
            val multiWindowFragment = SearchCraftApplication.multiWindowFragment
            multiWindowFragment?.let {
                // Prefers the foreground browser and falls back to the current one; at least one
                // must exist, since the result is asserted non-null.
                var browserFragment = multiWindowFragment.getForegroundBrowser()
                if (browserFragment == null) {
                    browserFragment = multiWindowFragment.getCurrentBrowser()
                }
                multiWindowFragment.setTabSnapshot(
                    browserFragment!!,
                    "首页",
                    bitmap,
                    true
                )

                val activity = SearchCraftApplication.mainActivity
                activity?.addFragmentIfAbsent(multiWindowFragment)
            }

        }
    }

    /**
     * Replaces whatever sits in the floating layout, so suggestions and history never show
     * together.
     */
    private fun showSuggestFragment() {
        showFragment(R.id.floating_layout, suggestFragment)
    }

    private fun showHistoryFragment() {
        showFragment(R.id.floating_layout, historyFragment)
    }

    /**
     * Either tab value may be null; the input event then carries no target tab.
     */
    private fun getCurrentTab(): BrowserFragment? {
        val multiWindowFragment = SearchCraftApplication.multiWindowFragment
        return multiWindowFragment?.getCurrentBrowser()
    }

    //用户执行搜索，从顶部点搜索按钮，点击键盘上的搜索按钮，点击sug item action_search
    private fun sendSearchMessage(
        query: String,
        sa: String,
        directLink: String = "",
        inputSubType: InputSubType = InputSubType.eInputSubTypeInputEnd
    ) {
        // An empty query does nothing at all: the keyboard, the floating fragments and the
        // inputting flag stay as they are.
        if (!TextUtils.isEmpty(query)) {
            // Set before the floating fragments are removed, so the text callbacks that may follow
            // do not re-show history or post inputting events.
            inputting = true
            (toolbar?.getCachedView(R.id.toolbar_input_state_view) as SSToolbarTextInputView?)?.hideKeyboard()
            detachFragment(suggestFragment)
            detachFragment(historyFragment)

            val src = InputSource.eInputSourceHomePage
            val bundle = Bundle()
            bundle.putString("word", query)
            bundle.putString("directLink", directLink)
            bundle.putString("sa", sa)
            val inputNotification = InputNotification(
                InputType.eInputTypeText,
                inputSubType,
                src,
                bundle
            )
            val messageEvent = InputMessageEvent(
                inputNotification,
                getCurrentTab()
            )
            EventBus.getDefault().post(messageEvent)

            val fm = SearchCraftApplication.multiWindowFragment
            // Posting the event comes first, then the multi-window fragment is told that a search
            // has begun.
            fm?.onSearchStarted()
        }
    }

    override fun onDestroy() {
        // Tears down in reverse of setup: the keyboard watcher, the swipe delegate reference to
        // this fragment, then the EventBus registration.
        shakeHelper?.release()
        swipeLayout?.setSwipeGestureDelegate(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
        // Only a fully built instance has a toolbar and the cached layouts used below.
        if (!restored) {
            toolbar?.changeBarStyle(SSToolbarView.barStyleNormalValue)
            // Input state is taken from the shared ToolbarStateStore, so the home toolbar matches
            // the state saved there.
            toolbar?.setInputState(ToolbarStateStore.INSTANCE.state)

            (getCachedView(R.id.floating_layout) as FrameLayout).setPadding(
                0,
                0,
                0,
                SSToolbarFragment.Companion.toolbarHeight
            )
            (getCachedView(R.id.container_layout) as FrameLayout).setPadding(
                0,
                0,
                0,
                SSToolbarFragment.Companion.toolbarHeight
            )

            val abTest = mutableMapOf<String, String>()
            // The "ity" attribute records the toolbar's input mode for the event: "voice" in voice
            // state, "text" otherwise.
            abTest["ity"] = if (toolbar?.inputState == SSToolbarView.inputStateVoiceValue) "voice" else "text"

            val sessionId = ResourceConfigManager.instance.getSessionId()
            if (!TextUtils.isEmpty(sessionId)) {
                abTest["abtest"] = sessionId
            }

            StatisticsHelper.onEventWithAttributes("010201", abTest)

            gestureView?.startDoodle()

            //冷启动统计启动时长
            if (SearchCraftApplication.isFirstLaunch) {
                // The flag is cleared first so the cold-start duration is reported once per
                // process; a start time of 1000 ms and a resume at 2500 ms report 1500 ms.
                SearchCraftApplication.isFirstLaunch = false
                val startDuration =
                    System.currentTimeMillis() - SearchCraftApplication.startTime
                Logger.e(TAG, "启动时长：$startDuration")
                StatisticsHelper.onEventDuration("000301", startDuration)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, "onPause")
        // Pairs with startDoodle in onResume and onVisibleToUser.
        gestureView?.stopDoodle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainActivityOnBackPressedEvent?) {
        // Handles the back press only when the back stack entry's key is this fragment's hashCode
        // string. If the toolbar does not consume it, the launcher's home screen is started rather
        // than the activity being finished.
        val activity = event?.entry?.let { BackStackKeys.keyOf(it) }
        if (activity == hashCode().toString()) {
            if ((toolbar == null || !toolbar!!.handleBackPressed())) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Runs even for restored instances; everything after the check is skipped for them.
        ResourceConfigManager.instance.subscribeEvents()
        if (!restored) {
            val fm = SearchCraftApplication.multiWindowFragment
            fm?.onHomeShown()
            toolbar?.setInputState(ToolbarStateStore.INSTANCE.state)
            toolbar?.onToolbarDidAppear()
            // Clears the pending-search flag so typing on the home page posts events again.
            inputting = false

            val activity = SearchCraftApplication.mainActivity
            activity?.setStatusBarStyle(-1, true)
            BackgroundExecutor.execute(HomeCleanupAction)

            gestureView?.startDoodle()
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        if (!restored) {
            toolbar?.onToolbarDidDisappear()
            // The snapshot is taken 1000 ms after the page is hidden rather than at once.
            swipeLayout?.postDelayed({
                captureScreenshot()
            }, 1000)
            gestureView?.stopDoodle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ConfigDidChangeMessageEvent) {
        // Refreshes the logo after a config change and, when a session id exists, reports it in a
        // stats event.
        gestureView?.refreshLogo()
        val sessionId = ResourceConfigManager.instance.getSessionId()
        if (!TextUtils.isEmpty(sessionId)) {
            val abTest = mapOf("abtest" to sessionId)
            StatisticsHelper.onEventWithAttributes("000205", abTest)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceInputtingEvent) {
        // Only voice sessions started from the home entry are handled. Partial voice results
        // target this fragment, not a browser tab, and do not start a search.
        if (event.voiceSourceData.optString("entry") == VoiceSceneKeys.INSTANCE.getHomeKey()) {
            val src = InputSource.eInputSourceHomePage
            val bundle = Bundle()
            bundle.putString("word", event.word)
            val inputNotification = InputNotification(
                InputType.eInputTypeVoice,
                InputSubType.eInputSubTypeInputing,
                src,
                bundle
            )

            val messageEvent = InputMessageEvent(
                inputNotification,
                this@HomePageFragment
            )
            EventBus.getDefault().post(messageEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceInputEndEvent) {
        // The final voice result also targets this fragment and also leaves onSearchStarted
        // uncalled, unlike the command handler below.
        if (event.voiceSourceData.optString("entry") == VoiceSceneKeys.INSTANCE.getHomeKey()) {

            val src = InputSource.eInputSourceHomePage
            val bundle = Bundle()
            bundle.putString("word", event.word)
            val inputNotification = InputNotification(
                InputType.eInputTypeVoice,
                InputSubType.eInputSubTypeInputEnd,
                src,
                bundle
            )

            val messageEvent = InputMessageEvent(
                inputNotification,
                this@HomePageFragment
            )
            EventBus.getDefault().post(messageEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceCommandEvent) {
        // A voice command carries url, word and params, targets the current tab and starts a
        // search like a typed query.
        if (event.voiceSourceData.optString("entry") == VoiceSceneKeys.INSTANCE.getHomeKey()) {
            val bundle = Bundle()
            bundle.putString("url", event.url)
            bundle.putString("word", event.word)
            bundle.putString("params", event.params)
            val inputNotification = InputNotification(
                InputType.eInputTypeVoice,
                InputSubType.eInputSubTypeVoiceInputCommand,
                InputSource.eInputSourceHomePage,
                bundle
            )

            val messageEvent = InputMessageEvent(
                inputNotification,
                getCurrentTab()
            )
            EventBus.getDefault().post(messageEvent)

            val fm = SearchCraftApplication.multiWindowFragment
            fm?.onSearchStarted()
        }

    }

    fun resetToolbar() {
        toolbar?.showPrimaryMenu()
    }

    /**
     * Adds rather than replaces, and only when the fragment is not added yet; any exception from
     * the transaction is printed and swallowed.
     */
    private fun replaceFragment(resId: Int, fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        try {
            val transaction = childFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                transaction.add(resId, fragment)
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * commitAllowingStateLoss lets the change go through after the host's state has been saved, at
     * the cost of it not being part of that saved state.
     */
    private fun showFragment(resId: Int, fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(resId, fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removes the fragment only if it is added; a null or detached fragment is ignored, so
     * repeated calls do no harm.
     */
    private fun detachFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onKeyboardShown(height: Int) {
    }

    /**
     * A keyboard closed by the user while typing drops the toolbar back to normal state, which in
     * turn collapses the floating area through the input state callback.
     */
    override fun onKeyboardHidden() {
        if (toolbar?.inputState == SSToolbarView.inputStateTextValue) {
            toolbar?.setInputState(SSToolbarView.inputStateNormalValue)
            (toolbar?.getCachedView(R.id.toolbar_input_state_view) as SSToolbarTextInputView?)?.hideKeyboard()
        }
    }

    /**
     * A swipe may start only when no gesture is in progress, the foreground browser has a snapshot
     * to show, and the toolbar is in normal input state.
     */
    override fun canStartSwipe(): Boolean {
        if (gestureLocked) {
            return false
        }
        val browserFragment = SearchCraftApplication.multiWindowFragment?.getForegroundBrowser()
        val bitmap = browserFragment?.getSnapshotStream()
        return if (bitmap == null || (toolbar != null && toolbar!!.inputState != SSToolbarView.inputStateNormalValue)) {
            false
        } else true
    }

    override fun canSwipeTo(type: SwipeController.SwipeDirection): Boolean {
        if (gestureLocked) {
            return false
        }
        // Left-to-right is always refused; the remaining checks match canStartSwipe.
        if (type == SwipeController.SwipeDirection.LEFT_TO_RIGHT) {
            return false
        }
        val browserFragment = SearchCraftApplication.multiWindowFragment?.getForegroundBrowser()
        val bitmap = browserFragment?.getSnapshotStream()
        return if (bitmap == null || (toolbar != null && toolbar!!.inputState != SSToolbarView.inputStateNormalValue)) {
            false
        } else true
    }

    /**
     * For right-to-left the home content is the view that moves away; the other direction has no
     * back view.
     */
    override fun getBackView(type: SwipeController.SwipeDirection): View? {
        return if (type == SwipeController.SwipeDirection.LEFT_TO_RIGHT) {
            null
        } else rootView
    }

    /**
     * Builds a fresh white ImageView holding the decoded browser snapshot and adds it to the swipe
     * layout on each call; performSwipeBack later removes it. Without a snapshot the image is
     * empty.
     */
    override fun getFrontView(type: SwipeController.SwipeDirection): View? {
        if (type == SwipeController.SwipeDirection.LEFT_TO_RIGHT) {
            return null
        }
        val frontView = ImageView(context).apply {
            setBackgroundColor(-1)

            val browserFragment = SearchCraftApplication.multiWindowFragment?.getForegroundBrowser()
            val bitmap = browserFragment?.getSnapshotStream()
            setImageBitmap(bitmap?.let {
                BitmapUtils.fromStream(
                    ByteArrayInputStream(it.toByteArray())
                )
            })
        }
        swipeLayout?.addView(frontView)
        return frontView
    }

    override fun onSwipeStart(type: SwipeController.SwipeDirection) {
        gestureLocked = true
    }

    override fun onSwipeEnd(
        type: SwipeController.SwipeDirection,
        success: Boolean,
        backView: View?,
        frontView: View?
    ) {
        // Every end of a swipe unlocks gestures and either completes or rolls back the transition.
        performSwipeBack(type, success, backView, frontView)
    }

    override fun onSwipeSettled(
        type: SwipeController.SwipeDirection,
        success: Boolean,
        handled: Boolean,
        backView: View?,
        frontView: View?
    ) {
        // Settling repeats the cleanup only when the end step did not handle it, so it runs once
        // per gesture.
        if (!handled) {
            performSwipeBack(type, success, backView, frontView)
        }
    }

    private fun performSwipeBack(
        type: SwipeController.SwipeDirection, success: Boolean,
        backView: View?, frontView: View?
    ) {
        // Unlocks gestures first, whatever the outcome.
        gestureLocked = false
        if (success) {
            // The home content is put back at x 0 so it is in place the next time the home page is
            // shown.
            backView?.x = 0.0f

            val multiWindowFragment = SearchCraftApplication.multiWindowFragment
            // Animation is turned off before the window switch so the snapshot view covers the
            // change directly.
            multiWindowFragment?.setAnimationEnabled(false)
            // The swiped-in page is the last browser window: it takes over from the home page.
            multiWindowFragment?.showActiveWindow(true)
            val camera = SearchCraftApplication.mainActivity?.getRootView()

            camera?.let {
                // Move the front view onto the activity root so it stays visible during the transition
                camera!!.post(Runnable {
                    swipeLayout?.removeView(frontView)
                    camera!!.addView(frontView)
                    // The moved snapshot is removed from the root 300 ms later, once the browser
                    // window is in front.
                    camera!!.postDelayed(Runnable { camera!!.removeView(frontView) }, 300)
                })
            }
        } else {
            // A cancelled swipe just drops the snapshot view; the home page stays in front.
            swipeLayout?.removeView(frontView)
        }
    }

    /**
     * Reports the toolbar's page class when the toolbar is added and gives one other than null or
     * SSToolbarFragment itself; otherwise this fragment's class.
     */
    override fun getPageClass(): Class<*> {
        var c: Class<*> = javaClass
        if (toolbar != null && toolbar!!.isAdded) {
            if (
                toolbar?.getPageClass() == SSToolbarFragment::class.java
                || toolbar?.getPageClass() == null
            ) {
                //do nothing
            } else {
                c = toolbar?.getPageClass()!!
            }
        }
        return c
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceGuideHideEvent) {
        // Hides the voice guide if it was inflated and records it as shown in either case.
        voiceGuideView?.visibility = View.GONE
        VoiceInputGuide.markGuideShown(true)
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks a view up once by id and keeps it until clearViewCache. Without a root view it returns
     * null and caches nothing; a null lookup result is stored but still counts as a miss, so it is
     * looked up again next call.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView()
            if (root == null) {
                view = null
            } else {
                view = root.findViewById(viewId)
                viewCache!![viewId] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * Log tag used by all logging in this class.
         */
        val TAG: String = "SSHomePageFragment"

    }

}
