package com.baidu.graph.sdk.ui.view.halfscreen.listener;

import android.os.Bundle;
import android.view.View;

/** A tapped card in the half-screen panel, with the data its view carries. */
public interface OnRecyclerViewItemClickListener {
    /**
     * data may be null. The listener from HalfScreenCardView then drops the tap.
     */
    void onItemClick(View view, Bundle data);
}
