/*
 * Runs the multi-window card screen. It owns a WindowStack of browser windows and tracks three
 * things: the active window, a pending window prepared ahead of use, and currentIndex. The card
 * view reads and edits windows through the WindowController object, whose cells follow the stack
 * by position. The bottom bar delegate deletes all windows, adds a home window or dismisses the
 * current cell. Thumbnails come straight from in-memory snapshots or are decoded from compressed
 * streams on a TaskExecutor thread and handed to cells on the main thread. EventBus events drive
 * back presses and the add button, and runWhenReady queues work until the view exists.
 */
package com.baidu.searchcraft.browser.multiwindow

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.fragment.BackStackKeys
import com.baidu.searchcraft.model.message.MainActivityOnBackPressedEvent
import com.baidu.searchcraft.model.message.WindowsCountDidChangedEvent
import com.baidu.searchcraft.widgets.multiwindow.SSMultiWindowBottomBar
import com.baidu.searchcraft.widgets.multiwindow.SSMultiWindowViewGroup
import com.baidu.searchcraft.widgets.multiwindow.WindowItem
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment
import com.jhgd.zuoye3.ssk.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.baidu.searchcraft.library.utils.bitmap.BitmapUtils
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.widgets.multiwindow.WindowController
import com.baidu.searchcraft.library.utils.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak", "ValidFragment")
class MultiWindowFragment : BaseFragment() {

    /**
     * Delegate given to the card view in onCreateView. recyclerCell holds one WindowItem per stack
     * entry in stack order. Position i therefore means the same window in the card view,
     * recyclerCell and the stack, as long as removals go through isWindowActive, which drops both
     * together.
     */
    private val multiWindowCallback = object : WindowController {
        // Set by closeWindow and cleared by getWindows. The background decode in getWindows pushes
        // finished thumbnails into the cells only if this is true when its last main-thread block
        // runs; otherwise they wait on the items for closeWindow.
        var isRefreshing = false
        val recyclerCell = mutableListOf<WindowItem>()

        override fun openWindow(index: Int) {
            addWindow()
        }

        override fun closeWindow(index: Int) {
            // Hands each thumbnail already stored on an item to its cell by position and clears
            // the item's reference, so a thumbnail is handed over once. Setting isRefreshing lets
            // thumbnails that finish decoding later be pushed by getWindows.
            isRefreshing = true
            for (i in 0 until recyclerCell.size) {
                if (recyclerCell[i].thumbnail != null) {
                    multiWindowView?.setCellImage(i, recyclerCell[i].thumbnail)
                    recyclerCell[i].thumbnail = null
                }
            }
        }

        override fun getWindowCount(): Int {
            return currentIndex
        }

        override fun getWindows(): List<WindowItem> {
            // Rebuilds recyclerCell from the stack and returns that same list object; thumbnails
            // decoded afterwards are filled into its items on the main thread.
            isRefreshing = false
            recyclerCell.clear() //recyclerCell will load a new set

            val firstStartTime = System.currentTimeMillis()

            // pairs a cell with the stream its thumbnail is decoded from
            class SnapshortInfo(val index: WindowItem, val snapshotStream: ByteArrayOutputStream?)

            val snapshotInfoList = mutableListOf<SnapshortInfo>()

            //take the snapshortStream data or snapshotBitmap from each webWindowItem
            for (webWindowItem in windowStack?.getWindowItems()!!) {
                // The stack must already exist here, because the loop applies !! to the window
                // list. A snapshotBitmap still in memory becomes the thumbnail at once and is
                // cleared from the stack item, so it is handed over only once; other entries are
                // queued for decoding.
                val item = WindowItem()
                recyclerCell.add(item)
                item.title = webWindowItem.webTitle
                if (webWindowItem.snapshotBitmap != null) {
                    item.thumbnail = webWindowItem.snapshotBitmap
                    webWindowItem.snapshotBitmap = null
                    continue
                }
                snapshotInfoList.add(SnapshortInfo(item, webWindowItem.snapshotStream))
            }
            // Decoding runs off the main thread. Each stream is decoded and scaled by 0.5, so a
            // 1080 by 1920 snapshot gives a 540 by 960 thumbnail. The thumbnail is stored on its
            // item on the main thread, so items are only changed there.
            TaskExecutor.getInstance().execute(object : BaseTask() {
                override fun doTask() {
                    for (i in 0 until snapshotInfoList.size) {
                        val stream = snapshotInfoList[i].snapshotStream
                        // A null stream, as when SaveSnapshotTask has not yet stored that window's
                        // compressed snapshot, yields no thumbnail and the cell gets no image.
                        val bitmap = if (stream != null) BitmapUtils.decodeStream(ByteArrayInputStream(stream.toByteArray())) else null
                        val thumb = if (bitmap != null) {
                            BitmapUtils.scale(bitmap, 0.5f)
                        } else null

                        if (thumb != null) {
                            GlobalScope.launch(Dispatchers.Main) {
                                snapshotInfoList[i].index.thumbnail = thumb
                            }
                        }
                    }
                    // Queued on the main dispatcher after the per-item assignments above. If
                    // closeWindow set isRefreshing in the meantime, it pushes every ready
                    // thumbnail into its cell and clears it from the item.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (isRefreshing) {
                            for (i in 0 until recyclerCell.size) {
                                if (recyclerCell[i].thumbnail != null) {
                                    multiWindowView?.setCellImage(i, recyclerCell[i].thumbnail)
                                    recyclerCell[i].thumbnail = null
                                }
                            }
                        }
                    }
                }
            })

