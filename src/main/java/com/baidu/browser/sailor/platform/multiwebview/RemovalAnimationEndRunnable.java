/*
 * Runnable posted when a removal animation ends; it follows listener to task to control and runs
 * that control's pending action.
 */
package com.baidu.browser.sailor.platform.multiwebview;

class RemovalAnimationEndRunnable implements Runnable {
    final RemovalAnimationListener listener;

    RemovalAnimationEndRunnable(RemovalAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.owner.runPendingAction();
    }
}
