/*
 * Shows HalfScreenResult.SimilarPic items as square picture tiles in a RecyclerView. Each
 * ViewHolder sizes its image to half the screen width less the margins. onBindViewHolder loads the
 * picture and tags the item view with a Bundle holding the url, a fixed title and log info.
 * onClick passes that tag to the registered OnRecyclerViewItemClickListener, and onViewRecycled
 * clears images so reused tiles do not show stale pictures.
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

import com.baidu.graph.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 item 的适配器
 */
public class SimilarPicViewAdapter extends RecyclerView.Adapter<SimilarPicViewAdapter.ViewHolder> implements View
        .OnClickListener {
    private List<HalfScreenResult.SimilarPicItem> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private ImageLoadingListener imageLoadingListener;
    private Context mContext;
    private String logPrefix;

    public SimilarPicViewAdapter(Context context, HalfScreenResult.SimilarPic similarPicItem) {
        mData = new ArrayList<>();
        mOnItemClickListener = null;
        mContext = context;
        // Switches the tile to CENTER_CROP only after a picture has loaded, so the square tile is
        // filled without distortion.
        imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        };
        if (similarPicItem != null) {
            mData = similarPicItem.list;
            // Prefix for every tile's log string; it stays null when similarPicItem is null, and
            // mData then becomes the list it holds.
            this.logPrefix = "&cid=" + similarPicItem.cardId + "&tname=" + similarPicItem.cardName;
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View V) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(V, (Bundle) V.getTag());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.half_screen_similar_pic_view_item_layout,
                parent, false);
        // The adapter is the single listener for all tiles; it tells them apart by the Bundle tag
        // set in onBindViewHolder.
        v.setOnClickListener(this);
        return new SimilarPicViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mData != null) {
            if (!TextUtils.isEmpty(mData.get(position).img)) {
                ImageLoader.getInstance().displayImage(mData.get(position).img, holder.mImageView,
                        imageLoadingListener);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", mData.get(position).url);
            // Every tile uses the same title, whatever the item holds.
            bundle.putString("title", "相关图片");

            // The index is 1-based: the tile at position 2 gets "&bt=a-clickImg&i=3" after the
            // prefix.
            String logInfo = logPrefix + "&bt=a-clickImg&i=" + (position + 1);
            bundle.putString("logInfo", logInfo);

            holder.itemView.setTag(bundle);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Not static, because it reads the adapter's mContext for the display metrics.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.item_image);
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            // Screen width less 21 dp on each side, halved for two columns: if dip2px returns 42
            // on a 720-pixel screen, parentWidth is 720 - 84 = 636 and each tile is 318 by 318.
            int parentWidth = outMetrics.widthPixels - DensityUtils.dip2px(mContext, 21F) * 2;
            int itemWidth = parentWidth / 2;

            if (mImageView != null) {
                ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                mImageView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            if (holder.mImageView != null) {
                // Drops the old drawable so that a reused tile stays blank until its own image
                // loads, or stays blank if the item has no img.
                holder.mImageView.setImageDrawable(null);
            }
        }
    }
}
