/*
 * Shows a list of showcase images, each sized to the screen width at a fixed aspect ratio, with a
 * grey placeholder and a "new" marker taken from the record's isNew flag. Each row hands its saved
 * path and download URL to GoodCaseImageLoader, together with the SaveImageUrl callback. When the
 * loader reports a saved path, the callback stores it on the list entry and persists that entry
 * through GoodCaseDB. Row sizes are copied only when a row is first inflated, so
 * setImageViewParams must be called before then; otherwise width and height stay 0.
 */
package com.baidu.graph.sdk.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.GoodCaseDB;
import com.baidu.graph.sdk.models.GoodCaseInfo;
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView;
import com.baidu.graph.sdk.utils.image.GoodCaseImageLoader;

import java.util.List;

public class GoodCaseAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list reference is kept as is, so changes made here by the callback and by
     * clearCache also show up in the caller's list.
     */
    private List<GoodCaseInfo> mGoodCaseInfo;
    private GoodCaseImageLoader mGoodCaseImageLoader;

    /* 本地参数 */
    private static final int SIMAGEMAGIN = 28;
    /* 默认图片的宽度 */
    private static final int SDEFAULT_IMAGE_WIDTH = 664;

    /* 默认图片的高度 */
    private static final int SDEFAULT_IMAGE_HEIGHT = 350;

    /**
     * Screen width minus a 28 dp margin, in pixels.
     */
    private int mImageViewWidth;

    /**
     * Derived from mImageViewWidth and the image aspect ratio in setImageViewParams.
     */
    private int mImageViewHeight;

    private SaveImageUrl mSaveImageUrl;

    /**
     * Bound to the main looper so that clearCache runs the list clear and notifyDataSetChanged on
     * the UI thread.
     */
    private Handler mHandler;

    private GoodCaseDB mGoodCaseDB;

    public static final String DEFAULT_IMAGE_COLORE = "#d6d6d6";

    private BarcodeLoadingView mLoadingView;

    public GoodCaseAdapter(Context context, List<GoodCaseInfo> goodCaseInfos,
            GoodCaseDB goodCaseDB, BarcodeLoadingView barcodeLoadingView) {

        mContext = context;
        mGoodCaseInfo = goodCaseInfos;
        if (null == mGoodCaseImageLoader) {
            this.mGoodCaseImageLoader = new GoodCaseImageLoader(mContext);
        }
        if (null == mSaveImageUrl) {
            this.mSaveImageUrl = new SaveImageUrl();
        }
        this.mGoodCaseDB = goodCaseDB;
        mLoadingView = barcodeLoadingView;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The loader is given the row position along with this callback, and that position indexes
     * mGoodCaseInfo when the callback fires. Methods are synchronized on this single instance, so
     * concurrent callbacks update the list and the database one at a time.
     */
    class SaveImageUrl implements GoodCaseImageLoader.ImageSaveUrlCallBack {

        @Override
        public synchronized void modifySaveImageUrl(int position, String imagePath) {

            mGoodCaseInfo.get(position).setImageSaveUrl(imagePath);
            GoodCaseAdapter.this.mGoodCaseDB.updateRecode(mGoodCaseInfo
                    .get(position));
        }
    }

    @Override
    public int getCount() {

        return null != mGoodCaseInfo ? mGoodCaseInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return null != mGoodCaseInfo ? mGoodCaseInfo.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Size setup happens only for freshly inflated rows; recycled rows keep the layout params
        // they were given then.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.qingpai_goodcase_listitem, parent, false);
            holder = new ViewHolder();
            holder.imageContent = (ImageView) convertView
                    .findViewById(R.id.googcaseimage);
            holder.imageNew = (ImageView) convertView
                    .findViewById(R.id.goodcasenew);
            convertView.setTag(holder);
            holder.goodcasemasking = (View) convertView
                    .findViewById(R.id.goodcasemasking);
            setImageViewLayout(holder.imageContent, holder.goodcasemasking);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != mGoodCaseInfo) {
            final String imageSaveUrl = mGoodCaseInfo.get(position)
                    .getImageSaveUrl();
            String imageDownUrl = mGoodCaseInfo.get(position)
                    .getImageDownUrl();
            // The tag is replaced with this row's download URL, overwriting any URL left from the
            // row the recycled view showed before.
            holder.imageContent.setTag(imageDownUrl);
            // Grey placeholder until the loader supplies an image.
            holder.imageContent
                    .setBackgroundColor(Color.parseColor(DEFAULT_IMAGE_COLORE));
            mGoodCaseImageLoader.loadImage(imageSaveUrl, imageDownUrl,
                    holder.imageContent, position, mSaveImageUrl,
                     mLoadingView,
                    "Goodcase", 0, 0, 0);
            // Only the value 1 shows the marker. Any other value hides it explicitly, because a
            // recycled view may still have it visible.
            if (mGoodCaseInfo.get(position).getIsNew() == 1) {
                holder.imageNew.setVisibility(View.VISIBLE);
            } else {
                holder.imageNew.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    final class ViewHolder {

        ImageView imageContent;

        ImageView imageNew;

        View goodcasemasking;
    }

    /**
     * Example: a 1080 px wide screen at density 3 gives a margin of round(28*3) = 84, so the width
     * is 996. Passing 0x0 falls back to 664x350, giving a height of 996*350/664 = 525. Multiplying
     * before dividing keeps the integer result from losing the ratio.
     */
    public void setImageViewParams(int imageWidth, int imageHeight) {

        mImageViewWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - Math.round(SIMAGEMAGIN
                        * mContext.getApplicationContext().getResources()
                                .getDisplayMetrics().density);

        // A zero dimension falls back to the defaults, which also keeps the division below from
        // dividing by zero.
        imageWidth = (imageWidth == 0 ? SDEFAULT_IMAGE_WIDTH : imageWidth);
        imageHeight = (imageHeight == 0 ? SDEFAULT_IMAGE_HEIGHT : imageHeight);
        mImageViewHeight = mImageViewWidth * imageHeight / imageWidth;
    }

    /**
     * Both casts require the image and the mask to sit directly in a FrameLayout. The mask gets
     * the same size so that it covers the image exactly.
     */
    private void setImageViewLayout(ImageView imageview, View mask) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageview
                .getLayoutParams();
        params.width = mImageViewWidth;
        params.height = mImageViewHeight;
        imageview.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mask
                .getLayoutParams();
        params2.width = mImageViewWidth;
        params2.height = mImageViewHeight;
        mask.setLayoutParams(params2);
    }

    /**
     * Writes the entry at position, as it stands when the thread runs, on a new background thread
     * so the caller does not block.
     */
    public void modifyNewState(final int position) {
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                mGoodCaseDB.updateRecode(mGoodCaseInfo.get(position));
                
            }
        });
        thread.start();
    }

    /**
     * Same database write as modifyNewState, but synchronous on the calling thread.
     */
    public void modifyVisibleState(int position) {
        
             mGoodCaseDB.updateRecode(mGoodCaseInfo.get(position));
    }

    /**
     * Frees the loader's bitmap cache and drops the loader. The list clear is posted so that it
     * and notifyDataSetChanged happen together on the main thread; it empties the caller's shared
     * list as well.
     */
    public void clearCache() {

        mGoodCaseImageLoader.clearBitmapCache();
        mGoodCaseImageLoader = null;
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mGoodCaseInfo.clear();
                notifyDataSetChanged();
            }

        });
    }

    public boolean isFileCacheDirExist() {

        return mGoodCaseImageLoader.isFileCacheDirExist();
    }

    /**
     * Removes every pending post on this handler, including a clearCache clear that has not run
     * yet.
     */
    public void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
