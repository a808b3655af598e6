/*
 * Builds and drives an AR recognition overlay: `init` reads recommendation JSON stored under
 * "ar_recommend" and, only when it is non-empty, inflates the layout, wires the corner-point view,
 * fail view, header and sliding layout, then parses the cases and hands them to those views. The
 * sliding layout reports its position through `mStateListener`, which turns detection, corner
 * points and the tip on or off and forwards UI changes to `ARScannerCallBack`. `startDetect`,
 * `failDetect` and `waitDetect` set `mStatus`, which decides whether corner-point updates are
 * drawn. `setArScannerCallBack` must run before `init`, because `initData` hands the callback
 * current at that moment to the sliding layout and fail view. When the JSON is missing every view
 * field stays null, so `getView` returns null and the other methods do nothing.
 */
package com.baidu.graph.sdk.ui.view.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.models.ARCaseSetModel;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.view.ar.ARCaseItemClickListener;
import com.baidu.graph.sdk.ui.view.ar.ARDetectorFailView;
import com.baidu.graph.sdk.ui.view.ar.ARHeaderView;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;
import com.baidu.graph.sdk.ui.view.ar.ARViewStateListener;
import com.baidu.graph.sdk.ui.view.ar.CornerPointView;
import com.baidu.graph.sdk.ui.view.ar.SlidingLayout;
import com.baidu.graph.sdk.ui.view.ar.adapter.ARSeniorCaseAdapter;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * @description AR 识物view
 */
public final class ARFinderView implements ARHeaderView.HeaderViewClickListener, IViewfinderView {
    /**
     * Detection phase kept in `mStatus`; only `SCAN` lets `updateCornerPoints` reach the
     * corner-point view, so `INIT`, `WAITING` and `FAIL` all drop incoming points.
     */
    public enum DetectorState {
        INIT,
        SCAN,
        WAITING,
        FAIL
    }

    private View mViewRoot;
    /**
     * Starts at `INIT`, so corner points sent before the first `startDetect` are ignored.
     */
    private DetectorState mStatus = DetectorState.INIT;

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final View getMViewRoot() {
        return mViewRoot;
    }

    public final void setMViewRoot(View mViewRoot) {
        this.mViewRoot = mViewRoot;
    }

    public final SlidingLayout getMSlicingLayout() {
        return mSlicingLayout;
    }

    public final void setMSlicingLayout(SlidingLayout mSlicingLayout) {
        this.mSlicingLayout = mSlicingLayout;
    }

    public final ARHeaderView getMHeaderView() {
        return mHeaderView;
    }

    public final void setMHeaderView(ARHeaderView mHeaderView) {
        this.mHeaderView = mHeaderView;
    }

    public final View getMDetectorTip() {
        return this.mDetectorTip;
    }

    public final void setMDetectorTip(View mDetectorTip) {
        this.mDetectorTip = mDetectorTip;
    }

    /**
     * Used by `initView` to get the `LayoutInflater`; nothing else reads it in this class.
     */
    private Context mContext;

    // 角标View
    private CornerPointView mCornerPointView;
    // 识别失败时展示的 View
    private ARDetectorFailView mARFainView;
    private ARHeaderView mHeaderView;
    private View mDetectorTip;

    private SlidingLayout mSlicingLayout;

    // ab 标记
    private Integer mABTestTag = 0;

    private ARScannerCallBack mARScannerCallBack;

    /**
     * Set true only by `onBottomState` and cleared by the top, half and move-to-top states;
     * `onMoveToTopState` stops detection only while it is true.
     */
    private boolean startDetect;
    private List<ARCaseModel> mPagerCaseModelList;
    private List<ARCaseSetModel> mRecycleCaseSetModelList;
    // 识别失败case
    private List<ARCaseModel> mFailCaseModels;

    /**
     * Raw recommendation JSON; null or empty means `init` builds nothing.
     */
    private String jsonData;

    public ARFinderView(Context context) {
        mContext = context;
    }

    public final Integer getMABTestTag() {
        return this.mABTestTag;
    }

    public final void setMABTestTag(Integer mABTestTag) {
        this.mABTestTag = mABTestTag;
    }

    public final boolean getStartDetect() {
        return this.startDetect;
    }

