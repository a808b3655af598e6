/*
 * Binds each ARCaseModel in the given list to an inflated item. The image is loaded through the
 * shared ImageLoader, and the title is shown only when it has text. Taps are passed on, together
 * with the model, to whatever listener was set through setRecycleItemClick.
 */
package com.baidu.graph.sdk.ui.view.ar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The horizontal row of cases inside one AR case set; a tap hands the case on. */
public class ARItemRecycleAdapter extends RecyclerView.Adapter<ARItemRecycleAdapter.ItemHolder> {

    public interface MyRecycleItemClickListener {
        void onInnerItemClick(View view, ARCaseModel model);
    }

    private final Context mContext;
    private final List<ARCaseModel> mData;
    private MyRecycleItemClickListener mClickListener;

    public ARItemRecycleAdapter(Context context, List<ARCaseModel> data) {
        mContext = context;
        mData = data;
    }

    public void setRecycleItemClick(MyRecycleItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.ar_senior_case_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final ARCaseModel model = mData.get(position);
        ImageLoader.getInstance().displayImage(model.getImage(), holder.image, ImageLoaderUtils.OPTIONS_AR_RECYCLE_VIEW);
        // Holders are reused, so visibility is set both ways on each bind; otherwise a title
        // hidden for one case would stay hidden for the next.
        holder.title.setVisibility(TextUtils.isEmpty(model.getTitle()) ? View.GONE : View.VISIBLE);
        holder.title.setText(model.getTitle());
        // A new listener on each bind captures this position's model. The click field is read at
        // tap time, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onInnerItemClick(v, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return mData == null ? 0 : mData.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_item);
            title = itemView.findViewById(R.id.ar_fail_item_text);
        }
    }
}
