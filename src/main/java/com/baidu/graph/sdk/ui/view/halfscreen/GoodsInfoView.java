/*
 * Shows a titled RecyclerView of goods from a HalfScreenResult.Goods, using GoodsInfoViewAdapter
 * for the items and HalfScreenLayoutManager for placement. The constructors only inflate the
 * layout and find the views; initData must be called to attach an adapter and a layout manager,
 * and each call builds new ones. Item clicks arrive from the adapter as a Bundle and are forwarded
 * unchanged as a what-1 message to HalfScreenScrollView's static handler, the same path BrandView
 * uses.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.GoodsInfoViewAdapter;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.HalfScreenLayoutManager;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;

/**
 * 描述：商品信息view
 **/

public class GoodsInfoView extends RelativeLayout {
    private static final String TAG = "CommodityInfoView";
    private TextView mTitle;
    private RecyclerView mGoodsInfo;

    private GoodsInfoViewAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public GoodsInfoView(Context context) {
        super(context);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.half_screen_goods_info_view_layout, this);
        mTitle = (TextView) findViewById(R.id.title);
        mGoodsInfo = (RecyclerView) findViewById(R.id.goods_info);
    }

    /**
     * Null data leaves the title untouched and attaches no adapter.
     */
    public void initData(final HalfScreenResult.Goods data) {
        if (data != null) {
            mTitle.setText(data.title);

            mAdapter = new GoodsInfoViewAdapter(data);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, Bundle data) {
                    // A null bundle is ignored; otherwise it is sent as it is, so its keys are
                    // whatever the adapter put in.
                    if (data != null) {
                        Message reply = Message.obtain();
                        reply.what = 1;
                        reply.setData(data);
                        if (HalfScreenScrollView.mEventHandler != null) {
                            HalfScreenScrollView.mEventHandler.sendMessage(reply);
                        }
                    }
                }
            });
            mGoodsInfo.setAdapter(mAdapter);

            // Passes the context and 2 to HalfScreenLayoutManager and replaces any layout manager
            // set by an earlier call.
            HalfScreenLayoutManager glm = new HalfScreenLayoutManager(getContext(), 2);
            mGoodsInfo.setLayoutManager(glm);
        }
    }

    /**
     * Sets the title size in dp units, so 16 means 16 dp and ignores the user's font scale
     * setting.
     */
    public void setTitleTextSize(int size) {
        if (mTitle != null) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
