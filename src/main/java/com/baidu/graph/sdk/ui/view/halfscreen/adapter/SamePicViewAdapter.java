/*
 * Binds HalfScreenResult.SamePic items into a RecyclerView as rows with an oval image, a title and
 * a link text. Images load through the shared ImageLoader. When a load fails, the listener shows
 * an image built from the source bitmap given to the constructor and keeps that bitmap and the
 * view that shows it. Binding tags each row with a Bundle of url, title and log info, which
 * onClick passes to the registered listener. The owner calls updateData to swap the list, and
 * onDestroy or onBackPress to recycle the fallback bitmap.
 */
package com.baidu.graph.sdk.ui.view.halfscreen.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SamePicViewAdapter extends RecyclerView.Adapter<SamePicViewAdapter.ViewHolder> implements View
        .OnClickListener {
    private List<HalfScreenResult.SamePicItem> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private String logPrefix;
    /**
     * Fallback bitmap and the view that shows it, both written by onLoadingFailed; each failure
     * replaces both with the latest, and onDestroy and onBackPress release only these two.
     */
    private Bitmap bitmap;
    private ImageView mImageView;

    private ImageLoadingListener imageLoadingListener;

    public SamePicViewAdapter(HalfScreenResult.SamePic samePicItem, final Bitmap srcBitmap) {
        mData = new ArrayList<>();
        mOnItemClickListener = null;

        imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // 200 by 200 is the target size passed with srcBitmap to
                    // BitmapUtils.calculateInSampleSize, whose result becomes the fallback image.
                    int width = 200;
                    int height = 200;
                    bitmap = BitmapUtils.calculateInSampleSize(srcBitmap, width, height);
                    ((ImageView) view).setImageBitmap(bitmap);
                    mImageView = (ImageView) view;
                }
            }
        };
        if (samePicItem != null) {
            mData = samePicItem.list;
            // Prefix shared by every row's log string; it stays null when samePicItem is null.
            this.logPrefix = "&cid=" + samePicItem.cardId + "&tname=" + samePicItem.cardName;
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Static, since it needs nothing from the adapter and only looks up the three child views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mImage;
        private TextView mTitle;
        private TextView mLink;

        public ViewHolder(View v) {
            super(v);
            mImage = (RoundedImageView) v.findViewById(R.id.image);
            mTitle = (TextView) v.findViewById(R.id.title);
            mLink = (TextView) v.findViewById(R.id.link);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.half_screen_same_pic_view_item_layout,
                parent, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mData != null) {
            // Set on every bind because the holder, not the adapter, owns the view, and nothing
            // else sets the oval shape.
            holder.mImage.setOval(true);
            if (!TextUtils.isEmpty(mData.get(position).img)) {
                ImageLoader.getInstance().displayImage(mData.get(position).img, holder.mImage,
                        imageLoadingListener);
            }

            holder.mTitle.setText(mData.get(position).title);
            holder.mLink.setText(mData.get(position).link);

            Bundle bundle = new Bundle();
            bundle.putString("url", mData.get(position).url);
            String title = mData.get(position).title;
            // A null or empty title falls back to "相关信息" only in the Bundle; the TextView above
            // still shows the raw title.
            if (TextUtils.isEmpty(title)) {
                title = "相关信息";
            }
            bundle.putString("title", title);

            // The index is 1-based: position 0 with prefix "&cid=7&tname=x" gives
            // "&cid=7&tname=x&bt=a-clickTitle&i=1".
            String logInfo = logPrefix + "&bt=a-clickTitle&i=" + (position + 1);
            bundle.putString("logInfo", logInfo);

            holder.itemView.setTag(bundle);
        }
    }

    @Override
    public int getItemCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    public void updateData(List<HalfScreenResult.SamePicItem> list) {
        // Keeps the given list by reference and rebinds every row; a null list makes getItemCount
        // return zero.
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            if (holder.mImage != null) {
                // Clears the old picture so that a reused row does not show the previous item's
                // image while its own image loads.
                holder.mImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onClick(View V) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(V, (Bundle) V.getTag());
        }
    }

    /**
     * Recycles the fallback bitmap and nulls the field, so a later onBackPress or a second call
     * finds nothing to recycle; the view is then cleared so it no longer draws the recycled
     * bitmap.
     */
    public void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
        }
    }

    /**
     * Does the same release as onDestroy, so whichever path runs first does the work and the other
     * becomes a no-op for the bitmap.
     */
    public void onBackPress() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
        }
    }
}
