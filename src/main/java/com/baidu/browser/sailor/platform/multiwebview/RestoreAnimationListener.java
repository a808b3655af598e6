package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Build;
import android.view.animation.Animation;

/**
 * On API levels below 14, turns off the drawing cache of the shown webView when the animation ends.
 */
class RestoreAnimationListener implements Animation.AnimationListener {
    final ViewRemovalTask owner;

    RestoreAnimationListener(ViewRemovalTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Below API 14 the drawing cache is turned off once the shown webView finishes animating;
        // later levels skip this.
        if (Build.VERSION.SDK_INT < 14) {
            owner.owner.disableDrawingCacheRecursive(owner.tab.webView);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
     // do nothing
    }
}
