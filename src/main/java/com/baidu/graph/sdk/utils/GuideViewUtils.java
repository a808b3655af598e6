/*
 * Parses guide-tip JSON, downloads the images it names into a local guide cache, and later builds
 * a GuidePageView from the first tip whose date range covers the current time. saveGuideTipsData
 * stores the raw JSON and queues downloads. getCurrenCategoryTipView reads cached files for each
 * item, queues any that are missing, and returns a view only when all three bitmaps load. Each
 * image is keyed by a tipId&url string from getNewUrl, which getOriginalUrl splits back into the
 * real URL on the DownloadImage background task. Loaded bitmaps and their file paths stay in
 * fields until clearData recycles the bitmaps and deletes the files.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.graph.sdk.models.TipViewModel;
import com.baidu.graph.sdk.ui.view.guide.GuidePageView;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导视图的工具类
 */

public class GuideViewUtils {

    /**
     * Used for both the connect and the read timeout, in milliseconds, so a stalled download gives
     * up after 6 seconds at either stage.
     */
    private static final int CONNECTTIMEOUT = 6000;

    private Context mContext;

    /**
     * Paths of the images shown last, set by initCacheImageData and deleted by clearCacheData.
     */
    private String tipImagePath;
    private String buttonImagePath;
    private String skipImagePath;

    /**
     * Bitmaps handed to mGuidePageView; recycleBitmap frees them, so the view must not draw them
     * after clearData.
     */
    private Bitmap mTipBmp;
    private Bitmap mBtBmp;
    private Bitmap mSkipBmp;

    /**
     * Created once and reused by later calls to initCacheImageData.
     */
    private GuidePageView mGuidePageView;

    public GuideViewUtils(Context context) {
        // Keeps the application context, which outlives any activity passed in; it is used for
        // stored settings, network checks and building the view.
        mContext = context.getApplicationContext();
    }

    /**
     * 保存配置信息
     * @param data
     */
    public void saveGuideTipsData(final String data) {
        // The JSON is stored before downloads start, so it is kept even if parsing in cacheImage
        // fails.
        GuideViewCofigUtils.setGuideTipsData(mContext, data);
        cacheImage(data);
    }

