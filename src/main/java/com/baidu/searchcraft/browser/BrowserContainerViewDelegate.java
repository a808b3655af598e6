/*
 * Adds swipe control to the web view callbacks: whether a swipe may start, and notice of a
 * completed page change.
 */
package com.baidu.searchcraft.browser;

public interface BrowserContainerViewDelegate extends BrowserWebViewDelegate {
    boolean isSwipeAllowed();

    void onSwipeChanged(boolean changed);
}