    public final void setStartDetect(boolean startDetect) {
        this.startDetect = startDetect;
    }

    public final List<ARCaseModel> getMPagerCaseModelList() {
        return this.mPagerCaseModelList;
    }

    public final void setMPagerCaseModelList(List<ARCaseModel> mPagerCaseModelList) {
        this.mPagerCaseModelList = mPagerCaseModelList;
    }

    public final List<ARCaseSetModel> getMRecycleCaseSetModelList() {
        return this.mRecycleCaseSetModelList;
    }

    public final void setMRecycleCaseSetModelList(List<ARCaseSetModel> mRecycleCaseSetModelList) {
        this.mRecycleCaseSetModelList = mRecycleCaseSetModelList;
    }

    public final List<ARCaseModel> getMFailCaseModels() {
        return this.mFailCaseModels;
    }

    public final void setMFailCaseModels(List<ARCaseModel> mFailCaseModels) {
        this.mFailCaseModels = mFailCaseModels;
    }

    public final String getJsonData() {
        return this.jsonData;
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public final void showFinderView() {
        if (mViewRoot != null) {
            mViewRoot.setVisibility(View.VISIBLE);
        }
    }

    public final void dismisFinderView() {
        if (mViewRoot != null) {
            mViewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * `initView` must precede `initData`, which needs the sliding layout, header and fail view it
     * finds; the A/B tag is fetched first because `initView` passes it to the fail view.
     */
    public final void init() {
        SharedPreferences sharePreferences = SharePreferencesHelper.INSTANCE.getSharePreferences();
        // Null when no preferences object exists and "" when the key is absent; both skip view
        // creation.
        jsonData = sharePreferences != null ? sharePreferences.getString("ar_recommend", "") : null;
        if (jsonData != null && jsonData.length() != 0) {
            this.mABTestTag = ClientConfigUtils.getABTestTag();
            this.initView();
            this.initData();
        }
    }

    private void initView() {
        // Inflated with no parent, so the root is only shown once a caller attaches the view
        // returned by `getView`.
        mViewRoot = LayoutInflater.from(mContext).inflate(com.baidu.graph.sdk.R.layout.ar_finder_view_layout, null);
        mCornerPointView = mViewRoot == null ? null : (CornerPointView) mViewRoot.findViewById(
            com.baidu.graph.sdk.R.id.corner_point_view);
        mARFainView = mViewRoot == null ? null : (ARDetectorFailView) mViewRoot.findViewById(
            com.baidu.graph.sdk.R.id.ar_fail_view);

        if (mARFainView != null) {
            mARFainView.setAbTestTag(this.mABTestTag);
        }
        ARDetectorFailView failView = this.mARFainView;
        if (failView != null) {
            // Closing the fail view returns the sliding layout to the header state
            final class FailCloseAction extends Lambda implements Function0 {
                FailCloseAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    invokeClose();
                    return Unit.INSTANCE;
                }

                /**
                 * Undoes `failDetect`: it logs the close, returns the sliding layout to the
                 * header, dismisses the fail view, asks the callback for the detect UI and makes
                 * the sliding layout visible again, which `failDetect` had hidden. Fields are read
                 * at call time, so a later `setArScannerCallBack` is honoured here.
                 */
                public final void invokeClose() {
                    LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(
                            LogConfig.INSTANCE.getAR_FAIL_CLOSE(),
                            mABTestTag
                        )
                    );
                    SlidingLayout mSlicingLayout = ARFinderView.this.getMSlicingLayout();
                    if (mSlicingLayout != null) {
                        mSlicingLayout.moveToHeaderView();
                    }

                    if (mARFainView != null) {
                        mARFainView.dismiss();
                    }

                    if (mARScannerCallBack != null) {
                        mARScannerCallBack.showDetectUI();
                    }
                    SlidingLayout mSlicingLayout2 = ARFinderView.this.getMSlicingLayout();
                    if (mSlicingLayout2 != null) {
                        mSlicingLayout2.setVisibility(View.VISIBLE);
                    }
                }
            }
            failView.failClose(new FailCloseAction());
        }

        // Clicks on fail-view case items go to `arCaseItemClickListener`; that field's initializer
        // has already run at construction, so a non-null listener is registered.
        if ((this.mARFainView != null ? this.mARFainView.getMARRecyclerViewAdaper() : null) != null) {
            if (this.mARFainView != null) {
                ARSeniorCaseAdapter adapter = this.mARFainView.getMARRecyclerViewAdaper();
                if (adapter != null) {
                    adapter.setMOnItemClickListener(this.arCaseItemClickListener);
                }
            }
        }

        // The header reports clicks back to this object's `onHeaderClick`.
        mHeaderView = mViewRoot == null ? null : (ARHeaderView) this.mViewRoot.findViewById(
            com.baidu.graph.sdk.R.id.ar_head_view);
        if (mHeaderView != null) {
            mHeaderView.setHeaderClickCallback(this);
        }

        // The sliding layout is looked up last, but nothing here uses it until `initData`.
        mDetectorTip = mViewRoot == null ? null : mViewRoot.findViewById(com.baidu.graph.sdk.R.id.ar_detector_tip);
        mSlicingLayout = mViewRoot == null ? null : (SlidingLayout) mViewRoot.findViewById(
            com.baidu.graph.sdk.R.id.ar_sliding_layout);
    }

    /**
     * Splits the parsed response into pager cases, case sets and fail cases, passing the first two
     * plus the state listener to the sliding layout and the fail cases to the fail view.
     */
    private void initData() {
        ConfigRequest.ARRecommendCasesResponse response = ConfigRequest.parseARRecommendCasesData(
            jsonData
        );
        // A null response leaves all three case lists null.
        mPagerCaseModelList = response != null ? response.arCaseModels : null;
        mRecycleCaseSetModelList = response != null ? response.arCaseSetModels : null;
        mFailCaseModels = response != null ? response.arFailCaseModels : null;

        // Passing `mStateListener` here is what lets the sliding layout's position changes drive
        // detection.
        if (mSlicingLayout != null) {
            mSlicingLayout.init(
                mABTestTag, mPagerCaseModelList, mRecycleCaseSetModelList,
                mHeaderView, mStateListener
            );
        }
        if (mSlicingLayout != null) {
            // Hands over the callback held now; a callback set after `init` never reaches the
            // sliding layout or fail view.
            mSlicingLayout.setArScannerCallBack(mARScannerCallBack);
        }
        if (mARFainView != null) {
            // Initial fail cases are tagged `NORMAL`; later updates carry the caller's data state.
            mARFainView.updateARCaseData(mFailCaseModels, ARCaseDataManager.DataState.NORMAL);
        }
        if (mARFainView != null) {
            mARFainView.setArScannerCallBack(mARScannerCallBack);
        }
    }

    /**
     * Maps each sliding-layout state to UI. Only the bottom state starts detection and shows the
     * corner points; the init, top, half and move-to-top states stop detection and hide them.
     */
    private final ARViewStateListener mStateListener = new ARViewStateListener() {
        public void onInitState() {
            if (mDetectorTip != null) {
                mDetectorTip.setVisibility(View.GONE);
            }

            if (mARScannerCallBack != null) {
                mARScannerCallBack.stopDetect();
            }

            if (mCornerPointView != null) {
                mCornerPointView.setVisibility(View.GONE);
            }
        }

        // Acts only if detection was started by the bottom state, so repeated top moves issue no
        // extra stop calls.
        public void onMoveToTopState() {
            if (getStartDetect()) {
                if (mARScannerCallBack != null) {
                    mARScannerCallBack.stopDetect();
                }

                if (mCornerPointView != null) {
                    mCornerPointView.setVisibility(View.GONE);
                }

                setStartDetect(false);
            }
        }

        // Reaching the top shows the callback's fail UI while detection is stopped.
        public void onTopState() {
            if (mDetectorTip != null) {
                mDetectorTip.setVisibility(View.GONE);
            }

            ARFinderView.this.setStartDetect(false);
            if (mARScannerCallBack != null) {
                mARScannerCallBack.showDetectFailUI();
            }

            if (mARScannerCallBack != null) {
                mARScannerCallBack.stopDetect();
            }

            if (mCornerPointView != null) {
                mCornerPointView.setVisibility(View.GONE);
            }
        }

        // The tip is made visible and `showDectorTip` schedules its hide 3 seconds later; the flag
        // is set before `startDetect` so a following move to the top will stop it.
        public void onBottomState() {
            if (mDetectorTip != null) {
                mDetectorTip.setVisibility(View.VISIBLE);
            }

            ARFinderView.this.showDectorTip();
            ARFinderView.this.setStartDetect(true);
            if (mARScannerCallBack != null) {
                mARScannerCallBack.showDetectUI();
            }

            if (mCornerPointView != null) {
                mCornerPointView.setVisibility(View.VISIBLE);
            }

            if (mARScannerCallBack != null) {
                mARScannerCallBack.startDetect();
            }
        }

        // Same teardown as the top state, but the callback is asked for the half UI instead of the
        // fail UI.
        public void onHalfState() {
            if (mDetectorTip != null) {
                mDetectorTip.setVisibility(View.GONE);
            }

            ARFinderView.this.setStartDetect(false);
            if (mARScannerCallBack != null) {
                mARScannerCallBack.showHalfUI();
            }

            if (mARScannerCallBack != null) {
                mARScannerCallBack.stopDetect();
            }

            if (mCornerPointView != null) {
                mCornerPointView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Does nothing before `init` has created the corner-point view.
     */
    public final void setCameraControlListener(CameraControlListener listener) {
        if (mCornerPointView != null) {
            if (mCornerPointView != null) {
                mCornerPointView.setCameraControlListener(listener);
            }
        }
    }

    /**
     * Only stores the reference; call before `init` so the sliding layout and fail view receive it
     * too.
     */
    public final void setArScannerCallBack(ARScannerCallBack callBack) {
        this.mARScannerCallBack = callBack;
    }

    /**
     * Switching to `SCAN` enables `updateCornerPoints`; any fail view still showing is dismissed.
     */
    public final void startDetect() {
        this.mStatus = DetectorState.SCAN;
        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.VISIBLE);
        }
        if (mARFainView != null) {
            mARFainView.dismiss();
        }
    }

    /**
     * Hides the sliding layout as well as the corner points and tip; `enter` or the fail-close
     * action makes it visible again.
     */
    public final void failDetect() {
        this.mStatus = DetectorState.FAIL;
        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.GONE);
        }
        if (mDetectorTip != null) {
            mDetectorTip.setVisibility(View.GONE);
        }
        if (mSlicingLayout != null) {
            mSlicingLayout.setVisibility(View.GONE);
        }
        if (mARScannerCallBack != null) {
            mARScannerCallBack.showDetectFailUI();
        }
        if (mARFainView != null) {
            mARFainView.show();
        }
    }