    private void cacheImage(final String data) {
        if (data != null) {
            try {
                JSONObject dataJson = new JSONObject(data);
                String version = dataJson.optString("version");
                JSONArray itemsJson = dataJson.optJSONArray("items");
                if (itemsJson != null && itemsJson.length() > 0) {
                    List<String> downloadUrlList = new ArrayList<>();
                    for (int i = 0; i < itemsJson.length(); i++) {
                        // Entries whose string form is empty are skipped; the rest are read as
                        // objects.
                        if (!TextUtils.isEmpty(itemsJson.optString(i))) {
                            JSONObject itemJson = itemsJson.optJSONObject(i);
                            String tipId = null;
                            if (!TextUtils.isEmpty(itemJson.optString("tipId"))) {
                                tipId = itemJson.optString("tipId");
                            }
                            // Each of the three image fields adds one key, so an item can queue
                            // zero to three downloads.
                            if (!TextUtils.isEmpty(itemJson.optString("tipImage"))) {
                                String newUrl = getNewUrl(tipId, itemJson.optString("tipImage"));
                                downloadUrlList.add(newUrl);
                            }
                            if (!TextUtils.isEmpty(itemJson.optString("closeUrl"))) {
                                String newUrl = getNewUrl(tipId, itemJson.optString("closeUrl"));
                                downloadUrlList.add(newUrl);
                            }
                            if(!TextUtils.isEmpty(itemJson.optString("buttonImage"))) {
                                String newUrl = getNewUrl(tipId, itemJson.optString("buttonImage"));
                                downloadUrlList.add(newUrl);
                            }
                        }
                    }

                    int i = downloadUrlList.size();
                    if (i > 0) {
                        String[] downloadUrls = new String[i];
                        downloadUrls = downloadUrlList.toArray(downloadUrls);
                        //子线程下载图片并缓存
                        DownloadImage downloadTask = new DownloadImage();
                        // Runs on a background thread; results show up later only through the file
                        // cache and are not returned here.
                        downloadTask.execute(downloadUrls);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadNetImage(final String urlPath, final String dirFile, final String fileName){
        // Returns quietly when there is no network or no URL, and no file is created in those
        // cases; otherwise it blocks on network I/O, which is why DownloadImage calls it off the
        // main thread.
        if (!NetworkUtility.isNetworkConnected(mContext)) {
            return;
        }

        if (TextUtils.isEmpty(urlPath)) {
            return;
        }

        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try{
            // The parent directory is created first so FileOutputStream can open the file.
            file = new File(dirFile,fileName);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }

            URL url = new URL(urlPath);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(CONNECTTIMEOUT);
            conn.setReadTimeout(CONNECTTIMEOUT);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = -1;
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            while((len = is.read(buf)) != -1){
                fos.write(buf, 0, len);
                fos.flush();
            }
            is.close();
            fos.close();
        }catch (MalformedURLException e) {
            e.printStackTrace();
            // Deletes any partial file so a failed download is not later found in the cache as a
            // complete image.
            delFile(file);
        }catch(IOException e){
            e.printStackTrace();
            delFile(file);
        }catch (Exception e) {
            e.printStackTrace();
            delFile(file);
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 删除文件
     * @param file
     */
    private void delFile(File file) {
        // Failures while deleting are only logged.
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFilePathFromCache(String tipId, String src) {
        // Looks up the cache with the same tipId&url key that cacheNetImage uses to name the file,
        // so an image saved by a download is found here; an empty result means it is not cached
        // yet.
        String filePath = ImageFileCacheUtils.getImagePath(getNewUrl(tipId, src), "Guide", false);
        return filePath;
    }

    /**
     * 获取文件缓存目录
     * @return
     */
    private String getCacheLocalPath() {
        return ImageFileCacheUtils.getGuideDir();
    }

    private String getNewUrl(String tipId, String src) {
        String newUrl = tipId + "&" + src;
        return newUrl;
    }

    private String getOriginalUrl(String newUrl) {
        String originalUrl = null;
        try {
            // 只在第一个"&"处拆分，保留原始地址中的查询参数
            String[] strs = newUrl.split("&", 2);
            if (strs.length > 1) {
                originalUrl = strs[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originalUrl;
    }

    /**
     * Times are compared in seconds since the epoch, inclusive at both ends: with startDate 100
     * and endDate 200, a current time of 100, 150 or 200 is valid.
     */
    public boolean isInValidDate(long startDate, long endDate) {
        boolean isValid = false;
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= startDate && currentTime <= endDate) {
            isValid = true;
        }

        return isValid;
    }

    public GuidePageView getCurrenCategoryTipView(String data, String type) {
        List<TipViewModel> models = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject dataJson = new JSONObject(data);
                String version = dataJson.optString("version");
                String cacheVersion = GuideViewCofigUtils.getTipDataVersion(mContext);
                boolean isNewVersion = false;
                // Items are processed only when the stored version is empty or differs from this
                // data's version; a matching version leaves models empty, so null is returned.
                if (!TextUtils.isEmpty(cacheVersion) && TextUtils.equals(version, cacheVersion)) {
                    isNewVersion = true;
                }

                JSONArray itemsJson = dataJson.optJSONArray("items");
                if (!isNewVersion && itemsJson != null && itemsJson.length() > 0) {
                    List<String> downloadUrlList = new ArrayList<>();
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemJson = itemsJson.optJSONObject(i);
                        String tipId = null;
                        if (!TextUtils.isEmpty(itemJson.optString("tipId"))) {
                            tipId = itemJson.optString("tipId");
                        }

                        // One model per item; image paths are set only for files already cached,
                        // and missing ones are queued for download instead.
                        TipViewModel model = new TipViewModel();
                        if (!TextUtils.isEmpty(itemJson.optString("tipImage"))) {
                            String filePath = getFilePathFromCache(tipId, itemJson.optString("tipImage"));
                            if (!TextUtils.isEmpty(filePath)) {
                                model.setTipImagePath(filePath);
                            } else {
                                String newUrl = getNewUrl(tipId, itemJson.optString("tipImage"));
                                downloadUrlList.add(newUrl);
                            }
                        }

                        if(!TextUtils.isEmpty(itemJson.optString("buttonImage"))) {
                            String filePath = getFilePathFromCache(tipId, itemJson.optString("buttonImage"));
                            if (!TextUtils.isEmpty(filePath)) {
                                model.setButtonImagePath(filePath);
                            } else {
                                String newUrl = getNewUrl(tipId, itemJson.optString("buttonImage"));
                                downloadUrlList.add(newUrl);
                            }
                        }

                        if (!TextUtils.isEmpty(itemJson.optString("closeUrl"))) {
                            String filePath = getFilePathFromCache(tipId, itemJson.optString("closeUrl"));
                            if (!TextUtils.isEmpty(filePath)) {
                                model.setSkipImagePath(filePath);
                            } else {
                                String newUrl = getNewUrl(tipId, itemJson.optString("closeUrl"));
                                downloadUrlList.add(newUrl);
                            }
                        }

                        // optLong gives 0 for a missing date, so an item without endDate has a
                        // range ending at 0 and is never kept.
                        boolean isInValidDate = isInValidDate(itemJson.optLong("startDate"), itemJson.optLong("endDate"));
                        if (isInValidDate) {
                            model.setShowType(itemJson.optString("showType"));
                            model.setButtonType(itemJson.optString("buttonType"));
                            model.setButtonAction(itemJson.optString("buttonAction"));
                            // Only items inside their date range are kept, in the order of the
                            // items array.
                            models.add(model);
                        }
                    }

                    int j = downloadUrlList.size();
                    if (j > 0) {
                        String[] downloadUrls = new String[j];
                        downloadUrls = downloadUrlList.toArray(downloadUrls);
                        //子线程下载图片并缓存
                        DownloadImage downloadTask = new DownloadImage();
                        // Downloads started here only help a later call, because this call builds
                        // the view solely from files that already exist.
                        downloadTask.execute(downloadUrls);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GuidePageView guidePageView = null;
        if (models != null && models.size() > 0) {
             // Only the first kept item is shown.
             guidePageView = initCacheImageData(models.get(0));
        }

        return guidePageView;
    }

    private GuidePageView initCacheImageData(TipViewModel model) {
        // Paths are kept in fields so clearCacheData can delete these files later.
        tipImagePath = model.getTipImagePath();
        buttonImagePath = model.getButtonImagePath();
        skipImagePath = model.getSkipImagePath();
        if (!TextUtils.isEmpty(tipImagePath)) {
            mTipBmp = ImageFileCacheUtils.loadBitmapFromFile(tipImagePath);
        }

        if (!TextUtils.isEmpty(skipImagePath)) {
            mSkipBmp = ImageFileCacheUtils.loadBitmapFromFile(skipImagePath);
        }

        if (!TextUtils.isEmpty(buttonImagePath)) {
            mBtBmp = ImageFileCacheUtils.loadBitmapFromFile(buttonImagePath);
        }

        GuidePageView guidePageView = null;
        // All three bitmaps must be loaded and not recycled; if any image is missing or fails to
        // decode, null is returned and no view is built.
        if (mTipBmp != null && !mTipBmp.isRecycled() && mSkipBmp != null && !mSkipBmp.isRecycled() && mBtBmp != null && !mBtBmp.isRecycled()) {
            // On later calls the existing view only receives the new images and actions.
            if (mGuidePageView == null) {
                mGuidePageView = new GuidePageView(mContext);
            }
            mGuidePageView.setImageData(mTipBmp, mBtBmp, mSkipBmp);
            mGuidePageView.setActionData(model.getButtonAction(), model.getButtonType());
            guidePageView = mGuidePageView;
        }
        return guidePageView;
    }

    private class DownloadImage extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            try {
                if (urls != null) {
                    int total = urls.length;
                    if (total > 0) {
                        for (String newUrl: urls) {
                            cacheNetImage(newUrl);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void cacheNetImage(String newUrl) {
        // The file name comes from the full tipId&url key, matching the lookup in
        // getFilePathFromCache, while only the original URL is fetched.
        String localPath = getCacheLocalPath();
        String fileName = ImageFileCacheUtils.getFileNameFromUrl(newUrl, false);
        String originalUrl = getOriginalUrl(newUrl);
        loadNetImage(originalUrl, localPath, fileName);
    }

    /**
     * Returns "0" when data is null or empty, is not valid JSON, or has no non-empty version; e.g.
     * {"version":"3"} gives "3" and {} gives "0".
     */
    public String getVersion(String data) {
        String version = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                version = dataJson.optString("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(version)) {
            version = "0";
        }

        return version;
    }

    /**
     * 释放资源
     */
    public void clearData() {
        // Bitmaps are recycled before their files are deleted; after this, a view from
        // getCurrenCategoryTipView should not draw them.
        recycleBitmap();
        clearCacheData();
    }

    private void recycleBitmap() {
        // Each bitmap is recycled at most once and its field cleared, so repeated calls do nothing
        // more.
        if (mTipBmp != null && !mTipBmp.isRecycled()) {
            mTipBmp.recycle();
            mTipBmp = null;
        }

        if (mSkipBmp != null && !mSkipBmp.isRecycled()) {
            mSkipBmp.recycle();
            mSkipBmp = null;
        }

        if (mBtBmp != null && !mBtBmp.isRecycled()) {
            mBtBmp.recycle();
            mBtBmp = null;
        }
    }

    private void clearCacheData() {
        if (!TextUtils.isEmpty(tipImagePath)) {
            ImageFileCacheUtils.deleteFile(tipImagePath);
        }

        if (!TextUtils.isEmpty(skipImagePath)) {
            ImageFileCacheUtils.deleteFile(skipImagePath);
        }

        if (!TextUtils.isEmpty(buttonImagePath)) {
            ImageFileCacheUtils.deleteFile(buttonImagePath);
        }
    }
}
