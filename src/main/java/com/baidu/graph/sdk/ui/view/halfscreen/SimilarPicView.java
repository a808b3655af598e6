package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.HalfScreenLayoutManager;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.SimilarPicViewAdapter;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;

/** SimilarPic card of the half-screen panel: its title over the items; a tap goes to HalfScreenScrollView's handler. */
public class SimilarPicView extends LinearLayout {
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private SimilarPicViewAdapter mAdapter;

    public SimilarPicView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dip2px(context, 12);
        setPadding(pad, pad / 2, pad, pad / 2);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(16);
        addView(mTitle);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView);
    }

    public void initData(HalfScreenResult.SimilarPic data) {
        if (data == null) {
            return;
        }
        mTitle.setText(data.title);
        mAdapter = new SimilarPicViewAdapter(getContext(), data);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Bundle bundle) {
                if (bundle != null && HalfScreenScrollView.mEventHandler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.setData(bundle);
                    HalfScreenScrollView.mEventHandler.sendMessage(message);
                }
            }
        });
        mRecyclerView.setLayoutManager(new HalfScreenLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
    }
}
