/*
 * Fills the card with a similar-picture result: the title goes to the header, the items to a
 * SimilarPicViewAdapter in a HalfScreenLayoutManager, and taps go to the panel as message 1.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.HalfScreenLayoutManager;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.SimilarPicViewAdapter;

/** SimilarPic card of the half-screen panel. */
public class SimilarPicView extends HalfScreenCardView {
    private SimilarPicViewAdapter mAdapter;

    public SimilarPicView(Context context) {
        super(context);
    }

    public void initData(HalfScreenResult.SimilarPic data) {
        // Null data leaves the card empty, with no adapter set.
        if (data == null) {
            return;
        }
        mTitle.setText(data.title);
        mAdapter = new SimilarPicViewAdapter(getContext(), data);
        mAdapter.setOnItemClickListener(sendToPanel(1));
        mRecyclerView.setLayoutManager(new HalfScreenLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
    }
}
