package com.baidu.searchcraft.widgets.popupmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.baidu.searchcraft.base.BaseFragment
import com.jhgd.zuoye3.ssk.R

/**
 * A menu panel that slides up from the bottom of the host page and slides away when dismissed.
 * Subclasses inflate the panel in onCreateView and bind it in setupViews/initListeners, which run
 * once the view exists.
 */
open class BasePopupMenuFragment : BaseFragment() {

    private var animating = false
    /**
     * Set while dismiss reports the hidden state, so onVisibilityChanged does not start a second
     * slide.
     */
    private var dismissing = false
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Used for both slides and for getMenuDelay.
     */
    open fun duration(): Long = 300L

    /** Delay before an item's action, so it starts once the menu has closed. */
    fun getMenuDelay(): Long = duration()

    fun isAnimating(): Boolean = animating

    fun isRunning(): Boolean = animating

    open fun setupViews() {}

    open fun initListeners() {}

    /** Told when the panel shows or hides; a panel that reports itself hidden (the popup's tools item) slides away. */
    open fun onVisibilityChanged(visible: Boolean) {
        if (!visible && !dismissing) {
            slideAway(true)
        }
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    fun show(fragmentManager: FragmentManager?) {
        // Without a manager, or when the panel is already added, nothing happens, so a second show
        // never adds it twice.
        if (fragmentManager == null || isAdded) {
            return
        }
        // Like the float menu, the panel goes into the host page's menu container.
        fragmentManager.beginTransaction()
                .add(R.id.menu_layout, this, javaClass.simpleName + "&" + hashCode())
                .commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
        setupViews()
        initListeners()
        // Reported before the slide-in starts.
        onVisibilityChanged(true)
        animating = true
        // Starts a full screen height below, out of sight, then slides into place.
        view.translationY = view.resources.displayMetrics.heightPixels.toFloat()
        view.animate().translationY(0f).setDuration(duration()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        })
    }

    fun dismiss(animated: Boolean = true) {
        if (!isAdded) {
            return
        }
        // The flag wraps only the notification; slideAway below runs once either way.
        dismissing = true
        onVisibilityChanged(false)
        dismissing = false
        slideAway(animated)
    }

    private fun slideAway(animated: Boolean) {
        val panel = view
        // Once detached, the panel is left alone.
        if (!isAdded) {
            return
        }
        // Without a view there is nothing to animate, so it is removed at once.
        if (!animated || panel == null) {
            remove()
            return
        }
        animating = true
        panel.animate().translationY(panel.height.toFloat()).setDuration(duration()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                // Removal and the dismiss callback wait until the slide has finished.
                remove()
            }
        })
    }

    private fun remove() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        // The remove is only committed here and may execute later, so the callback can run while
        // the panel is still attached.
        dismissCallback?.invoke()
    }

    fun setVisible() = dismiss(true)

    fun closeMenu() = dismiss(true)

    fun dismissMenu() = dismiss(true)

    /** Back closes the menu when it is showing. */
    fun handleBackPressed(): Boolean {
        // Back is consumed only while the panel is attached.
        if (!isAdded) {
            return false
        }
        dismiss(true)
        return true
    }
}
