/*
 * Switches the visible view by animating the old view out and the entry's webView in. The old
 * view's removal is finished later by a RemovalEndRunnable, which runs after its animation ends,
 * while the entry's webView has its drawing cache handled by a RestoreAnimationListener. Shared
 * state on the owner control, such as the pending action and viewHost, connects these steps.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * Remove oldView and show newView with animations.
 */
class ViewRemovalTask implements Runnable {

    final MultiWebViewControl owner;
    final MultiWebViewControl.SnapshotView callback;
    final View view;
    final boolean show;
    final MultiWebViewControl.HistoryEntry tab;


    ViewRemovalTask(MultiWebViewControl owner, MultiWebViewControl.SnapshotView callback, View view, boolean show, MultiWebViewControl.HistoryEntry tab) {
        this.owner = owner;
        this.callback = callback;
        this.view = view;
        this.show = show;
        this.tab = tab;
    }

    @Override
    public void run() {

        try {
            // The snapshot is refreshed only when the outgoing view is a webView.
            if (callback != null && view instanceof BdWebView) {
                callback.updateSnapshot();
            }
            
            // animation 1.去掉旧view动画
            owner.clearViewAnimation(view);

            // show selects the sign of the start offset, 1 for the old view and -1 for the new
            // one, or the reverse when false; both animations end at 0.
            Animation animation = owner.createVerticalAnimation((float) (show ? 1 : -1), 0);
            // With no animation, the old view is removed at once and nothing is queued.
            if (animation == null) {
                owner.viewHost.removeView(view);
            } else {
                // The pending action is set before the animation starts, so the end listener
                // always finds it.
                owner.setPendingAction(new RemovalEndRunnable(this));
                animation.setAnimationListener(new RemovalAnimationListener(this)); 
                view.startAnimation(animation);
            }

            // animation 2.添加新View动画
            Animation kitAnimation = owner.createHorizontalAnimation((float) (show ? -1 : 1), 0);
            if (kitAnimation != null) {
                kitAnimation.setAnimationListener(new RestoreAnimationListener(this));
                // Any running animation on the new webView is cleared first so the two animations
                // do not overlap.
                owner.clearViewAnimation(tab.webView);
                tab.webView.startAnimation(kitAnimation);
            }
        } catch (Exception e) {
            // An exception is only printed, so a failure partway leaves the later steps undone.
            e.printStackTrace();
        }
    }
}
