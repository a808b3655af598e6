package com.baidu.browser.sailor.platform.multiwebview;

import android.view.View;

import com.baidu.browser.core.util.BdLog;

/**
 * Immediately removes a view instance from view host.
 */
class ImmediateViewRemover implements Runnable {

    final MultiWebViewControl owner;
    final View view;
    final MultiWebViewControl.SnapshotView callback;

    ImmediateViewRemover(MultiWebViewControl owner, View old, MultiWebViewControl.SnapshotView callback) {
        this.owner = owner;
        this.view = old;
        this.callback = callback;
    }

    /**
     * Order matters: animations are cleared before removal, the bitmap is released before the view
     * leaves the host, and switching is reset last.
     */
    public void run() {
        // step one: remove all animation attached to old view
        owner.clearViewAnimation(view);
        
        // step two: immediately remove old view
        BdLog.d("helloworld", "Remove view : " + view);
        if (callback != null) {
            callback.releaseBitmap();   // release bitmap as soon as possible
        }
        owner.viewHost.removeView(view);
        owner.releaseSnapshot();    // remove snapshot view
        
        // step three: set the switching flag as false
        owner.switching = false;
    }
}
