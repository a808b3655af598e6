package com.baidu.graph.sdk.ui.view.lottery;

import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;

/** A lottery ball was tapped: its text and its new state. */
public interface LotterItemClickedListener {
    /**
     * The state passed is the one after the tap, not before it.
     */
    void onItemClicked(CircleView view, String text, CircleView.STATE state);
}
