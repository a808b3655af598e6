package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.browser.core.util.BdLog;

/**
 * Remove views after animation ends.
 */
class RemovalEndRunnable implements Runnable {
    final ViewRemovalTask owner;

    RemovalEndRunnable(ViewRemovalTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // remove all animation attached to old view
        owner.owner.clearViewAnimation(owner.view);
        
        // immediately remove old view
        BdLog.d("helloworld", "Remove view : " + owner.view);
        if (owner.callback != null) {
            owner.callback.releaseBitmap();   // release bitmap after animation ends
        }
        owner.owner.viewHost.removeView(owner.view);
        owner.owner.releaseSnapshot();    // remove snapshot view
        owner.owner.switching = false;
    }
}
