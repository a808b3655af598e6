/*
 * Declares the callbacks a touch-handling feature gets from a BdWebView: drawing, touch and
 * intercept events with boolean results, velocity tracking, and an activity flag.
 */
package com.baidu.browser.sailor.feature.k;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.baidu.browser.sailor.webkit.BdWebView;

public interface TouchFeature {
    void onDraw(Canvas canvas, BdWebView webview);

    boolean isActive();

    boolean onTouchEvent(MotionEvent event, BdWebView webview);

    void onVelocityTracker(VelocityTracker tracker);

    boolean onInterceptTouchEvent(MotionEvent event, BdWebView webview);
}
