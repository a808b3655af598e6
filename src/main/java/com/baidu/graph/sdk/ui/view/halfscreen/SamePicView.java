/*
 * Fills the card with a same-picture result in a horizontal list, handing the bitmap to
 * SamePicViewAdapter, and forwards taps to the panel as message 1. Destroy and back-press calls go
 * on to the adapter.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.SamePicViewAdapter;

/** SamePic card of the half-screen panel. */
public class SamePicView extends HalfScreenCardView {
    private SamePicViewAdapter mAdapter;

    public SamePicView(Context context) {
        super(context);
    }

    public void initData(HalfScreenResult.SamePic data, Bitmap bitmap) {
        if (data == null) {
            return;
        }
        mTitle.setText(data.title);
        mAdapter = new SamePicViewAdapter(data, bitmap);
        mAdapter.setOnItemClickListener(sendToPanel(1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void onDestroy() {
        // Before initData, or after it got null data, there is no adapter and these calls do
        // nothing.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    public void onBackPress() {
        if (mAdapter != null) {
            mAdapter.onBackPress();
        }
    }
}
