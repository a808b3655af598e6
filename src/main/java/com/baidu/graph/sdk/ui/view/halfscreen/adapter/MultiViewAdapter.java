/*
 * Feeds a RecyclerView with cards from a HalfScreenResult.Multi, each showing an oval image, a
 * title and a subtitle. onCreateViewHolder inflates the item layout and makes the adapter its
 * click listener. Each ViewHolder sizes its card to half the screen width less the side margins.
 * onBindViewHolder loads the image, fills both texts and tags the item view with a Bundle, which
 * onClick later hands to the registered OnRecyclerViewItemClickListener, so a click carries data
 * only after its view has been bound.
 */
package com.baidu.graph.sdk.ui.view.halfscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MultiViewAdapter extends RecyclerView.Adapter<MultiViewAdapter.ViewHolder> implements View
        .OnClickListener {
    private List<HalfScreenResult.MultiItem> mData = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * One listener is shared by every bind; it switches the target ImageView to CENTER_CROP only
     * once a picture has loaded, so until then the view keeps the scale type its layout gives it.
     */
    private ImageLoadingListener imageLoadingListener;

    public MultiViewAdapter(Context context, HalfScreenResult.Multi multiItem) {
        this.mContext = context;
        imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        };

        if (multiItem != null) {
            // The list is kept by reference, not copied; if multiItem.list is null, getItemCount
            // reports zero and nothing is bound.
            mData = multiItem.list;
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.half_screen_multi_item, parent, false);
        // Every item view shares this one listener, so onClick can tell items apart only by the
        // Bundle tag that onBindViewHolder sets.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mData != null) {
            // Items with a null or empty img skip loading, and the image view stays as
            // onViewRecycled left it.
            if (!TextUtils.isEmpty(mData.get(position).img)) {
                ImageLoader.getInstance().displayImage(mData.get(position).img, holder.mImageView,
                        imageLoadingListener);
            }
            holder.mTitleTextView.setText(mData.get(position).title);
            holder.mHintTextView.setText(mData.get(position).subTitle);

            Bundle bundle = new Bundle();
            bundle.putString("command", mData.get(position).command);
            bundle.putString("type", mData.get(position).type);
            // The log string follows the same pattern for every card,
            // "&cid=<cardId>&tname=<cardName>&bt=a-clickCard", and carries no position index.
            String logInfo = "&cid=" + mData.get(position).cardId + "&tname=" + mData.get(position).cardName +
                    "&bt=a-clickCard";
            bundle.putString("logInfo", logInfo);

            holder.itemView.setTag(bundle);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View V) {
        if (mOnItemClickListener != null) {
            // Relies on onBindViewHolder having tagged this view with a Bundle; a view with no tag
            // passes null to the listener.
            mOnItemClickListener.onItemClick(V, (Bundle) V.getTag());
        }
    }

    /**
     * Not static, because it reads the adapter's mContext to get the screen metrics.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mLayout;
        RoundedImageView mImageView;
        TextView mTitleTextView;
        TextView mHintTextView;

        public ViewHolder(View v) {
            super(v);
            mLayout = (RelativeLayout) v.findViewById(R.id.half_screen_multi_item_layout);
            mImageView = (RoundedImageView) v.findViewById(R.id.image_view);
            mTitleTextView = (TextView) v.findViewById(R.id.title_text_view);
            mHintTextView = (TextView) v.findViewById(R.id.hint_text_view);

            mImageView.setOval(true);
            // 重新布局.
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            // Screen width less 21 dp of margin on each side: if dip2px returns 63 for 21F on a
            // 1080-pixel screen, parentWidth is 1080 - 126 = 954 and itemWidth is 477, so two
            // cards fit across.
            int parentWidth = outMetrics.widthPixels - DensityUtils.dip2px(mContext, 21F) * 2;
            int itemWidth = parentWidth / 2;

            if (mLayout != null) {
                ViewGroup.LayoutParams layoutParams = mLayout.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mLayout.setLayoutParams(layoutParams);
            }

            if (mImageView != null) {
                ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                // A square image one third of the card's inner width: with itemWidth 477 and
                // dip2px(8F) returning 24, the side is (477 - 48) / 3 = 143 pixels.
                layoutParams.width = (itemWidth - DensityUtils.dip2px(mContext, 8F) * 2) / 3;
                layoutParams.height = layoutParams.width;
                mImageView.setLayoutParams(layoutParams);
            }
        }
    }



    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            if (holder.mImageView != null) {
                // Clears the old picture so that a reused holder does not show the previous item's
                // image while a new one loads, or when the new item has no img.
                holder.mImageView.setImageDrawable(null);
            }
        }
    }
}
