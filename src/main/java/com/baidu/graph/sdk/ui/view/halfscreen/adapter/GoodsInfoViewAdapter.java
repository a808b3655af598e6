/*
 * Builds each goods row in code, binds title, price and picture, and stores a bundle with the
 * item's url, title and log string as the row's tag. The adapter itself is every row's click
 * listener and reads the tag back in onClick, so one listener serves all rows and each tap sees
 * the item last bound to that row.
 */
package com.baidu.graph.sdk.ui.view.halfscreen.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Goods card items: picture, title and price; a tap hands the item's url on as in the other cards. */
public class GoodsInfoViewAdapter extends RecyclerView.Adapter<GoodsInfoViewAdapter.ViewHolder> implements View
        .OnClickListener {
    /**
     * Starts empty so getItemCount gives 0 when no goods or list is given; otherwise it refers to
     * goods.list itself, not a copy.
     */
    private List<HalfScreenResult.GoodsItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private String logPrefix;

    public GoodsInfoViewAdapter(HalfScreenResult.Goods goods) {
        if (goods != null && goods.list != null) {
            mData = goods.list;
            // Log prefix of card id and name, shared by every item's logInfo; it is built only
            // when there is a list.
            logPrefix = "&cid=" + goods.cardId + "&tname=" + goods.cardName;
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the bundle set in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (Bundle) v.getTag());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtils.dip2px(parent.getContext(), 4);
        item.setPadding(pad, pad, pad, pad);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set once per created row; the bound data travels in the row's tag.
        item.setOnClickListener(this);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HalfScreenResult.GoodsItem goodsItem = mData.get(position);
        holder.mTitle.setText(goodsItem.title);
        holder.mValue.setText(goodsItem.value);
        // An empty or missing image url skips loading.
        if (!TextUtils.isEmpty(goodsItem.img)) {
            ImageLoader.getInstance().displayImage(goodsItem.img, holder.mImage);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", goodsItem.url);
        bundle.putString("title", goodsItem.title);
        // Positions count from 1 in the log: for card id 7 named Shoes, the first item gives
        // &cid=7&tname=Shoes&bt=a-clickGoods&i=1.
        bundle.putString("logInfo", logPrefix + "&bt=a-clickGoods&i=" + (position + 1));
        holder.itemView.setTag(bundle);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mValue;

        ViewHolder(LinearLayout v) {
            super(v);
            // Each row holds a full-width picture 120 dp tall, a title of at most two lines, and
            // the price below it.
            int size = DensityUtils.dip2px(v.getContext(), 120);
            mImage = new ImageView(v.getContext());
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImage.setBackgroundColor(Color.LTGRAY);
            v.addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            mTitle = new TextView(v.getContext());
            mTitle.setTextColor(Color.DKGRAY);
            mTitle.setMaxLines(2);
            v.addView(mTitle);
            mValue = new TextView(v.getContext());
            mValue.setTextColor(0xFFFF5500);
            v.addView(mValue);
        }
    }
}
