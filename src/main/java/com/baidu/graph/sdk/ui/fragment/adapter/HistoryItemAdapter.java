/*
 * Lists history groups, each row showing its key as text above a nested RecyclerView grid driven
 * by its own HistoryGalleryAdapter. Binding a row builds a fresh gallery adapter from the map
 * entry for that key and records it in mAdapterList, which is how delItem finds the right inner
 * grid. The row count is the map's size while each position indexes mDateList, so both must
 * describe the same keys. delKey and setDataSet replace the map (and the list, for setDataSet) as
 * a pair.
 */
package com.baidu.graph.sdk.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {
    
    /**
     * Applies the same inset on all four sides, so neighbouring tiles end up two insets apart; at
     * 4 dp that is an 8 dp gap.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        RecyclerView mGallery;
        
        public ViewHolder(View view) {
            super(view);
        }
    }
    private Context mContext;
    private LayoutInflater mInflater;
    private HashMap<String, List<BarcodeInfo>> mClassifyInfos = null;
    /**
     * Holds the most recently bound gallery adapter for each key; every bind overwrites the entry.
     */
    private HashMap<String, HistoryGalleryAdapter> mAdapterList = new HashMap<String, HistoryGalleryAdapter>();
    private List<String> mDateList = null;
    private HistoryGalleryAdapter.OnItemClickLitener mOnItemClickLitener = null;
    private HistoryGalleryAdapter mAdapter = null;
    private SpacesItemDecoration mSpacesItemDecoration;
    
    public HistoryItemAdapter(Context context, HashMap<String, List<BarcodeInfo>> infos,
                              List<String> dateList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClassifyInfos = infos;
        mDateList = dateList;
        mSpacesItemDecoration = new SpacesItemDecoration(
                DensityUtils.dip2px(mContext, 4));
    }

    public void setOnItemClickLitener(HistoryGalleryAdapter.OnItemClickLitener listener){
        mOnItemClickLitener = listener;
    }
    
    /**
     * Does nothing if the row for this key has never been bound.
     */
    public void delItem(String key, int position, List<BarcodeInfo> infos){
        HistoryGalleryAdapter adapter = mAdapterList.get(key);
        if (adapter != null) {
            adapter.delItem(position, infos);
        }
    }
    
    /**
     * Removes the first entry in mDateList equal to key and notifies removal at its former index.
     * The map is replaced by the caller's already-updated one.
     */
    public void delKey(String key, HashMap<String, List<BarcodeInfo>> infos){
        mClassifyInfos = infos;
        int position;
        for(position=0;position<mDateList.size();position++){
        	if(mDateList.get(position).equals(key)){
        		mDateList.remove(position);
        		break;
        	}
        }
        notifyItemRemoved(position);
    }
    public void setDataSet(HashMap<String, List<BarcodeInfo>> infos, List<String> dateList) {
        this.mClassifyInfos = infos;
        this.mDateList = dateList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mClassifyInfos.size();
    }  
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = mInflater.inflate(R.layout.barcode_history_item, parent ,false);
        ViewHolder viewHolder = new ViewHolder(item);
        viewHolder.mDate = (TextView) item.findViewById(R.id.date_view);
        viewHolder.mGallery = (RecyclerView) item.findViewById(R.id.history_galleryview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String key = mDateList.get(i);
        viewHolder.mDate.setText(key);
        // A new gallery adapter is built on every bind, so state held by the previous adapter for
        // this row is discarded.
        HistoryGalleryAdapter adapter = new HistoryGalleryAdapter(mContext, mClassifyInfos.get(key), key);
        // A recycled row drops the shared decoration before it is added again on each bind.
        viewHolder.mGallery.removeItemDecoration(mSpacesItemDecoration);
        viewHolder.mGallery.addItemDecoration(mSpacesItemDecoration);
        adapter.setOnItemClickLitener(mOnItemClickLitener);
        mAdapterList.put(key, adapter);
        // Three columns, matching the gallery adapter's tile-width calculation.
        GridLayoutManager glm = new GridLayoutManager(mContext, 3);
        viewHolder.mGallery.setLayoutManager(glm);
        viewHolder.mGallery.setAdapter(adapter);
        viewHolder.mGallery.setVisibility(View.VISIBLE);
    }    
    
}
