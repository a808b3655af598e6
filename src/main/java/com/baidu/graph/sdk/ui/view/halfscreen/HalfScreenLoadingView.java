/*
 * Displays a fixed loading layout: each constructor inflates half_screen_loading_layout into this
 * LinearLayout, and nothing is changed afterwards.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.graph.sdk.R;

/**
 * 半屏loading等待视图
 */
public class HalfScreenLoadingView extends LinearLayout {

    public HalfScreenLoadingView(Context context) {
        super(context);
        init(context);
    }

    public HalfScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HalfScreenLoadingView(Context context,
                                 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the inflated content becomes children of this view, so
        // callers only add this view itself.
        LayoutInflater.from(context).inflate(
                R.layout.half_screen_loading_layout, this, true);
    }
}
