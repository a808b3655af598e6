/*
 * A runnable that ends a pager scroll: it resets the held pager's scroll state, then calls
 * populate on it, in that order.
 */
package com.baidu.browser.sailor.feature.webViewpager;

class ScrollEndRunnable implements Runnable {

    final ViewPager pager;

    ScrollEndRunnable(ViewPager aPager) {
        this.pager = aPager;
    }

    @Override
    public void run() {
        // back to idle scroll state
        this.pager.setScrollState(0);
        this.pager.populate();
    }
}
