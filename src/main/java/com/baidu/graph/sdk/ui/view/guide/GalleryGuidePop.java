/*
 * Shows a small 68×90 dp popup with a rounded thumbnail of the newest gallery picture. initPopData
 * starts a background MediaStore query whose result is stored in mImgPath and loaded into the
 * thumbnail. ViewStatusListener.onLoadImageSuccess reports when that loading is done. show anchors
 * the popup, dismisses it after three seconds and records the picture as shown, so the query skips
 * it later. A tap anywhere on the popup passes mImgPath to onViewClickcallback.
 */
package com.baidu.graph.sdk.ui.view.guide;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.baidu.graph.sdk.utils.PermissionUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

/**
 *
 *在识图结果页面的相册按钮出
 */
public class GalleryGuidePop extends PopupWindow {

    /**
     * Milliseconds the popup stays visible after show before it is dismissed.
     */
    private static final int POPDELEYTIME = 3000 ;
    /**
     * Written only by LatestPictureLoader.onPostExecute. It may hold an empty string, and that
     * value is still passed to the click callback and saved as the shown path.
     */
    private String mImgPath;
    private Context mContext;
    private RelativeLayout mGuideviewRoot;
    private TextView mTipText;
    private RoundedImageView mImage;
    private ViewStatusListener mViewlistner;

    public GalleryGuidePop(Context context) {
        super(context);
        this.mContext = context;
        initPopup();
    }

    private void initPopup() {
        // Inflated without a parent, so the popup size comes from setWidth and setHeight in
        // initView rather than from the layout root.
        mGuideviewRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.gallery_guide_pop_layout, null);
        initView();
    }

    private void initView() {
        if (mGuideviewRoot != null) {
            mTipText = (TextView) mGuideviewRoot.findViewById(R.id.gal_guide_tip);
            mImage = (RoundedImageView)  mGuideviewRoot.findViewById(R.id.gal_guide_img);
            // The listener sits on the root, so a tap on the text or the thumbnail reports the
            // same stored path.
            mGuideviewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewlistner != null) {
                        mViewlistner.onViewClickcallback(view, mImgPath);
                    }
                }
            });
            setWidth(DensityUtils.dip2px(mContext,68));
            setHeight(DensityUtils.dip2px(mContext, 90));
            setContentView(mGuideviewRoot);
        }
    }

    public void show(View view) {
        // A null anchor shows nothing. The anchor is expected to contain a view with id
        // ll_gallery, which is measured here. The popup is placed 3 dp from the left edge and 88
        // dp above the bottom of the anchor's window.
        if (view != null) {
            // Not focusable, so the screen underneath keeps input focus while the popup is
            // visible.
            setFocusable(false);
            setBackgroundDrawable(new ColorDrawable());
            //设置popupWindow可点击
            setTouchable(true);
            //设置popupWindow外部可点击
            setOutsideTouchable(true);
            //获取位置x，y值
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            LinearLayout galleryLayout = (LinearLayout) view.findViewById(R.id.ll_gallery);
            int galleryTop = (view.getHeight()-galleryLayout.getHeight())/2;
            int galleryTopEnd = galleryTop+galleryLayout.getHeight();

            //设置pop显示的位置
            showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, DensityUtils.dip2px(mContext, 3), DensityUtils.dip2px(mContext,88));

            // The dismissal is posted on the popup's own root view and runs after POPDELEYTIME
            // (3000 ms).
            mGuideviewRoot.postDelayed(new Runnable() {
               @Override
               public void run() {
                   dismiss();
               }
           }, POPDELEYTIME);
            // Saving the path makes the loader reject this same picture on later runs, even if it
            // is still recent.
            ClientConfigUtils.setShowedImgPath(mContext, mImgPath);
            LogManager.getInstance().addInfo(
                    LogConfig.INSTANCE.getKEY_MAIN_INFO(),
                    LogConfig.INSTANCE.getVALUE_GALLERY_GUIDE_SHOW());
        }
    }

    /**
     * Only loads data. The result arrives on the main thread in onPostExecute, and nothing is
     * displayed until show is called.
     */
    public void initPopData() {
        new LatestPictureLoader().execute();
    }

    // 用于显示气泡图片
    public void showPicTip(String picPath) {
        if (mImage != null) {
            ImageLoader.getInstance().displayImage("file://" + picPath, mImage,
                    ImageLoaderUtils.OPTIONS_PIC_TIP, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view,
                                                      Bitmap bitmap) {
                            if (mViewlistner != null) {
                                mViewlistner.onLoadImageSuccess(view);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
        }
    }

    public void setViewClickCallback(ViewStatusListener listner) {
        mViewlistner = listner;
    }

    class LatestPictureLoader extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Overwrites any earlier path, even with an empty result, so the click callback always
            // gets the latest query outcome.
            mImgPath = result;
            if (!TextUtils.isEmpty(result)) {
                showPicTip(result);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Cursor cursor = null;
            try {
                String result = "";

                final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
                // Get the base Uri content://media/external/images
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Only JPEG and PNG entries are queried. Sorting by _ID in descending order puts
                // the most recently inserted images first.
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionArgs = {"image/jpeg", "image/png"};
                String sortOrder = MediaStore.Images.Media._ID + " DESC";
                // Without read permission on external storage, the method returns an empty result
                // before any query is made.
                if (!PermissionUtils.checkPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return "";
                }
                if (mContext == null
                        || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return result;
                }
                // Pictures stored under these two cache directories are skipped so the popup never
                // offers them. An empty directory string disables that check.
                String cacheDir = ImageFileCacheUtils.getPicsCacheDir();
                String arCacheDir = ImageFileCacheUtils.getARCacheDir();

                cursor = mContext.getContentResolver().query(uri, IMAGE_PROJECTION, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    // Rows with an empty path or a missing file are passed over, and the loop
                    // moves to the next newer-to-older entry.
                    while (cursor.moveToNext()) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        if (TextUtils.isEmpty(result)) {
                            continue;
                        }
                        File file = new File(result);
                        if (file != null
                                && file.exists()
                                && (TextUtils.isEmpty(cacheDir) || !result
                                .startsWith(cacheDir))
                                && (TextUtils.isEmpty(arCacheDir) || !result
                                .startsWith(arCacheDir))) {
                            long lastModifiedTime = file.lastModified();
                            //图片间隔时间为指定值内
                            int intervalTime = ClientConfigUtils.getPicImageIntervalTime() * 1000;
                            String showedImgpath = ClientConfigUtils.getShowedImgPah(mContext);
                            if (!TextUtils.equals(showedImgpath, result) && Math.abs(System.currentTimeMillis() - lastModifiedTime) <= intervalTime) {
                                return result;
                            }
                            // Only the newest eligible picture is examined. If it was already
                            // shown or is too old, the result is empty and older pictures are
                            // never tried.
                            break;
                        }
                    }
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.closeSafely(cursor);
            }
            return "";
        }
    }

    //定义图片弹出监听，如果发生点击，则返回由图片路径
    public interface ViewStatusListener {
        /**
         * Receives the tapped view and the path stored in mImgPath, which can be empty.
         */
        void onViewClickcallback(View view, String imgPath);
        //图片加载完成回调
        void onLoadImageSuccess(View view);
    }
}
