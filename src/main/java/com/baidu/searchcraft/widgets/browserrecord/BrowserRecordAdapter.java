package com.baidu.searchcraft.widgets.browserrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchcraft.image.ImageManagers;
import com.baidu.searchcraft.model.entity.SearchHistory;
import com.jhgd.zuoye3.ssk.R;

/**
 * Flat adapter over BrowserRecordList; adapter positions are global indices across all sections.
 */
public class BrowserRecordAdapter extends RecyclerView.Adapter{
    Context context;
    BrowserRecordList records;

    public BrowserRecordAdapter(Context context, BrowserRecordList records) {
        super();
        this.context = context;
        this.records = records;
    }

    /**
     * table cell for browser history record
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView)itemView.findViewById(R.id.browser_record_cell_image_view);
            this.title = (TextView)itemView.findViewById(R.id.browser_record_cell_text_view);
        }
    }

    /**
     * create a record view holder.
     * @param parent  it's parent view
     * @param viewType  cell view's type.
     */
    public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        // cell view is an xml
        int resId = R.layout.searchcraft_browser_record_cell;

        View view = LayoutInflater.from(this.context).inflate(resId, parent, false);
        RecordViewHolder viewHolder = new RecordViewHolder(view);
        return viewHolder;
    }


    /**
     * bind data model to view holder, so the cell on table view can be show the right info.
     * @param viewHolder   table cell view holder
     * @param position  cell's order.
     */
    public void bindRecordViewHolder(RecordViewHolder viewHolder, int position) {
        if (viewHolder != null) {

            if (viewHolder.itemView != null) {
                // Recycled views may have been hidden by a delete, so visibility is restored on
                // every bind.
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // The position tag is what click handlers and the delete re-tagging read back.
                viewHolder.itemView.setTag(position);
            }

            // Missing child views leave the text and image as they were from the previous bind.
            if (this.records != null && viewHolder.image != null && viewHolder.title != null) {
                SearchHistory record = records.getRecord(position);
                if (record != null) {
                    viewHolder.title.setText(record.getTitle());

                    ImageManagers.getManagerFromContext(context).load(record.getUrl()).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().placeholder(R.mipmap.browser_record_placeholder)).into(viewHolder.image);
                }
            }
        }
    }

    /**
     * callback when scroll view requires one cell's view holder for specific position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecordViewHolder((RecordViewHolder)holder, position);
    }

    /**
     * return records's count
     */
    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return (this.records == null) ? 0 : this.records.getRecordCount();
    }
}
