/*
 * Shows one keyed group of history entries as a three-column grid of square tiles, and resizes its
 * parent view to fit every row. The constructor measures the screen through the Activity's window
 * and derives the tile side; every tile gets the same shared LayoutParams. Binding picks an icon
 * by barcode type, shows the name tip when a name exists, and forwards clicks with the key and
 * bind-time position to OnItemClickLitener. refreshViewParams resizes the parent captured in
 * onCreateViewHolder, so it only works once a holder has been created.
 */
package com.baidu.graph.sdk.ui.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class HistoryGalleryAdapter extends RecyclerView.Adapter<HistoryGalleryAdapter.ViewHolder> {
    
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImage;
        TextView mText;
        LinearLayout mTipView;
        
        public ViewHolder(View view) {
            super(view);
        }
    }
    
    public interface OnItemClickLitener{
        void onItemClick(View view, String key, int position);
        void onItemLongClick(View view, String key, int postion);
    }
    
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BarcodeInfo> mInfos = null;
    private HashMap<String, List<BarcodeInfo>> mClassifyInfos = null;
    private OnItemClickLitener mOnItemClickLitener;
    private String mKey = null;
    /**
     * The RecyclerView that hosts the tiles. refreshViewParams casts its params to
     * LinearLayout.LayoutParams, so it must sit inside a LinearLayout.
     */
    private ViewGroup mViewGroup = null;
    private DisplayMetrics mDm;
    
    private int mViewWidth;
    private int mImageWidth;
    private RelativeLayout.LayoutParams mItemParams;
    
    private static final int SITEMNUM = 3;
    private static final int SDISTANCE = 26;
    private static final int SSPACING = 24;
    /**
     * Half the gap, in dp, used per row when computing the grid height.
     */
    private static int SITEMSPACING = 4;
    
    public HistoryGalleryAdapter(Context context, List<BarcodeInfo> infos, String key) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mKey = key;
        mInfos = infos;
        mDm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDm);
        mViewWidth = mDm.widthPixels - dip2px(SDISTANCE);
        // Tile side example: 1080 px at density 3 gives (1080 - 150) / 3 = 310 px.
        mImageWidth = (mDm.widthPixels - dip2px(50))/SITEMNUM;
        // One params object is shared by every tile created.
        mItemParams = new RelativeLayout.LayoutParams(mImageWidth, mImageWidth);
    }
    
    public void setOnItemClickLitener(OnItemClickLitener listen){
        mOnItemClickLitener = listen;
    }
    
    @Override
    public int getItemCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    /**
     * The caller passes the list with the item already removed. Rows after the removed one are
     * re-notified so that they rebind and their click listeners pick up the shifted positions.
     * Resizing is skipped when the list is now empty.
     */
    public void delItem(int position, List<BarcodeInfo> infos){
        mInfos = infos;
        notifyItemRemoved(position);
        if (infos.size() != 0) {
            notifyItemRangeChanged(position, getItemCount());
            refreshViewParams();
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewGroup = parent;
        View galleryView = mInflater.inflate(R.layout.barcode_history_gallery,
                parent, false);
        galleryView.setLayoutParams(mItemParams);
        ViewHolder viewHolder = new ViewHolder(galleryView);
        viewHolder.mImage = (ImageView) galleryView.findViewById(R.id.gallery_image);
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams)viewHolder.mImage.getLayoutParams();
        
        viewHolder.mText = (TextView) galleryView.findViewById(R.id.gallery_text);
        viewHolder.mTipView = (LinearLayout) galleryView.findViewById(R.id.tipview);
        return viewHolder;
    }
    
    private void refreshViewParams(){
        int viewHeight = 0;
        // 计算Item的行数
        int lineNum = 0;
        // Rows are the ceiling of size/3: for example, 7 items give 7/3 + 1 = 3 rows, and 6 items
        // give 2.
        if(mInfos.size() % SITEMNUM == 0){
            lineNum = mInfos.size() / SITEMNUM;
        } else {
            lineNum = mInfos.size() / SITEMNUM + 1;
        }
        // 计算view的高度
        viewHeight = mImageWidth * lineNum + dip2px(SITEMSPACING*2) + (lineNum - 1) * dip2px(SITEMSPACING*2);
        
        // 设置gallery的宽度和高度
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mViewGroup.getLayoutParams();
        // Height example with 310 px tiles, density 3 and 3 rows: 930 + 24 + 2*24 = 1002. With 0
        // items the spacing terms cancel to 0.
        p.width = mViewWidth;
        p.height = viewHeight;
        mViewGroup.setLayoutParams(p);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == 0) {
            refreshViewParams();
        }
        refreshViewParams();
        BarcodeInfo info = mInfos.get(position);
        // Bar codes and QR codes tag the image with the position, while image codes tag it with
        // their path.
        if (info.getBarcodeType() == BarcodeType.BAR_CODE) {
            holder.mImage.setTag(position);
            holder.mImage.setImageResource(R.drawable.barcode_history_barcode);
        } else if(info.getBarcodeType() == BarcodeType.IMAGE_CODE){
            holder.mImage.setTag(info.getImageKeyPath());
            String imageFilePath = info.getImageKeyPath();
            if (!TextUtils.isEmpty(imageFilePath)) {
                String scheme = Uri.parse(imageFilePath).getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    StringBuilder sb = new StringBuilder("file://");
                    sb.append(imageFilePath);
                    imageFilePath = sb.toString();
                }
                ImageLoaderUtils.getInstance().displayImage(imageFilePath,
                        holder.mImage, ImageLoaderUtils.OPTIONS_HIS_ICON);
            } else {
                holder.mImage
                        .setImageResource(R.drawable.barcode_history_default);
            }
        }else {
            holder.mImage.setTag(position);
            holder.mImage.setImageResource(R.drawable.barcode_history_qrcode);
        }
        // The tip is hidden for null or empty names. Visibility is set both ways because tiles are
        // reused.
        if (info.getDisplayName() == null || info.getDisplayName().equals("")) {
            holder.mTipView.setVisibility(View.GONE);
        } else {
            holder.mText.setText(info.getDisplayName());
            holder.mTipView.setVisibility(View.VISIBLE);
        }
        
        // The listener captures the position at bind time, so it stays correct only until the list
        // changes and the item is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClick(arg0, mKey, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemLongClick(v, mKey, position);
                }
                // Returning true means the long click is consumed, so no normal click follows.
                return true;
            }
        });
        // Queues one more resize on the parent's message queue, so it runs after the current bind
        // pass.
        if (position == 0) {
            mViewGroup.post(new Runnable() {
                
                @Override
                public void run() {
                    refreshViewParams();
                }
            });
        }

    }
    
    /**
     * Rounds to the nearest pixel: 26 dp at density 2.75 gives 71.5 + 0.5, which truncates to 72.
     */
    int dip2px(float dpValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
