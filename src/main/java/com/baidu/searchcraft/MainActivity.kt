/*
 * Hosts the main screen: a fragment back stack rooted at a home page fragment, plus a multi-window
 * browser manager, and it routes voice, navigation and network events from the default EventBus to
 * the fragment on top. A back-stack listener keeps currentFragment on the fragment whose hash code
 * matches the top entry's key, telling the old one it is invisible and the new one it is visible.
 * Most event handlers branch on that field, so they rely on each entry's key being its fragment's
 * hash code as a string. Many steps are posted with a delay on the root view, so activities closed
 * by ActivityStack.finishOthers have time to go before fragments are removed or windows shown.
 * onCreate sets up the layout, the listener, the fragments, location permission, an update check
 * and a storage warning, in that order.
 */
package com.baidu.searchcraft

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Toast
import com.baidu.browser.sailor.BdSailor
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.base.SSFragmentActivity
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment
import com.baidu.searchcraft.common.ActivityStack
import com.baidu.searchcraft.homepage.HomePageFragment
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.NetworkUtils
import com.baidu.searchcraft.library.utils.image.capture
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.location.LocationPermissionHelper
import com.baidu.searchcraft.model.DownloadedFileManager
import com.baidu.searchcraft.model.fragment.BackStackKeys
import com.baidu.searchcraft.model.message.AddNewWindowEvent
import com.baidu.searchcraft.model.message.InputMessageEvent
import com.baidu.searchcraft.model.message.InputNotification
import com.baidu.searchcraft.model.message.InputSource
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.model.message.MainActivityOnBackPressedEvent
import com.baidu.searchcraft.model.message.NavigationPrevPageEvent
import com.baidu.searchcraft.model.message.NavigationToHomePageEvent
import com.baidu.searchcraft.model.message.NetworkStateChangedEvent
import com.baidu.searchcraft.model.message.SSSerialVoiceType
import com.baidu.searchcraft.model.message.ShowShareFragmentEvent
import com.baidu.searchcraft.model.message.VoiceCommandEvent
import com.baidu.searchcraft.model.message.VoiceSerialCommandEvent
import com.baidu.searchcraft.model.message.WebOperationEvent
import com.baidu.searchcraft.update.UpdateManager
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.baidu.searchcraft.voice.VoiceSceneKeys
import com.baidu.searchcraft.voice.controller.VoiceShellActivity
import com.baidu.searchcraft.voice.instruct.InstructType
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission
import com.jhgd.zuoye3.ssk.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onCreate registers this instance through SearchCraftApplication.setMainActivity before the
 * layout is set, and the handlers below reach the browser manager both through the field here and
 * through SearchCraftApplication.getBrowserManager().
 */
class MainActivity : SSFragmentActivity() {

    /**
     * Built on first use, which can be the first permission result forwarded by
     * onRequestPermissionsResult.
     */
    private val writePermissionHelper: WriteStoragePermission by lazy { WriteStoragePermission(this) }
    /**
     * The non-null assertion throws if the layout has no such view, or if this is read before
     * setContentView in onCreate.
     */
    val videoPlayerFloatView: FrameLayout by lazy { findViewById<FrameLayout>(R.id.searchcraft_videoplayer_float_view)!!}
    /**
     * Set once in onCreate; the delayed steps below are posted through it, so while it is null
     * those steps are skipped silently.
     */
    private var rootView: ViewGroup? = null



    /**
     * Created in onCreate and given each permission result forwarded by
     * onRequestPermissionsResult.
     */
    private var locationManager: LocationPermissionHelper? = null

    // Root homepage fragment is always present in backstack, so keep a reference
    private var homePageFragment: HomePageFragment? = null
    /**
     * Replaced with a new instance on each initFragments call; addNewWindowEvent force-unwraps it
     * and throws if it is null.
     */
    private var browserManager: MultiWindowFragment? = null
    /**
     * Loaded once by getMultiWindowAnimation and then reused for each snapshot overlay.
     */
    private var multiWindowAnimation: Animation? = null




    /**
     * Written only by the back-stack listener, and only while the stack has at least one entry, so
     * an empty stack keeps the last value.
     */
    private var currentFragment: Fragment? = null

