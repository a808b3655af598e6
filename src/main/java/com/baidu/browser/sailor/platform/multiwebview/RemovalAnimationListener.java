/*
 * Animation listener for the old view's removal animation. When the animation ends, it queues the
 * control's pending action, a RemovalEndRunnable set by ViewRemovalTask, on the main thread.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

class RemovalAnimationListener implements Animation.AnimationListener {
    final ViewRemovalTask owner;

    RemovalAnimationListener(ViewRemovalTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // execute pending action
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the pending action until after this animation callback returns, so the
        // view is not removed while it is still being animated.
        handler.post(new RemovalAnimationEndRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }
}
