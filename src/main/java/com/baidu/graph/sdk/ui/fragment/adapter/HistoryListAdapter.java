/*
 * A ListView adapter for the flat history list. getView inflates a row once, caches its child
 * views in a ViewHolder tag and attaches the shared click and long-click listeners. On every call
 * it then dispatches on barcode type to one of three builders that fill the icon, title and time.
 * Each row also carries its current position under the layout id as a keyed tag, separate from the
 * holder tag, and this is refreshed on every call.
 */
package com.baidu.graph.sdk.ui.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Starts empty. setDataSet may replace it with null, which getCount and getItem handle.
     */
    private List<BarcodeInfo> mInfoList = new ArrayList<BarcodeInfo>();
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListner;
    public static final String IMAGE_HISTORY = "ImageHistory";
    public HistoryListAdapter(Context context, View.OnClickListener clickListener,View.OnLongClickListener longClickListner){
        mContext = context;
        mClickListener = clickListener;
        mLongClickListner =longClickListner;
    }
    public void setDataSet(List<BarcodeInfo> barcodeInfos) {
    	 mInfoList = barcodeInfos;
    	 notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }   
    @Override
    public Object getItem(int postion) {
        return mInfoList == null ? null : mInfoList.get(postion);
    }
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder creation and listener attachment happen only for new views; recycled views keep
        // both.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.barcode_history_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(
                    R.id.barcode_title);
            holder.actionImageView = (ImageView) convertView.findViewById(
                    R.id.barcode_more);
            holder.timeTextView = (TextView) convertView.findViewById(
                    R.id.time_interval);
            holder.imageViewIcon = (ImageView) convertView
                    .findViewById(R.id.barcode_historyimage);
            
            convertView.setBackgroundResource(R.drawable.barcode_list_item_selector);
            convertView.setTag(holder);
            convertView.setOnClickListener(mClickListener);
            convertView.setOnLongClickListener(mLongClickListner);
        }

        final BarcodeInfo info = (BarcodeInfo) mInfoList.get(position);
        if(info.getBarcodeType() == BarcodeType.BAR_CODE){
            buildBarcodeView(mContext, position, convertView, info);
        } else if(info.getBarcodeType() == BarcodeType.IMAGE_CODE){
            buildImageView(mContext, position, convertView, info);
        } else {
            buildQRCodeView(mContext, position, convertView, info);
        }
        // Keyed tag, so it does not overwrite the ViewHolder stored as the plain tag.
        convertView.setTag(R.layout.barcode_history_list_item, position);
        return convertView;
    }
    
    /**
     * Falls back to the raw content as the title when the display name is empty.
     */
    private void buildQRCodeView(Context context, int position, View view,
            BarcodeInfo info) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.imageViewIcon.setTag(position);
        holder.imageViewIcon
                .setImageResource(R.drawable.barcode_history_qrcode);
        String title = info.getDisplayName();
        if (TextUtils.isEmpty(title)) {
            title = info.getContent();
        }
        holder.title.setText(title);
        holder.title.setVisibility(View.VISIBLE);
        holder.timeTextView.setText(info.getDisplayTime(context));
    }
    /**
     * Same title fallback as QR codes, but with the bar code icon.
     */
    private void buildBarcodeView(Context context, int position, View view, BarcodeInfo info) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.imageViewIcon.setTag(position);
        holder.imageViewIcon.setImageResource(R.drawable.barcode_history_barcode);
        String title = info.getDisplayName();
        if (TextUtils.isEmpty(title)) {
            title = info.getContent();
        }
        holder.title.setText(title);
        holder.title.setVisibility(View.VISIBLE);
        holder.timeTextView.setText(info.getDisplayTime(context));
    }

    /**
     * Unlike the other two builders, an empty name hides the title instead of showing content.
     * Visibility is set both ways because rows are reused.
     */
    private void buildImageView(Context context, int position, View view,
            BarcodeInfo info) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.imageViewIcon.setTag(info.getImageKeyPath());

        String imageFilePath = info.getImageKeyPath();
        if (!TextUtils.isEmpty(imageFilePath)) {
            String scheme = Uri.parse(imageFilePath).getScheme();
            if (TextUtils.isEmpty(scheme)) {
                StringBuilder sb = new StringBuilder("file://");
                sb.append(imageFilePath);
                imageFilePath = sb.toString();
            }

            ImageLoaderUtils.getInstance().displayImage(imageFilePath,
                    holder.imageViewIcon, ImageLoaderUtils.OPTIONS_HIS_ICON);
        } else {
            // Used when the entry has no image path.
            holder.imageViewIcon
                    .setImageResource(R.drawable.barcode_history_default);
        }
        String title = info.getDisplayName();
        if (TextUtils.isEmpty(title)) {
        	holder.title.setVisibility(View.GONE);
        }else {
        	holder.title.setText(title);
        	holder.title.setVisibility(View.VISIBLE);
		}
        
        holder.timeTextView.setText(info.getDisplayTime(context));

    }
    static class ViewHolder {
        TextView title;

        TextView timeTextView;
        
        ImageView imageViewIcon;
        
        ImageView actionImageView;
        
    }
     
    
    /**
     * Clears the list in place, which after setDataSet is the caller's list, and does not call
     * notifyDataSetChanged.
     */
    public void clearCache(){
        mInfoList.clear();
    }
    
    /**
     * Only the stored fields are cleared; listeners already attached to inflated rows stay on
     * those views.
     */
    public void release(){
        mClickListener = null;
        mLongClickListner = null;
    }
}
