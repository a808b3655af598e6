/*
 * Animation listener for an entry's restore animation. When the animation ends, it turns off the
 * drawing cache of that entry's webView, but only on older API levels.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Build;
import android.view.animation.Animation;

/**
 * Listens to restore animation events.
 */
class ViewRestoreAnimationListener implements Animation.AnimationListener {

    final MultiWebViewControl owner;
    final MultiWebViewControl.HistoryEntry tab;

    ViewRestoreAnimationListener(MultiWebViewControl owner, MultiWebViewControl.HistoryEntry tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only on API levels below 14 is the drawing cache of the entry's webView turned off, once
        // the animation that used it has finished.
        if (Build.VERSION.SDK_INT < 14) {
            owner.disableDrawingCacheRecursive(tab.webView);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
     // do nothing
    }

}
