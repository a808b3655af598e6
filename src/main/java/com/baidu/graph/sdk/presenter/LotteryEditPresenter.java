/*
 * Reads lottery data and an image key from the launching intent, then lets the user edit the
 * numbers, validate them and start a lottery search. initData must run first, because it fills
 * strResult, the raw lottery JSON text that every later parse re-reads. Parsing, thumbnail
 * decoding and full-image loading run on AsyncTasks, and their results reach the view through
 * LotteryEditViewCallback on the main thread. The view pushes the user's choices back through
 * setSelectedList, notifyClickedList and setCurentLotterInfo. getIllegalCase and
 * startLotterySearch then read mResultInfo, and localSavePath links the thumbnail cache to history
 * saving and zoom.
 */
package com.baidu.graph.sdk.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.LottMultiTypeInfo;
import com.baidu.graph.sdk.models.LottSimpleTypeInfo;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.models.LotteryResultInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.baidu.graph.sdk.ui.fragment.LotteryEditFragment;
import com.baidu.graph.sdk.ui.fragment.params.LotteryEditParam;
import com.baidu.graph.sdk.ui.view.lottery.LottType;
import com.baidu.graph.sdk.ui.view.lottery.utils.LottDataCheckUtil;
import com.baidu.graph.sdk.ui.view.lottery.utils.LotterDataParseUtil;
import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;
import com.baidu.graph.sdk.ui.view.lottery.view.LotteryContainerLayout;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.ExecuteCommandPlusUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFetcher;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the lottery edit logic and data,
 * and notifies the UI to update by callback
 */

public class LotteryEditPresenter {
    /**
     * Default thumbnail size
     */
    private static final int DEFAULT_SIZE = 210;
    /**
     * UI update callback
     */
    private LotteryEditViewCallback mUiCallback;
    /**
     * App context
     */
    private Context mContext;
    /**
     * Params from view
     */
    private LotteryEditParam mInitParams;
    /**
     * Image key taken from the intent JSON. When it is non-empty, the thumbnail is read from the
     * "History" cache path for this key instead of the network. It is also sent along with every
     * search URL and folded into the result data.
     */
    private String mImagekey = null;
    private int mBmpRotate = 0;
    /**
     * Holds the lotteryData JSON text. Phase lists, play-type and classify switches, the result
     * URL and the log data all re-parse this string, so user edits never change it.
     */
    private String strResult = "";
    /**
     * Network image URL taken from the lottery data. It also serves as the key under which the
     * downloaded bitmap is saved to the cache.
     */
    private String mImgNetUrl;
    private String currentType;

    /**
     * Selections stored by setSelectedList. setCurentLotterInfo copies whichever of these lists is
     * non-empty into mResultInfo.
     */
    private ArrayList<LottSimpleTypeInfo> mLottList;
    /**
     * Also adopted and changed in place by notifyClickedList, which edits the ball lists of its
     * zones.
     */
    private ArrayList<LottMultiTypeInfo> mMultiInfoList;
    /**
     * Result of the last validation: a message, or an empty string when the selection passed. It
     * stays null until getIllegalCase first finds a result info.
     */
    private String mIllegalCaseToast = null;
    /**
     * Alternates between 0 and 1 on each zoom tap, so the two timestamps below are written in
     * turn.
     */
    private int mCount = 0;
    private long mFirstTime;
    private long mSecondTime;
    /**
     * The result the view last reported. It is read by validation and by the search URL builder.
     */
    private LotteryResultInfo mResultInfo;
    /**
     * Full-size image cached by loadFullImgAsyc, so later taps reuse it. It is recycled in
     * releaseBmp.
     */
    private Bitmap mFullScreenBitmap;
    /**
     * Cache file of the thumbnail. It comes from the image key, or from the observer of a network
     * save. While it is null, zoom does nothing.
     */
    private String localSavePath;
    private Bitmap mThumbalBmp;

    /**
     * The interface for View update callback
     */
    public interface LotteryEditViewCallback {
        /**
         * Open the search result for the given url
         */
        void startSearchResult(String url, String imageKey);

        /**
         * Gets a LotteryInfo rebuilt from the original data for the newly chosen play type.
         */
        void switchPlayType(LotteryInfo lotteryInfo, String playType);

        /**
         * Gets a LotteryInfo rebuilt from the original data for the newly chosen classify.
         */
        void switchClassify(LotteryInfo lotteryInfo);

        void displayImage(Bitmap bitmap);

