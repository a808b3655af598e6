/*
 * Fetches the guide and good-case configuration from the server, stores good-case records in a
 * database, and loads cached guide images from file paths kept in SharedPreferences. beginCasePost
 * builds a ConfigRequest with this object as its response handler. onSuccess passes the guide
 * response to initGoodCase, which compares versions and saves records through GoodCaseDB; the new
 * version is committed only when the insert reports success. The Callback is told about success or
 * failure. Versions, the item count and the image paths live in the shared preferences read by
 * getDrawsFromPath, isForce and getVersion.
 */
package com.baidu.graph.sdk.ui.view.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.graph.sdk.data.db.GoodCaseDB;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.data.requests.response.GuideGoodCaseResponse;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.GoodCaseInfo;
import com.baidu.graph.sdk.models.GuideViewInfo;
import com.baidu.graph.sdk.ui.fragment.QADebugFragment;
import com.baidu.graph.sdk.ui.view.predialog.PreDialogData;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导页获取图片
 *
 */

public class GuideAndGoodResults implements IResponse<ConfigRequest.ConfigResponse> {
    private static final String GUIDE_VERSION = "guideVersion";
    private static final String GOODCASE_VERSION = "goodCaseVersion";
    /**
     * guideCase默认参数
     */
    private static final int DEFAULT_RATIO = 2;
    private static final int CONNECTTIMEOUT = 3000;
    private static final String PATH = "guide";
    private static final String ITEM_COUNT = "itemCounts";
    public static final String NEEDSHOW = "needShow";
    public static final String GUIDE_UPDATE = "guideUpdate";
    public static final String HAS_SHOWED = "hasShowed";
    public static final String GUIDE_IMAGE_HEIGHT = "guideImageHeight";
    public static final String GUIDE_BUTTON_HEIGHT = "guideButtonHeight";
    public static final int DEFAULT_IMAGE_HEIGHT = 9;
    public static final int DEFAULT_BUTTON_HEIGHT = 5;
    public static final String ENTERFIST = "isFirst_V1";
    private static final int RESULT_OK = 200;
    public List<Drawable> mCacheList = null;
    private boolean mGoodCaseNeedUpdate = false;
    private boolean mGuideNeedUpdate = false;
    private ConfigRequest mConfRequest;
    private View mGoodCaseImage;
    private View mGoodCaseImageNew;
    private Context mContext;
    private int mSaveCounts;
    private List<Drawable> mDraws;
    private SharedPreferences mSharedPreferences;
    private boolean mEnterFirst;
    private Callback callback;
    private Bitmap mGetBitmap = null;
    public float mBtHight;
    private boolean mIsFirstTimeRequest = false;

    public GuideAndGoodResults(Context context, View view, View newView) {
        mContext = context;
        mDraws = new ArrayList<>();
        mCacheList = new ArrayList<>();
        this.mGoodCaseImage = view;
        this.mGoodCaseImageNew = newView;
        mSharedPreferences = SharePreferencesHelper.INSTANCE.getSharePreferences(context);
    }

