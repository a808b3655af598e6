/*
 * Binds a private copy of the given paths to 72 dp square thumbnails built in code, loads each
 * through ImageLoaderUtils and, on tap, passes the bound path string to the listener.
 */
package com.baidu.graph.sdk.ui.view.crop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/** The row of recent pictures in the scanner's gallery box; a tap hands on the picture's path. */
public class GalleryBoxAdapter extends RecyclerView.Adapter<GalleryBoxAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }

    private final Context mContext;
    private final List<String> mUris = new ArrayList<>();
    private final OnRecyclerViewItemClickListener mListener;

    public GalleryBoxAdapter(Context context, List<String> uris, OnRecyclerViewItemClickListener listener) {
        mContext = context;
        if (uris != null) {
            // The paths are copied into the adapter's own list, so later changes to the caller's
            // list are not shown; a null list gives zero items.
            mUris.addAll(uris);
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // These margins are raw pixels, not dp.
        params.setMargins(4, 0, 4, 0);
        image.setLayoutParams(params);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String uri = mUris.get(position);
        ImageLoaderUtils.getInstance().displayImage(uri.startsWith("/") ? "file://" + uri : uri, holder.image);
        // A new click listener is set on each bind so a recycled view reports its current path.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, uri);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUris.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
