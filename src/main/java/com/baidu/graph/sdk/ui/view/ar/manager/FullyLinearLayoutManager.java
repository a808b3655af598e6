package com.baidu.graph.sdk.ui.view.ar.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Lays the AR case list out in full; RecyclerView 28 measures wrap_content lists itself. */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Lets a wrap_content RecyclerView size itself to all its items.
        setAutoMeasureEnabled(true);
    }
}