    /**
     * Only changes state, so later corner points are dropped while the view keeps what it last
     * drew.
     */
    public final void waitDetect() {
        this.mStatus = DetectorState.WAITING;
    }

    /**
     * Forwards points with the frame width and height only while `mStatus` is `SCAN`.
     */
    public final void updateCornerPoints(ArrayList<Vec3> points, int width, int height) {
        if (mCornerPointView != null) {
            if (Intrinsics.areEqual(this.mStatus, DetectorState.SCAN)) {
                if (mCornerPointView != null) {
                    mCornerPointView.updateCornerPoints(points, width, height);
                }
            }
        }
    }

    /**
     * Updates the views only when both the case list and the case-set list are non-empty; for
     * example, 3 cases with an empty set list hide the whole root instead. The fail-case list is
     * passed through unchecked.
     */
    public final void updateARCaseData(
        ARCaseDataManager.ARCategoryData caseData,
        ARCaseDataManager.DataState dataState
    ) {
        if (caseData != null && caseData.mARCaseModelList != null && caseData.mARCaseModelList.size() > 0) {
            if (caseData.mARCaseSetModelList != null && caseData.mARCaseSetModelList.size() > 0) {
                if (mSlicingLayout != null) {
                    mSlicingLayout.updateCaseData(caseData);
                }
                if (mARFainView != null) {
                    mARFainView.updateARCaseData(caseData.mARFailCaseModelList, dataState);
                }

                return;
            }
        }

        if (mViewRoot != null) {
            mViewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Only schedules hiding; it never shows the tip. The delayed task reads the field when it runs
     * 3000 ms later, and each call queues another hide.
     */
    public final void showDectorTip() {
        if (mDetectorTip != null) {
            mDetectorTip.postDelayed(
                new Runnable() {
                    public final void run() {
                        View tip = getMDetectorTip();
                        if (tip != null) {
                            tip.setVisibility(View.GONE);
                        }
                    }
                },
                3000L
            );
        }
    }

    /**
     * Logs the click, shows corner points, starts detection and moves the sliding layout to the
     * bottom; `startDetect` is not set here.
     */
    @Override
    public void onHeaderClick(View view) {
        LogManager.getInstance().addInfo(
            LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
            Utility.formatSafe(LogConfig.INSTANCE.getAR_HEAD(), mABTestTag)
        );
        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.VISIBLE);
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.startDetect();
        }

        if (mSlicingLayout != null) {
            mSlicingLayout.moveToBottom(1);
        }
    }

