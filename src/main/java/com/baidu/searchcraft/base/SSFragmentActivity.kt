/*
 * Provides a base activity that adds a swipe-back gesture, status-bar styling, analytics calls,
 * fragment helpers and a floating speech hint. onCreate registers with EventBus, styles the status
 * bar and configures SwipeBackHelper, whose lifecycle onPostCreate and onDestroy then complete;
 * onDestroy also unregisters from the bus. Fragments go through performTransaction, and
 * addFragment and removeFragment build the same class-name-and-hashCode tag, so a removal can pop
 * the back-stack entry its add created. A FinishActivityEvent finishes only the instance whose
 * hashCode it carries, and speech is stopped on pause or when the hint is dismissed.
 */
package com.baidu.searchcraft.base

import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.DisplayUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.common.WindowStyleUtils
import com.baidu.searchcraft.model.message.FinishActivityEvent
import com.baidu.searchcraft.voice.SSMicPermissionHelper
import com.jhgd.zuoye3.ssk.R
import com.jude.swipbackhelper.SwipeBackHelper
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class SSFragmentActivity : FragmentActivity() {
    companion object {
        var TAG = "SSFragmentActivity"

        fun getTag(): String {
            return TAG
        }
    }

    /**
     * The value is read into the swipe-back page only in onCreate, so changing it afterwards
     * alters back-press handling but not the gesture configured there.
     */
    private var swipeBackEnabled = true

    protected fun setSwipeBackEnabled(enabled: Boolean) {
        swipeBackEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onMessageEvent receives events only between this registration and the matching
        // unregister in onDestroy.
        EventBus.getDefault().register(this)

        setStatusBarStyle(resources.getColor(android.R.color.white), true)
        SwipeBackHelper.onCreate(this)
        // A scrim color of 0 is fully transparent, and the swipe edge is 50 dp converted to
        // pixels.
        val swipeBackHelper = SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(swipeBackEnabled)
                .setScrimColor(0).setSwipeEdgePercent(0.3f).setSwipeEdge(DisplayUtils.dpToPx(50f).toInt()).setSwipeRelateEnable(true).setSwipeRelateOffset(300)

        swipeBackHelper.getSwipeBackLayout().setShadow(R.drawable.searchcraft_bg_swipe_shadow)

    }

    private var hintView: LinearLayout? = null

    fun showTtsHint() {
        val contentView = findViewById<FrameLayout>(android.R.id.content)
        hintView = layoutInflater.inflate(R.layout.searchcraft_fragment_tts_hint, null) as LinearLayout
        val animaView = hintView?.findViewById<ImageView>(R.id.searchcraft_fragment_tts_anima)
        // Precondition: the inflated layout must contain this image with an AnimationDrawable
        // background, otherwise the cast throws.
        val background = animaView?.background as AnimationDrawable
        // 播放动画
        background.start()
        // Tapping the hint does the same as hideTtsHint: it hides the view and stops speech.
        hintView?.onClick { _ ->
            hintView?.visibility = View.GONE
            SpeechManager.stop()
        }
        //设置布局参数
        val layoutParams = FrameLayout.LayoutParams(DisplayUtils.dpToPx(108f).toInt(), DisplayUtils.dpToPx(36f).toInt())
        // The hint is 108 by 36 dp, centered horizontally and raised 55 dp above the bottom of the
        // content area.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        layoutParams.bottomMargin = DisplayUtils.dpToPx(55f).toInt()
        hintView?.layoutParams = layoutParams
        hintView?.bringToFront()
        contentView?.addView(hintView)
    }

    fun hideTtsHint() {
        hintView?.visibility = View.GONE
        SpeechManager.stop()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        SwipeBackHelper.onPostCreate(this)
    }

    override fun onBackPressed() {
        // With swipe-back disabled, super is not called, so the back key does nothing here.
        if (swipeBackEnabled) {
            SwipeBackHelper.finish(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SwipeBackHelper.onDestroy(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On API 23+ the status bar is drawn with layout-fullscreen flags, so the first content
        // child is marked fitsSystemWindows to keep it out from under the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            val contentChild = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            contentChild?.fitsSystemWindows = true
        }
        StatisticsHelper.onResume(this)
    }

    override fun onPause() {
        super.onPause()

        // Any speech still playing stops whenever the activity leaves the foreground.
        SpeechManager.stop()

        StatisticsHelper.onPause(this)
    }

    open fun addFragment(parentViewId: Int, fragment: Fragment?) {
        performTransaction({ transaction, fragmentManager ->
            fragmentManager.executePendingTransactions()
            if (fragment?.isAdded != true) {
                // For example, "SearchFragment&12345"; removeFragment must rebuild exactly this
                // tag to pop the entry.
                val tag = fragment?.javaClass?.simpleName + "&" + fragment?.hashCode()
                transaction.add(parentViewId, fragment!!, tag)
                transaction.addToBackStack(tag)
            }
        })
    }

    open fun removeFragment(fragment: Fragment?) {
        performTransaction({ transaction, fragmentManager ->
            if (fragment != null && fragment.isAdded) {
                transaction.remove(fragment)
                // The inclusive pop removes this fragment's entry and every entry stacked above
                // it.
                fragmentManager.popBackStack(fragment.javaClass.simpleName + "&" + fragment.hashCode(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
    }

    fun setStatusBarStyle(backgroundColor: Int, darkMode: Boolean) {
        // Below API 23 the call changes nothing. darkMode requests dark status-bar icons via the
        // light-status-bar flag, and the two vendor helpers get the same setting.
        if (Build.VERSION.SDK_INT >= 23) {

            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = backgroundColor
            val systemUiDarkMode = if (darkMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = systemUiDarkMode or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            WindowStyleUtils.setMiuiStatusBarDarkMode(this, darkMode)
            WindowStyleUtils.setMeizuStatusBarDarkMode(this, darkMode)

        }
    }

    private fun performTransaction(action: (FragmentTransaction, FragmentManager) -> Unit) {
        val fragmentManager = supportFragmentManager
        try {
            val fragmentTransaction = fragmentManager.beginTransaction()
            action(fragmentTransaction, fragmentManager)
            // Committing with state loss avoids the exception a plain commit throws after state is
            // saved; any exception from the action or commit is only printed.
            fragmentTransaction.commitAllowingStateLoss()
        } catch (tr: Exception) {
            tr.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishActivityEvent) {
        // Every activity receives the event, but only the one whose hashCode matches finishes.
        if (event.hashcode == hashCode()) {
            Logger.e(getTag(), """classname:${this.javaClass.simpleName}""")
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded so the microphone permission helper can finish its request flow.
        SSMicPermissionHelper.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
