package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Runnable execute pending action after hide animation is ended.
 * @see ViewHideAnimationListener
 */
class ViewHideEndRunnable implements Runnable {

    final ViewHideAnimationListener listener;

    ViewHideEndRunnable(ViewHideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.runPendingAction();
    }
}