    /** The update offered at start (see UpdateCheckAction). */
    val loginDialog: BaseDialog by lazy { UpdateManager.buildUpdateDialog(false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSwipeBackEnabled(false)
        super.onCreate(savedInstanceState)
        // When another launch puts a second copy into an existing task, that copy closes at once
        // and skips all the setup below, leaving the task's root instance in charge.
        if (!isTaskRoot) {
            finish()
            return
        }

        val bus = EventBus.getDefault()
        Logger.e(TAG, "onCreate " + this.hashCode() )

        // A non-null bundle means the system is recreating the activity; clearing sticky events
        // stops subscribers from receiving events posted before the recreation.
        if (savedInstanceState != null) {
            Logger.e(TAG, "从序列化中恢复")
            bus.removeAllStickyEvents()
        }

        SearchCraftApplication.setMainActivity(this)

        setContentView(R.layout.searchcraft_activity_main)
        rootView = findViewById<View>(R.id.searchcraft_main_rootview) as ViewGroup
        // Fires after each back-stack change. It first tells the fragment that was on top that it
        // is hidden, then finds the new top fragment.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                //Check moved fragment
                if (currentFragment != null && currentFragment is BaseFragment) {
                    (currentFragment as BaseFragment).onInvisibleToUser()
                }
                // With an empty stack, nothing below runs and currentFragment keeps its old value.
                val count = supportFragmentManager.backStackEntryCount
                var movedFragment: BaseFragment? = null
                if (count > 0) {
                    val topBs = supportFragmentManager.getBackStackEntryAt(count - 1)
                    val targetTag = BackStackKeys.keyOf(topBs)
                    // Compares each attached fragment's hash code with the top entry's key. If two
                    // fragments matched, the later one in the list would win.
                    for (f in supportFragmentManager.fragments) {
                        if (f.hashCode().toString() == targetTag) {
                            // The cast throws ClassCastException if the matching fragment is not a
                            // BaseFragment.
                            movedFragment = f as BaseFragment
                        }
                    }

                    // If no fragment matched, nothing is notified and currentFragment becomes
                    // null, which makes handleInput do nothing until a later change.
                    movedFragment?.onVisibleToUser()
                    currentFragment = movedFragment
                }
            }
        })

        // Passing false registers the callbacks non-recursively, so fragments nested in child
        // fragment managers are not reported.
        supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallbacks(), false)

        // Runs after the back-stack listener is registered, so any stack change caused by adding
        // the home page reaches that listener.
        initFragments(savedInstanceState)

        // Location
        locationManager = LocationPermissionHelper(this)
        // The helper was assigned just above and is not null here, so setupLocation runs on every
        // onCreate that gets this far.
        locationManager?.let {
            setupLocation()
        }

        // Background tasks
        initBackgroundTask()

        // Check sdcard free size
        showStorageWarning()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also passed to BdSailor.getInstance() along with this activity.
        BdSailor.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Lets only the first onResume of this instance schedule the voice initialisation.
     */
    private var firstResume = true

    override fun onResume() {
        super.onResume()
        Logger.e(TAG, "onResume")
        if(firstResume) {
            // VoiceInitRunnable runs 150 ms after the first resume, not inline, so onResume
            // returns first.
            rootView?.postDelayed(VoiceInitRunnable, 150L)
        }
        firstResume = false
    }



    override fun onPause() {
        super.onPause()

        // Playback is paused every time the activity leaves the foreground, whichever fragment is
        // on top.
        VideoPlayerController.pausePlayback()
    }

    /**
     * The same result goes in turn to the location helper, the write-storage helper and the
     * foreground browser; no request code is filtered here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        writePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The browser window asks from this activity (save image, page download): its answer goes on to it.
        browserManager?.getForegroundBrowser()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Rebuilds the fragment set from scratch: it removes every fragment the manager holds, adds
     * the home page, then creates the browser manager with one pending window.
     */
    private fun initFragments(savedInstanceState: Bundle?) {
        Logger.d(TAG, "初始化了一次")
        // On recreation this drops fragments the system restored, so only the home page and
        // browser manager set up below remain.
        for (f: Fragment in supportFragmentManager.fragments) {
            removeFragment(f)
        }

        // On a new activity instance the field is null, so each onCreate creates a new home page
        // fragment.
        if (homePageFragment == null) {
            homePageFragment = HomePageFragment()
        }

        // The "reCreate" argument tells the home page that the activity is being restored from a
        // saved state.
        if (savedInstanceState != null) {
            val bundle = Bundle()
            bundle.putBoolean("reCreate", true)
            homePageFragment?.arguments = bundle
        }

        // The assertion cannot fail here, because the field was assigned just above.
        addFragment(R.id.searchcraft_main_rootview, homePageFragment!!)

        // getOrCreatePendingWindow makes sure pendingWindow is set before it is read and
        // registered as the first window with a title.
        browserManager = MultiWindowFragment()
        browserManager?.getOrCreatePendingWindow()
        val pendingWindow = browserManager?.pendingWindow
        browserManager?.addWindowWithTitle(pendingWindow, "首页", null)

    }


    /**
     * Skips the add when an entry already has this fragment's hash code as its key; for example, a
     * fragment hashing to 12345 is not added again while any entry's key is "12345".
     */
    fun addFragmentIfAbsent(fragment: Fragment) {
        val count = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
            val targetTag = fragment.hashCode().toString()
            if (BackStackKeys.keyOf(backStackEntry) == targetTag)
                // Fragment with same hashcode already exists
                return
        }

        addFragment(R.id.searchcraft_main_rootview, fragment)
    }

    /**
     * super.onBackPressed is never called, so a back press never pops or finishes directly; it
     * posts the top entry to subscribers, and with an empty stack it does nothing.
     */
    override fun onBackPressed() {
        val backStackCount = supportFragmentManager.backStackEntryCount

        if (backStackCount >= 1) {
            val topEntry = supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
            EventBus.getDefault().post(MainActivityOnBackPressedEvent(topEntry))
        }
    }

    /**
     * Removes every entry above index 0 (the root), from the top down; with 4 entries, those at 3,
     * 2 and 1 are removed in that order.
     */
    fun popBackStackToHome() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount > 1) {
            // The entries are copied into a list before any removal, because removals change the
            // count and the positions being read.
            val entriesToBePoped = ArrayList<FragmentManager.BackStackEntry>()
            for (i in 1..(backStackCount - 1)) {
                // Start from 1 to exclude root fragment
                entriesToBePoped.add(supportFragmentManager.getBackStackEntryAt(i))
            }

            for (i in entriesToBePoped.size - 1 downTo 0) {
                val bs = entriesToBePoped[i]
                // The lookup uses the entry's name as a fragment tag, and the result may be null
                // when no fragment carries that tag.
                val f = supportFragmentManager.findFragmentByTag(bs.name)
                // The home page fragment is never removed here, even if it sits above index 0.
                if (f != homePageFragment) {
                    removeFragment(f)
                }
            }
        }
    }

    /**
     * Returns the top entry's key (a fragment hash code as a string), or null when the stack is
     * empty.
     */
    fun getTopEntryName(): String? {
        val backStackCount = supportFragmentManager.backStackEntryCount

        var topName: String? = null
        if (backStackCount > 0) {
            val topEntry = supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
            topName = BackStackKeys.keyOf(topEntry)
        }
        return topName
    }

    /**
     * Returns the position counted from the bottom, where 0 is the root, or null if the fragment
     * is not on the stack.
     */
    fun findBackStackIndex(fragment: Fragment): Int? {
        val backStackCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackCount) {
            val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
            if (BackStackKeys.keyOf(backStackEntry) == fragment.hashCode().toString()) {
                return i
            }
        }
        return null
    }

    /**
     * Captures the home page view to a bitmap, shows it full-size on the overlay frame and
     * animates it. After 300 ms the view is removed and the bitmap is passed to the callback.
     * Returns false, and never calls back, when there is no home page view or the capture gives
     * null.
     */
    fun showSnapshotOverlay(animationEndCallback: (Bitmap) -> Unit): Boolean {
        val bitmap: Bitmap? = homePageFragment?.view?.capture()
        if (bitmap != null) {
            val bitmapView = View(this)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            bitmapView.layoutParams = lp
            bitmapView.background = BitmapDrawable(bitmap)
            val overlayView = findViewById<FrameLayout>(R.id.searchcraft_overlay_view)!!
            overlayView.addView(bitmapView)
            bitmapView.startAnimation(getMultiWindowAnimation())
            // Posted with postOnAnimationDelayed, so it runs on an animation frame at least 300 ms
            // later.
            bitmapView.postOnAnimationDelayed(RemoveViewBitmapRunnable(overlayView, bitmapView, animationEndCallback, bitmap), 300)

            // The status bar turns white with its style flag set at 150 ms, halfway through the
            // overlay.
            bitmapView.postDelayed({setStatusBarStyle(Color.WHITE, true)}, 150)

            return true
        }

        return false
    }

    /**
     * Shows the caller's bitmap over the screen for duration ms with no animation, then removes it
     * and calls finishedCallback; with a null bitmap, nothing is shown and false is returned.
     */
    fun showBitmapOverlay(bitmap: Bitmap?, duration: Long, finishedCallback: () -> Unit): Boolean {
        if (bitmap != null) {
            val bitmapView = View(this)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            bitmapView.layoutParams = lp
            bitmapView.background = BitmapDrawable(bitmap)
            val overlayView = findViewById<FrameLayout>(R.id.searchcraft_overlay_view)!!
            overlayView.addView(bitmapView)
            // Posted on the overlay frame, not on the bitmap view, so removal is scheduled through
            // the frame.
            overlayView.postDelayed(RemoveViewRunnable(overlayView, bitmapView, finishedCallback), duration)

            return true
        }

        return false
    }

    /**
     * Both listeners are empty, so granting or denying location has no effect here beyond the
     * request itself.
     */
    private fun setupLocation() {
        locationManager?.setOnGrantedListener { }
        locationManager?.setOnDeniedListener { }
        locationManager?.requestLocationPermission()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceCommandEvent) {
        // Only wake-up entries, the no-screen one or the global one, are handled; any other entry
        // value is ignored.
        val entry = event.voiceSourceData.optString("entry")
        if (entry == VoiceSceneKeys.INSTANCE.getNoscreenWakeupKey() || entry == VoiceSceneKeys.INSTANCE.getGlobalWakeupKey()) {
            val bundle = Bundle()
            bundle.putString("url", event.url)
            bundle.putString("word", event.word)
            bundle.putString("params", event.params)
            // Marked as coming from the voice shell, so closing the other activities is delayed by
            // 100 ms.
            handleInput(InputType.eInputTypeVoice, InputSubType.eInputSubTypeVoiceInputCommand, bundle, true)
        }
    }

    /**
     * Does nothing while currentFragment is null. From the home page, input goes to the pending
     * window, which is then shown. From a browser page, input goes to the active window. From the
     * window manager, it waits 800 ms, removes the manager fragment, then targets the pending
     * window if there is one and the active window if not.
     */
    fun handleInput(inputType: InputType, inputSubType: InputSubType, bundle: Bundle, isFromVoiceShell: Boolean = false) {
        if (currentFragment != null) {
            // Only finishOthers is delayed here; pausing and posting the input below still happen
            // at once.
            if(isFromVoiceShell) {
                rootView?.postDelayed({
                    ActivityStack.finishOthers(this@MainActivity)
                }, 100L)
            } else {
                ActivityStack.finishOthers(this@MainActivity)
            }

            pauseTopFragment()

            if (currentFragment is HomePageFragment) {
                val event = InputNotification(inputType, inputSubType, InputSource.eInputSourceHomePage, bundle)
                EventBus.getDefault().post(InputMessageEvent(event, SearchCraftApplication.getBrowserManager()?.pendingWindow))

                SearchCraftApplication.getBrowserManager()?.let {
                    it.showPendingWindow()
                }
            } else if (currentFragment is BrowserFragment) {
                val event = InputNotification(inputType, inputSubType, InputSource.eInputSourceBrowserPage, bundle)
                EventBus.getDefault().post(InputMessageEvent(event, SearchCraftApplication.getBrowserManager()?.activeWindow))
            } else if (currentFragment is MultiWindowFragment) {
                // 首页窗口管理，检查pending window
                rootView?.postDelayed({
                    // Checked again after the 800 ms wait, because the top fragment may have
                    // changed in the meantime.
                    if (currentFragment is MultiWindowFragment) {
                        removeFragment(currentFragment)
                    }

                    // The choice of target window is made after the delay, so it reflects the
                    // windows as they are at that moment.
                    if (SearchCraftApplication.getBrowserManager()?.pendingWindow == null) {
                        val event = InputNotification(inputType, inputSubType, InputSource.eInputSourceBrowserPage, bundle)
                        EventBus.getDefault().post(InputMessageEvent(event, SearchCraftApplication.getBrowserManager()?.activeWindow))
                    } else {
                        val event = InputNotification(inputType, inputSubType, InputSource.eInputSourceHomePage, bundle)
                        EventBus.getDefault().post(InputMessageEvent(event, SearchCraftApplication.getBrowserManager()?.pendingWindow))

                        SearchCraftApplication.getBrowserManager()?.let {
                            it.showPendingWindow()
                        }
                    }
                }, 800L)
            }
        }
    }


    /**
     * Follows the same routing as handleInput but posts no input; from a browser page it only
     * closes other activities and pauses the top fragment.
     */
    fun refreshHomeState() {
        ActivityStack.finishOthers(this@MainActivity)

        pauseTopFragment()

        if (currentFragment is HomePageFragment) {
            SearchCraftApplication.getBrowserManager()?.let {
                it.showPendingWindow()
            }
        } else if (currentFragment is BrowserFragment) {
            // nothing
        } else if (currentFragment is MultiWindowFragment) {
            // 首页窗口管理，检查pending window
            rootView?.postDelayed({
                if (currentFragment is MultiWindowFragment) {
                    removeFragment(currentFragment)
                }
                if (SearchCraftApplication.getBrowserManager()?.pendingWindow != null) {
                    SearchCraftApplication.getBrowserManager()?.let {
                        it.showPendingWindow()
                    }
                }
            }, 800L)
        }
    }




    /**
     * Receive network state changed event
     *
     * @param event the network event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NetworkStateChangedEvent) {
        // A mobile connection pauses downloads; losing the connection, or being on Wi-Fi, leaves
        // them as they are.
        if (event.newStatus != NetworkUtils.NetworkType.NET_NO && event.newStatus != NetworkUtils.NetworkType.NET_WIFI) {
            // pause current downloads when not on wifi
            DownloadedFileManager.pauseAll()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VoiceSerialCommandEvent) {
        // Voice URLs go to the pending window when there is one, and to the active window
        // otherwise. A search-or-direct command keeps its http(s) URL in text.
        val url = event.commandList.firstOrNull { it.type == SSSerialVoiceType.SSSerialVoiceTypeSearchOrDirect }?.text ?: return
        // With no search-or-direct command in the list, the handler returned above and nothing
        // loads.
        if (SearchCraftApplication.getBrowserManager()?.pendingWindow == null) {
            SearchCraftApplication.getBrowserManager()?.activeWindow?.loadUrl(url)
        } else {
            SearchCraftApplication.getBrowserManager()?.pendingWindow?.loadUrl(url)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun navigationToHomePageEvent(event: NavigationToHomePageEvent) {

        // When another activity is on top, it closes the others and, after 200 ms, resets the
        // fragment that was on top at event time if it is a browser, then pops to the home page.
        if (ActivityStack.getTopActivity() != this) {
            ActivityStack.finishOthers(this)
            // Captured now, so the delayed block acts on the fragment that was current when the
            // event arrived, even if currentFragment changes before it runs.
            val topFragment = currentFragment
            rootView?.postDelayed({
                if(topFragment is BrowserFragment) {
                    topFragment.resetBrowser()
                }
                popBackStackToHome()
            }, 200L)
        } else if(currentFragment is HomePageFragment) {
            val toast = Toast.makeText(this, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
            toast.show()

            val bundle = Bundle()
            bundle.putString("word", event.query)
            handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        } else if(currentFragment !is BrowserFragment) {
            // Any other non-browser fragment is popped at once, with no delay.
            popBackStackToHome()
        } else {
            // For a browser on top of this activity, its media is paused and the page reset 200 ms
            // later, before popping.
            val topFragment = currentFragment
            rootView?.postDelayed({
                if(topFragment is BrowserFragment) {
                    topFragment.pauseMedia()
                    topFragment.resetBrowser()
                }
                popBackStackToHome()
            }, 200L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun navigationPrevPage(c: NavigationPrevPageEvent) {
        val topActivity = ActivityStack.getTopActivity()

        // With this activity on top: the home page falls back to text input, a browser goes back
        // one page, and any other fragment is removed.
        if(this == topActivity) {
            if (currentFragment is HomePageFragment) {
                val toast = Toast.makeText(this, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
                toast.show()

                val bundle = Bundle()
                bundle.putString("word", c.query)
                handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
            } else if (currentFragment is BrowserFragment) {
                // goBack returning false means the browser had no page to go back to. After 200 ms
                // it resets and removes whatever currentFragment is then, because that field is
                // read when the block runs.
                if (!(currentFragment as BrowserFragment).goBack()) {
                    rootView?.postDelayed({
                        (currentFragment as BrowserFragment).resetBrowser()
                        removeFragment(currentFragment)
                    }, 200L)
                }
            } else {
                removeFragment(currentFragment)
            }
        } else if(topActivity is VoiceShellActivity) {
            // When the voice shell is on top, the activity below it decides the outcome: this one
            // handles the step after 100 ms, and any other activity is finished.
            val mainActivity: Activity? = ActivityStack.getPreviousActivity()

            rootView?.postDelayed({
                if(this@MainActivity == mainActivity) {
                    if (currentFragment is HomePageFragment) {
                        val toast = Toast.makeText(this@MainActivity, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
                        toast.show()

                        val bundle = Bundle()
                        bundle.putString("word", c.query)
                        handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
                    } else if (currentFragment is BrowserFragment) {
                        if (!(currentFragment as BrowserFragment).goBack()) {
                            removeFragment(currentFragment)
                        }
                    } else {
                        removeFragment(currentFragment)
                    }
                } else {
                    mainActivity?.finish()
                }
            }, 100L)
        } else {
            // Any other activity on top is finished, which uncovers what lies beneath it.
            topActivity?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun webOperationEvent(event: WebOperationEvent) {
        val topActivity = ActivityStack.getTopActivity()
        // Acts only when this activity is on top and the top fragment is a browser whose page
        // class equals its own runtime class; otherwise it falls back to failure text input.
        if(!(topActivity is MainActivity) || currentFragment !is BrowserFragment || (currentFragment as BrowserFragment).getPageClass() != (currentFragment as BrowserFragment).javaClass) {
            val toast = Toast.makeText(this, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
            toast.show()

            val bundle = Bundle()
            bundle.putString("word", event.query)
            handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        } else {
            // The event type is an Int compared with InstructType ordinals, so a value matching
            // none of them does nothing.
            val eventType = event.type
            if (eventType == InstructType.SSVoiceInstructWebOperationTypeMoveToTop.ordinal) {
                (currentFragment as BrowserFragment).scrollPageUp()
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeMoveUp.ordinal) {
                (currentFragment as BrowserFragment).webView?.currentWebView?.pageUp(false)
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeMoveDown.ordinal) {
                (currentFragment as BrowserFragment).webView?.currentWebView?.pageDown(false)
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeNaviToNext.ordinal) {
                (currentFragment as BrowserFragment).goForward()
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeNaviToPrev.ordinal) {
                (currentFragment as BrowserFragment).handleBack()
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeRefresh.ordinal) {
                (currentFragment as BrowserFragment).reloadPage()
            } else if (eventType == InstructType.SSVoiceInstructWebOperationTypeCleanUpCache.ordinal) {
                (currentFragment as BrowserFragment).clearWebData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showShareFragmentEvent(event: ShowShareFragmentEvent) {
        val topActivity = ActivityStack.getTopActivity()

        // Only a browser page whose page class is its own class, or the home page, gets its
        // toolbar refreshed; every other case reports failure and resubmits the query as text.
        if (topActivity is MainActivity && (currentFragment is BrowserFragment || currentFragment is HomePageFragment)) {
            if (currentFragment is BrowserFragment && (currentFragment as BrowserFragment).getPageClass() != (currentFragment as BrowserFragment).javaClass ) {
                val toast = Toast.makeText(this, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
                toast.show()

                val bundle = Bundle()
                bundle.putString("word", event.query)
                handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
            } else {
                if (currentFragment is BrowserFragment) {
                    (currentFragment as BrowserFragment).refreshToolbar()
                } else {
                    (currentFragment as HomePageFragment).resetToolbar()
                }
            }
        } else {
            val toast = Toast.makeText(this, R.string.sc_str_voice_instruct_fail, Toast.LENGTH_SHORT)
            toast.show()

            val bundle = Bundle()
            bundle.putString("word", event.query)
            handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addNewWindowEvent(event: AddNewWindowEvent) {
        // windowCount is force-unwrapped and throws if the browser manager is null.
        val index = browserManager?.windowCount!!
        // At the limit a toast is shown and nothing opens; with a maximum of 10, a count of 10 is
        // refused and 9 goes on.
        if (index >= browserManager!!.maxWindowCount) {
            val toast = Toast.makeText(this, getText(R.string.sc_str_toast_browser_open_in_new_window), Toast.LENGTH_SHORT)
            toast.show()
        } else {
            val activity = ActivityStack.getTopActivity()
            // When another activity is on top, the others are closed first and the refresh runs
            // 100 ms later.
            if (activity !is MainActivity) {
                ActivityStack.finishOthers(this)
                rootView?.postDelayed({
                    refreshCurrentPage()
                }, 100L)
            } else {
                refreshCurrentPage()
            }
        }
    }

    /**
     * Gets the top page out of the way and then calls setClosing on the window manager. For a
     * browser with more than one child page, it goes back, closes the top page 100 ms later, then
     * calls setClosing 700 ms after that, 800 ms in all. With one page or fewer it closes at once
     * and calls setClosing after 700 ms.
     */
    private fun refreshCurrentPage() {
        // When the manager itself is on top, setClosing runs at once with no delay.
        if (currentFragment == browserManager) {
            browserManager?.setClosing { }
        } else if (currentFragment is BrowserFragment) {
            val browser = currentFragment as BrowserFragment
            if (browser.childFragmentManager.fragments.size > 1) {
                browser.goBack()
                rootView?.postDelayed({
                    browser.closeTopPage()
                    rootView?.postDelayed({
                        browserManager?.setClosing { }
                    }, 700L)
                }, 100L)
            } else {
                browser.closeTopPage()

                rootView?.postDelayed({
                    browserManager?.setClosing { }
                }, 700L)
            }
        } else if(currentFragment is HomePageFragment) {
            (currentFragment as HomePageFragment).returnToBrowser()
            rootView?.postDelayed({
                browserManager?.setClosing { }
            }, 700L)
        }
    }

    fun getBrowserManager(): MultiWindowFragment? {
        return browserManager
    }

    /**
     * Returns null when there is no current fragment or it is not a BaseFragment.
     */
    fun getTopFragmentClass(): Class<*>? {
        return if (currentFragment != null && currentFragment is BaseFragment) {
            (currentFragment as BaseFragment).getPageClass()
        } else null
    }

    fun pauseTopFragment() {
        if (currentFragment != null && currentFragment is BaseFragment) {
            (currentFragment as BaseFragment).isTranslucent()
        }
    }

    /**
     * Shows at most one dialog and returns whether it did. A new install and an unchanged install
     * each get their own message when free space is below the maximum cache size; any other
     * install state gets no warning. The first dialog cannot be dismissed by touching outside it,
     * and the second has an empty confirm listener.
     */
    private fun showStorageWarning(): Boolean {
        var ret = false
        if (SearchCraftApplication.getInstallState() == AppInfo.statusNew
                && DirUtils.getFreeSpace() < SearchCraftApplication.getMaxCacheSize()) {
            val dialog = BaseDialog()
            dialog.setMessage(getString(R.string.sc_str_dialog_storage_little_install))
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            // The dialog's own hash code is used as its fragment tag.
            dialog.show(supportFragmentManager, dialog.hashCode().toString())
            ret = true
        } else if (SearchCraftApplication.getInstallState() == AppInfo.statusSame
                && DirUtils.getFreeSpace() < SearchCraftApplication.getMaxCacheSize()) {
            val dialog = BaseDialog()
            dialog.setMessage(getString(R.string.sc_str_dialog_storage_little_run))
            dialog.setCancelable(true)
            dialog.setOnConfirmListener { }
            dialog.show(supportFragmentManager, dialog.hashCode().toString())
            ret = true
        }
        return ret
    }

    private fun initBackgroundTask() {
        // The update check runs on the background executor, so onCreate does not wait for it.
        BackgroundExecutor.execute(UpdateCheckAction(this))
    }

    /**
     * Loaded with the application context on first call and cached in the field for later
     * overlays.
     */
    private fun getMultiWindowAnimation(): Animation? {
        if (multiWindowAnimation == null) {
            multiWindowAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.searchcraft_anim_multi_window_home)
        }

        return multiWindowAnimation
    }

    fun getRootView(): ViewGroup? {
        return rootView
    }

    fun getHomePageFragment(): HomePageFragment? {
        return homePageFragment
    }

    companion object {
        /**
         * getTag2 lets code outside the class read this private log tag.
         */
        private val TAG = "MainActivity"

        fun getTag2(): String {
            return TAG
        }
    }
}
