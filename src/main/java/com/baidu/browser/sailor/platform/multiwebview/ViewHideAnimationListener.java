package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

/**
 * Runs the owner's pending action on the main thread when the animation ends.
 */
class ViewHideAnimationListener implements Animation.AnimationListener {

    final MultiWebViewControl owner;

    ViewHideAnimationListener(MultiWebViewControl owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    /**
     * Posts to the main looper so the pending action always runs on the UI thread regardless of
     * which thread ends the animation.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ViewHideEndRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }
}