    @Override
    public Rect getPreviewRect() {
        return null;
    }

    @Override
    public Rect getCustomViewRect() {
        return null;
    }

    @Override
    public void setScanTipViewVisibility(boolean visible) {
    }

    /**
     * Null when `init` found no JSON.
     */
    @Override
    public View getView() {
        return mViewRoot;
    }

    @Override
    public void setFocusDrawable(
        Drawable focusDrawable,
        Rect customRect
    ) {
    }

    @Override
    public int getZoomValue() {
        return 0;
    }

    /**
     * Returns the sliding layout to the header, resets and stops the callback, and releases the
     * corner-point view.
     */
    @Override
    public void leave() {
        if (mSlicingLayout != null) {
            mSlicingLayout.resetToHeaderView();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.resetUI();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.stopDetect();
        }

        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.GONE);
        }

        if (mCornerPointView != null) {
            mCornerPointView.release();
        }
    }

    /**
     * Logs the show event, restores sliding-layout visibility that `failDetect` may have hidden,
     * refreshes the header state and asks for the init UI.
     */
    @Override
    public void enter() {
        LogManager.getInstance().addInfo(
            LogConfig.INSTANCE.getKEY_MAIN_INFO(),
            Utility.formatSafe(LogConfig.INSTANCE.getAR_MAIN_SHOW(), mABTestTag)
        );
        if (mSlicingLayout != null) {
            mSlicingLayout.setVisibility(View.VISIBLE);
        }

        if (mSlicingLayout != null) {
            mSlicingLayout.refreshHeadState();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.showInitUI();
        }
    }

    public final void resume() {

    }

    /**
     * Like `leave`, but it forces the sliding layout visible and does not call `resetUI` on the
     * callback.
     */
    public final void pause() {
        if (mSlicingLayout != null) {
            mSlicingLayout.setVisibility(View.VISIBLE);
        }

        if (mSlicingLayout != null) {
            mSlicingLayout.resetToHeaderView();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.stopDetect();
        }

        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.GONE);
        }

        if (mCornerPointView != null) {
            mCornerPointView.release();
        }
    }

    /**
     * Releases the sliding layout, where `leave` and `pause` only reset it to the header; the
     * callback and corner-point view are reset and released as in `leave`.
     */
    @Override
    public void release() {
        if (mSlicingLayout != null) {
            mSlicingLayout.release();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.resetUI();
        }

        if (mARScannerCallBack != null) {
            mARScannerCallBack.stopDetect();
        }

        if (mCornerPointView != null) {
            mCornerPointView.setVisibility(View.GONE);
        }

        if (mCornerPointView != null) {
            mCornerPointView.release();
        }
    }

    /**
     * Items with an empty AR key are ignored; otherwise the click is logged with the key and tag
     * and the callback opens the AR fragment for that key.
     */
    private final ARCaseItemClickListener arCaseItemClickListener
        = new ARCaseItemClickListener() {
            @Override
            public void onARCaseItemClick(ARCaseModel arCaseModel, int position,
                    boolean isStart, ARCaseDataManager.DataState from) {
                if (!TextUtils.isEmpty(arCaseModel.getArkey())) {
                    LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(
                            LogConfig.INSTANCE.getAR_FAIL_CASE(),
                            arCaseModel.getArkey(), mABTestTag
                        )
                    );
                    if (mARScannerCallBack != null) {
                        mARScannerCallBack.startFragment(
                            FragmentType.ARView,
                            arCaseModel.getArkey()
                        );
                    }
                }
            }
    };
}
