/*
 * Runs the camera scanning screen where the user swipes between recognition categories such as
 * barcode, general, question, translate and AR. A presenter holds the current category, the switch
 * counter, detection state and logging, while a finder overlay and a category strip display that
 * state and report back through the listener interfaces. onCreate builds the presenter and
 * initChildView builds both views from its category list; a swipe then runs through switchToItem,
 * each view's finishSwitch callback, and the per-category UI refresh. Guide overlays (a tip page,
 * a rotating question guide, a gallery bubble and a close-tip popup) stop scanning while shown,
 * and dismissing them restarts scanning through initScanBarcode.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.autoscanner.AutoScannerCallBack;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.PageModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.presenter.ScannerCategoryPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.params.ARJumpParam;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.ui.fragment.result.ARScannerResult;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;
import com.baidu.graph.sdk.ui.view.guide.CloseTipPop;
import com.baidu.graph.sdk.ui.view.guide.GalleryGuidePop;
import com.baidu.graph.sdk.ui.view.guide.GuidePageView;
import com.baidu.graph.sdk.ui.view.preview.IViewfinderView;
import com.baidu.graph.sdk.ui.view.switchs.BarcodeCategoryView;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.ui.view.switchs.MultiFinderView;
import com.baidu.graph.sdk.ui.view.switchs.SwitchListener;
import com.baidu.graph.sdk.utils.APIUtils;
import com.baidu.graph.sdk.utils.ARConfUtils;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.CloseTipPopConfigUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.GuideViewCofigUtils;
import com.baidu.graph.sdk.utils.GuideViewUtils;
import com.baidu.graph.sdk.utils.NetWorkBroadcastReceiver;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.PermissionUtils;
import com.baidu.graph.sdk.utils.SoundPlayer;
import com.baidu.graph.sdk.utils.UserGuideUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class ScannerCategoryFragment extends ScannerFragment implements AutoScannerCallBack,
        ScannerCategoryPresenter.ScannerCategoryListener, RotateObserver, ARScannerCallBack , CameraControlListener, SwitchListener {


    /**
     * Tag string kept for logging.
     */
    private final static String TAG = "ScannerCategoryFragment";
    /**
     * Created in createFinderView; initChildView dereferences it without a null check, so
     * createFinderView must run before initChildView.
     */
    private MultiFinderView mMultiFinderView = null;
    /**
     * Category strip found in initChildView; finishSwitch applies a switch only when its item
     * index equals the finder overlay's.
     */
    private BarcodeCategoryView mBarcodeCategoryView = null;
    /**
     * Tip guide page: while non-null and shown, back press removes it, rotation hides the scan tip
     * and the close-tip popup refuses to open. clearCacheTipviewData resets it to null.
     */
    private GuidePageView mGuideView;
    private GuideViewUtils tipViewUtils;
    private CloseTipPop mCloseActiveTip;
    private TextView mTextToast;
    /**
     * Handler bound to the thread that constructs the fragment; it carries the toast auto-hide,
     * the delayed question-tip hide and the save-image toast, and onDestroy removes everything
     * queued on it.
     */
    Handler mViewHandler = new Handler();
    /**
     * Set true by showHalfUI or showInitUI when the test tag is 0, which makes
     * hideTorchButtonByCurCategory hide the torch whatever the category; showDetectUI in AR clears
     * it.
     */
    private boolean dismisTouch = false;
    /**
     * Question-guide rotation, built once on first use and restarted each time the guide is shown.
     */
    private RotateAnimation mRotateAnimation;
    private View mGuideRoot;
    /**
     * Gallery suggestion bubble, created once in initTipView and dismissed in onStop and
     * onDestroyView.
     */
    private GalleryGuidePop mGalleryGuidePop;


    /**
     * Builds the presenter before any view method runs and seeds it with the persisted flags, so
     * the question guide and the save-image tip only appear until they are stored as done.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ScannerCategoryPresenter(this, (ScannerParam) getParam());
        mPresenter.setIsFinishQuestionGuide(UserGuideUtils.getQuestionTakePhoto(getContext()));
        mPresenter.setIsSaveImageTips(UserGuideUtils.getGuideSavePhotoTips(getContext()));
    }

    /**
     * Registers the connectivity receiver on every resume; the receiver object is created once and
     * reused, and onStop unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNetWorkBroadcastReceiver == null) {
            mNetWorkBroadcastReceiver = new NetWorkBroadcastReceiver(mPresenter);
        }
        IntentFilter mNetworkFilter = new IntentFilter();
        mNetworkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getContext() != null) {
            getContext().registerReceiver(mNetWorkBroadcastReceiver, mNetworkFilter);
        }
        if (mMultiFinderView != null) {
            mMultiFinderView.fragmentResume();
        }
        // Records the render-end timestamp for startup timing once the fragment is visible again.
        LogManager.getInstance().recordInitTime(LogConfig.INSTANCE.getVALUE_PPLUGIN_RENDER_END());

    }

    /**
     * Stores the current category bean through CategoryTypeUtils.setUserDefault before pausing the
     * finder overlay.
     */
    @Override
    public void onPause() {
        super.onPause();
        CategoryTypeUtils.setUserDefault(mPresenter.getCurCategoryBean());
        if (mMultiFinderView != null) {
            mMultiFinderView.fragmentPause();
        }
    }

    /**
     * Logs the back click according to UI mode and category, then decides what the back press
     * consumes: a shown guide page is removed and scanning starts; otherwise the page result is
     * marked sysBack, and a visible close-tip popup is hidden, or else the press goes to the base
     * class.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_TAKEPIC_CLICK(), LogConfig.INSTANCE.getVALUE_HEAD_CLICK_TAKEPHOTO());
        } else if (mPresenter != null) {
            // For AR the log also carries the AR user type and, when a scan result tag has been
            // set, that tag.
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.toString())) {
                if (TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_BACK_PRESS_WITH_TRADE_AR(), mPresenter.getCurCategory(), mPresenter.getmARUserType()));
                } else {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_BACK_PRESS_WITH_TRADE_AR_WITH_TAG(), mPresenter.getCurCategory(), mPresenter.getmARUserType(), AppContextKt.getMScanResult()));
                }
            } else {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_BACK_PRESS_WITH_TRADE(), mPresenter.getCurCategory()));
            }
        }
        // True means the press is consumed; it becomes false only when the base class says so.
        boolean isBackPressed = true;
        if (mGuideView != null && mGuideView.isShown()) {
            clearCacheTipviewData();
            // 退出提示页面后开始扫描
            initScanBarcode();
        } else {
            if (mPresenter != null) {
                mPresenter.setPageResultAction(PageModel.PageResultAction.sysBack);
            }
            // closeActiveTip returns true only when it actually hid a visible popup, and then the
            // press is consumed without leaving.
            if (!closeActiveTip()) {
                isBackPressed = super.onFragmentBackPressed();
            }
        }
        return isBackPressed;
    }

    /**
     * Keeps the concrete MultiFinderView so the rest of the class can use calls beyond the
     * IViewfinderView interface.
     */
    @Override
    public IViewfinderView createFinderView(Context context) {
        mMultiFinderView = new MultiFinderView(context, this);
        return mMultiFinderView;
    }

    @Override
    public ScannerComponentFactory getScannerComponentFactory() {
        return mPresenter.getScannerComponentFactory();
    }

    /**
     * Sets up toolbars, both category views and per-category UI from the presenter's state. The
     * order matters: the category is adjusted first, the item index is read only afterwards, and
     * detection is restarted only after customAR has paused it.
     */
    @Override
    public void initChildView() {
        setCurrentViewTag(CurrentView.CATEGORY.getValue());
        initActionBar(false);
        initToolBar(false);
        List<CategoryBean> mCategoryBeans = mPresenter.getCategoryModelList(); // 当前展示的Category的数据
        Map<String, TypeCustomModel.TypeCustomData> mCustomDatas = mPresenter.getCategoryCustomMap(); // 自定义类型
        boolean isSwitchToScanner = false;
        if (getArguments() != null) {
            isSwitchToScanner = getArguments().getBoolean("isSwitchToScanner", false);
        }
        // Launch arguments can force the barcode category before anything reads the index.
        if (isSwitchToScanner) {
            mPresenter.setCurCategory(CategoryModel.Category.BARCODE.name());
        }
        // Runs after the barcode override, so a pending AR rescan wins when the presenter confirms
        // the AR category is available.
        if (mPresenter.getReScanAR()) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_AR_RESCAN());
            if (mPresenter.checkARCategory()) {
                mPresenter.setCurCategory(CategoryModel.Category.AR.name());
            }
        }
        // Read only now so both views open on the category chosen above.
        int selectItemIndex = mPresenter.getCurItemIndex();
        mBarcodeCategoryView = (BarcodeCategoryView) findViewById(R.id.barcode_tool_bar_category);
        mTextToast = (TextView) findViewById(R.id.barcode_scan_toast);
        // The finder overlay receives its toast view, top tip and callback before initView, which
        // builds the per-category finders.
        mMultiFinderView.setToastView(mTextToast);
        mMultiFinderView.setCustomTip(((ScannerParam) getParam()).getTopTip());
        mMultiFinderView.setmIFragmentCallback(getFragmentCallback());
        mMultiFinderView.initView(mCategoryBeans, mCustomDatas, selectItemIndex, this);
        mBarcodeCategoryView.initView(mCategoryBeans, selectItemIndex);
        mPresenter.loadARCaseData();
        mMultiFinderView.setSwitchListener(this);
        mBarcodeCategoryView.setSwitchListener(this);
        // Refreshes the category toast through the presenter before the tip visibility is decided.
        mPresenter.setCategoryToast();
        // An unfinished question guide hides the scan tip so it does not compete with the guide
        // animation.
        if (!mPresenter.getIsFinishQuestionGuide() && TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.QUESTION.name())) {
            mMultiFinderView.setScanTipViewVisibility(false);         // 拍题引导未完成时不显示提示
        } else {
            mMultiFinderView.setScanTipViewVisibility(true);
        }
        // The shutter is disabled with no category, for BARCODE or AR, or with no categories; for
        // example GENERAL with three categories enables it and BARCODE disables it.
        if (mTakePictureBar != null) {
            if (TextUtils.isEmpty(mPresenter.getCurCategory())
                    || TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.BARCODE.name())
                    || TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())
                    || mPresenter.getCategoryModelList() == null
                    || mPresenter.getCategoryModelList().size() == 0) {
                mTakePictureBar.setEnabled(false);
            } else {
                mTakePictureBar.setEnabled(true);
            }
        }
        // customAR always pauses detection and puts the finder into waiting, so the rescan branch
        // below has to follow it to start detection again.
        customAR();
        showButtons();
        // Hiding the strip also stops it from responding to swipes.
        if (mPresenter.getHideBarcodeCategoryView()){
            mBarcodeCategoryView.setHideView(true);
            mBarcodeCategoryView.setResponseSwitch(false);
        } else {
            mBarcodeCategoryView.setHideView(false);
            mBarcodeCategoryView.setResponseSwitch(true);
        }
        // The rescan flag is cleared first so a later setup does not restart detection again; in
        // take-picture mode the detector is paused right after starting.
        if (mPresenter.getReScanAR()) {
            mPresenter.setReScanAR(false);
            mPresenter.setCategoryToast();
            mPresenter.startDetect();
            showToast(false);
            if (mMultiFinderView != null) {
                mMultiFinderView.startDetect();
            }
            if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
                mPresenter.pauseDetect();
            }
        } else {
            if (mMultiFinderView != null) {
                mMultiFinderView.waitDetect();
            }
        }

        // Clears any leftover barcode outline and zoom from a previous session.
        if (mMultiFinderView != null) {
            mMultiFinderView.setQrcodeRect(null);
            mMultiFinderView.resetZoomValue();
        }
        showToastTip();
        // In the question category an unfinished guide plays its animation and hides the scan tip;
        // a failure while showing the guide is caught so setup continues, and the plain toast is
        // always hidden.
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.QUESTION.name())) {
            IViewfinderView finderView = mFinderView;
            if (!mPresenter.getIsFinishQuestionGuide()) {
                try {
                    showQuestionGuideView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (finderView != null) {
                    finderView.setScanTipViewVisibility(false);
                }
            } else {
                if (finderView != null) {
                    finderView.setScanTipViewVisibility(true);
                }
            }
            // 拍题时隐藏提示语
            hideToast();
        }
        // Registers this fragment as the auto-scanner callback as the last setup step.
        setAutoScannerCallBack(this);
    }

    /**
     * Shows the gallery bubble only with storage permission, outside take-picture mode, outside AR
     * and while the pick bar is not GONE; the bubble is created once, its data reloaded on every
     * call, then showTipView runs.
     */
    @Override
    protected void initTipView() {
        // 加载相册的提示气泡,必须在获取权限之后
        if (PermissionUtils.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppContextKt.getUiType() != UIType.UI_TAKE_PICTURE
                && (mPresenter == null || !TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name()))
                && (mPickBar == null || mPickBar.getVisibility() != View.GONE)) {
            if (mGalleryGuidePop == null) {
                mGalleryGuidePop = new GalleryGuidePop(getContext());
            }
            mGalleryGuidePop.initPopData();
            mGalleryGuidePop.setViewClickCallback(new GalleryGuidePop.ViewStatusListener() {
                @Override
                public void onViewClickcallback(View view, String path) {
                    // Sets the same effective flag that showCloseActiveTip sets, then dismisses
                    // the bubble.
                    CloseTipPopConfigUtils.setEffective(1);
                    mGalleryGuidePop.dismiss();
                    if (!TextUtils.isEmpty(path)) {
                        if (LogContents.getMKeyTimeStamp() != null) {
                            LogContents.getMKeyTimeStamp().initKtsStamp();
                        }
                        AppContextKt.setImageSource(DecodeSource.GALLERY_GUIDE.name());
                        mPresenter.resetCurrentCategory(CategoryModel.Category.GENERAL.name());

                        dispatchPickData(Uri.parse("file://" + path), CategoryModel.Category.GENERAL.name());
                    }

                    log("gallery_guide_click");
                }

                @Override
                public void onLoadImageSuccess(View view) {
                    // Shows the bubble under the toolbar only when no guide page is up, the
                    // fragment is visible, the gallery box is hidden, night mode is off and the
                    // bubble is not already showing.
                    if ((mGuideView == null || !mGuideView.isShown()) && isVisible()) {
                        if ((mGalleryBox == null || !mGalleryBox.isShown()) && !AppContextKt.isNightMode()) {
                            if (mGalleryGuidePop != null && !mGalleryGuidePop.isShowing()) {
                                mGalleryGuidePop.show(mBarcodeToolBar);
                            }
                        }
                    }
                }
            });
            // The guide page may appear here; the image-loaded check above then keeps the bubble
            // hidden behind it.
            showTipView(mPresenter.getCurCategory());
        }
    }

    @Override
    public void dispatchData(ImageByteWrapper mImageByteWrapper) {
        mPresenter.dispatchData(mImageByteWrapper);
    }

    /**
     * Goes through switchToItem, so a category request is dropped while a switch is still
     * animating or when either view rejects the index.
     */
    @Override
    protected void setCurrentCategory(String category) {
        switchToItem(mPresenter.getCategoryPosition(category));
    }

    @Override
    public void dispatchPickData(Uri picKuri) {
        mPresenter.dispatchPickData(picKuri);
    }

    @Override
    public void dispatchPickData(Uri pickUri, String category) {
        mPresenter.dispatchPickData(pickUri, category);
    }


    /**
     * Besides this fragment, the category strip and finder overlay get rotation updates; if either
     * is still null it is passed as null.
     */
    @Override
    protected void initOrientationListener() {
        super.initOrientationListener();
        registerRotateObserver(this);
        registerRotateObserver(mBarcodeCategoryView);
        registerRotateObserver(mMultiFinderView);
    }

    /**
     * BARCODE starts the scanner with true, GENERAL starts it with false unless the presenter
     * closes the default scanner, and every other case stops it.
     */
    @Override
    protected void initScanBarcode() {
        String category = mPresenter.getCurCategory();
        if (TextUtils.equals(category, CategoryModel.Category.BARCODE.name())) {
            startScanner(true);
        } else if (TextUtils.equals(category, CategoryModel.Category.GENERAL.name()) && !mPresenter.getCloseDefaultScanner()) {
            startScanner(false);
        } else {
            stopScanner();
        }
    }

    /**
     * Only after a successful open, and only when AR or the auto scanner (opened flag 1) needs
     * frames, are the presenter and auto handler given the camera manager just opened.
     */
    @Override
    protected void finishOpenCamera(boolean success) {
        if (success && mPresenter != null) {
            boolean needDetector = mPresenter.checkARCategory() || AutoScannerConfigUtils.getOpened() == 1;
            if (needDetector) {
                mPresenter.updateCameraManager(mCameraManager);
                if (mAutoHandler != null) {
                    mAutoHandler.updateCameraManager(mCameraManager);
                }
                dismissDetectorPreview();
            }
        }

    }

    @Override
    public void pauseScanLine() {
        if (mMultiFinderView != null) {
            mMultiFinderView.pause();
        }
    }

    @Override
    public void resumeScanLine() {
        if (mMultiFinderView != null) {
            mMultiFinderView.resume();
        }
    }

    /**
     * Pushes the finder overlay's stored zoom level to the camera.
     */
    @Override
    public void setDefaultZoom() {
        if (mFinderView != null) {
            setZoomValue(mFinderView.getZoomValue());
        }
    }

    @Override
    protected void decodeResult(boolean isSingleMode, GraphBarcodeResult result, DecodeSource source) {
        mPresenter.decodeResult(isSingleMode, result, source);
    }

    /**
     * Outlines the decoded code's rectangle in the finder and plays the shutter sound unless the
     * device is in silent mode.
     */
    @Override
    protected void drawDecodeRect(GraphBarcodeResult result, DecodeSource decodeSource) {
        mMultiFinderView.setQrcodeRect(result.getRect());
        if (!Utility.getIsSilentMode(getContext())) {
            SoundPlayer.play(getContext(), R.raw.barcode_shutter);
        }
    }

    /**
     * Milliseconds before showToast(true) hides the toast.
     */
    public final int mDelayTime = 2000;

    /**
     * Question-guide text top margin in dp: screens up to 490 px wide get 25, wider ones 35; e.g.
     * 480 px gives 25 dp and 720 px gives 35 dp.
     */
    public final int mLargeTopMargin = 35;
    public final int mSmallTopMargin = 25;
    public final int mSmallScreenWidth = 490;

    /**
     * Question-guide rotation: 90 degrees about the view centre (0.5 relative), running 1200 ms
     * after a 1000 ms delay.
     */
    public final int mAnimaDuration = 1200;
    public final int mAnimaStartoffset = 1000;
    public final int mAnimaDegree = 90;
    public final float mAnimaOffset = 0.5f;

    /**
     * Milliseconds after a landscape turn before the question tips are hidden.
     */
    public final int mAnimahiddenOffset = 850;

    /**
     * Shows the full-screen guide page for the given category unless the callback type is "1", the
     * half-screen view is visible, or the param closes guides. The view is built once from the
     * guide data and reused until clearCacheTipviewData clears it, so type only matters when
     * building.
     */
    protected void showTipView(final String type) {
        if (TextUtils.equals(AppContextKt.getResultCallbackType(), "1") || (mHalfScreenParentView != null && mHalfScreenParentView.getVisibility() == View.VISIBLE)) {
            return;
        }
        ScannerParam scannerParam = (ScannerParam) getParam();
        if (scannerParam != null && scannerParam.getCloseGuide()) {
            return;
        }
        String tipData = null;
        if (getContext() != null) {
            tipData = GuideViewCofigUtils.getGuideTipsData(getContext());
        }
        if (!TextUtils.isEmpty(tipData)) {
            if (tipViewUtils == null) {
                tipViewUtils = new GuideViewUtils(getContext());
            }
            if (mGuideView == null) { // 当页面未创建的时候需要创建
                mGuideView = tipViewUtils.getCurrenCategoryTipView(tipData, type);
            }
            // Scanning stops whenever a guide view exists, even one already on screen.
            if (mGuideView != null) { // 有引导页面时停止扫码
                stopScanner();
            }
            // Attaching only when not shown keeps the same view from being added twice; the data
            // version is saved when it is attached.
            if (mGuideView != null && !mGuideView.isShown()) { // 需要保证页面不会重复的出现
                hideToast();
                if (!TextUtils.isEmpty(tipData)) {
                    GuideViewCofigUtils.setTipDataVersion(getContext(), tipViewUtils.getVersion(tipData));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRootView.addView(mGuideView, lp);
                mGuideView.setTipViewButtonClickListener(new GuidePageView.TipViewButtonClickListener() {
                    @Override
                    public void onDismisTipView() {
                        initScanBarcode();
                        clearCacheTipviewData();
                        showToastTip();
                        refreshAutoScannerState();
                        initAutoScanGuide();
                    }

                    @Override
                    public void onButtonActionUrl(String actionUrl) {
                        if (tipViewUtils != null) {
                            tipViewUtils.clearData();
                        }
                        if (getCallback() != null && !TextUtils.isEmpty(actionUrl)) {
                            ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_CLICK_GUIDE(), null, null, null, null, 0, actionUrl, null);
                            getCallback().finish(scannerResult);
                        }
                    }

                    @Override
                    public void onButtonActionType(String actionType, String action) {
                        if (!TextUtils.isEmpty(actionType)) {
                            setCurrentCategory(actionType);
                        }
                        initScanBarcode();
                        if (!TextUtils.isEmpty(action)) {
                            if (action.equals("0")) {
                                if (OpenCameraInterface.isFrontCamera() && mSurfaceView != null && mSurfaceView.getHolder() != null) {
                                    switchCamera(mSurfaceView.getHolder());
                                }
                            } else if (action.equals("1")) {
                                if (!OpenCameraInterface.isFrontCamera() && OpenCameraInterface.hasFrontCamera() && mSurfaceView != null && mSurfaceView.getHolder() != null) {
                                    switchCamera(mSurfaceView.getHolder());
                                }
                            }
                        }
                        // The guide page is only removed when the root view exists.
                        if (mRootView != null) {
                            clearCacheTipviewData();
                            mRootView.invalidate();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void closeTipView() {
        if (mGuideView != null && mGuideView.isShown()) {
            clearCacheTipviewData();
        }
    }

    /**
     * Inflates the question guide on first use and merely re-shows it afterwards, then runs the
     * rotation animation; the guide is completed when the animation ends uncancelled or when the
     * image is tapped.
     */
    private void showQuestionGuideView() {
        if (AppConfigKt.getSimpleSearch()) {
            return;
        }
        if (mGuideRoot == null) {
            //初始化
            mGuideRoot = ((ViewStub) findViewById(R.id.barcode_question_guide_root)).inflate();
            View guideTextView = mGuideRoot.findViewById(R.id.barcode_question_guide_text);
            if (guideTextView != null && guideTextView.getLayoutParams() != null
                    && guideTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) guideTextView.getLayoutParams();
                if (getResources().getDisplayMetrics().widthPixels <= mSmallScreenWidth) {
                    buttonLayoutParams.topMargin = DensityUtils.dip2px(getContext(), mSmallTopMargin);
                } else {
                    buttonLayoutParams.topMargin = DensityUtils.dip2px(getContext(), mLargeTopMargin);
                }
                guideTextView.setLayoutParams(buttonLayoutParams);
            }
        } else {
            mGuideRoot.setVisibility(View.VISIBLE);
        }
        if (mGuideRoot != null) {
            if (mRotateAnimation == null) {
                mRotateAnimation = new RotateAnimation(0, mAnimaDegree, Animation.RELATIVE_TO_SELF, mAnimaOffset, Animation.RELATIVE_TO_SELF, mAnimaOffset);
                mRotateAnimation.setDuration(mAnimaDuration);
                mRotateAnimation.setStartOffset(mAnimaStartoffset);
                mRotateAnimation.setFillAfter(true);
                mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Resets the cancel flag at each start so only a cancel during this run
                        // blocks completion.
                        mPresenter.setIsCancleAnim(false);

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // finishSwitch sets the cancel flag before cancelling when the user swipes
                        // away from QUESTION, so leaving does not mark the guide finished.
                        if (!mPresenter.getIsCancleAnim()) {
                            completeGuide();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            mGuideRoot.startAnimation(mRotateAnimation);
            View mGuideImage = mGuideRoot.findViewById(R.id.barcode_question_guide_image);
            if (mGuideImage != null) {
                mGuideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeGuide();
                        hideQuestionTips();
                    }
                });
            }
        }
    }

    /**
     * Returns null when no presenter exists.
     */
    public CategoryBean getCurrentCategory() {
        return mPresenter != null ? mPresenter.getCurCategoryBean() : null;
    }

    /**
     * Idempotent: marks the guide done in the presenter and in stored preferences, which onCreate
     * reads on the next launch.
     */
    private void completeGuide() {
        // 拍题引导完成
        if (!mPresenter.getIsFinishQuestionGuide()) {
            mPresenter.setIsFinishQuestionGuide(true);
            UserGuideUtils.setQuestionTakePhoto(getContext(), true);
        }
    }

    /**
     * Hides first, which also cancels any pending auto-hide; empty text leaves the toast
     * INVISIBLE, keeping its space, and otherwise it is shown and, with autoHide, hidden again
     * after 2000 ms.
     */
    private void showToast(boolean autoHide) {
        if (AppConfigKt.getSimpleSearch()) {
            return;
        }
        hideToast();
        if (mTextToast == null) {
            return;
        }
        if (TextUtils.isEmpty(mTextToast.getText())) {
            mTextToast.setVisibility(View.INVISIBLE);
        } else {
            mTextToast.setVisibility(View.VISIBLE);
            if (autoHide) {
                mViewHandler.postDelayed(mHideToast, mDelayTime);
            }
        }
    }

    /**
     * Kept as one instance so hideToast can cancel it with removeCallbacks.
     */
    Runnable mHideToast = new Runnable() {

        @Override
        public void run() {
            if (mTextToast != null) {
                mTextToast.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Schedules the hide only while the category is QUESTION; the category is not checked again
     * when it runs 850 ms later.
     */
    private void hideQuestionTipsDelayed() {
        if (mViewHandler == null) {
            return;
        }
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.QUESTION.name())) {
            mViewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideQuestionTips();
                }
            }, mAnimahiddenOffset);
        }
    }

    /**
     * Builds the camera manager with the presenter's auto-focus factory, passing the application
     * context when attached and getContext otherwise.
     */
    @Override
    protected CameraManager createCameraManager() {
        if (getActivity() != null) {
            return new CameraManager(getActivity().getApplicationContext(), getScannerComponentFactory().createAutoFocusManagerFactory(), mFocsCallback);
        } else {
            return new CameraManager(getContext(), getScannerComponentFactory().createAutoFocusManagerFactory(), mFocsCallback);
        }
    }

    /**
     * Each auto-focus result, success or not, goes to the finder overlay.
     */
    private Camera.AutoFocusCallback mFocsCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mMultiFinderView != null) {
                mMultiFinderView.setAutoFocus();
            }
        }
    };

    @Override
    public boolean focusOnTouch(float x, float y) {
        return mPresenter.focusOnTouch(x, y);
    }

    @Override
    public void setZoomValue(int zoomValue) {
        if (mCameraManager != null) {
            mCameraManager.setZoomValue(zoomValue);
        }
    }

    @Override
    public void changeZoomValue(int zoomValue) {
        if (mCameraManager != null) {
            mCameraManager.zoomCamera(zoomValue);
        }
    }

    @Override
    public int getCameraZoomValue() {
        // Reports 0 when no camera manager exists.
        return mCameraManager != null ? mCameraManager.getmCameraZoomValue() : 0;
    }

    /**
     * Unregisters the connectivity receiver, ignoring the IllegalArgumentException raised when it
     * was not registered, then pauses detection and releases the presenter's camera reference;
     * finishOpenCamera hands a manager over again after the next open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mNetWorkBroadcastReceiver != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(mNetWorkBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (mGalleryGuidePop != null) {
            mGalleryGuidePop.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.pauseDetect();
            mPresenter.releaseCameraManager();
        }
        if (mMultiFinderView != null) {
            mMultiFinderView.waitDetect();
        }
    }

    /**
     * Releases the bubble, both category views and the presenter when the view hierarchy goes
     * away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mGalleryGuidePop != null) {
            mGalleryGuidePop.dismiss();
        }
        if (mMultiFinderView != null) {
            mMultiFinderView.onDestroyView();
        }
        if (mBarcodeCategoryView != null) {
            mBarcodeCategoryView.onDestroyView();
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * removeCallbacksAndMessages with a null token drops every queued toast and tip runnable so
     * none runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewHandler != null) {
            mViewHandler.removeCallbacksAndMessages(null);
        }
        if (mMultiFinderView != null) {
            mMultiFinderView.release();
        }

    }

    @Override
    protected void log(String info) {
        mPresenter.log(info);
    }

    /**
     * Resets zoom after the base class switches cameras, since the stored level belongs to the
     * previous camera.
     */
    @Override
    protected void clickChangeCamera() {
        super.clickChangeCamera();
        if (mMultiFinderView != null) {
            mMultiFinderView.resetZoomValue();
        }
    }

    /**
     * Re-runs the view setup for a new param: reloads the presenter, rebuilds both views at the
     * new index, updates the shutter, scanning, AR controls, buttons and auto scanner. Any
     * exception is printed and ends the rest of the reload.
     */
    public void reloadData(BaseParam param) {
        try {
            if (mPresenter == null) {
                return;
            }
            mPresenter.reloadData(param);
            mPresenter.setCategoryToast();
            List<CategoryBean> mAllCategoryBeans = mPresenter.getCategoryModelList();
            int selectItemIndex = mPresenter.getCurItemIndex();
            Map<String, TypeCustomModel.TypeCustomData> mCustomDatas = mPresenter.getCategoryCustomMap();
            // Both views must exist before they are rebuilt; otherwise only the presenter state
            // changes.
            if (mMultiFinderView != null && mBarcodeCategoryView != null) {
                mMultiFinderView.initView(mAllCategoryBeans, mCustomDatas, selectItemIndex, this);
                mMultiFinderView.setScanTipViewVisibility(true);
                mBarcodeCategoryView.initView(mAllCategoryBeans, selectItemIndex);
                mPresenter.loadARCaseData();
            }

            if (TextUtils.isEmpty(mPresenter.getCurCategory())
                    || TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.BARCODE.name())
                    || TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())
                    || mPresenter.getCategoryModelList() == null
                    || mPresenter.getCategoryModelList().size() == 0) {
                mTakePictureBar.setEnabled(false);
            } else {
                mTakePictureBar.setEnabled(true);
            }
            initScanBarcode();
            customAR();
            showButtons();
            getAutoScannerConfig();
            refreshAutoScannerState();
            if (mPresenter.getHideBarcodeCategoryView()){
                mBarcodeCategoryView.setHideView(true);
                mBarcodeCategoryView.setResponseSwitch(false);
            } else {
                mBarcodeCategoryView.setHideView(false);
                mBarcodeCategoryView.setResponseSwitch(true);
            }
            // Keeps the AR finder waiting until detection is started explicitly.
            if (mPresenter.checkARCategory() && mMultiFinderView != null) {
                mMultiFinderView.waitDetect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isButtonVisibility(String type) {
        return mPresenter.isButtonVisibility(type);
    }

    /**
     * Marks the page result as close after the base class handles the click.
     */
    @Override
    protected void closeButtonClick() {
        super.closeButtonClick();
        mPresenter.setPageResultAction(PageModel.PageResultAction.close);
    }

    /**
     * Prefers the application context and falls back to getContext when detached.
     */
    @Override
    public Context superGetContext() {
        return getActivity() != null ? getActivity().getApplication() : getContext();
    }

    /**
     * Only a failed save of a picked image in the question category queues the tip through the
     * handler.
     */
    @Override
    public void finishSaveImage(boolean success, boolean isPickImage, String category) {
        if (!success && isPickImage && TextUtils.equals(category, CategoryModel.Category.QUESTION.name())) {
            mViewHandler.post(mSaveImageToast);
        }
    }

    /**
     * Marks the tip shown in the presenter, then shows the toast and stores the flag when a
     * context exists.
     */
    Runnable mSaveImageToast = new Runnable() {
        @Override
        public void run() {
            mPresenter.setIsSaveImageTips(true);
            if (getContext() != null) {
                Utility.showToast(getContext(), getContext().getResources().getString(R.string.image_save_image_tips), Toast.LENGTH_SHORT);
                UserGuideUtils.setGuideSavePhotoTips(getContext(), true);
            }
        }
    };

    @Override
    public MultiFinderView getMultiFinderView() {
        return mMultiFinderView;
    }

    @Override
    public BarcodeCategoryView getBarcodeCategoryView() {
        return mBarcodeCategoryView;
    }

    @Override
    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public TextView getTextToast() {
        return mTextToast;
    }

    @Override
    public Intent getIntent() {
        return getActivity() == null ? null : getActivity().getIntent();
    }

    /**
     * Chooses toast visibility by category: BARCODE hides it only in share-bike mode, AR always
     * hides it, GENERAL shows it only in portrait (rotation % 180 == 0, so 90 hides it) and when
     * the auto-scan guide is not up, and any other category hides it only in take-picture mode. In
     * GENERAL the scan tip stays on even when the toast is skipped.
     */
    @Override
    public void showToastTip() {
        mPresenter.setCategoryToast();
        IViewfinderView finderView = mFinderView;
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.BARCODE.name())) {
            if (AppContextKt.getUiType() == UIType.UI_SHARE_BIKE) {
                hideToast();
            } else {
                showToast(false);
                if (finderView != null) {
                    finderView.setScanTipViewVisibility(true);
                }
            }
        } else if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
            hideToast();
        } else if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
            if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
                hideToast();
            } else {
                if (mPresenter != null && mPresenter.getRotation() % 180 == 0 && !mIsShowAutoScanGuide) {
                    showToast(false);
                }
                if (finderView != null) {
                    finderView.setScanTipViewVisibility(true);
                }
            }
        } else {
            if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
                hideToast();
            } else {
                showToast(false);
                if (finderView != null) {
                    finderView.setScanTipViewVisibility(true);
                }
            }
        }

    }

    /**
     * Clearing the animation drops the rotated end state kept by fillAfter; the scan tip returns
     * only after the guide is finished.
     */
    @Override
    public void hideQuestionTips() {
        if (mGuideRoot != null) {
            mGuideRoot.clearAnimation();
            mGuideRoot.setVisibility(View.GONE);
            if (mPresenter.getIsFinishQuestionGuide() && mFinderView != null) {
                mFinderView.setScanTipViewVisibility(true);         //引导结束后未识别到结果 toast的显示情况
            }
        }
    }

    /**
     * With dismisTouch the torch is always hidden; otherwise only when the current hidden set
     * contains lightButton, and a null set means shown.
     */
    @Override
    protected boolean hideTorchButtonByCurCategory() {
        boolean hide = false;
        Set<PageModel.UIButton> hideButtons = mPresenter.getCurHideButtons();
        if (!dismisTouch) {
            if (hideButtons == null) {
                hide = false;
            } else {
                if (hideButtons.contains(PageModel.UIButton.lightButton)) {
                    hide = true;
                } else {
                    hide = false;
                }
            }
        } else {
            hide = true;
        }
        return hide;
    }

    /**
     * A null hidden set leaves every button as it is; each non-null button's tag is cast to
     * PageModel.UIButton and hidden when the set contains it.
     */
    @Override
    public void showButtons() {
        Set<PageModel.UIButton> hideButtons = mPresenter.getCurHideButtons();
        if (hideButtons == null) {
            return;
        }
        for (View view : uiButtonList) {
            if (view == null) {
                continue;
            }
            if (hideButtons.contains((PageModel.UIButton) view.getTag())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    

    /**
     * Makes every button visible regardless of the hidden set.
     */
    @Override
    public void resetButtons() {
        for (View view : uiButtonList) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void superDecodeBitmap(Uri picUri) {
        decodeBitmap(picUri);
    }

    @Override
    public IFragmentCallback getFragmentCallback() {
        return getCallback();
    }

    /**
     * While the guide page is shown only the scan tip is hidden and the rotation is not stored.
     * Otherwise orientation % 180 != 0 means landscape, e.g. 270 is landscape and 180 portrait;
     * landscape completes an unfinished question guide, hides the question tips after 850 ms and
     * hides the toast, portrait restores it.
     */
    @Override
    public void onRotationChanged(int orientation) {
        if (mGuideView != null && mGuideView.isShown()) {
            if (mFinderView != null) {
                mFinderView.setScanTipViewVisibility(false);         // 引导页显示时不显示toast
            }
        } else {
            mPresenter.setRotation(orientation);
            boolean isLandscape = orientation % 180 != 0;
            String category = mPresenter.getCurCategory();
            if (isLandscape && !TextUtils.isEmpty(category) && TextUtils.equals(CategoryModel.Category.QUESTION.name(), category)) {
                if (!mPresenter.getIsFinishQuestionGuide()) {
                    completeGuide();
                }
                if (mGuideRoot != null) {
                    hideQuestionTipsDelayed();
                }
            }
            if (!TextUtils.isEmpty(category)) {
                if (TextUtils.equals(CategoryModel.Category.TRANSLATE.name(), category)) {
                } else if (TextUtils.equals(CategoryModel.Category.GENERAL.name(), category)) {
                }

                if (isLandscape) {
                    hideToast();
                } else {
                    showToastTip();
                }
            }
            // The menu and flash tip receive 0 for portrait or 90 for landscape.
            setMoreMenuRotation(orientation % 180);
            setFlashTipViewRotation(orientation % 180);
        }
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    @Override
    public void hideTakePicture() {
        if (mTakePictureBar != null) {
            mTakePictureBar.setEnabled(false);
        }
    }

    @Override
    public void showTakePicture() {
        if (mTakePictureBar != null) {
            mTakePictureBar.setEnabled(true);
        }
    }

    @Override
    public void startSwitch() {
    }

    /**
     * switchToItem raises the signal twice, once per view, and each view calls back here when its
     * animation ends: the first call drops the signal to 1 and returns, the second reaches 0 and
     * applies the switch. Logging, guide cancel and the category update then run before the
     * category-specific refresh.
     */
    @Override
    public void finishSwitch() {
        mPresenter.decreaseSwitchSignal();
        if (mPresenter.getSwitchSignal() == 0) {
            mPresenter.setIsSwitching(false);
        } else {
            return;
        }
        // When the two views ended on different items, the switch flag is already cleared but the
        // category is left unchanged.
        if (mMultiFinderView.getCurItemIndex() != mBarcodeCategoryView.getCurItemIndex()) {
            return;
        }
        // A custom display type from the previous category is cleared from the general finder.
        if (!TextUtils.isEmpty(mPresenter.getDisPlayType())) {
            mMultiFinderView.updateGeneralFinderView(null);
            mPresenter.clearDisPlayType();
        }
        if (mMultiFinderView != null) {
            mMultiFinderView.setZoomValue(mMultiFinderView.getCurZoomValue());
        }
        int itemIndex = mMultiFinderView.getCurItemIndex();
        String category = mPresenter.getCategoryByIndex(itemIndex);
        // A null category, meaning the presenter has no category at that index, skips all updates.
        if (category != null) {
            if (mPresenter != null) {
                // The current category is still the previous one here because setCurCategory runs
                // later; leaving AR with a result logs that tag and clears it.
                if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name()) && !TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCATEGORY_WITHRESPONSETAG(), mPresenter.getCurCategory(), mPresenter.getCurCategory(), category, AppContextKt.getMScanResult()));
                    AppContextKt.setMScanResult("");
                } else {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCATEGORY(), category, mPresenter.getCurCategory(), category));
                }
            }
            // Leaving QUESTION sets the cancel flag before cancelling so onAnimationEnd does not
            // complete the guide; cancel is only called when APIUtils.hasFroyo allows it.
            if (mRotateAnimation != null && TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.QUESTION.name()) && !TextUtils.equals(mPresenter.getCurCategory(), category)) {
                mPresenter.setIsCancleAnim(true);
                if (APIUtils.hasFroyo()) {
                    mRotateAnimation.cancel();
                }
                hideQuestionTips();
            }
            mPresenter.setCurCategory(category);
            if (mTakePictureBar != null) {
                // The category name is compared ignoring case here: BARCODE and AR disable the
                // shutter.
                if (category.equalsIgnoreCase(CategoryModel.Category.BARCODE.name())
                    || category.equalsIgnoreCase(CategoryModel.Category.AR.name())) {
                    mTakePictureBar.setEnabled(false);
                } else {
                    mTakePictureBar.setEnabled(true);
                }
            }
            // In GENERAL the user's auto-scanner choice is stored as 1 or 0 and auto scan is on
            // unless hidden; every other category turns auto scan off.
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
                if (mIsAutoScanner) {
                    AutoScannerConfigUtils.setUserstate(1);
                } else {
                    AutoScannerConfigUtils.setUserstate(0);
                }
                if (!mIsHideAutoScanner) {
                    AppContextKt.setAutoScan(true);
                } else {
                    AppContextKt.setAutoScan(false);
                }
            } else {
                AppContextKt.setAutoScan(false);
            }
            // Scanning, AR controls, auto scanner, its guide and the toast are refreshed for the
            // new category in this order before the question and AR specifics.
            categoryDiffControl(category);
            initScanBarcode();
            customAR();
            refreshAutoScannerState();
            initAutoScanGuide();
            showToastTip();
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.QUESTION.name())) {
                IViewfinderView finderView = mFinderView;
                if (!mPresenter.getIsFinishQuestionGuide()) {
                    try {
                        showQuestionGuideView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (finderView != null) {
                        finderView.setScanTipViewVisibility(false);
                    }
                } else {
                    if (finderView != null) {
                        finderView.setScanTipViewVisibility(true);
                    }
                }
                hideToast();
            }
            // AR dismisses the flash tip and makes the title bar unclickable; other categories
            // restore clicks.
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
                if (mFlashTipView != null && mFlashTipView.isShowing()) {
                    mFlashTipView.dismiss();
                }
                if (mTitleBar != null) {
                    mTitleBar.setClickable(false);
                }
            } else {
                if (mTitleBar != null) {
                    mTitleBar.setClickable(true);
                }
            }
            showButtons();
        }
    }

    /**
     * Swaps AR controls: AR hides hot search and the pick bar and shows the manual AR gallery,
     * other categories the reverse. It always pauses detection and sets the finder waiting, so
     * callers that want detection start it afterwards.
     */
    private void customAR() {
        if (mPresenter != null) {
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
                if (mHotSearch != null) {
                    mHotSearch.setVisibility(View.GONE);
                }
                if (mPickBar != null) {
                    mPickBar.setVisibility(View.GONE);
                }
                if (mManualARGallery != null) {
                    mManualARGallery.setVisibility(View.VISIBLE);
                }
            } else {
                if (mHotSearch != null) {
                    mHotSearch.setVisibility(View.VISIBLE);
                }
                if (mPickBar != null) {
                    mPickBar.setVisibility(View.VISIBLE);
                }
                if (mManualARGallery != null) {
                    mManualARGallery.setVisibility(View.GONE);
                }
            }
            mPresenter.pauseDetect();
            if (mMultiFinderView != null) {
                mMultiFinderView.waitDetect();
            }
        }
    }

    /**
     * Ignores requests while a switch is running, before both views exist, or when either view
     * rejects the index. The two increments match the two finishSwitch callbacks, and the flag is
     * set before the views start so re-entrant calls are dropped.
     */
    @Override
    public void switchToItem(int itemIndex) {
        if (mPresenter.getIsSwitching()) {
            return;
        }
        if (mMultiFinderView == null || mBarcodeCategoryView == null) {
            return;
        }
        if (!mMultiFinderView.canSwitchItemByIndex(itemIndex) || !mBarcodeCategoryView.canSwitchItemByIndex(itemIndex)) {
            return;
        }
        mPresenter.increaseSwitchSignal();
        mPresenter.increaseSwitchSignal();
        mPresenter.setIsSwitching(true);
        mMultiFinderView.switchToItemByIndex(itemIndex);
        mBarcodeCategoryView.switchToItemByIndex(itemIndex);
    }

    @Override
    public boolean getSwitchStatus() {
        return mPresenter.getIsSwitching();
    }

    @Override
    public void finishCornerPointDetect(ArrayList<Vec3> points, int width, int height) {
        if (mMultiFinderView != null) {
            mMultiFinderView.updateCornerPoints(points, width, height);
        }
    }

    /**
     * Marks the scan result "fail", pauses detection and shows the finder's failure state.
     */
    @Override
    public void detectAROvertime() {
        AppContextKt.setMScanResult("fail");
        mPresenter.pauseDetect();
        hideToast();
        if (mMultiFinderView != null) {
            mMultiFinderView.failDetect();
        }
    }

    /**
     * Marks the result "success", plays the shutter unless silent, pauses detection, records a
     * detection success, sets the AR user type and finishes with a jump param built from the
     * detected data.
     */
    @Override
    public void detectARSuccess(String ARData) {
        AppContextKt.setMScanResult("success");
        if (!Utility.getIsSilentMode(getContext())) {
            SoundPlayer.play(getContext(), R.raw.barcode_shutter);
        }
        mPresenter.pauseDetect();
        ARConfUtils.setDetectSuccessOnce(true);
        mPresenter.setmARUserType("senior");
        ARJumpParam arJumpParam = new ARJumpParam(ARData, 2, true);
        getCallback().finish(new ARScannerResult(arJumpParam, mPresenter.getCurCategoryBean()));
    }

    @Override
    public void startDetect() {
        mPresenter.startDetect();
        if (mMultiFinderView != null) {
            mMultiFinderView.startDetect();
        }
    }

    @Override
    public void stopDetect() {
        mPresenter.pauseDetect();
    }

    /**
     * Restores all top controls to visible, fully opaque and clickable; dismisTouch is left as is.
     */
    @Override
    public void resetUI() {
        changeCamera.setVisibility(View.VISIBLE);
        mTorchIcon.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        changeCamera.setAlpha(1f);
        mTorchIcon.setAlpha(1f);
        changeCamera.setClickable(true);
        mTorchIcon.setClickable(true);
        moreIcon.setClickable(true);
        back.setClickable(true);
    }

    /**
     * Test tag 0 hides the camera switch and torch and sets dismisTouch so the torch stays hidden;
     * any other tag shows both dimmed and unclickable.
     */
    @Override
    public void showHalfUI() {
        changeCamera.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        if (ClientConfigUtils.getABTestTag() == 0) {
            dismisTouch = true;
            changeCamera.setVisibility(View.GONE);
            mTorchIcon.setVisibility(View.GONE);
        } else {
            dismisTouch = false;
            changeCamera.setVisibility(View.VISIBLE);
            mTorchIcon.setVisibility(View.VISIBLE);
            changeCamera.setAlpha(0.3019608f);
            changeCamera.setClickable(false);
            mTorchIcon.setAlpha(0.3019608f);
            mTorchIcon.setClickable(false);
        }
    }

    /**
     * Same control states as showHalfUI.
     */
    @Override
    public void showInitUI() {
        changeCamera.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        if (ClientConfigUtils.getABTestTag() == 0) {
            dismisTouch = true;
            changeCamera.setVisibility(View.GONE);
            mTorchIcon.setVisibility(View.GONE);
        } else {
            dismisTouch = false;
            changeCamera.setVisibility(View.VISIBLE);
            mTorchIcon.setVisibility(View.VISIBLE);
            changeCamera.setAlpha(0.3019608f);
            changeCamera.setClickable(false);
            mTorchIcon.setAlpha(0.3019608f);
            mTorchIcon.setClickable(false);
        }

    }

    /**
     * Only in AR: clears dismisTouch and restores the top controls.
     */
    @Override
    public void showDetectUI() {
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
            dismisTouch = false;
            changeCamera.setVisibility(View.VISIBLE);
            mTorchIcon.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            changeCamera.setAlpha(1f);
            changeCamera.setClickable(true);
            mTorchIcon.setAlpha(1f);
            mTorchIcon.setClickable(true);
        }
    }

    /**
     * Only in AR: hides the camera switch, torch, menu and back buttons.
     */
    @Override
    public void showDetectFailUI() {
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
            changeCamera.setVisibility(View.GONE);
            mTorchIcon.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
        }
    }

    /**
     * An AR view request takes a single frame through the presenter when the JNI flag is on and a
     * presenter exists, and otherwise opens AR directly; other fragment types go to the callback.
     */
    @Override
    public void startFragment(FragmentType fragmentType, final String arKey) {
        if (fragmentType == FragmentType.ARView) {
            if (mPresenter != null && AppConfigKt.getUSE_JNI_FUNCTION()) {
                mPresenter.requestOneShotFrame(arKey, mCameraManager);
            } else {
                startARFragment(arKey);
            }
            return;
        }
        getCallback().startFragment(fragmentType);
    }

    /**
     * Finishes with ACTION_CLICK_ARCASE, the current category bean and the AR key.
     */
    @Override
    public void arFinish(final String arKey) {
        getCallback().finish(new ScannerResult(ScannerResult.Companion.getACTION_CLICK_ARCASE(),
                mPresenter.getCurCategoryBean(), null, null, null, 0, arKey, null
        ));
    }

    /**
     * Closes the camera first and finishes with the AR result in the close callback whatever its
     * success flag; an exception during close ends nothing, and without a camera manager nothing
     * happens.
     */
    @Override
    public void startARFragment(final String arKey) {
        if (mCameraManager != null) {
            mCameraManager.closeDriver(new CameraManager.CameraCallback() {
                @Override
                public void onResult(boolean success) {
                    ARJumpParam arJumpParam = new ARJumpParam(arKey, "0", "com.baidu.searchbox.godeye", 4, true);
                    getCallback().finish(new ARScannerResult(arJumpParam, mPresenter.getCurCategoryBean()));
                }

                @Override
                public void onException(Exception e) {
                }
            });
        }
    }

    /**
     * 移除引导页面并清除其缓存数据.
     */
    private void clearCacheTipviewData() {
        // The guide view is removed and nulled only when the root view exists, so showTipView
        // builds a new one next time.
        if (mRootView != null) {
            mRootView.removeView(mGuideView);
            mGuideView = null;
        }
        if (tipViewUtils != null) {
            tipViewUtils.clearData();
        }
    }

    @Override
    public void start() {
        if (mMultiFinderView != null) {
            mMultiFinderView.start();
        }
    }

    @Override
    public void stop() {
        if (mMultiFinderView != null) {
            mMultiFinderView.stop();
        }
    }

    @Override
    public void drawResultArea(Rect rect, int width, int height) {
        if (mMultiFinderView != null) {
            mMultiFinderView.drawResultArea(rect, width, height);
        }
    }

    @Override
    public void cancleResultArea() {
        if (mMultiFinderView != null) {
            mMultiFinderView.cancleResultArea();
        }
    }

    @Override
    public void refreshToast(boolean isPause) {
        if (mMultiFinderView != null) {
            mMultiFinderView.refreshToast(isPause);
        }
    }

    @Override
    public void hideToast(boolean isPause) {
        if (mMultiFinderView != null) {
            mMultiFinderView.hideToast(isPause);
        }
    }

    /**
     * Hides the toast and cancels its pending auto-hide so a queued runnable does not act later.
     */
    private void hideToast() {
        if (mTextToast != null) {
            mTextToast.setVisibility(View.GONE);
            mViewHandler.removeCallbacks(mHideToast);
        }
    }

    @Override
    public boolean getIsShowingGuide() {
        return mGuideView != null && mGuideView.isShown();
    }

    /**
     *  点击误触关闭tipview
     */
    protected void initCloseActiveTip() {
        // Creates the close-tip popup once, only when the network is up, the half-screen view is
        // not visible, categories exist, the param and UI mode allow it, and the config asks for
        // it. It consumes every touch so the camera UI underneath cannot be reached, and it starts
        // hidden.
        if(!NetworkUtility.isNetworkConnected(getContext())
                || (mHalfScreenParentView != null && mHalfScreenParentView.getVisibility() == View.VISIBLE)) {
            return;
        }
        ScannerParam scannerParam = (ScannerParam) getParam();
        if (CategoryTypeUtils.getCategoryList() == null
                || CategoryTypeUtils.getCategoryList().size() == 0) {
            return;
        }
        if ((scannerParam != null &&scannerParam.getCloseTipPop())
                || AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
            return;
        }
        if (CloseTipPopConfigUtils.isNeedPop() == 0) {
            return;
        }
        if (mCloseActiveTip == null) {
            mCloseActiveTip = new CloseTipPop(getContext());
            mCloseActiveTip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mRootView.addView(mCloseActiveTip, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCloseActiveTip.setVisibility(View.GONE);
            mCloseActiveTip.setCloseActiveTipCB(new CloseTipPop.CloseActiveTipCB() {
                @Override
                public void onClickImage(byte[] data) {
                    mCloseActiveTip.setVisibility(View.GONE);
                    mPresenter.setCloseTipPopRequest(true);
                    CloseTipPopConfigUtils.setEffective(1);
                    ImageByteWrapper imageByteWrapper = new ImageByteWrapper(data, "jpeg",
                            0,0, 0, RotateAngle.RotateAngel0);
                    dispatchData(imageByteWrapper);
                }

                @Override
                public void onARClickImage() {

                }

                @Override
                public void onClose() {
                    mCloseActiveTip.setVisibility(View.GONE);
                    if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.BARCODE.name())) {
                        startScanner(true);
                    } else if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) &&
                            !mPresenter.getCloseDefaultScanner()) {
                        startScanner(false);
                    }
                    if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) && mIsAutoScanner && !mIsHideAutoScanner
                    ) {
                        openAutoScanner();
                    }
                }

                @Override
                public void onLeave() {
                    mCloseActiveTip.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        getCallback().finishActivity();
                    }
                }

                @Override
                public void onExperience() {
                    mCloseActiveTip.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * show TipView
     * @return 1 for show,0 for not show
     */
    @Override
    public int showCloseActiveTip() {
        // Returns 0 and shows nothing when the popup could not be created, the config says no, it
        // is already visible or the guide page is up. Otherwise it shows the popup, logs it, stops
        // scanning in GENERAL or BARCODE, closes the auto scanner when active, and returns 1.
        initCloseActiveTip();
        if (mCloseActiveTip == null || CloseTipPopConfigUtils.isNeedPop() == 0
                || mCloseActiveTip.getVisibility() == View.VISIBLE
                || (mGuideView != null && mGuideView.isShown())) {
            return 0;
        }
        mCloseActiveTip.setVisibility(View.VISIBLE);
        LogManager.getInstance().addInfo(
                LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_INFO(),
                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_UISHOW(), mPresenter.getCurCategory()));
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
            mCloseActiveTip.showTipPop(View.VISIBLE);
        } else {
            mCloseActiveTip.showTipPop(View.VISIBLE);
        }
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) ||
                TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.BARCODE.name())) {
            stopScanner();
        }
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())
                && mIsAutoScanner
                && !mIsHideAutoScanner
                ) {
            closeAutoScanner();
        }
        CloseTipPopConfigUtils.setEffective(1);
        return 1;
    }


    @Override
    public boolean closeActiveTip() {
        if (mCloseActiveTip != null && mCloseActiveTip.getVisibility() == View.VISIBLE) {
            mCloseActiveTip.setVisibility(View.GONE);
            return true;
        }
        return false;
    }


    /**
     * Relies on the finder overlay already existing.
     */
    @Override
    public Rect getHalfImageRect() {
        return getMultiFinderView().getCustomViewRect();
    }

    /**
     * Opens the half-screen view with only the URI.
     */
    @Override
    public void openHalfScreenView(Uri uri) {
        openHalfScreenView(null, uri);
    }
}
