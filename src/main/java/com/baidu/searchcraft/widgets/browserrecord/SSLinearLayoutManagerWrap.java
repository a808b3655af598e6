package com.baidu.searchcraft.widgets.browserrecord;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and prints it instead of
 * letting it escape. All three constructors pass straight to the parent. The record screen uses it
 * as its vertical list layout manager.
 */
public class SSLinearLayoutManagerWrap extends LinearLayoutManager {

    public SSLinearLayoutManagerWrap(Context context) {
        super(context);
    }

    public SSLinearLayoutManagerWrap(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SSLinearLayoutManagerWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        try {
            // If the parent throws, that layout pass stops where it failed, and the next pass lays
            // out again from scratch.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
