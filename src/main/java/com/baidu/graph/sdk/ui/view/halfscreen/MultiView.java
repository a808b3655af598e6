/*
 * Fills the card with a multi-object result: the title goes to the header, the items to a
 * MultiViewAdapter in a HalfScreenLayoutManager, and taps reach the panel as OPEN_MULTI_OBJECT.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.HalfScreenLayoutManager;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.MultiViewAdapter;

/** Multi card of the half-screen panel. */
public class MultiView extends HalfScreenCardView {
    private MultiViewAdapter mAdapter;

    public MultiView(Context context) {
        super(context);
    }

    public void initData(HalfScreenResult.Multi data) {
        // Null data leaves the card with no title and no adapter.
        if (data == null) {
            return;
        }
        mTitle.setText(data.title);
        mAdapter = new MultiViewAdapter(getContext(), data);
        mAdapter.setOnItemClickListener(sendToPanel(HalfScreenScrollView.OPEN_MULTI_OBJECT));
        mRecyclerView.setLayoutManager(new HalfScreenLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
    }
}