        void displayLotteryInfo(LotteryInfo lotteryInfo);

        /**
         * Gets the options to show, the option chosen last and which selector they belong to.
         */
        void onShowSelectPop(String lastestSelectedType, ArrayList<String> typeList,
                             LotteryEditFragment.LotSelectType type);

        void showAnimation(Bitmap bitmap);

        void clearTimes();

        void resetTotalTimes(int multipleTime);
    }

    /**
     * Only stores its arguments. Nothing is loaded until initData is called.
     */
    public LotteryEditPresenter(Context context, LotteryEditViewCallback viewCallback,
                                LotteryEditParam params) {
        this.mContext = context;
        this.mUiCallback = viewCallback;
        this.mInitParams = params;
    }

    /**
     * Accepts two intent formats. An "ext" extra holds imgkey plus lotteryData as a nested object.
     * An "option" extra holds lotteryData as text, with imgkey either at its top level or inside
     * lotteryData. Without params or an intent, nothing happens.
     */
    public void initData() {
        if (null != mInitParams && null != mInitParams.getIntent()) {
            try {
                String ext = mInitParams.getIntent().getStringExtra("ext");
                if (null != ext) {
                    JSONObject jsonExt = new JSONObject(ext);
                    mImagekey = jsonExt.optString("imgkey");
                    // getJSONObject throws when lotteryData is missing or is not an object. The
                    // catch below then leaves strResult unchanged.
                    JSONObject jsonLottImgInfo = jsonExt.getJSONObject("lotteryData");
                    strResult = jsonLottImgInfo.toString();
                }
                // isEmpty covers both a missing extra and an empty one, so the option format is
                // tried whenever ext gave nothing.
                if (TextUtils.isEmpty(ext)) {
                    String option = mInitParams.getIntent()
                            .getStringExtra("option");
                    JSONObject jsonObject = new JSONObject(option);
                    // optString returns the value as text, whether it is stored as a string or as
                    // a nested object.
                    strResult = jsonObject.optString("lotteryData");
                    if (null != jsonObject && !jsonObject.isNull("imgkey")) {
                        mImagekey = jsonObject.optString("imgkey");
                    }
                    // Falls back to an imgkey stored inside the lottery data itself.
                    if (TextUtils.isEmpty(mImagekey)) {
                        JSONObject jsonLottData = new JSONObject(strResult);
                        if (null != jsonLottData && !jsonLottData.isNull("imgkey")) {
                            mImagekey = jsonLottData.optString("imgkey");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the parse utility says so, editing is skipped and the edit URL opens right
            // away. An empty URL means nothing happens at all.
            if (LotterDataParseUtil.forceToFinish(strResult)) {
                String url = LotterDataParseUtil.getEditUrl(strResult);
                if (null != this.mUiCallback && !TextUtils.isEmpty(url)) {
                    this.mUiCallback.startSearchResult(url, mImagekey);
                }
            } else {
                // Number parsing and image loading start together. With no image key the thumbnail
                // comes from the network URL, otherwise from the local cache file for that key.
                initLottDataAsyc(strResult);
                if (null == mImagekey || TextUtils.isEmpty(mImagekey)) {
                    loadNetBitmap(strResult);
                } else {
                    localSavePath = ImageFileCacheUtils.getPathFromKey(mImagekey, "History");
                    loadBitmapAsyc(localSavePath);
                }
            }
        }
    }

    /**
     * Nothing happens when the data holds no image URL. Failure and cancel are ignored, so
     * localSavePath stays null and zoom stays disabled.
     */
    private void loadNetBitmap(String srcResult) {
        mImgNetUrl = LotterDataParseUtil.getNetImgUrl(srcResult);
        if (!TextUtils.isEmpty(mImgNetUrl)) {
            ImageLoaderUtils.getInstance().loadImage(mImgNetUrl, ImageLoaderUtils.OPTIONS_LOTTERY_TIP,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Shows the bitmap only if it arrived usable. It is also kept in
                            // mThumbalBmp so that releaseBmp can recycle it.
                            if (null != LotteryEditPresenter.this.mUiCallback && null != bitmap && !bitmap.isRecycled()) {
                                mThumbalBmp = bitmap;
                                LotteryEditPresenter.this.mUiCallback.displayImage(mThumbalBmp);
                            }
                            // Saves the image under the URL into the "History" cache. The saved
                            // path is the only way localSavePath gets set when the image came from
                            // the network.
                            ImageFetcher.save(mImgNetUrl, bitmap, "History",
                                    new ImageFetcher.SaveObserver() {
                                        @Override
                                        public void onSaved(String path) {
                                            localSavePath = path;
                                        }
                                    });

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }

    }

    /**
     * Decodes the cached file at a thumbnail size off the main thread. When that fails, it falls
     * back to the network image.
     */
    private void loadBitmapAsyc(final String path) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                String path_ = params[0];
                if (null == path_ || TextUtils.isEmpty(path_)) {
                    return bitmap;
                }
                // Uses 210 px when no resources are available. Otherwise the lottery_edit_img_size
                // dimension goes through DensityUtils.dip2px to give the side length.
                int theIdealSize = DEFAULT_SIZE;
                if (mContext != null && mContext.getResources() != null) {
                    float widthByDp = mContext.getResources().getDimension(
                            R.dimen.lottery_edit_img_size);
                    theIdealSize = DensityUtils.dip2px(mContext, widthByDp);
                }
                // Written on the worker thread and kept for releaseBmp.
                mThumbalBmp = BitmapUtils.createDisireBitmap(path_, theIdealSize, theIdealSize);
                bitmap = mThumbalBmp;
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null or recycled result, for example when no file exists at the path, triggers
                // loadNetBitmap with the stored lottery data.
                if (null != LotteryEditPresenter.this.mUiCallback && null != bitmap && !bitmap.isRecycled()) {
                    LotteryEditPresenter.this.mUiCallback.displayImage(bitmap);
                } else {
                    loadNetBitmap(strResult);
                }
            }
        }.execute(path);

    }

    /**
     * Parses the lottery data off the main thread. A null or empty string, or a null parse result,
     * means nothing is displayed.
     */
    private void initLottDataAsyc(final String strResult) {
        new AsyncTask<String, Void, LotteryInfo>() {
            @Override
            protected LotteryInfo doInBackground(String... params) {
                LotteryInfo lotteryInfo = null;
                String strResult_ = params[0];
                if (null != strResult_ && !TextUtils.isEmpty(strResult_)) {
                    lotteryInfo = LotterDataParseUtil.parseLotteryData(strResult_);
                }
                return lotteryInfo;
            }

            @Override
            protected void onPostExecute(LotteryInfo lotteryInfo) {
                if (null != lotteryInfo) {
                    // Data with at least one simplex or multiple entry is shown as parsed.
                    if ((null != lotteryInfo.getmSimplexNum() && lotteryInfo.getmSimplexNum().size() > 0)
                            || (null != lotteryInfo.getmMultipleNum() && lotteryInfo.getmMultipleNum().size() > 0)) {
                        if (null != LotteryEditPresenter.this.mUiCallback) {
                            LotteryEditPresenter.this.mUiCallback.displayLotteryInfo(lotteryInfo);
                        }
                    } else {
                        // With no numbers at all, showEmptyLottery builds the info to show from
                        // the parsed classify and play type.
                        LotteryInfo lotteryInfo1 = LottDataCheckUtil.showEmptyLottery(lotteryInfo, lotteryInfo
                                .getmClasssify(), lotteryInfo.getmPlayType());
                        if (null != LotteryEditPresenter.this.mUiCallback) {
                            LotteryEditPresenter.this.mUiCallback.displayLotteryInfo(lotteryInfo1);
                        }
                    }
                }
            }
        }.execute(strResult);
    }

    /**
     * Builds the options for the chosen selector off the main thread, since the phase list needs
     * JSON parsing. An unknown flag, or a null or empty list, opens no popup.
     */
    public void showSelectPop(final LotteryEditFragment.LotSelectType typeFlag, final String currentClassify,
                              final String latestSelectType) {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                ArrayList<String> list_ = null;
                if (typeFlag == LotteryEditFragment.LotSelectType.PLAY_CLASSIFY) {
                    // 种类
                    list_ = new ArrayList<String>();
                    list_.add("双色球");
                    list_.add("大乐透");
                } else if (typeFlag == LotteryEditFragment.LotSelectType.PLAY_TYPE) {
                    // 类型
                    list_ = new ArrayList<String>();
                    list_.add("单式");
                    list_.add("复式");
                    list_.add("胆拖式");
                } else if (typeFlag == LotteryEditFragment.LotSelectType.PLAY_PHASE) {
                    // 期数
                    list_ = getPhaseList(currentClassify);
                } else if (typeFlag == LotteryEditFragment.LotSelectType.PLAY_ADD_TIMES) {
                    // 倍数
                    list_ = new ArrayList<String>();
                    list_.add("倍数");
                    list_.add("追加倍数");
                }
                return list_;
            }

            @Override
            protected void onPostExecute(ArrayList<String> list) {
                if (null != list && list.size() > 0) {
                    if (null != mUiCallback) {
                        mUiCallback.onShowSelectPop(latestSelectType, list, typeFlag);
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns null when the presenter has no params or intent. Otherwise it returns the phases
     * that the parse utility finds in strResult for the given classify.
     */
    public ArrayList<String> getPhaseList(String play_classfy) {
        ArrayList<String> list = null;
        if (null != mInitParams && null != mInitParams.getIntent()) {
            list = LotterDataParseUtil.parseLotteryPhase(strResult, play_classfy);
        }
        return list;
    }

    /**
     * Obtain the latest phase for current lottery classify
     */
    public String getLatestPhase(String classify) {
        // Returns the first entry of the phase list, or null when the list is null or empty.
        if (null != mInitParams && null != mInitParams.getIntent()) {
            ArrayList<String> list = getPhaseList(classify);
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Switch lottery play type
     */
    public void switchPlayType(String classify, String type) {
        // Re-parses the original data on every call, so the switch starts from the intent's data
        // and never from the user's current edits.
        LotteryInfo bigLotteryInfo = LotterDataParseUtil.parseLotteryData(strResult);
        LotteryInfo lotteryInfo = LottDataCheckUtil.switchPlayType(bigLotteryInfo, classify, type);
        if (null != lotteryInfo) {
            // The classify is overwritten with the caller's value whatever the switch util
            // returned. A null result means the view is not notified.
            lotteryInfo.setmClasssify(classify);
        }
        if (null != mUiCallback && null != lotteryInfo) {
            mUiCallback.switchPlayType(lotteryInfo, type);
        }
    }

    public void switchClassify(String lastestClassify, String classifyType) {
        // Same as switchPlayType: it starts from freshly parsed original data and stamps
        // lastestClassify onto the result.
        LotteryInfo bigLotteryInfo = LotterDataParseUtil.parseLotteryData(strResult);
        LotteryInfo lotteryInfo = LottDataCheckUtil.switchPlayClassify(bigLotteryInfo, lastestClassify, classifyType);
        if (null != lotteryInfo) {
            lotteryInfo.setmClasssify(lastestClassify);
        }
        if (null != mUiCallback && null != lotteryInfo) {
            mUiCallback.switchClassify(lotteryInfo);
        }
    }

    /**
     * Initiating the request for lottery finally
     */
    public void startLotterySearch() {
        // Builds the URL as the result URL, then "&lotterySearch=", then the result data made from
        // mResultInfo and the image key. For example, "s?q=1" becomes
        // "s?q=1&lotterySearch=<data>". It opens that URL, saves it to history and logs the click.
        if (null != mInitParams && null != mInitParams.getIntent()) {
            StringBuilder searchBuilder = new StringBuilder();
            String scheme_ = LotterDataParseUtil.getResultUrl(strResult);
            String lott_result_tem = LotterDataParseUtil.getResultData(mResultInfo, mImagekey);
            searchBuilder.append(scheme_);
            searchBuilder.append("&lotterySearch=");
            searchBuilder.append(lott_result_tem);
            if (null != mUiCallback) {
                mUiCallback.startSearchResult(searchBuilder.toString(), mImagekey);
            }
            // History is saved with the same URL that was opened.
            saveHistory(searchBuilder.toString());

            String lottData = LotterDataParseUtil.getLotteryLogData(strResult);
            if (!TextUtils.isEmpty(lottData)) {
                // The log data is URL-encoded as UTF-8 and then formatted together with the source
                // and the result data.
                String valLottoryData = Utility.encodeStr(lottData, "utf-8");
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_LOTTERY_SEARCH(),
                                mInitParams.getSource(), valLottoryData, lott_result_tem
                        )
                );
            }
        }
    }

    private void saveHistory(String scheme) {
        // Saves only when the host callback exists and reports no login. The record pairs the
        // local image path with the command extracted from the search URL.
        if (AppContextKt.getBdboxCallback() != null && !AppContextKt.getBdboxCallback().isLogin()) {// 没有登录，保存到本地
            BarcodeInfo barCodeInfo = BarcodeInfo.convertImageInfo2BarcodeInfo(
                    mContext, localSavePath, ExecuteCommandPlusUtils.getCommand(scheme)
            );
            BarcodeControl.getInstance(mContext).insert(true, barCodeInfo);
        }
    }

    /**
     * A non-empty simplex selection replaces the simplex numbers and clears the multiple ones. A
     * non-empty multiple selection does the reverse. When both are non-empty the multiple block
     * runs last, so the result ends up with the multiple list set and the simplex list cleared.
     */
    public void setCurentLotterInfo(LotteryResultInfo lotInfo) {
        mResultInfo = lotInfo;
        if (null != mLottList && mLottList.size() > 0) {
            mResultInfo.setmSimplexNum(mLottList);
            if (null != mResultInfo && null != mResultInfo.getMultipleNum()
                    && mResultInfo.getMultipleNum().size() > 0) {
                mResultInfo.getMultipleNum().clear();
            }
        }
        if (null != mMultiInfoList && mMultiInfoList.size() > 0) {
            mResultInfo.setmMultipleNum(mMultiInfoList);
            if (null != mResultInfo && null != mResultInfo.getSimplexNum()
                    && mResultInfo.getSimplexNum().size() > 0) {
                mResultInfo.getSimplexNum().clear();
            }
        }
    }

    /**
     * Stores the caller's list references. No copy is made here.
     */
    public void setSelectedList(ArrayList<LottSimpleTypeInfo> mLottList, ArrayList<LottMultiTypeInfo> mMultiInfoList) {
        this.mLottList = mLottList;
        this.mMultiInfoList = mMultiInfoList;
    }

    /**
     * Updates the ball list of every zone whose LottType value equals the tag of the tapped view.
     * The first call adopts the caller's list if none is stored. The same stored list object is
     * then returned.
     */
    public ArrayList<LottMultiTypeInfo> notifyClickedList(CircleView view, ArrayList<LottMultiTypeInfo> multiInfoList,
                                                          CircleView.STATE bPressed) {
        if (null == mMultiInfoList) {
            this.mMultiInfoList = multiInfoList;
        }
        LottMultiTypeInfo info = null;
        if (null != this.mMultiInfoList && mMultiInfoList.size() > 0) {
            for (int i = 0; i < this.mMultiInfoList.size(); i++) {
                info = this.mMultiInfoList.get(i);
                if (null != view && TextUtils
                        .equals((String) view.getTag(), info.getLottType().getValue())) {
                    ArrayList<String> list = info.getBall();
                    if (null != list && list.size() > 0) {
                        // On a click, the text is appended and then duplicates are removed. For
                        // example, ["03","07"] with "07" clicked becomes ["03","07","07"]; the
                        // pass y=1, j=2 matches, so it is back to ["03","07"].
                        if (bPressed == CircleView.STATE.ON_CLICKED) {
                            list.add(view.getText());
                            for (int y = 0; y < list.size() - 1; y++) {
                                for (int j = y + 1; j < list.size(); j++) {
                                    if (TextUtils.equals(list.get(y), list.get(j))) {
                                        list.remove(j);
                                    }
                                }
                            }
                            (this.mMultiInfoList.get(i)).setBall(list);
                            // After a click only the first matching zone is updated, because this
                            // break ends the zone scan.
                            break;
                        } else {
                            // Any other state removes the first ball equal to the view's text.
                            // This break only leaves the ball loop, so the zone scan goes on.
                            for (int k = 0; k < list.size(); k++) {
                                if (TextUtils.equals(view.getText(), list.get(k))) {
                                    list.remove(k);
                                    (this.mMultiInfoList.get(i)).setBall(list);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A zone with a null or empty list gets a new list holding just this text,
                        // whatever the state.
                        list = new ArrayList<String>();
                        list.add(view.getText());
                        (this.mMultiInfoList.get(i)).setBall(list);
                    }
                }
            }
        }
        return this.mMultiInfoList;
    }

    /**
     * Makes the circles of a zone unclickable once isNumberFull reports its limit reached, and
     * clickable again otherwise.
     */
    public void setCircleClickEable(LottMultiTypeInfo info, LotteryContainerLayout lotLayout) {
        boolean isFull = isNumberFull(info);
        if (isFull && null != lotLayout) {
            lotLayout.setChildClickEable(false);
        } else {
            lotLayout.setChildClickEable(true);
        }
    }

    /**
     * A zone counts as full only for these limits: 双色球 front dan at 5 balls, 大乐透 front dan at 4
     * and end dan at 1. Classify is compared by content with these literals.
     */
    public boolean isNumberFull(LottMultiTypeInfo info) {
        // A null info, or a null or empty ball list, never counts as full.
        if (null != info) {
            LottType type = info.getLottType();
            String classify = info.getClassify();
            ArrayList<String> list = info.getBall();
            if (null != list && list.size() > 0) {
                int size = list.size();
                if (TextUtils.equals(classify, "双色球")) {//双色球
                    if (type == LottType.FRONT_DAN) {
                        if (size >= 1 && size >= 5) {
                            return true;
                        }
                    }
                } else if (TextUtils.equals(classify, "大乐透")) {//大乐透
                    if (type == LottType.FRONT_DAN) {
                        // For example, 大乐透 front dan with 4 balls is full, while 3 balls leave the
                        // circles clickable.
                        if (size >= 4) {
                            return true;
                        }
                    } else if (type == LottType.END_DAN) {
                        if (size >= 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For "单式", every ticket must hold at least 7 numbers in total (red plus blue). For any other
     * type, each zone's count is checked against the classify's rules, and for "胆拖式" also the
     * totals and dan/tuo overlap. The outcome is written to mIllegalCaseToast.
     */
    private void setIllegalCaseToast(ArrayList<LottMultiTypeInfo> multiInfoList,
                                     ArrayList<LottSimpleTypeInfo> simplexNumList, String currentType) {
        boolean bEmpty = false;
        boolean bCount = false;
        if (TextUtils.equals(currentType, "单式")) {
            // For a single ticket: both lists null gives the empty-selection message. Both lists
            // present with fewer than 7 numbers, such as 5 red and 1 blue, gives the count
            // message, while 6 red and 1 blue passes. Only one list present also gives the count
            // message.
            if (null != simplexNumList && simplexNumList.size() == 1) {
                ArrayList<String> list = simplexNumList.get(0).getmBlueBall();
                ArrayList<String> list1DL = simplexNumList.get(0).getmRedBall();
                if (null == list && null == list1DL) {
                    bCount = true;
                    bEmpty = true;
                } else if (null != list && null != list1DL) {
                    int blue_ball = list.size();
                    int red_ball = list1DL.size();
                    if (blue_ball + red_ball < 7) {
                        bCount = true;
                        bEmpty = false;
                    } else {
                        bCount = false;
                        bEmpty = false;
                    }
                } else {
                    bCount = true;
                    bEmpty = false;
                }
            } else if (null != simplexNumList && simplexNumList.size() > 1) {
                for (int i = 0; i < simplexNumList.size(); i++) {
                    ArrayList<String> blueBallDL = simplexNumList.get(i).getmBlueBall();
                    ArrayList<String> redBallDL = simplexNumList.get(i).getmRedBall();
                    if (null != blueBallDL && null != redBallDL && blueBallDL.size() + redBallDL.size() >= 7) {
                        bCount = false;
                    } else {
                        bCount = true;
                        break;
                    }
                }
            } else {
                // A null or empty ticket list gives the count message.
                bCount = true;
            }
            // The empty-selection message takes priority over the count message. An empty string
            // means the selection is valid.
            if (bEmpty) {
                mIllegalCaseToast = "请按彩票票面选择红蓝球";
            } else if (bCount) {
                mIllegalCaseToast = "请确保每注7个数字";
            } else {
                mIllegalCaseToast = "";
            }
        } else {
            boolean notSure = false;
            if (null != multiInfoList && multiInfoList.size() > 0) {
                // 胆拖式要求的前区(红球)与后区(蓝球)号码最少个数
                int redMinCount = 0;
                int blueMinCount = 0;

                ArrayList<String> listRedDanMa = null;
                ArrayList<String> listRedTuo = null;
                ArrayList<String> listBlueDanMa = null;
                ArrayList<String> listBlueTuo = null;
                ArrayList<String> listBlueTimes = null;

                // Stops at the first zone that breaks its rule.
                for (int i = 0; i < multiInfoList.size(); i++) {
                    // Zones are read from the multiInfoList parameter.
                    LottMultiTypeInfo info = multiInfoList.get(i);
                    // A null or empty ball list counts as 0, so zones that need at least one ball
                    // fail when empty.
                    int count = 0;
                    if (null != info && null != info.getBall() && info.getBall().size() > 0) {
                        count = info.getBall().size();
                    }
                    String classify = info.getClassify();
                    LottType type = info.getLottType();
                    // 校验各区号码个数
                    if (TextUtils.equals(classify, "双色球")) {//双色球
                        if (type == LottType.FRONT_DAN) {
                            if (count < 1 || count > 5) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.FRONT_TUO) {
                            if (count < 2) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.END_TUO) {
                            if (count < 1) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.FRONT_NUM) {
                            if (count < 6) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.END_NUM) {
                            if (count < 1) {
                                notSure = true;
                                break;
                            }
                        }
                    } else if (TextUtils.equals(classify, "大乐透")) {//大乐透
                        // 大乐透 rules: front dan 1 to 4, end dan at most 1 (0 allowed), end tuo at
                        // least 2, front num at least 5, end num at least 2. Front tuo has no
                        // per-zone check.
                        if (type == LottType.FRONT_DAN) {
                            if (count < 1 || count > 4) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.END_DAN) {
                            if (count > 1) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.END_TUO) {
                            if (count < 2) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.FRONT_NUM) {
                            if (count < 5) {
                                notSure = true;
                                break;
                            }
                        } else if (type == LottType.END_NUM) {
                            if (count < 2) {
                                notSure = true;
                                break;
                            }
                        }
                    }

                    // 胆拖式：双色球红球至少6个、蓝球至少1个；大乐透前区至少5个、后区至少2个
                    if (TextUtils.equals(currentType, "胆拖式")) {
                        // Only collects lists here; the totals are checked after the loop. For 双色球
                        // the blue side comes from the END_NUM zone, for 大乐透 from the END_DAN and
                        // END_TUO zones.
                        if (TextUtils.equals(classify, "双色球")) {//双色球
                            redMinCount = 6;
                            blueMinCount = 1;
                            if (type == LottType.FRONT_DAN) {
                                listRedDanMa = info.getBall();
                            }
                            if (type == LottType.FRONT_TUO) {
                                listRedTuo = info.getBall();
                            }
                            if (type == LottType.END_NUM) {
                                listBlueTimes = info.getBall();
                            }
                        } else if (TextUtils.equals(classify, "大乐透")) {
                            redMinCount = 5;
                            blueMinCount = 2;
                            if (type == LottType.FRONT_DAN) {
                                listRedDanMa = info.getBall();
                            }
                            if (type == LottType.FRONT_TUO) {
                                listRedTuo = info.getBall();
                            }
                            if (type == LottType.END_DAN) {
                                listBlueDanMa = info.getBall();
                            }
                            if (type == LottType.END_TUO) {
                                listBlueTuo = info.getBall();
                            }
                        }
                    }
                }

                // For example, 双色球 with 2 dan and 5 tuo gives red 7 of at least 6 and blue 1 of at
                // least 1, which passes. 1 dan and 4 tuo gives red 5, which fails.
                if (!notSure) {
                    int redCount = 0;
                    int blueCount = 0;
                    if (listRedDanMa != null && listRedDanMa.size() > 0) {
                        redCount = redCount + listRedDanMa.size();
                    }
                    if (listRedTuo != null && listRedTuo.size() > 0) {
                        redCount = redCount + listRedTuo.size();
                    }
                    if (listBlueDanMa != null && listBlueDanMa.size() > 0) {
                        blueCount = blueCount + listBlueDanMa.size();
                    }
                    if (listBlueTuo != null && listBlueTuo.size() > 0) {
                        blueCount = blueCount + listBlueTuo.size();
                    }
                    if (listBlueTimes != null && listBlueTimes.size() > 0) {
                        blueCount = blueCount + listBlueTimes.size();
                    }
                    if (redCount < redMinCount || blueCount < blueMinCount) {
                        notSure = true;
                    }

                    // 胆码与拖码不能重复
                    if (!notSure) {
                        // A number in both dan and tuo fails. For example, dan ["05"] and tuo
                        // ["05","09"] sets notSure on j=0, k=0.
                        if (listRedDanMa != null && listRedDanMa.size() > 0 && listRedTuo != null && listRedTuo.size() > 0) {
                            for (int j = 0; j < listRedDanMa.size(); j++) {
                                for (int k = 0; k < listRedTuo.size(); k++) {
                                    if (TextUtils.equals(listRedDanMa.get(j), listRedTuo.get(k))) {
                                        notSure = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!notSure && listBlueDanMa != null && listBlueDanMa.size() > 0
                                && listBlueTuo != null && listBlueTuo.size() > 0) {
                            for (int j = 0; j < listBlueDanMa.size(); j++) {
                                for (int k = 0; k < listBlueTuo.size(); k++) {
                                    if (TextUtils.equals(listBlueDanMa.get(j), listBlueTuo.get(k))) {
                                        notSure = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // No zones at all counts as an invalid selection.
                notSure = true;
            }
            if (notSure) {
                mIllegalCaseToast = "请按彩票票面选择红蓝球";
            } else {
                mIllegalCaseToast = "";
            }
        }
    }

    /**
     * Recomputes only when a result info has been set. Otherwise it returns the previous message,
     * which is null before any check.
     */
    public String getIllegalCase(String currentType) {
        if (null != mResultInfo) {
            setIllegalCaseToast(mResultInfo.getMultipleNum(), mResultInfo.getSimplexNum(), currentType);
        }
        return mIllegalCaseToast;
    }

    /**
     * Forwards to the view only; no presenter state changes.
     */
    public void clearTotalTimes() {
        if (null != mUiCallback)
            mUiCallback.clearTimes();
    }

    public void resetTotalTimes(int bettingTimes) {
        if (null != mUiCallback)
            mUiCallback.resetTotalTimes(bettingTimes);
    }

    /**
     * Ignores a tap when the last two recorded tap times are less than 500 ms apart. For example,
     * taps at 1000, 1300 and 2000 ms give: the first tap proceeds, since no second time exists
     * yet; the second is ignored (300 ms); the third proceeds, since mFirstTime is now 2000 and
     * the gap is 700 ms.
     */
    public void zoomImageFromThumb(final RelativeLayout animation_layout, final ImageView src_view,
                                   final ImageView dst_view) {
        if (mCount == 0) {
            mFirstTime = System.currentTimeMillis();
            mCount = 1;
        } else if (mCount == 1) {
            mSecondTime = System.currentTimeMillis();
            mCount = 0;
        }
        // Ignore taps that come too quickly after the previous one
        if (mFirstTime != 0 && mSecondTime != 0 && Math.abs(mSecondTime - mFirstTime) < 500) {
            return;
        }
        // No cached file exists yet, for example when the network download failed or its save has
        // not reported a path.
        if (null == localSavePath) {
            return;
        }
        loadFullImgAsyc(animation_layout, src_view, dst_view, localSavePath);
    }

    /**
     * Reuses mFullScreenBitmap while it is usable, and otherwise decodes the whole file at the
     * path. On success it shows the image in dst_view and hides the host's bottom bar.
     */
    private void loadFullImgAsyc(final RelativeLayout animation_layout,
                                 final ImageView src_view,
                                 final ImageView dst_view,
                                 final String path_s) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                String path = params[0];
                if (null != mFullScreenBitmap && !mFullScreenBitmap.isRecycled()) {
                    return mFullScreenBitmap;
                } else {
                    if (null == path || TextUtils.isEmpty(path)) {
                        return null;
                    }
                    mFullScreenBitmap = BitmapUtils.loadBitmapFromFile(path);
                    return mFullScreenBitmap;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    dst_view.setImageBitmap(bitmap);
                    dst_view.setVisibility(View.VISIBLE);
                    if (AppContextKt.getBdboxCallback() != null) {
                        AppContextKt.getBdboxCallback().bottomBarVisibility(View.GONE, null);
                    }
                }
            }
        }.execute(path_s);
    }

    /**
     * Recycles both cached bitmaps and sets them to null, so a later zoom decodes the file again
     * instead of returning a recycled bitmap.
     */
    public void releaseBmp() {
        if (null != mFullScreenBitmap && !mFullScreenBitmap.isRecycled()) {
            mFullScreenBitmap.recycle();
            mFullScreenBitmap = null;
        }
        if (null != mThumbalBmp && !mThumbalBmp.isRecycled()) {
            mThumbalBmp.recycle();
            mThumbalBmp = null;
        }
    }

    /**
     * Rotates by the negative of the given angle and recycles the source bitmap. An angle of 0
     * returns the same bitmap, and a null or recycled input returns null.
     */
    private Bitmap rotateBmp(Bitmap bitmap, int rotate) {
        Bitmap dst = null;
        if (null != bitmap && !bitmap.isRecycled()) {
            if (rotate != 0) {
                dst = BitmapUtils.rotateBitmap(- rotate, bitmap);
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                dst = bitmap;
            }
        }
        return dst;
    }
}
