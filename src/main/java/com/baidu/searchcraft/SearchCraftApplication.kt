package com.baidu.searchcraft

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.baidu.browser.sailor.BdSailor
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment
import com.baidu.searchcraft.common.ActivityStack
import com.baidu.searchcraft.common.NetworkStatusHolder
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.model.message.ApplicationWillEnterForegroundEvent
import org.greenrobot.eventbus.EventBus

/**
 * The app's start: shares the application context, keeps the activity stack, the install state and
 * the main-process flag, and starts the web kernel in the main process.
 */
class SearchCraftApplication : Application() {

    /**
     * Started minus stopped activities; 0 means no activity of the app is visible.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so the steps below can reach the application; reading it before
        // onCreate throws UninitializedPropertyAccessException.
        instance = this
        startTime = System.currentTimeMillis()
        isFirstLaunch = true
        // Processes declared with a ":" name run as "<package>:<name>", so only the default
        // process matches the bare package name.
        isMainProcess = AppInfo.getProcessName(this, Process.myPid()) == packageName
        // Registered in every process, before the early return, so the activity stack is kept
        // everywhere.
        registerActivityLifecycleCallbacks(ActivityTracker())
        // Other processes (the downloader's) only need the context.
        if (!isMainProcess) {
            return
        }
        installState = AppInfo.checkVersionChange()
        NetworkStatusHolder.INSTANCE.register()
        BdSailor.getInstance()
        // Runs off the main thread so it does not hold up onCreate.
        BackgroundExecutor.execute(PassportInitAction)
    }

    fun isBackground(): Boolean = startedActivities == 0

    /** The running launcher activity, for callers that reach it through [instance]. */
    val mainActivity: MainActivity?
        @JvmName("runningMainActivity") get() = currentMainActivity

    private inner class ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityStack.push(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // When one activity opens another, the new one starts before the old one stops, so the
            // count never drops to 0 between them and no foreground event is sent.
            startedActivities++
            // Coming back from the background after the first start.
            if (startedActivities == 1 && !isFirstStart) {
                EventBus.getDefault().post(ApplicationWillEnterForegroundEvent(""))
            }
            // Cleared after the first start, so the launch itself never posts the event.
            isFirstStart = false
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            ActivityStack.remove(activity)
        }
    }

    private var isFirstStart = true

    companion object {
        /** Java callers write `SearchCraftApplication.companion.getX()`. */
        @JvmField
        val companion = this

        /** Free space below this warns at start: the image cache alone may take 200 MB. */
        private const val MAX_CACHE_SIZE = 200L * 1024 * 1024

        @JvmStatic
        lateinit var instance: SearchCraftApplication

        @JvmStatic
        var startTime: Long = 0

        @JvmStatic
        var isFirstLaunch: Boolean = false

        @JvmStatic
        var isMainProcess: Boolean = false

        /**
         * Stays statusSame in other processes, which skip checkVersionChange.
         */
        private var installState: Int = AppInfo.statusSame

        /**
         * Null until setMainActivity is called with an activity.
         */
        private var currentMainActivity: MainActivity? = null

        val mainActivity: MainActivity?
            @JvmName("mainActivity") get() = currentMainActivity

        @JvmStatic
        fun getMainActivity(): MainActivity? = currentMainActivity

        @JvmStatic
        fun setMainActivity(activity: MainActivity?) {
            currentMainActivity = activity
        }

        /** The window manager of the running launcher activity (also under the names below). */
        val multiWindowFragment: MultiWindowFragment?
            get() = currentMainActivity?.getBrowserManager()

        val sMultiWindowFragment: MultiWindowFragment?
            get() = currentMainActivity?.getBrowserManager()

        @JvmStatic
        fun multiWindowFragment(): MultiWindowFragment? = currentMainActivity?.getBrowserManager()

        @JvmStatic
        fun getBrowserManager(): MultiWindowFragment? = currentMainActivity?.getBrowserManager()

        /** One of AppInfo's statusNew / statusUpdated / statusSame. */
        @JvmStatic
        fun getInstallState(): Int = installState

        /**
         * 200L * 1024 * 1024 = 209,715,200 bytes; the L keeps the product a Long.
         */
        @JvmStatic
        fun getMaxCacheSize(): Long = MAX_CACHE_SIZE
    }
}