            val windowOpenDuration = System.currentTimeMillis() - firstStartTime

            return recyclerCell
        }

        override fun isWindowActive(index: Int): Boolean {
            // Removes the window at index through removeWindowAt and, when that succeeds, the
            // matching recyclerCell entry, so both lists stay aligned. An index at or past the
            // stack size returns false.
            val result = removeWindowAt(index)
            if (result && index >= 0 && index < recyclerCell.size) {
                recyclerCell.removeAt(index)
            }
            return result
        }

        override fun isWindowSelected(index: Int): Boolean {
            // Closes the card screen when the stack has become empty, then syncs the add button;
            // it always reports true.
            if (windowStack?.getWindowItems()?.size == 0) {
                hideMultiWindow { }
            }
            updateBottomBarState()
            return true
        }

        override fun clearWindows() {
        }

        override fun resetWindows() {
            hideMultiWindow { }
            updateBottomBarState()
        }

        override fun moveWindowToFront(index: Int) {
            // For an index inside the stack, the call is ignored while showHomeWindow is still
            // creating a window (isSwitching). Otherwise the bottom bar gets that index's preview
            // and this fragment is removed. refreshWindowView runs in every case except that early
            // return.
            if (index < windowStack?.getWindowItems()?.size!!) {
                if (isSwitching) {
                    return
                }
                bottomBar?.addPreviewView(index)
                closeView()
                isClosing = false
            }
            refreshWindowView()
        }

        override fun removeWindow(index: Int) {
            // Switches to the window at index: it becomes currentIndex and, at the end, the active
            // window. A web window that is already shown only closes the card screen. Otherwise
            // its snapshot is decoded for an 800 ms overlay, the back stack returns to home and
            // the window is shown. A home-page item only pops back to home.
            var bitmap: Bitmap? = null
            val windowItems = windowStack?.getWindowItems()
            if (index < windowItems?.size!!) {
                val webWindowItem = windowItems[index]
                if (currentIndex != index) {
                    // A pending window equal to the active one is already in use. Dropping the
                    // reference makes getOrCreatePendingWindow build a new one next time.
                    if (pendingWindow != null && pendingWindow == activeWindow) {
                        pendingWindow = null
                    }
                    currentIndex = index
                }
                if (!webWindowItem.isHomePage) {
                    // the selected window is already shown
                    if (activeWindow == webWindowItem.window && webWindowItem.window?.isAdded == true) {
                        backToCurrentWindow()
                        return
                    }
                    val stream = webWindowItem.snapshotStream
                    if (stream != null) {
                        // Without a compressed stream yet, the overlay gets a null bitmap.
                        bitmap = BitmapUtils.decodeStream(ByteArrayInputStream(stream.toByteArray()))
                    }
                    SearchCraftApplication.mainActivity?.showBitmapOverlay(bitmap, 800L) {}
                    SearchCraftApplication.mainActivity?.popBackStackToHome()
                    // Posted: adding the window runs the pending removal of this fragment at once,
                    // which would empty the card view while it is still animating the tap.
                    Handler(Looper.getMainLooper()).post { showWindow(webWindowItem.window) }
                } else {
                    SearchCraftApplication.mainActivity?.popBackStackToHome()
                }
                activateWindow(webWindowItem.window)
            }
        }
    }


    /**
     * True from the start of showHomeWindow until its overlay callback runs, or until the overlay
     * reports it did not start. While true, it blocks another home window and moveWindowToFront.
     */
    internal var isSwitching: Boolean = false
    internal var isClosing: Boolean = false
    /**
     * Seconds, from currentTimeMillis / 1000.0, compared against the 0.8 s tap interval in
     * showHomeWindow.
     */
    private var lastActionTime: Double = 0.0
    private var rootView: ViewGroup? = null
    internal var multiWindowView: SSMultiWindowViewGroup? = null
    internal var bottomBar: SSMultiWindowBottomBar? = null
    internal var backgroundView: View? = null
    private var windowStack: WindowStack? = null
    /**
     * Position of the current window in the stack. removeWindowAt lowers it to -1 when the only
     * window is removed.
     */
    internal var currentIndex: Int = 0
    var activeWindow: BrowserFragment? = null
        private set
    /**
     * Fragment prepared before it is in the stack. finishPendingWindow or showHomeWindow adds it,
     * and removal or reuse as the active window clears it.
     */
    var pendingWindow: BrowserFragment? = null
        internal set
    /**
     * The same limit of 9 that WindowStack hard-codes in addItem and addAfter; used for the add
     * button and showHomeWindow.
     */
    var maxWindowCount: Int = 9
        private set

    internal val getOrCreateWindowStack: WindowStack
        get() {
            var stack = windowStack
            if (stack == null) {
                stack = WindowStack()
                windowStack = stack
            }
            return stack
        }

    val windowCount: Int
        get() = getOrCreateWindowStack.getWindowItems()!!.size

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not just its view's. Event handlers can
        // therefore run while multiWindowView and bottomBar are null; they reach them only through
        // ?.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that late decode results and events reach no destroyed view; every use goes
        // through ?.
        multiWindowView = null
        bottomBar = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.searchcraft_fragment_multi_window, container, false) as ViewGroup
        rootView = root

        val mwView = root.findViewById<SSMultiWindowViewGroup>(R.id.multi_window)
        multiWindowView = mwView
        // The delegate is set before refresh, so the view has its data source when it first loads.
        mwView.setMultiWindowDelegate(multiWindowCallback)
        mwView.refresh()

        val bar = root.findViewById<SSMultiWindowBottomBar>(R.id.multi_window_bottom_bar)
        bottomBar = bar
        bar.setup()
        bar.setDelegate(object : SSMultiWindowBottomBar.BottomBarDelegate {
            override fun onDeleteAll() {
                StatisticsHelper.onEvent("100102")
                // The active window is cleared before the stack destroys every window, so the old
                // active window gets logBackground while it still exists.
                setActiveWindow(null)
                getOrCreateWindowStack.clearItems()
                multiWindowView?.clearAll()
                bottomBar?.disableAddButton()
            }

            override fun onAdd() {
                StatisticsHelper.onEvent("100103")
                showHomeWindow { }
            }

            override fun onBack() {
                StatisticsHelper.onEvent("100104")
                // Same dismissal as the back-press event handler below.
                multiWindowView?.dismissCell(currentIndex)
            }

            // Crops the bottom toolbar-high strip out of the window's snapshot.
            override fun getPreviewBitmap(index: Int): Bitmap? {
                val snap = getOrCreateWindowStack.getItemAt(index)?.snapshotStream
                var bmp = snap?.let { BitmapUtils.decodeStream(ByteArrayInputStream(it.toByteArray())) }
                // Example: a 1920-high snapshot with toolbarHeight 144 gives a full-width crop
                // starting at y 1776 and 144 high. With no stream the result is null.
                val h = SSToolbarFragment.Companion.toolbarHeight
                if (bmp != null) {
                    bmp = Bitmap.createBitmap(bmp, 0, bmp.height - h, bmp.width, h)
                }
                return bmp
            }
        })
        backgroundView = root.findViewById(R.id.multi_window_fragment_bg)
        updateBottomBarState()
        return root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainActivityOnBackPressedEvent?) {
        // Only a back press whose entry yields a key equal to this fragment's hashCode string
        // dismisses the current cell; other entries are ignored.
        val key = event?.entry?.let { BackStackKeys.keyOf(it) }
        if (key == this.hashCode().toString()) {
            multiWindowView?.dismissCell(currentIndex)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWindowsCountDidChanged(event: WindowsCountDidChangedEvent) {
        // Keeps the add button in step with every count change the stack posts.
        updateBottomBarState()
    }

    internal fun setActiveWindow(window: BrowserFragment?) {
        // logBackground runs only when there was a previous window and it differs from the new
        // one; setting the same window or starting from null logs nothing.
        val old = activeWindow
        if (old != window && old != null) {
            old.logBackground()
        }
        activeWindow = window
    }

    // Taps within 0.8 s of the previous one are ignored.
    fun showHomeWindow(completion: (BrowserFragment?) -> Unit): Boolean {
        // Checks run in order: tap interval, window limit, isSwitching. lastActionTime is updated
        // once the interval passes, even if a later check refuses. Example: with taps at 10.0 s
        // and 10.5 s, the second is dropped and lastActionTime stays 10.0; a tap at 10.9 s passes.
        val nt = System.currentTimeMillis() / 1000.0
        if (nt - lastActionTime <= 0.8) {
            return false
        }
        lastActionTime = nt
        if (windowCount >= maxWindowCount) {
            return false
        }
        if (isSwitching) {
            return false
        }
        isSwitching = true
        val main = SearchCraftApplication.mainActivity
        // The overlay callback receives the screen snapshot. It drops a pending window that is
        // destroyed or already active, pops to home, adds the pending window with that snapshot
        // and passes it to completion. Completion gets null when no pending window is left.
        val started = main?.showSnapshotOverlay { snap ->
            val pw = pendingWindow
            // && binds tighter than ||, so a pending window is cleared if it is destroyed or if it
            // equals activeWindow.
            if (pw != null && pw.isDestroyed || pendingWindow == activeWindow) {
                pendingWindow = null
            }
            SearchCraftApplication.mainActivity?.popBackStackToHome()
            val homeWindow = pendingWindow
            addWindowWithTitle(homeWindow, "\u9996\u9875", snap)
            isSwitching = false
            completion(homeWindow)
        }
        // Only an explicit false resets isSwitching here; otherwise the callback does. The method
        // reports true whenever the overlay was requested.
        if (started == false) {
            isSwitching = false
        }
        return true
    }

    fun addWindowWithTitle(window: BrowserFragment?, title: String?, snapshot: Bitmap?) {
        // A null window is ignored. addItem also reports true when the window is already stacked,
        // and currentIndex still moves to the last position in that case.
        if (window != null) {
            val item = WebWindowItem(title, null, snapshot, window, true)
            val stack = getOrCreateWindowStack
            if (stack.addItem(item)) {
                setActiveWindow(window)
                currentIndex = stack.getWindowItems()!!.size - 1
            }
        }
    }

    fun getOrCreatePendingWindow(): BrowserFragment {
        // Reuses the pending window unless it has been destroyed; a new one registers with
        // EventBus before becoming pending.
        val existing = pendingWindow
        if (existing != null && !existing.isDestroyed) {
            return existing
        }
        Logger.info("", "\u521b\u5efa\u4e86\u4e00\u4e2a\u7a97\u53e3")
        val fragment = BrowserFragment()
        fragment.registerEventBus()
        pendingWindow = fragment
        return fragment
    }

    fun loadIntoActive(url: String?, headers: Map<String, Any>?, isImmediate: Boolean) {
        // url must not be null, since !! throws on it. An empty url or a missing active window
        // loads nothing.
        if (url?.length!! > 0) {
            val active = activeWindow
            if (active != null) {
                active.loadUrl(url)
                showActiveWindow(isImmediate)
            }
        }
    }

    fun finishPendingWindow(url: String?, headers: Map<String, Any>?, isImmediate: Boolean) {
        // Inserts the pending window right after the active one, or at the end when there is no
        // active window. It then makes the pending window active, clears pending, and either loads
        // url or just shows it. With 9 windows addAfter fails and nothing changes, so the pending
        // window stays pending.
        val pw = pendingWindow
        if (pw != null) {
            val item = WebWindowItem(null, null, null, pw, true)
            val stack = getOrCreateWindowStack
            if (stack.addAfter(item, activeWindow)) {
                setActiveWindow(pw)
                pendingWindow = null
                if (!TextUtils.isEmpty(url)) {
                    loadIntoActive(url, headers, isImmediate)
                } else {
                    showActiveWindow(isImmediate)
                }
            }
        }
    }

    fun discardPendingWindow() {
        // Completes the pending window with no url, so it is only shown.
        finishPendingWindow(null, null, true)
    }

    fun showActiveWindow(isImmediate: Boolean) {
        // Adds the active window to the activity only when it is not already added.
        val win = activeWindow
        if (win != null && !win.isAdded) {
            val main = SearchCraftApplication.mainActivity
            main?.addFragmentIfAbsent(win)
        }
    }

    fun insertWindow(newWindow: BrowserFragment, title: String?, snapshot: Bitmap?, isHome: Boolean) {
        // Updates the existing item of newWindow or adds a new one. It then copies a non-empty
        // title and a non-null snapshot to that window's cell. When the stack is full and the
        // window is new, nothing changes.
        val item = WebWindowItem(title, null, snapshot, newWindow, isHome)
        val stack = getOrCreateWindowStack
        if (stack.insert(item)) {
            val index = stack.indexOfWindow(newWindow)
            if (index != null) {
                if (!TextUtils.isEmpty(title)) {
                    multiWindowView?.setCellTitle(index, title)
                }
                if (snapshot != null) {
                    multiWindowView?.setCellImage(index, snapshot)
                }
            }
        }
    }

    internal fun showWindow(window: BrowserFragment?) {
        // Adds and activates the window only when the activity's back stack does not already hold
        // it; otherwise the active window is left as it was.
        if (window != null) {
            StatisticsHelper.onEvent("100105")
            val main = SearchCraftApplication.mainActivity
            if (main?.findBackStackIndex(window) == null) {
                SearchCraftApplication.mainActivity?.addFragmentIfAbsent(window)
                setActiveWindow(window)
            }
        }
    }

    internal fun hideFragment() {
        // Removes this fragment from the activity only while it is added; closeView,
        // backToCurrentWindow and hideMultiWindow all end here.
        if (isAdded) {
            val main = SearchCraftApplication.mainActivity
            main?.removeFragment(this)
        }
    }

    private fun updateBottomBarState() {
        // With 8 windows the add button is enabled; with 9 it is disabled.
        if (windowCount < maxWindowCount) {
            bottomBar?.enableAddButton()
        } else {
            bottomBar?.disableAddButton()
        }
    }

    internal fun reserved() {
    }

    private fun addWindow() {
        updateBottomBarState()
    }

    private fun hideMultiWindow(completion: () -> Unit) {
        hideFragment()
        // With no window left the home page shows, not a closed window.
        if (windowCount == 0) SearchCraftApplication.mainActivity?.popBackStackToHome()
        completion()
    }

    private fun closeView() {
        hideFragment()
    }

    private fun refreshWindowView() {
        refreshLayout()
    }

    private fun backToCurrentWindow() {
        hideFragment()
    }

    private fun activateWindow(window: BrowserFragment?) {
        setActiveWindow(window)
    }

    /** Shows the pending window as the active one. */
    fun showPendingWindow() {
        discardPendingWindow()
    }

    /** Opens a new home window (the voice "new window" command). */
    fun setClosing(completion: (BrowserFragment?) -> Unit) {
        // The Boolean from showHomeWindow is dropped, so a refused request simply never calls
        // completion.
        showHomeWindow(completion)
    }

    fun getForegroundBrowser(): BrowserFragment? = activeWindow

    /** The window that input from the home page goes to. */
    fun getCurrentBrowser(): BrowserFragment? = pendingWindow ?: activeWindow

    fun setTabSnapshot(window: BrowserFragment, title: String?, snapshot: Bitmap?, isHome: Boolean) {
        insertWindow(window, title, snapshot, isHome)
    }

    fun forEachWindow(action: (BrowserFragment?) -> Unit) {
        // Iterates over a copy, so action may add or remove windows without disturbing the loop.
        getOrCreateWindowStack.getWindowItems()?.toList()?.forEach { action(it.window) }
    }

    /**
     * Callbacks waiting for the view: runWhenReady queues them while view is null, and
     * onViewCreated runs each once.
     */
    private val readyActions = ArrayList<(MultiWindowFragment) -> Unit>()

    fun runWhenReady(callback: (MultiWindowFragment) -> Unit) {
        if (view != null) {
            callback(this)
        } else {
            readyActions.add(callback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied and cleared before running, so the list is not changed mid-iteration and a later
        // onViewCreated does not repeat them.
        val actions = ArrayList(readyActions)
        readyActions.clear()
        actions.forEach { it(this) }
    }

    var animationEnabled = true
        private set

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    /** A search typed on the home page opens in the pending window. */
    fun onSearchStarted() {
        setAnimationEnabled(true)
        showPendingWindow()
    }

    /** Home keeps a pending window ready for the next search. */
    fun onHomeShown() {
        if (pendingWindow == null) {
            // Creates a window only when none is pending; a destroyed pending window is replaced
            // later by getOrCreatePendingWindow itself.
            getOrCreatePendingWindow()
        }
    }

    internal fun refreshLayout() {
        // Refreshes the card view 50 ms later; with no view nothing is posted.
        view?.postDelayed({ multiWindowView?.refresh() }, 50L)
    }

    @SuppressLint("ObjectAnimatorBinding")
    internal fun animateBackgroundIn() {
        val bg = backgroundView
        // The background starts transparent and fades to opaque over 250 ms, and stays opaque
        // at end or cancel.
        bg?.alpha = 0f
        val animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f)
        animator.duration = 250L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                backgroundView?.alpha = 1f
            }
            override fun onAnimationCancel(animation: Animator) {
                backgroundView?.alpha = 1f
            }
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    // Removes the window at the given position and activates the one now at the current index.
    internal fun removeWindowAt(position: Int): Boolean {
        // Example with 3 windows and currentIndex 2: removing 2 moves the index to 1, and removing
        // 0 also moves it to 1. With currentIndex 0, removing 1 leaves it at 0. Removing the
        // current window when it is not last keeps the index, so the following window takes its
        // place. Removing the only window leaves -1.
        val stack = getOrCreateWindowStack
        val items = stack.getWindowItems()!!
        if (position < items.size) {
            var reloaded: BrowserFragment? = null
            if (position == currentIndex) {
                if (position >= items.size - 1) {
                    currentIndex--
                }
            } else if (position < currentIndex) {
                currentIndex--
            }
            // The stack destroys the removed fragment, and any reference to it as the pending or
            // active window is dropped.
            val removed = getOrCreateWindowStack.removeWindowAt(position)
            if (removed == pendingWindow) {
                pendingWindow = null
            }
            if (removed == activeWindow) {
                setActiveWindow(null)
            }
            if (currentIndex >= 0) {
                reloaded = getOrCreateWindowStack.getItemAt(currentIndex)?.window
            }
            // The window at the new currentIndex always becomes active, or none when the index is
            // -1.
            setActiveWindow(reloaded)
            return true
        }
        return false
    }

    data class TempItem(val uiItem: WindowItem, var snapshootStream: ByteArrayOutputStream?)
}
