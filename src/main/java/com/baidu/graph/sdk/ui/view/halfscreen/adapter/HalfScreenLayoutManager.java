package com.baidu.graph.sdk.ui.view.halfscreen.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** Grid for the cards inside the half-screen panel; the panel scrolls, so the grid itself does not. */
public class HalfScreenLayoutManager extends GridLayoutManager {

    public HalfScreenLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false lets vertical drags go to the enclosing panel instead of this grid.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
