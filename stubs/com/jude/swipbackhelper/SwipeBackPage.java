// Stand-in for SwipeBackHelper's SwipeBackPage: the swipe settings of one activity, applied to its SwipeBackLayout.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackPage {
    private final Activity activity;
    private final SwipeBackLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        this.layout = new SwipeBackLayout(activity);
    }

    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout.getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        layout.setEnableGesture(enable);
        return this;
    }

    public SwipeBackPage setScrimColor(int color) {
        layout.setScrimColor(color);
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        layout.setEdgePercent(percent);
        return this;
    }

    public SwipeBackPage setSwipeEdge(int edgePx) {
        layout.setEdgeSize(edgePx);
        return this;
    }

    /**
     * Both relate setters ignore their argument, so the previous activity never moves along; in
     * the library it slides with the swipe.
     */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        return this;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
