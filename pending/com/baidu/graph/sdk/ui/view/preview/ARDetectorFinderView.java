/*
 * Builds an AR detection viewfinder from one inflated layout with four panels (primary guide,
 * senior guide, scan with corner points, fail) and shows one of them at a time according to
 * mStatus. Callers move between panels with waitDetect, startDetect and failDetect, and each of
 * these re-runs updateViewVisibleByStatus. Case lists pushed through updateARCaseData go to the
 * primary, senior and fail adapters. Case taps from the primary and senior panels share one
 * listener that debounces them, routes them through the scanner callback and logs them tagged with
 * mUserState. release recycles images and drops the callback and context.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.params.ARCaseSetParam;
import com.baidu.graph.sdk.ui.view.ar.ARCaseItemClickListener;
import com.baidu.graph.sdk.ui.view.ar.ARDetectorFailView;
import com.baidu.graph.sdk.ui.view.ar.ARDetectorPrimaryView;
import com.baidu.graph.sdk.ui.view.ar.ARDetectorSeniorView;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;
import com.baidu.graph.sdk.ui.view.ar.CornerPointView;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.utils.ARConfUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览界面切换调整
 */

public class ARDetectorFinderView implements IViewfinderView {
    /**
     * Cleared by release; the case listener checks it before showing its toast.
     */
    private Context mContext = null;
    private ViewGroup mRootView = null;
    private ARDetectorPrimaryView mPrimaryView = null;
    private ARDetectorSeniorView mSeniorView = null;
    private ARDetectorFailView mFailView = null;
    private ViewGroup mScanView = null;
    private CornerPointView mCornerPointView = null;
    /**
     * Stays null until setArScannerCallBack is called, and release sets it back to null.
     */
    private ARScannerCallBack mARScannerCallBack = null;
    /**
     * Label attached to every click log and parse log; it is fixed once in the constructor from
     * whether detection has ever succeeded.
     */
    private String mUserState = PRIMARY;

    public static final String PRIMARY = "primary";
    public static final String SENIOR = "senior";

    private static final String ARSCAN = "ar_scan";
    private static final String ARHELP = "ar_help";
    private static final String CASECLOSE = "case_close";

    /**
     * Time of the last accepted case click, shared by both panels because they use the same
     * listener. For example, clicks at 1000 ms and 1300 ms differ by 300, which is under
     * CLICK_OFFSET, so the second is dropped and 1000 is kept; a click at 1600 then passes.
     */
    private long mPreClickTime = 0;
    private static final int CLICK_OFFSET = 500;

