/*
 * Reports when a wheel starts and stops scrolling.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