    /**
     * Returns null when there is no network, when the URL is malformed, on any IO error, or when
     * the stream does not decode. Connect and read timeouts are both 3000 ms, and the connection
     * is disconnected in finally on every path.
     */
    private static Bitmap getNetBitmap(String url, Context mContext) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        if (NetworkUtility.isNetworkConnected(mContext)) {
            try {
                URL iconUrl = new URL(url);
                conn = (HttpURLConnection) iconUrl.openConnection();
                conn.setConnectTimeout(CONNECTTIMEOUT);
                conn.setReadTimeout(CONNECTTIMEOUT);
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bm = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return bm;
    }

    /**
     * The debug flag is 1 when no good-case version is stored yet or QA debug force is on, and 0
     * otherwise. For example, on a first launch the stored version is "", so "1" and "" are sent.
     * Any earlier request is cancelled first so its response cannot reach this instance.
     */
    public void beginCasePost() {
        String guideVersion = mSharedPreferences.getString(GOODCASE_VERSION, "");
        boolean mNowTimeIsDebug = QADebugFragment.Companion.isQADebugFoce();
        int debug = (TextUtils.isEmpty(guideVersion) || mNowTimeIsDebug) ? 1 : 0;
        cancelConfRequest();
        // Each array holds one entry for the single guide resource type, so entries line up by
        // index across the arrays.
        mConfRequest = new ConfigRequest(mContext, "", new String[]{ConfigRequest.ResArrayType.guide.name()},
                new String[]{debug + ""}, new String[]{guideVersion}, new String[]{PreDialogData.getPreDialogVersion()});
        mConfRequest.setMResponse(this);
        mConfRequest.request();
    }

    /**
     * An update is needed only when the server version is non-null, differs from the stored one,
     * and comes with a non-empty list. For example, stored "3" and server "4" with 5 items
     * triggers an update, while server "4" with an empty list does not. mIsFirstTimeRequest is
     * true when no version has been stored yet.
     */
    private void initGoodCase(final GuideGoodCaseResponse response) {
        if (response.mGoodCaseVersion != null) {
            mGoodCaseNeedUpdate = !response.mGoodCaseVersion.equals(mSharedPreferences.getString(
                    GOODCASE_VERSION, ""));
        } else {
            mGoodCaseNeedUpdate = false;
        }
        if (response.mGoodCaseList == null || response.mGoodCaseList.size() <= 0) {
            mGoodCaseNeedUpdate = false;
        }
        String goodCaseVersion = mSharedPreferences.getString(GOODCASE_VERSION, "");
        if (TextUtils.isEmpty(goodCaseVersion)) {
            mIsFirstTimeRequest = true;
        } else {
            mIsFirstTimeRequest = false;
        }
        if (mGoodCaseNeedUpdate) {
            GoodCaseDB dbconnection = GoodCaseDB.getInstance(mContext);
            // The callback is registered before the save, so the version is committed only after a
            // successful insert. If the insert fails, the old version stays stored and the next
            // response with the same server version tries the save again.
            dbconnection.setInsertCallback(new GoodCaseDB.InsertCallback() {
                @Override
                public void insertSucced(boolean result) {
                    if (result) {
                        mSharedPreferences.edit().putString(GOODCASE_VERSION, response.mGoodCaseVersion).commit();
                    }
                }
            });
            dbconnection.saveAllGoodCaseRecords(response.mGoodCaseList, mIsFirstTimeRequest);
        }
        // This static list is replaced with the server list whether or not an update ran, and it
        // can be replaced with null.
        GoodCaseResult.mGoodCaseList = response.mGoodCaseList;
    }

    /**
     * Returns null when itemCounts is 0 or missing. Otherwise it reloads keys "path0" to
     * "path(n-1)" and skips missing keys and unreadable files, so the list can be shorter than the
     * count or empty. The returned list is mDraws itself, so a later call changes a list returned
     * earlier.
     */
    public List<Drawable> getDrawsFromPath() {
        mSaveCounts = mSharedPreferences.getInt(ITEM_COUNT, 0);
        if (mSaveCounts == 0) {
            return null;
        }
        mDraws.clear();
        for (int i = 0; i < mSaveCounts; i++) {
            String path = mSharedPreferences.getString("path" + i, null);
            if (path != null) {
                // mGetBitmap keeps only the last decoded bitmap, and that is the one recyGetBitmap
                // recycles.
                mGetBitmap = ImageFileCacheUtils.loadBitmapFromFile(path);
                if(mGetBitmap != null) {
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), mGetBitmap);
                    // mDraws is cleared at the start of each call, so it holds only this call's
                    // drawables.
                    mDraws.add(drawable);
                }
            }
        }
        return mDraws;
    }

    @Override
    public void onSuccess(ConfigRequest.ConfigResponse result) {
        // A null result does nothing, and the callback is not called in that case.
        if (result != null && result instanceof ConfigRequest.ConfigResponse) {
            GuideGoodCaseResponse guideCaseResponse = result.guideResponse;
            if (guideCaseResponse != null) {
                initGoodCase(guideCaseResponse);
            }
            if (callback != null) {
                callback.httpRequest(true);
            }
        }
    }

    @Override
    public void onFailure(ConfigRequest.ConfigResponse error) {
        // The warning is logged only when an error object is present. needShow is always set to
        // false and committed before the callback gets false.
        if (error != null) {
        LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_GOODCASE_ERROR(), String.format(LogConfig.INSTANCE.getVALUE_ERROR_NET(), error.statusCode));
        }
        mSharedPreferences.edit().putBoolean(NEEDSHOW, false).commit();

        if (callback != null) {
            callback.httpRequest(false);
        }
    }

    /**
     * Both height getters read static fields of GuideCaseResult, so every instance shares them;
     * they start at 0.
     */
    public float getBtHeight() {
        return GuideCaseResult.mBtHeight;
    }

    public float getImageHeight() {
        return GuideCaseResult.mImHeight;
    }

    /**
     * Returns the live list created in the constructor, not a copy.
     */
    public List<Drawable> getImageList() {
        return mCacheList;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void recyGetBitmap() {
        recycleBitmap(mGetBitmap);
    }

    /**
     * Joins the guide version and the good-case version. A missing key becomes the text "null", so
     * a missing guide version with good case "5" gives "null5". The result is "0" only when the
     * preferences are null.
     */
    public String getVersion() {
        return mSharedPreferences != null ? mSharedPreferences.getString(
                GUIDE_VERSION, null) + mSharedPreferences.getString(GOODCASE_VERSION, null) : "0";
    }

    /**
     * Forced only when no cached guide image loads and the guide has never been shown. This call
     * also refills mDraws through getDrawsFromPath.
     */
    public boolean isForce() {
        // With null preferences the result is false.
        if (mSharedPreferences != null) {
            List<Drawable> list = getDrawsFromPath();
            boolean hasShowed = mSharedPreferences.getBoolean(HAS_SHOWED, false);
            if ((list == null || list.size() == 0) && !hasShowed) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The static list is shared by all instances and is replaced by initGoodCase.
     */
    public static class GoodCaseResult {
        private static List<GoodCaseInfo> mGoodCaseList = new ArrayList<GoodCaseInfo>();

        public GoodCaseResult() {
        }
    }

    /**
     * Static heights shared by all instances, read by getBtHeight and getImageHeight.
     */
    public static class GuideCaseResult {
        private static List<GuideViewInfo> mGuideViewList = new ArrayList<GuideViewInfo>();
        private static int mImHeight = 0;
        private static int mBtHeight = 0;


    }

    /**
     * The response handler is cleared before cancelling, so the old request has no handler to
     * report to. The queue cancels by the "ConfigRequest" tag rather than by this instance.
     */
    private void cancelConfRequest() {
        if (mConfRequest != null) {
            mConfRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("ConfigRequest");
            mConfRequest = null;
        }
    }

    public void destory() {
        cancelConfRequest();
    }

    /**
     * Holds request parameters, with defaults of a null version, force 1 and ratio 2.
     */
    public static class RequestParamsResult {
        private static final int DEFAULT_RATIO = 2;
        private String mVersion = null;
        private int mForce = 1;
        private int mRatio = DEFAULT_RATIO;

        public String getVersions() {
            return mVersion;
        }

        public void setVersions(String versions) {
            mVersion = versions;
        }

        public int getForce() {
            return mForce;
        }

        public void setForce(int force) {
            mForce = force;
        }

        public int getRatio() {
            return mRatio;
        }

        public void setRatio(int ratio) {
            mRatio = ratio;
        }
    }

    /**
     * Receives true after a non-null response is handled and false after a failure.
     */
    public interface Callback {
        void httpRequest(boolean suc);
    }
}