    private ARCaseItemClickListener arCaseItemClickListener = new ARCaseItemClickListener() {
        @Override
        public void onARCaseItemClick(ARCaseModel caseModel, int pos, boolean isMoreClick,
                ARCaseDataManager.DataState state) {
            // A null case returns before the debounce check, so it does not reset the click timer.
            if (caseModel == null) {
                return;
            }
            if (System.currentTimeMillis() - mPreClickTime < CLICK_OFFSET) {
                return;
            } else {
                mPreClickTime = System.currentTimeMillis();
            }

            // The click only acts when the data state is NORMAL and a callback is set. Any other
            // state shows a network error toast, and so does a NORMAL state with no callback, as
            // long as a context remains.
            if (state == ARCaseDataManager.DataState.NORMAL && mARScannerCallBack != null) {
                // Branch order matters: a "more" click wins over every case field. A case whose
                // type is not 1 and whose arkey is empty does nothing.
                if (isMoreClick) {
                    AppContextKt.setHelpAndGoodcaseCategory(CategoryModel.Category.AR.name());
                    mARScannerCallBack.startFragment(FragmentType.GoodCase, null);
                    // Uses the log format that carries the scan result only when one is present;
                    // otherwise it uses the shorter format.
                    if (!TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_MORE_WITH_RESPONSETAG() ,mUserState, AppContextKt.getMScanResult()));
                    } else {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_MORE(), mUserState));
                    }

                } else if (caseModel.getCaseType() == 1) {
                    // A type 1 case ends the AR flow, handing its title and web URL to the
                    // callback as JSON instead of opening a fragment.
                    ARCaseSetParam param = new ARCaseSetParam(caseModel.getPageTitle(), caseModel.getWebUrl(), FragmentType.ARCaseSet, true);
                    mARScannerCallBack.arFinish(param.toJson());
                } else if (!TextUtils.isEmpty(caseModel.getArkey())) {
                    mARScannerCallBack.startFragment(FragmentType.ARView, caseModel.getArkey());

                    if (!TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_CASE_WITH_RESPONSETAG(), mUserState, String.valueOf(pos), caseModel.getArkey(), AppContextKt.getMScanResult()));
                    } else {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_CASE(), mUserState, String.valueOf(pos), caseModel.getArkey()));
                    }
                    // Besides the click log, records a parse log entry holding the user state and
                    // the arkey.
                    ParseInfoManager.getInstance().addARAPILog(mUserState, "FD01", "case", caseModel.getArkey(), null, null);
                }
            } else if (mContext != null) {
                Utility.showToast(mContext, mContext.getString(R.string.ar_help_net_error), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Each value selects the single panel that updateViewVisibleByStatus shows.
     */
    public enum ARDetectorFinderViewStatus {
        PRIMARY,
        SENIOR,
        SCAN,
        FAIL
    }

    /**
     * The constructor leaves this at PRIMARY, so the primary panel shows first even for a senior
     * user until waitDetect is called.
     */
    private ARDetectorFinderViewStatus mStatus = ARDetectorFinderViewStatus.PRIMARY;

    /**
     * initView must run before initListener and updateViewVisibleByStatus, because the latter
     * dereferences all four panels without null checks.
     */
    public ARDetectorFinderView(Context context) {
        this.mContext = context;

        boolean isDetectSuccessOnce = ARConfUtils.getDetectSuccessOnce();
        if (isDetectSuccessOnce) {
            mUserState = SENIOR;
        } else {
            mUserState = PRIMARY;
        }

        initView();
        initListener();
        updateViewVisibleByStatus();
    }

    private void initView() {
        // Inflated with no parent; getView hands this root to the caller to attach.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ardetector_finder_view, null);
        mPrimaryView = (ARDetectorPrimaryView) mRootView.findViewById(R.id.ardetector_primary);
        mSeniorView = (ARDetectorSeniorView) mRootView.findViewById(R.id.ardetector_senior);
        mFailView = (ARDetectorFailView) mRootView.findViewById(R.id.ardetector_fail);
        mScanView = (ViewGroup) mRootView.findViewById(R.id.ardetector_scan);
        // Looked up inside the scan panel rather than the root.
        mCornerPointView = (CornerPointView) mScanView.findViewById(R.id.corner_point_view);
    }

    public void setCameraControlListener(CameraControlListener listener) {
        if (mCornerPointView != null) {
            mCornerPointView.setCameraControlListener(listener);
        }
    }

    public void setArScannerCallBack(ARScannerCallBack arScannerCallBack) {
        mARScannerCallBack = arScannerCallBack;
    }

    public void failDetect() {
        mStatus = ARDetectorFinderViewStatus.FAIL;
        updateViewVisibleByStatus();
    }

    public void startDetect() {
        mStatus = ARDetectorFinderViewStatus.SCAN;
        updateViewVisibleByStatus();
    }

    /**
     * Re-reads the success flag on every call, so once detection has succeeded this shows the
     * senior panel instead of the primary one.
     */
    public void waitDetect() {
        mStatus = ARDetectorFinderViewStatus.PRIMARY;

        boolean isDetectSuccessOnce = ARConfUtils.getDetectSuccessOnce();
        if (isDetectSuccessOnce) {
            mStatus = ARDetectorFinderViewStatus.SENIOR;
        }

        updateViewVisibleByStatus();
    }

    public void updateCornerPoints(ArrayList<Vec3> points, int width, int height) {
        // Points are forwarded only in SCAN, so the corner view is not updated while its panel is
        // hidden.
        if (mCornerPointView != null && mStatus == ARDetectorFinderViewStatus.SCAN) {
            mCornerPointView.updateCornerPoints(points, width, height);
        }
    }

    public void updateARCaseData(List<ARCaseModel> dataList, ARCaseDataManager.DataState state) {
        // A null list is ignored, but an empty list is still passed to every adapter.
        if (dataList == null) {
            return;
        }

        if (mPrimaryView != null && mPrimaryView.mAdapter != null) {
            mPrimaryView.mAdapter.setmARCaseModels(dataList, state);

            // With three or more cases, the primary pager jumps without animation to size × 50,
            // for example 4 cases → item 200.
            if (dataList.size() >= 3 && mPrimaryView.mViewPager != null) {
                mPrimaryView.mViewPager.setCurrentItem(dataList.size() * 50, false);
            }
        }

        // The senior and fail adapters receive the same list and state as the primary one.
        if (mSeniorView != null && mSeniorView.getMARRecyclerViewAdaper() != null) {
            mSeniorView.getMARRecyclerViewAdaper().updateARCaseData(dataList, state);
        }

        if (mFailView != null && mFailView.getMARRecyclerViewAdaper() != null) {
            mFailView.getMARRecyclerViewAdaper().updateARCaseData(dataList, state);
        }
    }

    /**
     * initlistener
     */
    private void initListener() {
        if (mPrimaryView != null) {
            if (mPrimaryView.mBtScan != null) {
                // 开始识别
                mPrimaryView.mBtScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the callback to start detection, then logs the scan click.
                        mARScannerCallBack.startDetect();
                        log(ARSCAN);
                    }
                });
            }
            if (mPrimaryView.mAdapter != null) {
                // The same listener instance is given to the senior adapter below, so both panels
                // share one debounce timer.
                mPrimaryView.mAdapter.setmARCaseItemClickListener(arCaseItemClickListener);
            }
        }

        if (mSeniorView != null && mSeniorView.getMARRecyclerViewAdaper() != null) {
            mSeniorView.getMARRecyclerViewAdaper().setMOnItemClickListener(this.arCaseItemClickListener);
        }
    }

    private void updateViewVisibleByStatus() {
        // Hides every panel first so that only the one chosen by the switch ends up visible.
        mPrimaryView.dismiss();
        mScanView.setVisibility(View.GONE);
        mFailView.dismiss();
        mSeniorView.dismiss();

        if (mARScannerCallBack != null) {
        }
        switch (mStatus) {
            case PRIMARY:
                mPrimaryView.show();
                break;
            case SCAN:
                mScanView.setVisibility(View.VISIBLE);
                break;
            case FAIL:
                mFailView.show();
                if (mARScannerCallBack != null) {
                }
                break;
            case SENIOR:
                mSeniorView.show();
                break;
            default:
                break;
        }
    }

    @Override
    public Rect getPreviewRect() {
        // Returns an empty rectangle, not a measured preview area.
        return new Rect();
    }

    @Override
    public void leave() {
        // Leaving the viewfinder asks the callback to show its detect-fail UI, if a callback is
        // set.
        if (mARScannerCallBack != null) {
            mARScannerCallBack.showDetectFailUI();
        }
    }

    @Override
    public void enter() {
    }

    @Override
    public Rect getCustomViewRect() {
        // No custom area is reported.
        return null;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void setScanTipViewVisibility(boolean visibility) {

    }

    @Override
    public void setFocusDrawable(Drawable drawable, Rect rect) {

    }

    @Override
    public int getZoomValue() {
        // Always reports a zoom of 0.
        return 0;
    }

    @Override
    public void release() {
        // Recycles the senior and fail images. Later clicks find a null callback and context, so
        // they neither navigate nor toast.
        if (mSeniorView != null) {
            mSeniorView.recycleImageView();
        }

        if (mFailView != null) {
            mFailView.recycleImageView();
        }

        mARScannerCallBack = null;
        mContext = null;
    }

    /**
     * Chooses the log format that includes the scan result when one is stored, and the shorter
     * format otherwise. An action other than the three constants logs nothing.
     */
    private void log(String action) {
        if (!TextUtils.isEmpty(AppContextKt.getMScanResult())) {
            if (TextUtils.equals(action, ARSCAN)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_SCAN_WITH_RESPONSE_TAG(), mUserState, AppContextKt.getMScanResult()));
            } else if (TextUtils.equals(action, ARHELP)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_FAIL_HELP_WITH_RESPONSETAG(), mUserState, AppContextKt.getMScanResult()));
            } else if (TextUtils.equals(action, CASECLOSE)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_CASE_CLOSE_WITH_RESPONSETAG(), mUserState, AppContextKt.getMScanResult()));
            }
        } else {
            if (TextUtils.equals(action, ARSCAN)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_SCAN(),mUserState ));
            } else if (TextUtils.equals(action, ARHELP)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_FAIL_HELP(),mUserState));
            } else if (TextUtils.equals(action, CASECLOSE)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_CASE_CLOSE(), mUserState));
            }

        }
    }
}
