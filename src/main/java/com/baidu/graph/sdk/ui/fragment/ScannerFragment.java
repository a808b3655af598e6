package com.baidu.graph.sdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.autoscanner.AutoScannerCallBack;
import com.baidu.graph.sdk.autoscanner.AutoScannerDetector;
import com.baidu.graph.sdk.autoscanner.AutoScannerHandler;
import com.baidu.graph.sdk.autoscanner.AutoScannerSensor;
import com.baidu.graph.sdk.autoscanner.IAutoScannerResultCallBack;
import com.baidu.graph.sdk.autoscanner.ISensorCallBack;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.decode.RepeatedScannerHandler;
import com.baidu.graph.sdk.barcode.decode.ScannerHandler;
import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.requests.StatisticRequest;
import com.baidu.graph.sdk.framework.ar.ARConstants;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.PageModel;
import com.baidu.graph.sdk.models.PreDialogTipMode;
import com.baidu.graph.sdk.presenter.ScannerCategoryPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.ARCaseSetParam;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.MultiFragmentResult;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.GalleryBox;
import com.baidu.graph.sdk.ui.view.BarcodeOrientationListener;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.autoscanner.WaveView;
import com.baidu.graph.sdk.ui.view.crop.adapter.GalleryBoxAdapter;
import com.baidu.graph.sdk.ui.view.guide.GuideAndGoodResults;
import com.baidu.graph.sdk.ui.view.halfscreen.HalfScreenParentView;
import com.baidu.graph.sdk.ui.view.menu.BarcodeToolbarMenu;
import com.baidu.graph.sdk.ui.view.menu.BdMenuItem;
import com.baidu.graph.sdk.ui.view.predialog.PerAlertDialog;
import com.baidu.graph.sdk.ui.view.predialog.PreDialogData;
import com.baidu.graph.sdk.ui.view.predialog.PreDialogUtils;
import com.baidu.graph.sdk.ui.view.preview.IViewfinderView;
import com.baidu.graph.sdk.ui.view.widget.FlashTipView;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.CloseTipPopConfigUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.ExecuteCommandPlusUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.baidu.graph.sdk.utils.ImageUtils;
import com.baidu.graph.sdk.utils.LightDetectController;
import com.baidu.graph.sdk.utils.NetWorkBroadcastReceiver;
import com.baidu.graph.sdk.utils.PermissionUtils;
import com.baidu.graph.sdk.utils.SoundPlayer;
import com.baidu.graph.sdk.utils.UserGuideUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for camera scanning pages; subclasses supply the finder view, the component factory,
 * the child views and what to do with frames, picked images and decode results. Through the
 * implemented interfaces the surface, the scanner and auto-scan handlers, the motion sensor, the
 * half-screen view, the light detector and the permission helper all receive this fragment itself
 * as their listener and call straight back into it.
 */
public abstract class ScannerFragment extends RootFragment<ScannerParam> implements SurfaceHolder.Callback,
        IAutoScannerResultCallBack, ISensorCallBack, ScannerHandler.ITimeCountCallback, ScannerComponentFactory.IScannerHandlerCallback,
        HalfScreenParentView.IHalfScreenViewCb, LightDetectController.IDarkLisener, PermissionUtils.PermissionCallbacks {

    private static final String TAG = "ScannerFragment";

    /**
     * Minimum gap in milliseconds between accepted shutter taps; a tap at t=1000 ms followed by
     * one at t=2200 ms is dropped because 1200 < 1500.
     */
    private static final long MIN_TAKE_PICTURE_INTERVAL = 1500;

    /**
     * Minimum gap in milliseconds between accepted torch taps, checked the same way as the shutter
     * gap.
     */
    private static final long MIN_CLICK_LIGHT_INTERVAL = 500;

    /**
     * Request code sent with the CAMERA permission request made by checkCameraPer; the answer
     * returns through onRequestPermissionsResult.
     */
    public static final int RC_CAMERA_PERMISSION = 9001;

    /**
     * Request code sent with the READ_EXTERNAL_STORAGE request made when the album button is
     * tapped without that permission.
     */
    public static final int RC_READ_STORAG_PERMISSION = 0xCA;

    /**
     * Request code for the system album picker; onActivityResult acts on no other code.
     */
    public static final int REQUEST_CODE_PICK_PICTURE = 0x66;

    /**
     * Upper bound in pixels for the side length a picked photo is decoded to; decodeBitmap also
     * caps it by the shorter screen side.
     */
    public static final int PICK_PICTURE_SIZE = 720;

    /**
     * Read once when the class loads; it gates the Log calls below.
     */
    protected static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * Created lazily by initForStartCamera or decodeBitmap and set to null only in onDestroy, so
     * most callers null-check it.
     */
    protected CameraManager mCameraManager;

    /**
     * Decoding handler, created by mOpenCallback after the camera opens or by decodeBitmap for a
     * picked image; onPause only quits it, so the same instance is reused after resume, and
     * onDestroy releases it.
     */
    private ScannerHandler handler;

    /**
     * Auto-scan handler created by mOpenCallback with the configured search times; sensorStable
     * starts it, while sensorChanged and the mode switches stop it.
     */
    protected AutoScannerHandler mAutoHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; initScan opens the camera only while it is
     * set, so opening waits for both resume and a live surface.
     */
    private boolean mHasSurface = false;

    /**
     * startScanner does nothing while this is true.
     */
    private boolean mIsGuide = false;

    private ParseInfoManager instance;

    /**
     * Preview surface found in initView; its holder callbacks decide when the camera may open.
     */
    protected SurfaceView mSurfaceView;

    /**
     * Tab container inside the bottom toolbar; its RotateObserver children are registered with the
     * orientation listener, and onResume only reapplies the category rotation rules once both bars
     * exist.
     */
    protected ViewGroup mBarcodeToolBar;

    /**
     * Title bar inflated by initActionBar from one of two stubs, chosen by the simple-search
     * setting.
     */
    protected ViewGroup mTitleBar;

    /**
     * Bottom toolbar; made visible by lazyInit and hidden while the recent-images strip is shown.
     */
    protected RelativeLayout mToobarContainer;

    /**
     * Created in initSensor; enabled or disabled by categoryDiffControl and by the recent-images
     * strip.
     */
    protected BarcodeOrientationListener mOrientationEventListener;

    /**
     * Reports movement through sensorChanged and stillness through sensorStable; started and
     * stopped with the auto-scan mode.
     */
    private AutoScannerSensor mAutoScannerSensor;

    /**
     * Built once a camera manager exists; startDetect runs in onResume and stopDetect in onPause,
     * and it calls showTorchIcon and hideTorchIcon on this fragment.
     */
    protected LightDetectController mLightDetectController;

    /**
     * Menu shown by the more button outside the AR category; it shares its anchor with
     * mARMoreMenu, and the click handler dismisses one before showing the other.
     */
    private BarcodeToolbarMenu mMoreMenu;

    /**
     * Shorter menu shown by the same button while the current category is AR.
     */
    private BarcodeToolbarMenu mARMoreMenu;

    protected ImageView back;

    /**
     * Made unclickable by switchCamera before a switch and clickable again by mOpenCallback once
     * the camera reopens, so repeated taps cannot start overlapping switches.
     */
    protected ImageView changeCamera;

    protected ImageView moreIcon;

    protected TextView mHotSearchTextView;

    protected ImageView mHotSearchImageView;

    /**
     * Container whose light_icon and light_text children changeQingPaiTorchUi updates; checkTorch
     * and the light detector control its visibility.
     */
    protected View mTorchIcon;

    /**
     * Flipped in the setTorch success callback instead of being set to the requested state;
     * checkTorch resets it to false after each camera open.
     */
    private boolean mTorchOpened;

    /**
     * True when the camera reports a torch and isButtonVisibility allows the button; showTorchIcon
     * shows the icon only while this is set.
     */
    private boolean mTorchSupport;

    protected LinearLayout mHotSearch;

    protected LinearLayout mPickBar;

    protected LinearLayout mAutoSwitch;

    protected LinearLayout mManualSwitch;

    protected LinearLayout mManualARGallery;

    /**
     * Built lazily by showTimeOutDialog and reused; onPause dismisses it and clears it, so the
     * next time-out builds a new dialog.
     */
    protected PerAlertDialog mTimeoutDialog;

    protected ImageView mTakePictureBar;

    /**
     * Time of the last accepted shutter tap in ms; it starts at 0, so the first tap always passes
     * the interval check.
     */
    private long mTakePictureTime;

    /**
     * Time of the last accepted torch tap in ms, starting at 0 like the shutter time.
     */
    private long mClickLightTime;

    /**
     * Created in lazyInit; getPreviewRect returns null until then.
     */
    protected IViewfinderView mFinderView;

    /**
     * Error view inflated from a ViewStub the first time it is needed; a stub can inflate only
     * once, so later calls just change this view's visibility.
     */
    private View mCameraRoot;

    /**
     * Tip popup anchored to the torch icon; it is dismissed when the torch turns on, when the
     * torch is unsupported, on stop and when the half-screen view opens.
     */
    protected FlashTipView mFlashTipView;

    /**
     * checkCameraPer sets this after it sends a permission request and onStart clears it, so the
     * user is asked at most once per start.
     */
    private boolean mShould = false; //是否已请求过相机权限

    private boolean showPreDialog = true;

    /**
     * Makes the plugin-start timing log be written only on the first successful camera open
     * outside auto-scan.
     */
    private boolean firstOpen = true;

    /**
     * Shared builder for the camera-setting, storage-setting and time-out dialogs; each show
     * replaces its close-button callback.
     */
    private PreDialogUtils preDialogUtils;

    private GuideAndGoodResults mResults;

    private SharedPreferences mSharedPreferences;

    private ViewGroup mScanView;

    /**
     * Each tagged button is added here as it is built; the tags are PageModel.UIButton values.
     */
    protected List<View> uiButtonList = new ArrayList<>();

    /**
     * Inflated root; many methods dereference it without a null check, so they must run after
     * onCreateView.
     */
    protected RelativeLayout mRootView;

    /**
     * Created 500 ms after lazyInit starts; until then openHalfScreenView does nothing and the
     * back key skips the half-screen branch.
     */
    protected HalfScreenParentView mHalfScreenParentView;

    /**
     * Many methods call it without a null check, so it has to be set before onResume runs.
     */
    protected ScannerCategoryPresenter mPresenter = null;

    protected NetWorkBroadcastReceiver mNetWorkBroadcastReceiver = null;

    /**
     * The user's choice between auto and manual scanning; loaded from getUserState in
     * getAutoScannerConfig and stored by saveAutoScannerState.
     */
    protected boolean mIsAutoScanner = false;           //用来标识用户状态

    /**
     * When true the auto mode is hidden and the manual shutter shows, whatever mIsAutoScanner
     * says.
     */
    protected boolean mIsHideAutoScanner = false;       //扫立搜loading标识

    /**
     * Delay in ms between a detection and the upload; getAutoSacnnerHandler replaces it with a
     * configured value above 10, so a config of 800 gives 800 and a config of 5 keeps 500.
     */
    private int mStableSearchTime = 500;                //静止多久开始搜索时间

    /**
     * Replaced in getAutoSacnnerHandler by a configured minimum above 10.
     */
    private int mMinSearchTime = 1000;                  //至少搜索多久时间

    /**
     * sensorStable starts a search only if the last movement is older than this;
     * getAutoSacnnerHandler replaces it with the configured stable-search value when above 10.
     */
    private int mMinStartSearchTime = 500;             //静止时间大于此时间才回调扫立搜

    /**
     * When true getAutoScannerConfig forces the auto mode visible whatever the loaded state says.
     */
    private boolean mAutoScanDebug = false;             //扫立搜debug是否开始

    /**
     * Set while the recent-images strip is shown; auto-scan results, time-outs and the delayed
     * upload task all return early while it is true.
     */
    private boolean mGalleryBoxShowing = false;         //最近图片容器显示

    /**
     * Installed on each CameraManager this class creates; its body is empty, so nothing here acts
     * on exceptions reported through it.
     */
    private CameraManager.CameraManagerException cameraManagerException = new CameraManager.CameraManagerException() {

        @Override
        public void catchException(Exception e) {
        }
    };

    /**
     * Recent-images strip inflated in initToolBar and filled by PicturesLoader.
     */
    protected GalleryBox mGalleryBox;

    /**
     * Built in onCreate and posted once by runLazy, which then clears it, so lazyInit runs after
     * the first onResume only.
     */
    private Runnable lazyInitRunnable = null;

    /**
     * Assigned in lazyInit; getSacnnerHandler falls back to RepeatedScannerHandler while it is
     * null.
     */
    private ScannerComponentFactory mScannerComponentFactory;

    /**
     * Number of times sensorStable has started the auto handler; a value of 1 marks the first
     * start for the log.
     */
    private int mAutoScanNum = 0;               //扫立搜启动次数

    /**
     * Incremented on each auto-scan result; the first result stamps the first-end time and the
     * count is logged with each upload.
     */
    private int mAutoScanCallbackCount = 0;     //扫立搜回调次数

    /**
     * Time of the latest auto handler start, also logged as the first start.
     */
    private long mAutoScanStart = 0;            //扫立搜开始时间戳

    protected boolean mIsShowAutoScanGuide = false;  //扫立搜引导正在显示

    /**
     * Set by closeAutoScanner while the half-screen view is open and cleared by openAutoScanner;
     * handleAutoTimeOut ignores time-outs while it is set.
     */
    private boolean mIsCloseAutoScan = false;      //扫立搜关闭

    /**
     * Holds the finder view; hidden while the camera error view shows and shown again by
     * hideCameraErrorView.
     */
    private FrameLayout mScannerRoot;

    private TimerTask mAutoScanGuideTask;

    /**
     * Page identifiers for setCurrentViewTag; mOpenCallback compares the tag with CATEGORY's value
     * to choose between the settings dialog and the inline error view.
     */
    public enum CurrentView {
        CATEGORY("category"),//品类
        BARCODE("barcode"),//条码
        TAKEPIC("takepic");//拍照

        private String value;

        CurrentView(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Starts as the category page; setCurrentViewTag replaces it with any non-empty tag.
     */
    private String mCurrentTag = CurrentView.CATEGORY.getValue();

    /**
     * The layout is inflated without attaching to the container; the fragment machinery attaches
     * the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (RelativeLayout) inflater.inflate(R.layout.barcode_scanner, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        initView();
        // A new view means a new surface, so the flag is reset here and set again by
        // surfaceCreated.
        mHasSurface = false;
        addSurfaceCallBack();
    }

    /**
     * The sensors need only a context, so they are built before any views; the lazy runnable is
     * prepared here and consumed by the first onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPreDialog = true;
        initSensor();
        lazyInitRunnable = new Runnable() {
            @Override
            public void run() {
                lazyInit();
            }
        };
    }

    @Override
    public void onStart() {
        // The render-start time is recorded before super.onStart so it covers the base class work
        // too.
        LogManager.getInstance().recordInitTime(LogConfig.INSTANCE.getVALUE_PPLUGIN_RENDER_START());
        super.onStart();
        // Allows checkCameraPer to ask for the camera permission again during this start.
        mShould = false;
        // Registers again because onStop removes the callback when no surface exists.
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Ignored on Android 3.0 and later; older releases need push buffers for a camera preview
        // surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera start runs first; it opens at once only when a surface already exists, otherwise
        // surfaceCreated opens it later.
        initForStartCamera();
        // Posted, so lazyInit runs after this method returns; the bars it builds do not exist yet
        // during the first onResume.
        runLazy();
        // Both bars are built by lazyInit, so this branch is skipped on the first resume and runs
        // on later ones.
        if (mTitleBar != null && mBarcodeToolBar != null) {
            categoryDiffControl(mPresenter.getCurCategory());
        }
        if (mLightDetectController != null) {
            mLightDetectController.startDetect();
        }
        //更新auto scan相关
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
            getAutoScannerConfig();
            if (!mIsHideAutoScanner && mIsAutoScanner) {
                if (mScannerCircle != null) {
                    mScannerCircle.setVisibility(View.VISIBLE);
                    mScannerCircle.startAnimation();
                }
                if (mAutoScannerCallBack != null) {
                    mAutoScannerCallBack.start();
                    mAutoScannerCallBack.refreshToast(true);
                }
                if (mAutoScannerSensor != null) {
                    mAutoScannerSensor.start();
                }
                //开始检测品类
                mPresenter.startDetect();
                // Stamps the movement time so sensorStable waits a full mMinStartSearchTime from
                // now before starting a search.
                mLastSensorChanged = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onPause() {
        // Decoding handlers are quit before the camera closes so they stop asking for frames from
        // a camera that is going away.
        if (handler != null) {
            handler.quitSynchronously();
        }
        if (mAutoHandler != null) {
            mAutoHandler.quitSynchronously();
        }
        if (DEBUG) {
            Log.d(TAG, "mCameraManager.closeDriver()");
        }
        closeCamera();
        if (mMoreMenu != null) {
            mMoreMenu.dismiss();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (mLightDetectController != null) {
            mLightDetectController.stopDetect();
        }
        // Dialogs are dismissed and cleared here so they are rebuilt on the next show instead of
        // reappearing after resume.
        if (mPredialog != null) {
            mPredialog.dismiss();
            mPredialog = null;
        }
        if (mSettingDialog != null) {
            mSettingDialog.dismiss();
            mSettingDialog = null;
        }
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mTimeoutDialog = null;
        }
        // Stores the user's auto or manual choice before the sensor stops, so getAutoScannerConfig
        // restores it on the next resume.
        saveAutoScannerState();
        if (mAutoScannerSensor != null) {
            mAutoScannerSensor.stop();
        }
        pauseScanLine();
        super.onPause();
    }

    @Override
    public void onStop() {
        // isOpen answers through a callback; the camera is closed a second time only if it is
        // still open at that point.
        if (mCameraManager != null) {
            mCameraManager.isOpen(new CameraManager.CameraCallback() {
                @Override
                public void onResult(boolean isOpen) {
                    if (isOpen) {
                        closeCamera();
                    }
                }

                @Override
                public void onException(Exception e) {

                }
            });
        }
        if (mFlashTipView != null && mFlashTipView.isShowing()) {
            mFlashTipView.dismiss();
        }
        super.onStop();
        // With no live surface the holder callback is dropped here; onStart adds it back.
        if (!mHasSurface) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Returns true when the back key was consumed. The half-screen view is checked first, then the
     * recent-images strip, then simple-search mode, which lets the key through, and finally an
     * active tip supplied by a subclass.
     */
    @Override
    public boolean onFragmentBackPressed() {
        String category = "";
        if (mPresenter != null) {
            category = mPresenter.getCurCategory();
        }
        //大图
        if (mHalfScreenParentView != null && mHalfScreenParentView.getVisibility() == View.VISIBLE) {
            // The half-screen view may handle back itself, for example to leave an inner state;
            // only when it declines is the whole view closed.
            if (mHalfScreenParentView.onFragmentBackPressed()) {
                return true;
            }
            closeHalfScreenView();
            return true;
        }
        // Logged only after the half-screen check, so closing the big image is not logged as
        // closing the page.
        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_CLOSEPLUGIN(),
                        category));
        if (mGalleryBox != null && mGalleryBox.isShown()) {
            closeGalleryBox();
            return true;
        }
        if(AppConfigKt.getSimpleSearch()){
            return false;
        }
        //检查是否有active-tip
        if (showCloseActiveTip() == 1) {
            return true;
        } else if (CloseTipPopConfigUtils.getEffective() == 0) {

            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_INFO(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_UINOTESHOW(),
                            category));
        }

        return false;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Releases in reverse of creation: handlers first, then the camera and its callbacks, then
     * listeners and views, then the auto-scan detector and the shared log state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.release();
            handler = null;
        }
        if (mAutoHandler != null) {
            mAutoHandler.release();
            mAutoHandler = null;
        }
        if (mCameraManager != null) {
            mCameraManager.release();
            mCameraManager.releseAllCallback();
            mCameraManager = null;
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
        if (mTakePictureBar != null) {
            mTakePictureBar.setImageBitmap(null);
            mTakePictureBar = null;
        }
        if (mTitleBar != null) {
            mTitleBar.removeAllViews();
            mTitleBar = null;
        }
        if (mBarcodeToolBar != null) {
            mBarcodeToolBar.removeAllViews();
            mBarcodeToolBar = null;
        }

        showPreDialog = false;
        if (mAutoScannerDetector != null) {
            mAutoScannerDetector.stopAutoScanDetector();
            mAutoScannerDetector.release();
        }

        // The auto-scan log lives in a static field, so it is written once here and cleared so the
        // next page starts a fresh record.
        if (LogContents.autoScanLogContent != null) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_INIT_TIME_INFO(), LogContents.autoScanLogContent.toString());
            if (DEBUG) {
                Log.d(TAG, "扫立搜日志：" + LogContents.autoScanLogContent.toString());
            }
            LogContents.autoScanLogContent = null;
        }
        Utility.releaseAudioManager();
        // Resets the global auto-scan flag that refreshAutoScannerState sets while this page runs.
        AppContextKt.setAutoScan(false);

        if (mHalfScreenParentView != null) {
            mHalfScreenParentView.onDestory();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful pick that carries data; a cancelled picker returns no data and
        // nothing happens.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_PICTURE:
                    // get the image Uri
                    Uri uriImage = data.getData();

                    if (uriImage != null) {
                        // Key timestamps restart here so timing logs measure from the pick, not
                        // from page start.
                        if (LogContents.getMKeyTimeStamp() != null) {
                            LogContents.getMKeyTimeStamp().initKtsStamp();
                        }
                        // Marks the image source before dispatch so later logging can tell a
                        // chosen bitmap from a camera frame.
                        AppContextKt.setImageSource(DecodeSource.BITMAP_CHOOSE.name());
                        dispatchPickData(uriImage);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // On first creation the open is posted to the next frame and only if the fragment is
        // resumed; the runnable checks isResumed again because the fragment may pause before it
        // runs. When not resumed the flag is still set, so onResume opens the camera through
        // initScan.
        if (!mHasSurface) {
            mHasSurface = true;
            if (isResumed() && mRootView != null) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ScannerFragment.this.isResumed()) {
                            initCamera(holder);
                        }
                    }
                });
            }
        } else {
            // Reached when the flag is already set, which means a surface callback arrived again
            // for a surface already known, so the camera is opened straight away.
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so nothing opens the camera on a surface that is going away.
        mHasSurface = false;
        // When the surface goes while the recent-images strip is up, the strip is closed and the
        // toolbar, title bar and scan line are restored, so returning to the page shows the normal
        // scanner.
        if (mGalleryBox != null && mGalleryBox.getVisibility() == View.VISIBLE) {
            if (mGalleryBox != null) {
                mGalleryBox.dismiss();
            }
            if (mToobarContainer != null) {
                mToobarContainer.setVisibility(View.VISIBLE);
            }
            resumeTitleBarAlpha();
            resumeScanLine();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils sorts the result and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (String perm : perms) {
            // Only a camera grant restarts camera start-up; a storage grant does nothing here and
            // the user taps the album button again.
            if (TextUtils.equals(perm, Manifest.permission.CAMERA)) {
                initForStartCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Called by ScannerHandler when it was started with this fragment as its time-count callback,
     * which startScanner does only for a reset.
     */
    @Override
    public void onTimeOut() {
        showTimeOutDialog(getContext());
    }

    /**
     * Default does not consume the event; subclasses may override.
     */
    public boolean touch(MotionEvent event) {
        return false;
    }

    /**
     * Finds the preview surface and the detector preview image; the image shows the last preview
     * bitmap kept by ARConstants while the camera starts, and dismissDetectorPreview fades it out
     * later.
     */
    protected void initView() {

        if (mRootView != null) {
            mSurfaceView = mRootView.findViewById(R.id.preview_view);
            mDetectorPreview = (ImageView) mRootView.findViewById(R.id.detector_preview);
        }

        // 更新预览区域的图片
        if (mDetectorPreview != null) {
            Bitmap previewBitmap = ARConstants.getPreviewBitmap();
            if (previewBitmap != null) {
                mDetectorPreview.setImageBitmap(previewBitmap);
            }
        }
        Context context = getContext();
        // Any soft keyboard left open from a previous page is hidden.
        Utility.hideInputMethod(context, mRootView);
    }

    /**
     * Posts instead of calling directly so lazyInit runs after onResume finishes; clearing the
     * field makes it run once per fragment instance.
     */
    private final void runLazy() {
        if (lazyInitRunnable != null) {
            mRootView.post(lazyInitRunnable);
            lazyInitRunnable = null;
        }
    }

    /**
     * Builds the scanner UI after the first resume: finder view, component factory, optional
     * auto-scan detector, subclass child views, auto-scan state and guide, bottom mask, rotation
     * observers, category rules and the delayed half-screen view. Nothing happens when the
     * fragment has no context.
     */
    private void lazyInit() {

        RelativeLayout view = mRootView;
        Context context = getContext();
        if (context != null) {

            // The finder view comes first because getPreviewRect and the handlers read its
            // rectangle.
            mFinderView = createFinderView(context);
            mScannerRoot = (FrameLayout) view.findViewById(R.id.scanner_root);
            mScannerRoot.addView(mFinderView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mScannerComponentFactory = getScannerComponentFactory();

            // The detector exists only when the remote switch is on and the host allows auto-scan;
            // otherwise mAutoScannerDetector stays null and its later uses are skipped.
            if (AutoScannerConfigUtils.getOpened() == 1 && AppContextKt.getAutoscanAllowed()) {
                mAutoScannerDetector = new AutoScannerDetector(context, this);
                mAutoScannerDetector.startAutoScanDetector();
            }
            // Cleared before the state refresh, which sets it to true only for the general
            // category with the mode visible.
            AppContextKt.setAutoScan(false);
            getAutoScannerConfig();
            // initChildView must build the toolbar (initToolBar does), because mToobarContainer is
            // used without a null check two lines below.
            initChildView();
            refreshAutoScannerState();
            initAutoScanGuide();

            initBottomMask();
            mToobarContainer.setVisibility(View.VISIBLE);
            // Runs after initChildView so the bars and their rotating children already exist.
            initOrientationListener();
            categoryDiffControl(mPresenter.getCurCategory());
            initHalfScreen();
        }
    }

    /**
     * Adds a 207 dp background band at the bottom of the root, about 621 px at density 3.0; added
     * last, it draws above earlier children.
     */
    private void initBottomMask() {
        if (mRootView != null) {
            View dymaskContainer = new View(getContext()) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // Returning false lets touches fall through to the views beneath this band.
                    return false;
                }
            };
            dymaskContainer.setBackground(getResources().getDrawable(R.drawable.barcode_bottom_simple_bg));
            RelativeLayout.LayoutParams dymaskParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getContext(), 207));
            dymaskParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(dymaskContainer, dymaskParams);
        }
    }

    // 仅题目和翻译品类允许界面随方向旋转
    protected void categoryDiffControl(String category) {
        // A non-empty display type turns rotation off but leaves the listener enabled; categories
        // other than question and translate turn rotation off and disable the listener; question
        // and translate turn both on.
        if (mOrientationEventListener != null) {
            if (!TextUtils.isEmpty(AppContextKt.getDisplayType())) {
                mOrientationEventListener.setRotateEnable(false);
            } else if (!TextUtils.equals(category, CategoryModel.Category.QUESTION.name())
                    && !TextUtils.equals(category, CategoryModel.Category.TRANSLATE.name())) {
                mOrientationEventListener.setRotateEnable(false);
                mOrientationEventListener.disable();
            } else {
                mOrientationEventListener.setRotateEnable(true);
                mOrientationEventListener.enable();
            }
        }
    }

    /**
     * Uses the application context when attached, so the sensors do not hold the activity;
     * getContext is the fallback when no activity is attached.
     */
    private void initSensor() {
        if (getActivity() != null) {
            mAutoScannerSensor = new AutoScannerSensor(getActivity().getApplicationContext(), this);
            mOrientationEventListener = new BarcodeOrientationListener(getActivity().getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        } else {
            mAutoScannerSensor = new AutoScannerSensor(getContext(), this);
            mOrientationEventListener = new BarcodeOrientationListener(getContext(), SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Called from onResume and after a camera permission grant; the camera manager and light
     * controller are built once and reused, then initScan opens the camera if the surface is
     * ready.
     */
    private void initForStartCamera() {
        LogManager.getInstance().recordInitTime(LogConfig.INSTANCE.getVALUE_PPLUGIN_CAMERA_START());
        if (mCameraManager == null) {
            mCameraManager = createCameraManager();
            mCameraManager.setCameraManagerException(cameraManagerException);
        }
        if (mLightDetectController == null && mCameraManager != null) {
            mLightDetectController = new LightDetectController(mCameraManager, this);
        }
        initScan();
    }

    /**
     * Protected so subclasses can substitute their own camera manager; it needs
     * mScannerComponentFactory for the auto-focus factory.
     */
    protected CameraManager createCameraManager() {
        if (getActivity() != null) {
            return new CameraManager(getActivity().getApplicationContext(), mScannerComponentFactory.createAutoFocusManagerFactory(), null);
        } else {
            return new CameraManager(getContext(), mScannerComponentFactory.createAutoFocusManagerFactory(), null);
        }
    }

    protected void closeCamera() {
        if (mCameraManager != null) {
            mCameraManager.closeDriver(null);
        }
    }


    /**
     * Registers this fragment for surface events and requests push buffers, as onStart does.
     */
    private void addSurfaceCallBack() {
        if (mSurfaceView != null) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Opens the camera only when a surface exists and the fragment is resumed; whichever of
     * surfaceCreated and onResume comes last performs the open.
     */
    private void initScan() {
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (mHasSurface) {
            if (isResumed()) {
                initCamera(surfaceHolder);
            }
        }
    }

    /**
     * Asks the manager whether the camera is open and opens it only if it is closed and the
     * fragment is still resumed when the answer arrives. A camera position of "1" selects the
     * front camera, "0" the back camera, and anything else keeps the current choice.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            return;
        }
        mCameraManager.isOpen(new CameraManager.CameraCallback() {
            @Override
            public void onResult(boolean isOpen) {
                if (isResumed()) {
                    if (!isOpen) {
                        if (DEBUG) {
                            Log.d(TAG, "mCameraManager.openDriver(surfaceHolder)");
                        }
                        if (mCameraManager != null) {
                            ScannerParam mScannerParam = getParam();
                            if (mScannerParam != null && !TextUtils.isEmpty(mScannerParam.getCameraPosition())) {
                                if (mScannerParam.getCameraPosition().equals("1")) {
                                    OpenCameraInterface.switchToFront();//切换到前置摄像头
                                } else if (mScannerParam.getCameraPosition().equals("0")){
                                    OpenCameraInterface.switchToBack();//切换到后置摄像头
                                }
                            }
                            mCameraManager.openDriver(mOpenCallback, surfaceHolder);
                        }
                    }

                }

            }

            @Override
            public void onException(Exception e) {

            }

        });

    }

    /**
     * Shared by initCamera and switchCamera. On success it creates the handlers if missing,
     * re-enables the switch button, hides the error view, starts decoding through initScanBarcode,
     * checks the torch, runs the tip and finish hooks, stores the camera state and logs. On
     * failure it records the error and shows either the settings dialog or the inline error view.
     */
    private CameraManager.CameraCallback mOpenCallback = new CameraManager.CameraCallback() {

        @Override
        public void onResult(boolean isPreview) {
            final ImageView bt = changeCamera;
            LogManager.getInstance().recordInitTime(LogConfig.INSTANCE.getVALUE_PPLUGIN_CAMERA_READY());
            if (isResumed()) {
                // Handlers are created once and survive pause, because onPause only quits them.
                if (handler == null) {
                    handler = getSacnnerHandler();
                }
                if (mAutoHandler == null) {
                    mAutoHandler = getAutoSacnnerHandler();
                }
                // In general auto-scan the movement time is restamped so stillness is measured
                // from the moment the camera opened.
                if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) && mIsAutoScanner && !mIsHideAutoScanner) {
                    mLastSensorChanged = System.currentTimeMillis();
                }

                setDefaultZoom();

                if (bt != null) {
                    // Posted to the view's queue so the change runs on the UI thread whichever
                    // thread delivers this callback.
                    bt.post(new Runnable() {
                        @Override
                        public void run() {
                            bt.setClickable(true);
                        }
                    });
                }

                hideCameraErrorView();
                initScanBarcode();

                checkTorch();

                initTipView();

                finishOpenCamera(isPreview);
                UserGuideUtils.setLatestCameraState(getContext(), true);
                UserGuideUtils.setCameraOpenState(getContext(), true);

                // A camera reopened under the visible recent-images strip would otherwise start
                // previewing behind it, so the preview is stopped again.
                if (mGalleryBox != null && mGalleryBox.isShown() && mCameraManager != null) {
                    mCameraManager.stopPreview(null);
                }
                if (AppContextKt.isAutoScan()) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_INFO(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AUTOSCAN_INFO_CAMERAOPENSUCC(), mPresenter.getmScanType(mIsAutoScanner)));
                } else {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_INFO(), LogConfig.INSTANCE.getVALUE_INFO_CAMERAOPENSUCC());
                    // Logged once per fragment and only outside auto-scan, with the plugin-start
                    // time if one was recorded.
                    if (LogContents.getMKeyTimeStamp() != null && LogContents.getMKeyTimeStamp().getPulginTimeTime() != null && firstOpen) {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_INIT_TIME_INFO(), LogConfig.INSTANCE.getVALUE_PPLUGIN_START_KEY() + LogContents.getMKeyTimeStamp().getPulginTimeTime());
                        firstOpen = false;
                    }
                }
            }
        }

        @Override
        public void onException(Exception e) {
            if (DEBUG) {
                Log.e(TAG, "showCameraErrorView()", e);
            }
            e.printStackTrace();

            closeTipView();
            UserGuideUtils.setLatestCameraState(getContext(), false);

            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(), LogConfig.INSTANCE.getVALUE_ERROR_CAMERAOPENFAIL());

            // On the category page the settings dialog is shown after the permission check; on
            // other pages the inline error view is shown instead.
            if (getContext() != null && mCurrentTag.equals(CurrentView.CATEGORY.getValue())) {
                checkCameraPer();
                showSettingDialog(getActivity());
            } else {
                showCameraErrorView();
                checkCameraPer();
            }

        }
    };

    /**
     * Hook called after each successful camera open; empty by default.
     */
    protected void finishOpenCamera(boolean isPreview) {

    }

    /**
     * Hook called when the camera fails to open; empty by default.
     */
    protected void closeTipView() {

    }

    /**
     * Hook called after each successful camera open, before finishOpenCamera; empty by default.
     */
    protected void initTipView() {

    }

    /**
     * Restarts decoding unless mIsGuide is set or no handler exists yet. With isReset true this
     * fragment is passed as the time-count callback so the handler can later call onTimeOut; with
     * false, null is passed and no time-out dialog follows.
     */
    protected final void startScanner(boolean isReset) {
        if (!mIsGuide) {
            if (handler != null) {
                ScannerHandler.ITimeCountCallback timeCountCallback = null;
                if (isReset) {
                    timeCountCallback = this;
                }
                resumeScanLine();
                handler.start(timeCountCallback);
            }
        }
    }

    /**
     * Pauses the scan line and stops decoding; does nothing before the handler exists.
     */
    protected final void stopScanner() {
        if (handler != null) {
            pauseScanLine();
            handler.stop();
        }
    }

    /**
     * Hook for subclasses that draw a scan line; empty by default.
     */
    public void pauseScanLine() {

    }

    /**
     * Counterpart of pauseScanLine; empty by default.
     */
    public void resumeScanLine() {

    }

    /**
     * Hook called after each camera open to set the zoom; empty by default.
     */
    public void setDefaultZoom() {

    }

    /**
     * On Android 6.0 and later the inflated view has a button that opens the permission settings
     * through onClickListener; older releases get a plain error view. The scanner root is hidden
     * so the error view is not covered.
     */
    protected void showCameraErrorView() {

        if (mCameraRoot == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ViewStub root = (ViewStub) findViewById(R.id.camera_permission_error_root);
                mCameraRoot = root.inflate();
                View permissionSettingView = mCameraRoot.findViewById(R.id.barcode_setting_permission);
                permissionSettingView.setOnClickListener(onClickListener);
            } else {
                ViewStub root = (ViewStub) findViewById(R.id.camera_error_root);
                mCameraRoot = root.inflate();
            }
        } else {
            mCameraRoot.setVisibility(View.VISIBLE);
        }
        if (mScannerRoot != null) {
            mScannerRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the error view if it was inflated and shows the scanner root again.
     */
    protected void hideCameraErrorView() {
        if (mCameraRoot != null) {
            mCameraRoot.setVisibility(View.INVISIBLE);
        }
        if (mScannerRoot != null) {
            mScannerRoot.setVisibility(View.VISIBLE);
        }
    }

    private void increaseExposure() {
        if (mCameraManager != null) {
            mCameraManager.setExposureValue(mCameraManager.getExposureValue() + 1);
        }
    }

    /**
     * Decodes a picked image at a size bounded by both PICK_PICTURE_SIZE and the shorter screen
     * side, then hands it to the handler. For a 1080x2340 screen, wantedSize = min(720, 1080) =
     * 720 and wantedPixels = 518400; for a 480x854 screen they are 480 and 230400.
     */
    protected void decodeBitmap(Uri uri) {
        Bitmap bitmap = null;

        Context context = getContext();
        int screenHeight = DensityUtils.getDisplayHeight(context);
        int screenWidth = DensityUtils.getDisplayWidth(context);
        int wantedSize = Math.min(PICK_PICTURE_SIZE, Math.min(screenHeight, screenWidth));
        int wantedPixels = wantedSize * wantedSize;
        try {
            // A failed decode is printed and leaves the bitmap null, which skips the rest.
            bitmap = ImageUtils.decodeBitmapFromUri(context, uri, wantedSize, wantedPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // A picked image can arrive before the camera has opened, for example when camera
            // permission was denied, so the manager and handler are created here if missing.
            if (handler == null) {
                if (mCameraManager == null) {
                    mCameraManager = createCameraManager();
                    mCameraManager.setCameraManagerException(cameraManagerException);
                }
                handler = getSacnnerHandler();
            }
            handler.startDecodeBitmap(bitmap);
        }
    }

    /**
     * Inflates the title bar and wires its buttons and both more menus; call it once per view,
     * since a ViewStub is removed from the tree when it inflates. Both stubs must yield a view
     * with id qingpai_title_bar.
     */
    protected void initActionBar(boolean hasQuestionEntry) {
        if (mRootView != null) {
            ViewStub titleBar =null;
            if(AppConfigKt.getSimpleSearch()){
                titleBar = (ViewStub) findViewById(R.id.vstub_simple_title_bar);
            }else{
                titleBar= (ViewStub) findViewById(R.id.vstub_qingpai_title_bar);
            }
            titleBar.inflate();
            mTitleBar = (ViewGroup) findViewById(R.id.qingpai_title_bar);
            // Without a question entry the title bar is shown and listens for clicks itself.
            if (!hasQuestionEntry) {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setOnClickListener(onClickListener);
            }
            // In the AR category the bar itself is not clickable; its buttons still are.
            if(mPresenter!=null&&TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())){
                mTitleBar.setClickable(false);
            }else{
                mTitleBar.setClickable(true);
            }
            back = (ImageView) findViewById(R.id.qingpai_back);
            back.setOnClickListener(onClickListener);
            back.setTag(PageModel.UIButton.closeButton);
            uiButtonList.add(back);

            changeCamera = (ImageView) findViewById(R.id.qingpai_changecamera);
            if (changeCamera != null) {
                changeCamera.setOnClickListener(onClickListener);
                changeCamera.setTag(PageModel.UIButton.switchCameraButton);

                // Devices without a front camera lose the switch button and it is left out of
                // uiButtonList.
                if (!OpenCameraInterface.hasFrontCamera()) {
                    changeCamera.setVisibility(View.GONE);
                } else {
                    uiButtonList.add(changeCamera);
                }

            }

            mTorchIcon = mRootView.findViewById(R.id.qingpai_light);
            if (mTorchIcon != null) {
                mTorchIcon.setOnClickListener(onClickListener);
                mTorchIcon.setTag(PageModel.UIButton.lightButton);
                uiButtonList.add(mTorchIcon);
                mFlashTipView = new FlashTipView(mTorchIcon, 0, 0);
            }

            moreIcon = (ImageView) findViewById(R.id.barcode_more);
            if (moreIcon != null) {
                moreIcon.setOnClickListener(onClickListener);
                moreIcon.setTag(PageModel.UIButton.moreButton);
                uiButtonList.add(moreIcon);

                // Two menus share the same anchor; the main menu holds good cases, help, manual
                // input, history and, when the QA debug flag is on, a debug entry, while the AR
                // menu holds cases and help.
                mMoreMenu = new BarcodeToolbarMenu(moreIcon);
                mARMoreMenu = new BarcodeToolbarMenu(moreIcon);

                mMoreMenu.clear();
                mARMoreMenu.clear();

                mMoreMenu.add(Menu.NONE, getResources().getString(R.string.barcode_goodcase_btn_text),
                        getResources().getDrawable(R.drawable.icon_menu_goodcase))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {
                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {
                                mMoreMenu.dismiss();
                                if (mPresenter != null) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_GOODCASE(), mPresenter.getCurCategory()));
                                }
                                // Stores the category globally so the good-case page opens on the
                                // same category.
                                AppContextKt.setHelpAndGoodcaseCategory(mPresenter.getCurCategory());
                                ScannerFragment.this.getCallback().startFragment(FragmentType.GoodCase);
                            }
                        });

                mMoreMenu.add(Menu.NONE, getResources().getString(R.string.barcode_help),
                        getResources().getDrawable(R.drawable.icon_menu_help))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {

                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {

                                if (mPresenter != null) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_HELP(), mPresenter.getCurCategory()));
                                }
                                mMoreMenu.dismiss();
                                AppContextKt.setHelpAndGoodcaseCategory(mPresenter.getCurCategory());
                                ScannerFragment.this.getCallback().startFragment(FragmentType.HelpView);
                            }
                        });

                mMoreMenu.add(Menu.NONE, getResources().getString(R.string.barcode_manual_input_title),
                        getResources().getDrawable(R.drawable.icon_menu_write))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {

                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {
                                if (mPresenter != null) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_BARCODE(), mPresenter.getCurCategory()));
                                }
                                mMoreMenu.dismiss();
                                ScannerFragment.this.getCallback().startFragment(FragmentType.InputView);
                            }
                        });
                mMoreMenu.add(Menu.NONE, getResources().getString(R.string.barcode_history),
                        getResources().getDrawable(R.drawable.icon_menu_history))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {

                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {
                                if (mPresenter != null) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK()
                                            , Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_HISTORY(), mPresenter.getCurCategory()));
                                }
                                mMoreMenu.dismiss();
                                ScannerFragment.this.getCallback().startFragment(FragmentType.HistoryView);
                            }
                        });
                mARMoreMenu.add(Menu.NONE, getResources().getString(R.string.ar_menu_case),
                        getResources().getDrawable(R.drawable.icon_menu_goodcase))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {
                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_CLICK_GOODCASE());
                                mARMoreMenu.dismiss();
                                AppContextKt.setHelpAndGoodcaseCategory(mPresenter.getCurCategory());
                                ScannerFragment.this.getCallback().startFragment(FragmentType.GoodCase);
                            }
                        });

                mARMoreMenu.add(Menu.NONE, getResources().getString(R.string.ar_menu_help),
                        getResources().getDrawable(R.drawable.icon_menu_help))
                        .setOnClickListener(new BdMenuItem.OnItemClickListener() {

                            @Override
                            public void onClick(View view, BdMenuItem menuItem) {
                                mARMoreMenu.dismiss();
                                AppContextKt.setHelpAndGoodcaseCategory(mPresenter.getCurCategory());
                                ScannerFragment.this.getCallback().startFragment(FragmentType.HelpView);
                            }
                        });

                // The debug entry is added only when the QA debug flag is set.
                if(AppConfigKt.getQA_DEBUG()){
                    mMoreMenu.add(Menu.NONE, getResources().getString(R.string.barcode_qa_debug_title),
                            getResources().getDrawable(R.drawable.icon_menu_history))
                            .setOnClickListener(new BdMenuItem.OnItemClickListener() {

                                @Override
                                public void onClick(View view, BdMenuItem menuItem) {
                                    ScannerFragment.this.getCallback().startFragment(FragmentType.QADEBUG);
                                }
                            });
                }
            }
        }
    }

    /**
     * Inflates the bottom toolbar, its button area (simple or full, by mode) and the recent-images
     * strip, then wires the shutter and scanner circle. When hasCategory is false it also wires
     * the hot search, album, auto, manual and AR album buttons and loads the hot-search label and
     * icon.
     */
    protected void initToolBar(boolean hasCategory) {
        if (mRootView != null) {
            ViewStub toolbar =  mRootView.findViewById(R.id.vstub_barcode_toolbar);
            toolbar.inflate();
            mToobarContainer = (RelativeLayout) mRootView.findViewById(R.id.barcode_toolbar);

            ViewStub bdboxVstub = null;
            if(AppConfigKt.getSimpleSearch()){
                bdboxVstub = mRootView.findViewById(R.id.viewstub_button_simple);
            }else{
                bdboxVstub = mRootView.findViewById(R.id.viewstub_button_bdbox );
            }
            bdboxVstub.inflate();

            RelativeLayout barcodeToolBarTabContainer  = mRootView.findViewById(R.id.barcode_tool_bar_tab_container);

            if (mToobarContainer != null) {
                // An empty listener makes the toolbar consume taps so they do not reach the
                // preview behind it.
                mToobarContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拦截点击事件
                    }
                });

                ViewStub vstub = (ViewStub) mRootView.findViewById(R.id.vstub_barcode_gallery_box);
                vstub.inflate();
                mGalleryBox = (GalleryBox) findViewById(R.id.gallery_box);
                if (mGalleryBox != null) {
                    mGalleryBox.setViewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the blank area or container closes the strip; the
                            // check-album button also marks the session effective, opens the
                            // system album and logs "picture".
                            if (v.getId() == R.id.frame_blank || v.getId() == R.id.container) {
                                closeGalleryBox();
                            } else if (v.getId() == R.id.check_album) {
                                CloseTipPopConfigUtils.setEffective(1);
                                closeGalleryBox();
                                openSystemAlbum();
                                log("picture");
                            }
                        }
                    });
                }

                mBarcodeToolBar = (ViewGroup) mToobarContainer.findViewById(R.id.barcode_tool_bar_tab_container);
                if (mBarcodeToolBar != null) {
                    mTakePictureBar = (ImageView) mToobarContainer.findViewById(R.id.barcode_tool_bar_tabimage2);
                    mTakePictureBar.setOnClickListener(onClickListener);
                    mTakePictureBar.setTag(PageModel.UIButton.takePhotoButton);
                    uiButtonList.add(mTakePictureBar);
                    mScannerCircle = (WaveView) mToobarContainer.findViewById(R.id.barcode_tool_bar_scannercircle);
                    // With hasCategory true these buttons are not looked up, so their fields stay
                    // null and code that uses them must not run.
                    if (!hasCategory) {
                        mHotSearch = (LinearLayout) mToobarContainer.findViewById(R.id.ll_hotsearch);
                        mPickBar = (LinearLayout) mToobarContainer.findViewById(R.id.ll_gallery);
                        mAutoSwitch = (LinearLayout) mToobarContainer.findViewById(R.id.ll_auto);
                        mManualSwitch = (LinearLayout) mToobarContainer.findViewById(R.id.ll_manual);
                        mManualARGallery = (LinearLayout) mToobarContainer.findViewById(R.id.ar_gallery);

                        if (mHotSearch != null) {
                            mHotSearch.setOnClickListener(onClickListener);
                            mHotSearch.setVisibility(View.VISIBLE);
                            mHotSearch.setTag(PageModel.UIButton.hotSearchButton);
                            uiButtonList.add(mHotSearch);
                        }
                        if (mPickBar != null) {
                            mPickBar.setOnClickListener(onClickListener);
                            mPickBar.setVisibility(View.VISIBLE);
                            mPickBar.setTag(PageModel.UIButton.albumButton);
                            uiButtonList.add(mPickBar);
                        }
                        if (mAutoSwitch != null) {
                            mAutoSwitch.setOnClickListener(onClickListener);
                        }
                        if (mManualSwitch != null) {
                            mManualSwitch.setOnClickListener(onClickListener);
                        }
                        if (mManualARGallery != null) {
                            mManualARGallery.setOnClickListener(onClickListener);
                        }
                        mHotSearchTextView = (TextView) mToobarContainer.findViewById(R.id.tv_left);
                        mHotSearchImageView = (ImageView) mToobarContainer.findViewById(R.id.barcode_tool_bar_tabimage1);
                        initHotSearchFromDownload();
                    }
                }
            }
        }
    }

    /**
     * Reads a config object shaped like {"hot":{"name":"...","iconUrl":"..."}}; a missing key or
     * empty value keeps the layout default, and invalid JSON is printed and ignored. For example
     * {"hot":{"name":"A"}} changes the text only.
     */
    private void initHotSearchFromDownload() {
        String tipsConfig = ClientConfigUtils.getTipsConfig();
        try {
            JSONObject tipsObject = new JSONObject(tipsConfig);
            if (tipsObject.has("hot")) {
                JSONObject hotObject = tipsObject.optJSONObject("hot");
                if (hotObject.has("name")) {
                    String name = hotObject.getString("name");
                    if (!TextUtils.isEmpty(name)) {
                        mHotSearchTextView.setText(name);
                    }
                }
                if (hotObject.has("iconUrl")) {
                    String iconUrl = hotObject.optString("iconUrl");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        ImageLoaderUtils.getInstance().displayImage(iconUrl, mHotSearchImageView,
                                ImageLoaderUtils.OPTIONS_HOT_SEARCH);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens a picker for any image type; the choice returns through onActivityResult with
     * REQUEST_CODE_PICK_PICTURE, and a failure to start it, such as no app handling the intent, is
     * printed and ignored.
     */
    private void openSystemAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setType("image/*");
            Intent pickIntent = intent;
            startActivityForResult(pickIntent, REQUEST_CODE_PICK_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the strip and puts the page in a paused state: rotation off, title buttons dimmed
     * (close included), toolbar hidden, preview and decoding stopped. mGalleryBoxShowing makes
     * auto-scan callbacks back off while the strip is up.
     */
    protected void showGallleryBox() {
        if (mGalleryBox != null) {
            mGalleryBox.show();
            mGalleryBoxShowing = true;
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
            }
            setTitleBarTransparent(false);
            if (mToobarContainer != null) {
                mToobarContainer.setVisibility(View.INVISIBLE);
            }
            if (mCameraManager != null) {
                mCameraManager.stopPreview(null);
            }
            stopScanner();
        }

    }

    /**
     * Undoes showGallleryBox: hides the strip, re-enables rotation, shows the toolbar, restores
     * the title buttons, restarts the preview and asks the subclass to restart decoding.
     */
    protected void closeGalleryBox() {

        if (mGalleryBox != null) {
            mGalleryBox.dismiss();
            mGalleryBoxShowing = false;
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
        if (mToobarContainer != null) {
            mToobarContainer.setVisibility(View.VISIBLE);
        }
        resumeTitleBarAlpha();
        if (mCameraManager != null) {
            mCameraManager.startPreview(null);
        }

        initScanBarcode();
    }

    /**
     * Called after each camera open, after the strip closes, after a torch toggle and after the
     * time-out dialog closes; subclasses start or restart decoding here.
     */
    protected abstract void initScanBarcode();

    /**
     * Uses the subclass factory when lazyInit has run; before that a RepeatedScannerHandler is
     * built directly.
     */
    private ScannerHandler getSacnnerHandler() {
        if (mScannerComponentFactory != null) {
            return mScannerComponentFactory.createScannerHandler(this, mCameraManager);
        } else {
            return new RepeatedScannerHandler(this, mCameraManager);
        }
    }

    /**
     * Reads the search timings and keeps a configured value only if it is above 10 ms. The
     * stable-search value is read twice, so a config of 800 sets both mStableSearchTime and
     * mMinStartSearchTime to 800. The handler receives the raw max and min values, so a min config
     * of 5 reaches it as 5 while mMinSearchTime stays 1000.
     */
    private AutoScannerHandler getAutoSacnnerHandler() {
        int maxSearch = AutoScannerConfigUtils.getMaxSearchTime();
        int minSearch = AutoScannerConfigUtils.getMinSearchTime();

        if (minSearch > 10) {
            mMinSearchTime = minSearch;
        }

        int quietTime = AutoScannerConfigUtils.getStableSearchTime();
        if (quietTime > 10) {
            mStableSearchTime = quietTime;
        }

        int minStartSearch = AutoScannerConfigUtils.getStableSearchTime();
        if (minStartSearch > 10) {
            mMinStartSearchTime = minStartSearch;
        }
        if (DEBUG) {
            Log.d(TAG, "mMinSearchTime = " + mMinSearchTime + "mStableSearchTime = " + mStableSearchTime);
        }

        return new AutoScannerHandler(this, mCameraManager, maxSearch, minSearch);
    }


    /**
     * Supplies the handler and auto-focus factories; lazyInit fetches it once.
     */
    public abstract ScannerComponentFactory getScannerComponentFactory();

    /**
     * Called from lazyInit; it must build the toolbar, for example through initToolBar, before
     * lazyInit touches mToobarContainer.
     */
    public abstract void initChildView();


    /**
     * Receives each decode outcome; success is false and result null when decoding failed.
     */
    protected abstract void decodeResult(boolean success, GraphBarcodeResult result,
                                         DecodeSource source);

    /**
     * Called only for successful decodes, before decodeResult, so the subclass can mark where the
     * code was found.
     */
    protected abstract void drawDecodeRect(GraphBarcodeResult result, DecodeSource source);

    /**
     * Default asks the handler to decode every supported type; subclasses may narrow it.
     */
    @Override
    public BarcodeType getBarcodeType() {
        return BarcodeType.ALL;
    }

    /**
     * Null until lazyInit creates the finder view.
     */
    @Override
    public Rect getPreviewRect() {
        return mFinderView != null ? mFinderView.getPreviewRect() : null;
    }

    @Override
    public View getShowView() {
        return mRootView;
    }

    /**
     * On success: mark the session effective, draw the result area, save a BAR_CODE result to
     * local history when it maps to a non-empty command url and the host callback reports no
     * login, tell the subclass, send statistics and log "succ". On failure the subclass is told
     * and a "fail" log is written on every Nth parse.
     */
    @Override
    public void handleDecodeResult(GraphBarcodeResult rawResult, DecodeSource source) {
        if (rawResult != null) {
            CloseTipPopConfigUtils.setEffective(1);
            if (DEBUG) {
                Log.e(TAG, rawResult.getText());
            }

            drawDecodeRect(rawResult, source);
            BarcodeType bcFormat = BarcodeType.convert(rawResult.getBarcodeFormat());
            if (mPresenter != null && bcFormat.equals(BarcodeType.BAR_CODE)) {
                if (!TextUtils.isEmpty(ExecuteCommandPlusUtils.getBarCodeUrl(rawResult, source, mPresenter.getCurCategory()))) {
                    if (AppContextKt.getBdboxCallback() != null && !AppContextKt.getBdboxCallback().isLogin()) {
                        BarcodeInfo mBarcodeInfo = BarcodeInfo.convertResult2BarcodeInfo(getContext(), rawResult);
                        BarcodeControl.getInstance(getContext()).insert(true, mBarcodeInfo);
                    }
                }
            }
            decodeResult(true, rawResult, source);
            // 后台统计
            addStatistic(rawResult, source);
            // 二维码、条码的日志
            addBarcodeVgLog("succ");
        } else {
            decodeResult(false, rawResult, source);
            ParseInfoManager instance = ParseInfoManager.getInstance();
            int parseCount = instance.getParseCount();
            // Logs when the parse count is a positive multiple of the configured fail count; with
            // a config of 10, counts 10, 20 and 30 log and 15 does not.
            if (instance != null && parseCount > 0 && parseCount % instance.getmFailCountConfig() == 0) {
                addBarcodeVgLog("fail");
            }
        }
    }

    /**
     * The UI changes only after the camera confirms the torch change; the callback flips
     * mTorchOpened, updates the icon to the requested state and asks the subclass to restart
     * decoding.
     */
    protected void onTorchSwitch(final boolean on) {
        if (DEBUG) {
            Log.d(TAG, "onTorchSwitch   on = " + on);
        }
        if (mCameraManager != null) {
            mCameraManager.setTorch(on, new CameraManager.CameraCallback() {
                @Override
                public void onResult(boolean isPreview) {
                    mTorchOpened = !mTorchOpened;
                    changeQingPaiTorchUi(on);
                    initScanBarcode();
                }

                @Override
                public void onException(Exception e) {

                }
            });
        }
    }

    /**
     * Called by the light detector; the icon shows only when the camera supports a torch and the
     * subclass allows the button.
     */
    @Override
    public void showTorchIcon(float lightValue) {
        if (mTorchIcon != null && mTorchSupport) {
            mTorchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the light detector; the icon stays while the torch is on so the user can still
     * switch it off.
     */
    @Override
    public void hideTorchIcon(float lightValue) {
        if (mTorchIcon != null && !mTorchOpened) {
            mTorchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after each camera open; it resets the torch state to off and shows the off icon, or
     * hides the icon and its tip when the torch is unsupported or the subclass hides it for this
     * category. The manager must exist, since it is used without a check.
     */
    protected void checkTorch() {
        if (mTorchIcon != null) {
            mTorchSupport = mCameraManager.supportTorch() && isButtonVisibility(String.valueOf(mTorchIcon.getTag()));
            if (DEBUG) {
                Log.d(TAG, "onInitCameraSucceed ----- supprot torch = " + mTorchSupport);
            }

            boolean hideTorch = hideTorchButtonByCurCategory();

            if (mTorchSupport && !hideTorch) {
                mTorchOpened = false;
                changeQingPaiTorchUi(mTorchOpened);
            } else {
                mTorchIcon.setVisibility(View.GONE);
                if (mFlashTipView != null && mFlashTipView.isShowing()) {
                    mFlashTipView.dismiss();
                }
            }
        }
    }

    /**
     * Subclasses return true to hide the torch in their category; default keeps it.
     */
    protected boolean hideTorchButtonByCurCategory() {
        return false;
    }

    /**
     * Writes the parse info for success_type when a global category is set; without a parse image
     * it goes to the plain info log, otherwise to the barcode info log, whose exceptions are
     * printed.
     */
    private void addBarcodeVgLog(String success_type) {

        ParseInfoManager instance = ParseInfoManager.getInstance();
        if (instance != null && AppContextKt.getCurCategory() != null) {
            String parseImage = instance.getParseImage();
            if (TextUtils.isEmpty(parseImage)) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_BARCODE_PARSE_IINFO(), instance.getParseInfosForVglog(success_type, AppContextKt.getCurCategory().getValue()));
            } else {
                try {
                    LogManager.getInstance().addBarcodeInfoLog(LogConfig.INSTANCE.getKEY_BARCODE_PARSE_IINFO(), instance.getParseInfosForVglog(success_type, AppContextKt.getCurCategory().getValue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the parse info for this source as a statistics request; any failure is only logged in
     * debug builds.
     */
    private void addStatistic(GraphBarcodeResult rawResult, DecodeSource source) {
        String type = "";
        if (rawResult != null && rawResult.getBarcodeFormat() != null) {
            type = rawResult.getBarcodeFormat().name();
        }
        StatisticRequest statisticRequest = null;
        try {
            statisticRequest = new StatisticRequest(ParseInfoManager.getInstance().getParseInfosForApilog(source.name()), null, null, null, 0, null);
            statisticRequest.request();
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Looks up views in the inflated root, so it is valid only after onCreateView.
     */
    protected final View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public abstract IViewfinderView createFinderView(Context context);

    /**
     * Swaps the torch icon and label between the on and off drawables and texts; turning on also
     * dismisses the flash tip, which would otherwise still invite the user to switch it on.
     */
    private void changeQingPaiTorchUi(boolean isOn) {
        if (mTorchIcon != null) {
            ImageView imageLight =  mTorchIcon.findViewById(R.id.light_icon);
            TextView textLight = mTorchIcon.findViewById(R.id.light_text);
            if (imageLight != null) {
                imageLight.setImageResource(isOn ? R.drawable.icon_titlebar_light_enable : R.drawable.icon_titlebar_light_disable);
            }
            if (textLight != null) {
                textLight.setText(isOn ? "点击关闭" : "点击照亮");
            }
        }

        if (isOn) {
            if (mFlashTipView != null && mFlashTipView.isShowing()) {
                mFlashTipView.dismiss();
            }
        }
    }

    /**
     * When the camera is open, both handlers are quit and the switch button disabled before
     * switching, and mOpenCallback re-enables it and recreates nothing, since the handlers still
     * exist. When the camera is closed this falls back to a plain open.
     */
    protected void switchCamera(final SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            return;
        }
        mCameraManager.isOpen(new CameraManager.CameraCallback() {
            @Override
            public void onResult(boolean isOpen) {
                if (isResumed()) {
                    if (isOpen) {
                        if (handler != null) {
                            handler.quitSynchronously();
                        }
                        if (mAutoHandler != null) {
                            mAutoHandler.quitSynchronously();
                        }
                        changeCamera.setClickable(false);
                        mCameraManager.switchCamera(mOpenCallback, surfaceHolder);
                    } else {
                        if (DEBUG) {
                            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
                        }
                        initCamera(surfaceHolder);
                    }
                }

            }

            @Override
            public void onException(Exception e) {

            }
        });
    }

    /**
     * Dims and disables the title-bar buttons; showClose true leaves the back button active. 0x4d
     * is 77 of 255, about 30%, and the torch view uses 0.3019608f, which is 77/255, so all buttons
     * fade by the same amount.
     */
    protected void setTitleBarTransparent(boolean showClose) {

        ViewGroup titleBar = (ViewGroup) mRootView.findViewById(R.id.qingpai_title_bar);
        if (titleBar != null) {
            titleBar.setClickable(false);
        }
        if (!showClose) {
            ImageView backBtn = (ImageView) mRootView.findViewById(R.id.qingpai_back);
            if (backBtn != null) {
                // ImageView.setAlpha(int) takes 0 to 255, unlike View.setAlpha(float).
                backBtn.setAlpha(0x4d);
                backBtn.setClickable(false);
            }
        }
        ImageView changeCamera = (ImageView) mRootView.findViewById(R.id.qingpai_changecamera);
        if (changeCamera != null) {
            changeCamera.setAlpha(0x4d);
            changeCamera.setClickable(false);
        }
        ImageView barcodeMore = (ImageView) mRootView.findViewById(R.id.barcode_more);
        if (barcodeMore != null) {
            barcodeMore.setAlpha(0x4d);
            barcodeMore.setClickable(false);
        }
        View qingpaiLight = mRootView.findViewById(R.id.qingpai_light);
        if (qingpaiLight != null) {
            qingpaiLight.setAlpha(0.3019608f);
            qingpaiLight.setClickable(false);
        }

    }

    /**
     * Restores full alpha (0xFF for image views, 1.0f for the torch view) and clickability on the
     * title bar and its buttons.
     */
    protected void resumeTitleBarAlpha() {

        ViewGroup titleBar = (ViewGroup) mRootView.findViewById(R.id.qingpai_title_bar);
        if (titleBar != null) {
            titleBar.setClickable(true);
        }

        ImageView backBtn = (ImageView) mRootView.findViewById(R.id.qingpai_back);
        if (backBtn != null) {
            backBtn.setAlpha(0xFF);
            backBtn.setClickable(true);
        }
        ImageView changeCamera = (ImageView) mRootView.findViewById(R.id.qingpai_changecamera);
        if (changeCamera != null) {
            changeCamera.setAlpha(0xFF);
            changeCamera.setClickable(true);
        }

        ImageView barcodeMore = (ImageView) mRootView.findViewById(R.id.barcode_more);
        if (barcodeMore != null) {
            barcodeMore.setAlpha(0xFF);
            barcodeMore.setClickable(true);
        }
        View qingpaiLight = mRootView.findViewById(R.id.qingpai_light);
        if (qingpaiLight != null) {
            qingpaiLight.setAlpha(1.0f);
            qingpaiLight.setClickable(true);
        }
    }

    /**
     * Registers every RotateObserver found inside the two bars; a bar that is still null is
     * skipped.
     */
    protected void initOrientationListener() {

        if (mTitleBar != null) {
            registerChildViewRotateObserver(mTitleBar);
        }

        if (mBarcodeToolBar != null) {
            registerChildViewRotateObserver(mBarcodeToolBar);
        }

    }

    /**
     * Walks the tree depth-first, so a ViewGroup that is itself a RotateObserver is registered
     * after its own children.
     */
    private void registerChildViewRotateObserver(ViewGroup parent) {
        if (mOrientationEventListener != null) {
            int childViewCount = parent.getChildCount();
            for (int i = 0; i < childViewCount; i++) {
                View v = parent.getChildAt(i);
                if (v instanceof ViewGroup) {
                    registerChildViewRotateObserver((ViewGroup) v);
                }
                if (v instanceof RotateObserver) {
                    mOrientationEventListener.registerOberserver((RotateObserver) v);
                }
            }
        }
    }

    /**
     * Hook for subclasses that track the category; empty by default.
     */
    protected void setCurrentCategory(String curCatetory) {

    }

    /**
     * Lets subclasses add views built outside the two bars to the rotation listener.
     */
    protected void registerRotateObserver(RotateObserver observer) {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.registerOberserver(observer);
        }
    }

    /**
     * Hook called with a click type such as "takepicture" or "picture"; empty by default.
     */
    protected void log(String type) {

    }

    // 动画
    private AlphaAnimation mPreviewAnimation;

    /**
     * Shared by the camera and storage setting dialogs; it is built lazily, reused while non-null
     * and cleared by onPause.
     */
    private PerAlertDialog mSettingDialog;

    private PerAlertDialog mPredialog;

    //检测权限是否需要提示用户设置相机
    private void checkCameraPer() {
        // Requests the camera permission once per start. A first failure without the permission
        // sends the request and sets mShould; a second failure before the next onStart returns
        // here at once.
        if (mShould) {
            return;
        }
        boolean hasCameraPremisson = PermissionUtils.checkPermissions(getActivity(), Manifest.permission.CAMERA);
        if (!hasCameraPremisson) {
            PermissionUtils.requestPermissions(getActivity(),
                    RC_CAMERA_PERMISSION, Manifest.permission.CAMERA);
        }
        mShould = !hasCameraPremisson;
    }

    //提示用户设置相机
    public void showSettingDialog(final Context context) {

        // Uses the config for "authorize" with type 2. Button number "1" builds a single-button
        // dialog and "2" a two-button one; any other number shows nothing, and no config falls
        // back to the inline error view and a permission check.
        PreDialogTipMode mDialogTipMode = PreDialogData.parseDialogJson(context,"authorize",2);

        if (getActivity() != null && mDialogTipMode != null && !TextUtils.isEmpty(mDialogTipMode.getButtonNumber())) {
            if (preDialogUtils == null) {
                preDialogUtils = new PreDialogUtils(context);
            }
            preDialogUtils.setViewClickListenerCallback(new PreDialogUtils.ViewClickListenerCallback() {
                @Override
                public void onViewClick(View view) {
                    //关闭的时候finish当前页面
                    if (view != null && view.getId() == R.id.setting_dialog_close) {
                        // Closing this dialog leaves the whole page, since the camera cannot be
                        // used.
                        getActivity().finish();
                    }
                }
            });
            if (mDialogTipMode.getButtonNumber().equals("1")) {
                if (mSettingDialog == null) {
                    mSettingDialog = preDialogUtils.createSettingDialog(mDialogTipMode, new PreDialogUtils.SingleButtonclickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            if (context != null) {
                                // On Android 6.0 and later the app's own settings page opens so
                                // the user can grant the camera; before that the page just
                                // finishes.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                            LogConfig.INSTANCE.getVALUE_ANDROID_M_SETTING_DIALOG_POSITIVE());
                                    final String packageName = context.getPackageName();
                                    //启动设置界面
                                    Intent setting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    setting.setData(Uri.fromParts("package", packageName, null));
                                    setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(setting);
                                    getActivity().finish();
                                } else {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_SETTING_DIALOG_POSITIVE());
                                    getActivity().finish();
                                }
                            }
                        }
                    }, null);
                }
                if (mSettingDialog != null) {
                    mSettingDialog.show();
                }
            } else if (mDialogTipMode.getButtonNumber().equals("2")) {
                if (mSettingDialog == null) {
                    mSettingDialog = preDialogUtils.createSettingDialog(mDialogTipMode, null, new PreDialogUtils.DoubleButtonclickListener() {
                        @Override
                        public void onRightButtonClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_ANDROID_M_SETTING_DIALOG_POSITIVE());
                                final String packageName = context.getPackageName();
                                //启动设置界面
                                Intent setting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                setting.setData(Uri.fromParts("package", packageName, null));
                                setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(setting);
                            } else {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_SETTING_DIALOG_POSITIVE());
                                // Before Android 6.0 permissions are not granted at runtime, so
                                // the general settings screen opens instead of the app page.
                                Intent setting = new Intent(Settings.ACTION_SETTINGS);
                                setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(setting);
                            }
                            getActivity().finish();
                        }

                        @Override
                        public void onLeftButtonClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                }
                if (mSettingDialog != null) {
                    mSettingDialog.show();
                }
            }
        } else {
            showCameraErrorView();
            checkCameraPer();
        }
    }

    public void readStoragSettingDialog(final Context context) {
        // Same flow as showSettingDialog but with config type 1 for storage; its close button only
        // dismisses the dialog instead of leaving the page.
        PreDialogTipMode mDialogTipMode = PreDialogData.parseDialogJson(context,"authorize",1);
        if (getActivity() != null && mDialogTipMode != null && !TextUtils.isEmpty(mDialogTipMode.getButtonNumber())) {
            if (preDialogUtils == null) {
                preDialogUtils = new PreDialogUtils(context);
            }
            preDialogUtils.setViewClickListenerCallback(new PreDialogUtils.ViewClickListenerCallback() {
                @Override
                public void onViewClick(View view) {
                    if (view != null && view.getId() == R.id.setting_dialog_close) {
                        mSettingDialog.dismiss();
                    }
                }
            });
            if (mDialogTipMode.getButtonNumber().equals("1")) {
                if (mSettingDialog == null) {
                    mSettingDialog = preDialogUtils.createSettingDialog(mDialogTipMode, new PreDialogUtils.SingleButtonclickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            if (context != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                            LogConfig.INSTANCE.getVALUE_ANDROID_M_SETTING_DIALOG_POSITIVE());
                                    final String packageName = context.getPackageName();
                                    //启动设置界面
                                    Intent setting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    setting.setData(Uri.fromParts("package", packageName, null));
                                    setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(setting);
                                    getActivity().finish();
                                } else {
                                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_SETTING_DIALOG_POSITIVE());
                                    getActivity().finish();
                                }
                            }
                        }
                    }, null);
                }
                if (mSettingDialog != null) {
                    mSettingDialog.show();
                }
            } else if (mDialogTipMode.getButtonNumber().equals("2")) {
                if (mSettingDialog == null) {
                    mSettingDialog = preDialogUtils.createSettingDialog(mDialogTipMode, null, new PreDialogUtils.DoubleButtonclickListener() {
                        @Override
                        public void onRightButtonClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_ANDROID_M_SETTING_DIALOG_POSITIVE());
                                final String packageName = context.getPackageName();
                                Intent setting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                setting.setData(Uri.fromParts("package", packageName, null));
                                setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(setting);
                            } else {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_SETTING_DIALOG_POSITIVE());
                                Intent setting = new Intent(Settings.ACTION_SETTINGS);
                                setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(setting);
                            }
                            getActivity().finish();
                        }

                        @Override
                        public void onLeftButtonClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                }
                if (mSettingDialog != null) {
                    mSettingDialog.show();
                }
            }
        } else {
            showCameraErrorView();
            checkCameraPer();
        }
    }

    /**
     * Subclasses return false to hide the button with this tag; checkTorch asks with the torch
     * icon's tag.
     */
    protected boolean isButtonVisibility(String tag) {
        return true;
    }

    /**
     * Empty tags are ignored, so the previous page tag stays.
     */
    protected void setCurrentViewTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            mCurrentTag = tag;
        }
    }

    /**
     * One listener shared by the title-bar and toolbar buttons; the branch is chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (R.id.barcode_tool_bar_tabimage2 == id) {
                CloseTipPopConfigUtils.setEffective(1);
                long currentTime = System.currentTimeMillis();
                // Drops taps closer than MIN_TAKE_PICTURE_INTERVAL to the last accepted one; the
                // photo arrives in pictureCallback.
                if (currentTime - mTakePictureTime >= MIN_TAKE_PICTURE_INTERVAL) {
                    mTakePictureTime = currentTime;
                    AppContextKt.setImageSource(DecodeSource.CAMERA_PREVIEW.name());

                    log("takepicture");

                    if (mCameraManager != null) {
                        mCameraManager.takePicture(pictureCallback, 0);
                    }
                }

            } else if (R.id.qingpai_changecamera == id) {
                clickChangeCamera();
            } else if (R.id.qingpai_light == id) {
                long currentTime = System.currentTimeMillis();
                // Drops taps closer than MIN_CLICK_LIGHT_INTERVAL; the log entry differs for AR
                // with and without a scan result, then the torch is toggled.
                if (currentTime - mClickLightTime >= MIN_CLICK_LIGHT_INTERVAL) {
                    mClickLightTime = currentTime;
                    if (mPresenter != null) {
                        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
                            if (TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_FLASH_AR(),
                                                mPresenter.getCurCategory(), mPresenter.getmARUserType()));
                            } else {
                                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_FLASH_AR_WITH_TAG(),
                                                mPresenter.getCurCategory(), mPresenter.getmARUserType(), AppContextKt.getMScanResult()));
                            }
                        } else {
                            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_FLASH(), mPresenter.getCurCategory()));
                        }
                    }
                    onTorchSwitch(!mTorchOpened);
                }
            } else if (R.id.qingpai_back == id) {
                closeButtonClick();
            } else if (R.id.ll_gallery == id) {
                // Without storage permission, a second tap after the system request was already
                // made opens this page's settings dialog; the first tap marks the request as made
                // and asks the system.
                if (!PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (AppContextKt.getReadStoragPermissionSys()) {
                        readStoragSettingDialog(getActivity());
                    } else {
                        AppContextKt.setReadStoragPermissionSys(true);
                        PermissionUtils.requestPermissions(ScannerFragment.this,
                                RC_READ_STORAG_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    // With permission, recent images load off the UI thread; PicturesLoader shows
                    // them or falls back to the system album.
                    new PicturesLoader(ClientConfigUtils.getMaxPics()).execute();
                    if (mPresenter != null) {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getGALLERY_BOX_CLICK(), mPresenter.getCurCategory()));
                    }
                }

            } else if (R.id.barcode_more == id) {
                if (mPresenter != null) {
                    if(!TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())){
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_MENU(), mPresenter.getCurCategory()));
                    }else if(TextUtils.isEmpty(AppContextKt.getMScanResult())){
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_MENU_AR(),mPresenter.getCurCategory(), mPresenter.getmARUserType()));
                    }else{
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_MENU_AR_WITH_TAG(),mPresenter.getCurCategory(),mPresenter.getmARUserType(), AppContextKt.getMScanResult()));
                    }
                }
                // The AR category shows the AR menu and the others the main menu; the other menu
                // is dismissed first so the two never overlap.
                if(TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())){
                    if (mMoreMenu != null) {
                        mMoreMenu.dismiss();
                    }
                    if (mARMoreMenu != null) {
                        mARMoreMenu.show();
                    }
                }else{
                    if (mMoreMenu != null) {
                        mMoreMenu.show();
                    }
                    if (mARMoreMenu != null) {
                        mARMoreMenu.dismiss();
                    }
                }

            } else if (R.id.ll_hotsearch == id) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_CLICK_HOT());
                ScannerFragment.this.getCallback().startFragment(FragmentType.HotView);
            } else if (R.id.ll_auto == id) {
                setAutoScannerState(true);
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_AUTOSCAN_CLICK_AUTOSCAN());
            } else if (R.id.ll_manual == id) {
                setAutoScannerState(false);
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), LogConfig.INSTANCE.getVALUE_AUTOSCAN_CLICK_AUTOSCAN());
            } else if (R.id.ar_gallery == id) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getAR_ALBUM(),"bottom",""+ ClientConfigUtils.getABTestTag()));
                ARCaseSetParam arCaseSetParam = new ARCaseSetParam("AR识别图", AppContextKt.getApiConstants().getGalleryUrl(), FragmentType.ARPhotoSet, true);
                arFinish(arCaseSetParam.toJson());
            }
        }
    };

    /**
     * Switches the camera through the preview holder, then logs the click with the AR user type
     * and scan result when in the AR category.
     */
    protected void clickChangeCamera() {
        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
            switchCamera(mSurfaceView.getHolder());
        }
        if (mPresenter != null) {
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.toString())) {
                if (TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                            Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCAMERA_AR(),
                                    mPresenter.getCurCategory(), mPresenter.getmARUserType()));
                }else {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                            Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCAMERA_AR_WITH_TAG(),
                                    mPresenter.getCurCategory(), mPresenter.getmARUserType(), AppContextKt.getMScanResult()));
                }
            } else {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_SWITCHCAMERA(), mPresenter.getCurCategory()));
            }
        }
    }

    /**
     * Logs the close and then leaves: simple-search mode finishes at once; otherwise a subclass
     * may close an open tip and stay, or show a tip and stay, and only when neither happens does
     * the page finish.
     */
    protected void closeButtonClick() {
        if (mPresenter != null) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_CLOSEPLUGIN(), mPresenter.getCurCategory()));

            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.toString())) {
                if (TextUtils.isEmpty(AppContextKt.getMScanResult())) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_CLOSE_AR(),mPresenter.getCurCategory()));
                }else {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_CLOSE_AR_WITH_TAG(),mPresenter.getCurCategory(), mPresenter.getmARUserType(), AppContextKt.getMScanResult()));
                }
            }else {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_CLOSE(), mPresenter.getCurCategory()));
            }
        }
        if(AppConfigKt.getSimpleSearch()){
            getCallback().finishActivity();
        }else{
            //检查是否有active-tip
            boolean hasActive = closeActiveTip();
            if (!hasActive) {
                if (showCloseActiveTip() == 0) {
                    if (CloseTipPopConfigUtils.getEffective() == 0) {

                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_INFO(),
                                Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_UINOTESHOW(), mPresenter.getCurCategory()));
                    }
                    getCallback().finishActivity();
                }
            }
        }
    }

    //拍照回调接口
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // The photo is handled on the root view's queue. The camera facing becomes the scanner
        // type and a 90-degree rotation is attached; the width and height are passed as 0. In the
        // general category with auto mode on, or with the half-screen switch set to 1, the
        // half-screen view opens and the preview restarts, because Camera.takePicture stops the
        // preview; otherwise the subclass receives the frame through dispatchData.
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        Log.d(TAG, "onPictureTaken");
                    }
                    if (LogContents.getMKeyTimeStamp() != null) {
                        LogContents.getMKeyTimeStamp().initKtsStamp();
                    }
                    int scannerType = (mCameraManager != null) ? mCameraManager.getCameraFace() : 0;
                    ImageByteWrapper wrapper = new ImageByteWrapper(data, "jpeg", 0, 0, scannerType, RotateAngle.RotateAngel90);
                    if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
                        if (!mIsHideAutoScanner && mIsAutoScanner) {
                            openHalfScreenView(wrapper, null);
                            camera.startPreview();
                        } else if (ClientConfigUtils.getHalfModeSwitch() == 1) {
                            openHalfScreenView(wrapper, null);
                            camera.startPreview();
                        } else {
                            dispatchData(wrapper);
                        }
                    } else {
                        dispatchData(wrapper);
                    }
                }
            });
        }
    };

    /**
     * Receives camera or auto-scan frames that are not shown in the half-screen view.
     */
    public abstract void dispatchData(ImageByteWrapper decodeByteImage);

    /**
     * Receives an image picked from the system album or the recent-images strip.
     */
    public abstract void dispatchPickData(Uri uri);

    public abstract void dispatchPickData(Uri uri, String path);

    /**
     * Re-showing a visible menu applies the new rotation at once.
     */
    protected void setMoreMenuRotation(int angle) {
        if (mMoreMenu != null) {
            mMoreMenu.setRotation(angle);
            if (mMoreMenu.isShowing()) {
                mMoreMenu.show();
            }
        }
    }

    /**
     * Re-showing a visible tip applies the new rotation at once.
     */
    protected void setFlashTipViewRotation(int angle) {
        if (mFlashTipView != null) {
            mFlashTipView.setRotation(angle);
            if (mFlashTipView.isShowing()) {
                mFlashTipView.show();
            }
        }
    }

    /**
     * Builds a two-button dialog from string resources; the right button leaves the page and the
     * left one closes the dialog and resumes scanning. Decoding and preview stop before it shows,
     * and one dialog is reused until onPause clears it.
     */
    public void showTimeOutDialog(Context context) {
        PreDialogTipMode mDialogTipMode = new PreDialogTipMode();
        mDialogTipMode.setButtonNumber("2");
        mDialogTipMode.setKey(context.getString(R.string.timeout_default_title));
        mDialogTipMode.setDialogMessage(context.getString(R.string.timeout_default_msg));
        mDialogTipMode.setLeftButtonText(context.getString(R.string.timeout_bt_left));
        mDialogTipMode.setRightButtonText(context.getString(R.string.timeout_bt_right));
        if (mDialogTipMode != null && !TextUtils.isEmpty(mDialogTipMode.getButtonNumber())) {
            if (preDialogUtils == null) {
                preDialogUtils = new PreDialogUtils(context);
            }
            preDialogUtils.setViewClickListenerCallback(new PreDialogUtils.ViewClickListenerCallback() {
                @Override
                public void onViewClick(View view) {
                    if (view != null && view.getId() == R.id.setting_dialog_close) {
                    }
                }
            });
            if (mTimeoutDialog == null) {
                mTimeoutDialog = preDialogUtils.createTimeOutDialog(mDialogTipMode, null, new PreDialogUtils.DoubleButtonclickListener() {
                    @Override
                    public void onRightButtonClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }

                    @Override
                    public void onLeftButtonClick(DialogInterface dialog, int which) {
                        closeTimeOutDialog();
                    }
                });
            }

            if (mTimeoutDialog != null) {
                stopScanner();
                if (mCameraManager != null) {
                    mCameraManager.stopPreview(null);
                }
                mTimeoutDialog.show();
            }

        }
    }

    /**
     * Restarts the preview before dismissing and then asks the subclass to restart decoding; does
     * nothing when no dialog exists.
     */
    protected void closeTimeOutDialog() {
        if (mTimeoutDialog != null) {
            if (mCameraManager != null) {
                mCameraManager.startPreview(null);
            }
            mTimeoutDialog.dismiss();
            initScanBarcode();
        }
    }

    /**
     * Collects up to maxCount recent JPEG and PNG paths in the background and shows them in the
     * recent-images strip, or opens the system album when none are found.
     */
    class PicturesLoader extends AsyncTask<Void, Void, ArrayList<String>> {

        private int maxCount;

        public PicturesLoader(int maxCount) {
            this.maxCount = maxCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // doInBackground returns a list even on failure, so an empty list or a missing strip
            // falls back to the system album.
            if (mGalleryBox != null && result.size() > 0) {
                showGallleryBox();
                mGalleryBox.setImageUris(getContext(), result, new GalleryBoxAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String item) {
                        // A tapped thumbnail marks the session effective, resets the timestamps,
                        // marks the source as the strip and dispatches the image by its file Uri.
                        CloseTipPopConfigUtils.setEffective(1);
                        if (mPresenter != null) {
                            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getGALLERY_PIC_CHOOSE(), mPresenter.getCurCategory()));
                        }
                        if (LogContents.getMKeyTimeStamp() != null) {
                            LogContents.getMKeyTimeStamp().initKtsStamp();
                        }
                        AppContextKt.setImageSource(DecodeSource.TOP_GALLERY.name());

                        if (!TextUtils.isEmpty(item)) {
                            Uri imageUri = Uri.parse(item);
                            dispatchPickData(imageUri);
                        }
                        resumeTitleBarAlpha();
                    }
                });
            } else {
                openSystemAlbum();
            }
        }

        @Override
        protected void onCancelled(ArrayList<String> result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Returns an empty list without storage permission or mounted external storage. Rows are
         * sorted by _ID descending, so the newest images come first; paths inside the AR cache
         * folder and files that no longer exist are skipped. With maxCount 3 and the second row in
         * the cache folder, four rows are read to collect three.
         */
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> images = new ArrayList<>();
            Cursor cursor = null;
            try {
                if (!PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return images;
                }

                if (getContext() != null && Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String cachedir = ImageFileCacheUtils.getARCacheDir();
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContext().getContentResolver();
                    cursor = mContentResolver.query(mImageUri, new String[]{
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.DATA
                            }, MediaStore.Images.Media.MIME_TYPE + "=? OR "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media._ID + " DESC");

                    if (cursor != null) {
                        while (cursor.moveToNext() && images.size() < maxCount) {
                            //获取图片的路径
                            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path) && (TextUtils.isEmpty(cachedir) || !path.startsWith(cachedir))) {
                                File file = new File(path);
                                if (file != null && file.exists()) {
                                    images.add("file://" + path);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whatever happens in the query.
                Utility.closeSafely(cursor);
            }

            return images;
        }
    }

    //-----------------------------------------------扫立搜 BEGIN------------------------------------------------------//
    private Timer mAutoScannerimer;       //扫立搜定时器

    /**
     * Delayed upload task; it returns early while the recent-images strip is shown.
     */
    private TimerTask mAutoTimerTask;     //扫立搜任务

    /**
     * Guide view inflated once by initAutoScanGuide from its ViewStub.
     */
    private View mAutoScanGuide; //扫立搜引导

    private Timer mAutoScanGuideTimer;  //扫立搜引导定时器

    private ImageView mAutoScanTipBg; //扫立搜引导背景

    /**
     * Time of the last movement or auto-mode start; sensorStable requires it to be older than
     * mMinStartSearchTime.
     */
    private long mLastSensorChanged;

    /**
     * Created in lazyInit only when the remote switch is on and auto-scan is allowed;
     * closeAutoScanner stops it and onDestroy stops and releases it.
     */
    private AutoScannerDetector mAutoScannerDetector;

    /**
     * Preview image found in initView and faded by dismissDetectorPreview.
     */
    private ImageView mDetectorPreview;

    /**
     * Sets the two auto-scan flags in order: not allowed hides the mode, a non-empty display type
     * hides it, otherwise the stored user state picks auto or manual and the loaded state picks
     * hidden or shown, with the debug flag forcing it shown. The first two branches leave
     * mIsAutoScanner unchanged. Example: allowed, empty display type, user state 1, loaded 0 gives
     * auto true and hidden true, so manual UI shows.
     */
    public void getAutoScannerConfig() {
        if (!AppContextKt.getAutoscanAllowed()) {
            mIsHideAutoScanner = true;
        } else if (!AppContextKt.getDisplayType().equals("")) {
            mIsHideAutoScanner = true;
        } else {
            if (AutoScannerConfigUtils.getUserState() == 1) {
                mIsAutoScanner = true;
            } else {
                mIsAutoScanner = false;
            }
            if (AutoScannerConfigUtils.getIsLoadedState() == 0) {
                mIsHideAutoScanner = true;
            } else {
                mIsHideAutoScanner = false;
            }
            if (mAutoScanDebug) {
                mIsHideAutoScanner = false;
            }
            LogManager.getInstance().setAutoScanLogParam(mIsHideAutoScanner, mIsAutoScanner);
        }
    }

    /**
     * true shows the scanner circle instead of the shutter, swaps the switches, and starts the
     * sensor, callback and category detection; false does the reverse and also stops the auto
     * handler and cancels any pending upload. The toolbar views are used without checks, so
     * initToolBar must have run with hasCategory false.
     */
    private void setAutoScannerState(boolean isAuto) {
        if (isAuto) {
            if (mAutoScannerSensor != null) {
                mAutoScannerSensor.start();
            }
            mIsAutoScanner = true;
            //更改loading中上部，内部圆圈的变化
            mTakePictureBar.setVisibility(View.GONE);
            mScannerCircle.setVisibility(View.VISIBLE);
            mScannerCircle.startAnimation();
            mAutoSwitch.setVisibility(View.GONE);
            mManualSwitch.setVisibility(View.VISIBLE);
            if (mAutoScannerCallBack != null) {
                mAutoScannerCallBack.start();
                mAutoScannerCallBack.refreshToast(true);
            }
            //开始检测品类
            mPresenter.startDetect();
            mLastSensorChanged = System.currentTimeMillis();
        } else {
            if (mAutoScannerSensor != null) {
                mAutoScannerSensor.stop();
            }
            mIsAutoScanner = false;
            mTakePictureBar.setVisibility(View.VISIBLE);
            mScannerCircle.setVisibility(View.GONE);
            mScannerCircle.stopAnimation();
            mAutoSwitch.setVisibility(View.VISIBLE);
            mManualSwitch.setVisibility(View.GONE);
            //停止检测品类
            mPresenter.pauseDetect();
            if (mAutoScannerCallBack != null) {
                mAutoScannerCallBack.stop();
                mAutoScannerCallBack.cancleResultArea();
                mAutoScannerCallBack.refreshToast(false);
            }
            if (mAutoHandler != null) {
                mAutoHandler.stop();
            }
            cancleAutoScannerTimer();
        }
        // The log parameters follow both flags after either change.
        LogManager.getInstance().setAutoScanLogParam(mIsHideAutoScanner, mIsAutoScanner);
    }

    /**
     * 把扫立搜设置为隐藏
     */
    private void hideAutoScanner() {
        // Both switches are hidden here, so the user cannot toggle a hidden mode.
        mTakePictureBar.setVisibility(View.VISIBLE);
        mScannerCircle.setVisibility(View.GONE);
        mScannerCircle.stopAnimation();
        mAutoSwitch.setVisibility(View.GONE);
        mManualSwitch.setVisibility(View.GONE);

        // ar的时候由ar检测，其他时候停止品类检测
        if (!TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.AR.name())) {
            mPresenter.pauseDetect();
        }
        if (mAutoScannerCallBack != null) {
            mAutoScannerCallBack.stop();
            mAutoScannerCallBack.cancleResultArea();
        }
        if (mAutoHandler != null) {
            mAutoHandler.stop();
        }
        if (mAutoScannerSensor != null) {
            mAutoScannerSensor.stop();
        }
        cancleAutoScannerTimer();
    }

    /**
     * 根据mIsHideAutoScanner 和mIsAutoScanner 变量状态来刷新扫立搜状态
     */
    public void refreshAutoScannerState() {
        //开关关闭，或者不允许扫立搜，则扫立搜loading隐藏
        if (AutoScannerConfigUtils.getOpened() == 0 || !AppContextKt.getAutoscanAllowed()) {
            // With the remote switch off or auto-scan not allowed only the circle is hidden. In
            // the general category a hidden mode falls back to manual; otherwise the global flag
            // is set and the stored choice is applied. Other categories hide the mode.
            if (mScannerCircle != null) {
                mScannerCircle.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
                if (mIsHideAutoScanner) { //关闭扫立搜状态，则显示手动扫描
                    hideAutoScanner();
                } else {
                    //还原自动和手动扫描状态
                    AppContextKt.setAutoScan(true);
                    if (mIsAutoScanner) {
                        setAutoScannerState(true);
                    } else {
                        setAutoScannerState(false);
                    }
                }
            } else {
                hideAutoScanner();
            }

        }
    }

    /**
     * 离开页面后保存扫立搜状态
     */
    public void saveAutoScannerState() {
        // Nothing is stored when auto-scan is not allowed. With auto mode on, state 1 is stored
        // and the circle, callback, detection, handler and pending upload are all stopped; manual
        // stores 0.
        if (!AppContextKt.getAutoscanAllowed()) {
            return;
        }
        if (mIsAutoScanner) {
            AutoScannerConfigUtils.setUserstate(1);
            if (mScannerCircle != null) {
                mScannerCircle.stopAnimation();
            }
            if (mAutoScannerCallBack != null) {
                mAutoScannerCallBack.stop();
                mAutoScannerCallBack.cancleResultArea();
            }
            //停止检测品类
            if (mPresenter != null) {
                mPresenter.pauseDetect();
            }
            if (mAutoHandler != null) {
                mAutoHandler.stop();
            }
            cancleAutoScannerTimer();
        } else {
            AutoScannerConfigUtils.setUserstate(0);
        }
    }

    /**
     * Set by setAutoScannerCallBack; null until then, so each use checks it.
     */
    private AutoScannerCallBack mAutoScannerCallBack;

    /**
     * Found in initToolBar; animated while auto mode is on.
     */
    private WaveView mScannerCircle; //扫立搜scannerCircle

    private TextView mTipView;  //扫立搜蒙层提示

    public void setAutoScannerCallBack(AutoScannerCallBack callBack) {
        mAutoScannerCallBack = callBack;
    }

    /**
     * Counts the callback and stamps the first one. Results are used outside the general category
     * or when auto mode is on, and never while the strip is shown. A non-null rect draws the found
     * area and either schedules the upload after mStableSearchTime or, for 0 or less, uploads at
     * once; a null rect leaves only the callback and detection paused.
     */
    @Override
    public void handleAutoScannerResult(Rect rect, ImageByteWrapper decodeByteImage) {
        CloseTipPopConfigUtils.setEffective(1);
        mAutoScanCallbackCount++;
        if (mAutoScanCallbackCount == 1) {   //第一次回调
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanFirstEnd(System.currentTimeMillis());
            }
        }

        if ((!TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) || mIsAutoScanner)
                && !mGalleryBoxShowing) {
            if (mAutoScannerCallBack != null) {
                mAutoScannerCallBack.stop();
            }
            //停止检测品类
            mPresenter.pauseDetect();
            if (rect != null) {  //解析到物体有数据
                if (mAutoScannerCallBack != null && decodeByteImage != null) {
                    mAutoScannerCallBack.drawResultArea(rect, decodeByteImage.getWidth(), decodeByteImage.getHeight());
                }
                if (mStableSearchTime > 0) { //多少时间后开始搜索
                    createAutoScannerTimer(decodeByteImage);
                } else {
                    uploadAutoScannerImage(decodeByteImage);
                }
            }
        }
    }

    /**
     * Ignored while auto-scan is closed, in general manual mode, or while the strip is shown;
     * otherwise an upload with no image makes uploadAutoScannerImage take a photo instead.
     */
    @Override
    public void handleAutoTimeOut() {
        if (mIsCloseAutoScan || (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())
                && !mIsAutoScanner) || mGalleryBoxShowing) {
            return;
        }
        uploadAutoScannerImage(null);
    }

    /**
     * Creates a new Timer for each detection and runs the upload on that timer's thread after
     * mStableSearchTime. If the phone moves first, sensorChanged calls restartAutoScanner, which
     * cancels this timer. With 500 ms, a detection at t=0 uploads at t=500 unless movement comes
     * first.
     */
    public void createAutoScannerTimer(final ImageByteWrapper decodeByteImage) {
        mAutoScannerimer = new Timer();
        mAutoTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mGalleryBoxShowing) {
                    return;
                }
                uploadAutoScannerImage(decodeByteImage);
                if (mAutoScannerimer != null) {
                    mAutoScannerimer.cancel();
                    mAutoScannerimer = null;
                }
            }
        };
        mAutoScannerimer.schedule(mAutoTimerTask, mStableSearchTime);
    }

    /**
     * Cancels the pending upload and clears the field, which is what allows sensorStable to start
     * a new search.
     */
    public void cancleAutoScannerTimer() {
        if (mAutoScannerimer != null) {
            mAutoScannerimer.cancel();
            mAutoScannerimer = null;
        }
    }

    /**
     * Clears the drawn area, drops any pending upload and restarts detection and the callback.
     */
    public void restartAutoScanner() {
        if (mAutoScannerCallBack != null) {
            mAutoScannerCallBack.cancleResultArea();
        }
        cancleAutoScannerTimer();
        //开始检测品类
        mPresenter.startDetect();
        if (mAutoScannerCallBack != null) {
            mAutoScannerCallBack.start();
        }
    }

    /**
     * Fully pauses auto-scan while the half-screen view is open: detector, area, pending upload,
     * detection, handler, sensor and circle. mIsAutoScanner is left unchanged, so
     * closeHalfScreenView knows to reopen it.
     */
    public void closeAutoScanner() {
        mIsCloseAutoScan = true;
        if (mAutoScannerDetector != null) {
            mAutoScannerDetector.stopAutoScanDetector();
        }
        if (mAutoScannerCallBack != null) {
            mAutoScannerCallBack.cancleResultArea();
        }
        cancleAutoScannerTimer();
        mPresenter.pauseDetect();
        if (mAutoHandler != null) {
            mAutoHandler.quitSynchronously();
        }
        if (mAutoScannerSensor != null) {
            mAutoScannerSensor.stop();
        }
        if (mScannerCircle != null) {
            mScannerCircle.stopAnimation();
        }
    }

    /**
     * Reverses closeAutoScanner, though the detector and handler are restarted only by later
     * sensor events.
     */
    public void openAutoScanner() {
        mIsCloseAutoScan = false;
        if (mAutoScannerSensor != null) {
            mAutoScannerSensor.start();
        }
        restartAutoScanner();
        if (mScannerCircle != null) {
            mScannerCircle.startAnimation();
        }
    }

    /**
     * Skipped while the half-screen view is visible. Plays the shutter sound unless the device is
     * silent and marks the source as "CNNLOC". A frame with bytes opens the half-screen view (when
     * the strip exists and is hidden); otherwise a photo is taken and pictureCallback routes it.
     * The outcome is written to the auto-scan log.
     */
    public void uploadAutoScannerImage(final ImageByteWrapper decodeByteImage) {
        if (LogContents.getMKeyTimeStamp() != null) {
            LogContents.getMKeyTimeStamp().initKtsStamp();
        }
        if (mHalfScreenParentView != null && mHalfScreenParentView.getVisibility() == View.VISIBLE) {//大图正在显示
            return;
        }
        boolean isSilent = Utility.getIsSilentMode(getContext());
        if (!isSilent) {
            SoundPlayer.play(getContext(), R.raw.barcode_shutter);
        }
        int mdlResult = 0;
        AppContextKt.setImageSource("CNNLOC");
        if (decodeByteImage != null && decodeByteImage.getImageByte() != null) {

            //有识别图且最近图片容器未显示，打开大图
            if (mGalleryBox != null && !mGalleryBox.isShown()) {
                openHalfScreenView(decodeByteImage, null);
            }

            mdlResult = LogConfig.INSTANCE.getMDL_DECODE_SUCCESS();

        } else {//识别为空，拍照
            mCameraManager.takePicture(pictureCallback, 0);
            mdlResult = LogConfig.INSTANCE.getMDL_DECODE_TIMEOUT();
        }

        if (LogContents.autoScanLogContent != null && mGalleryBox != null && !mGalleryBox.isShown()) {
            LogContents.autoScanLogContent.setAutoScanNum(mAutoScanCallbackCount);
            LogContents.autoScanLogContent.setAutoScanStartSearch(System.currentTimeMillis());
            LogContents.autoScanLogContent.setMdlDecodeState(mdlResult);
        }
    }

    /**
     * Only the general category reacts. Movement restamps the time; if auto mode is visible and
     * on, an idle handler with a pending upload means the phone moved during the wait, so the scan
     * restarts, and a running handler is stopped.
     */
    @Override
    public void sensorChanged() {
        if (TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name())) {
            mLastSensorChanged = System.currentTimeMillis();
            if (mAutoHandler != null) {
                if (!mIsHideAutoScanner && mIsAutoScanner && !mAutoHandler.isWorkingState() && mAutoScannerimer != null) { //如果关闭，浮动手机恢复，打开扫立搜
                    restartAutoScanner();
                }
                if (!mIsHideAutoScanner && mIsAutoScanner && mAutoHandler.isWorkingState()) { //mAutoHandler在静止时没有提前关闭，要手动关闭
                    mAutoHandler.stop();
                }
            }
        }
    }


    /**
     * Starts a search only when the mode is visible and on, the handler is idle, no upload is
     * pending and the last movement is older than mMinStartSearchTime. With movement at t=10000
     * and a limit of 500, a stable call at t=10400 is ignored and one at t=10600 starts the
     * handler.
     */
    @Override
    public void sensorStable() { //静止回调
        if (!TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) || mAutoHandler == null) {
            return;
        }
        //拿到回调时判断mIsAutoScanner等标识
        if (!mIsHideAutoScanner && mIsAutoScanner && mAutoHandler != null && !mAutoHandler.isWorkingState()
                && System.currentTimeMillis() - mLastSensorChanged > mMinStartSearchTime && mAutoHandler != null
                && mAutoScannerimer == null) {
            mAutoScanNum++;
            mAutoScanStart = System.currentTimeMillis();
            mAutoHandler.start();
            // The first start is stamped on the first run or while no result has arrived yet.
            if ((mAutoScanNum == 1 || mAutoScanCallbackCount == 0) && LogContents.autoScanLogContent != null) {   //首次开始的时间
                LogContents.autoScanLogContent.setAutoScanFirstStart(mAutoScanStart);
            }
        }
    }


    /**
     * Called when the auto-scan model has loaded; it unhides the mode when no display type is set.
     * On the first load that has never succeeded before, auto mode is turned on. The UI refreshes
     * and the guide shows only when no guide or settings dialog is in the way.
     */
    @Override
    public void loadSuccess() {
        mIsHideAutoScanner = false;
        if (TextUtils.isEmpty(AppContextKt.getDisplayType())) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_INFO(), LogConfig.INSTANCE.getVALUE_AUTOSCAN_SHOW());

            if (AutoScannerConfigUtils.getLoadSuccess() == 0 && AutoScannerConfigUtils.getFirstLoad() == 1) {
                mIsAutoScanner = true;
            }
            AutoScannerConfigUtils.setLoadSuccess();
            if (!getIsShowingGuide() && (mSettingDialog == null || !mSettingDialog.isShowing())) {
                refreshAutoScannerState();
                initAutoScanGuide();
            }
        }
    }

    /**
     * Shows the guide only in the general category, with manual mode, the mode visible, the config
     * allowing it and nothing else covering the page. The stub inflates the first time; the tip
     * text replaces the default only when non-empty. Display time and count are recorded, a touch
     * closes it and a 4000 ms timer closes it too.
     */
    protected void initAutoScanGuide() {
        if (!TextUtils.equals(mPresenter.getCurCategory(), CategoryModel.Category.GENERAL.name()) || mIsAutoScanner || mIsHideAutoScanner
                || !AutoScannerConfigUtils.getGuildeDisplayState() || getIsShowingGuide()
                || (mHalfScreenParentView != null && mHalfScreenParentView.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (mRootView != null) {
            ViewStub vs = (ViewStub) mRootView.findViewById(R.id.vstub_autoscan_guide);
            mAutoScanGuide = vs.inflate();
            TextView tipView = (TextView) mRootView.findViewById(R.id.autoscan_tip);
            mAutoScanTipBg = (ImageView) mRootView.findViewById(R.id.autosacn_tip_bg);
            mAutoScanTipBg.setVisibility(View.VISIBLE);
            String tip = AutoScannerConfigUtils.getGuideTip();
            if (!tip.equals("")) {
                tipView.setText(tip);
            }
            mIsShowAutoScanGuide = true;
            if (mAutoScannerCallBack != null) {
                mAutoScannerCallBack.hideToast(true);
            }
            AutoScannerConfigUtils.setGuideDisplayTime();
            AutoScannerConfigUtils.addGuideDisplayNum();
            mAutoScanGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeAutoScanGuide();
                    return false;
                }
            });
            createAutoScanGuideTimer();
        }
    }

    /**
     * The timer runs on its own thread, so the close is posted back to the guide view to run on
     * the UI thread after 4 seconds.
     */
    public void createAutoScanGuideTimer() {
        mAutoScanGuideTimer = new Timer();
        mAutoScanGuideTask = new TimerTask() {
            @Override
            public void run() {
                mAutoScanGuide.post(new Runnable() {
                    @Override
                    public void run() {
                        closeAutoScanGuide();
                    }
                });
            }
        };
        mAutoScanGuideTimer.schedule(mAutoScanGuideTask, 4000);
    }

    /**
     * Safe to call from both the touch and the timer: the first call cancels the timer, so the
     * second path does not fire.
     */
    public void closeAutoScanGuide() {
        mAutoScanGuide.setVisibility(View.GONE);
        mAutoScanTipBg.setVisibility(View.GONE);
        if (mAutoScannerCallBack != null) {
            mAutoScannerCallBack.hideToast(false);
        }
        if (mAutoScanGuideTimer != null) {
            mAutoScanGuideTimer.cancel();
            mAutoScanGuideTimer = null;
        }
        mIsShowAutoScanGuide = false;
    }

    /**
     * Subclasses report whether their own guide is showing; default false.
     */
    public boolean getIsShowingGuide() {
        return false;
    }
    //-----------------------------------------------扫立搜 END------------------------------------------------------//

//------------------------------------预览动画 begin----------------------------------------///

    /**
     * 消除预览图
     */
    protected final void dismissDetectorPreview() {
        // Builds the one-second fade once and reuses it; when it ends the preview image is hidden.
        if (mPreviewAnimation == null) {
            mPreviewAnimation = new AlphaAnimation(1.f, 0.f);
            mPreviewAnimation.setDuration(1000);
            mPreviewAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDetectorPreview.setAnimation(null);
                    mDetectorPreview.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mDetectorPreview.startAnimation(mPreviewAnimation);
    }

//------------------------------------预览动画 end------------------------------------------///

    //------------------------------------------Half Screen begin----------------------------------------///

    public Rect getHalfImageRect() {
        // Subclasses return the rectangle the half-screen image starts from; default null.
        return null;
    }

    /**
     * The view is created 500 ms after lazyInit and added over the whole root, hidden; it is
     * skipped if the fragment has lost its context by then.
     */
    private void initHalfScreen() {
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    mHalfScreenParentView = new HalfScreenParentView(getContext(),
                            ScannerFragment.this, getCallback());
                    mRootView.addView(mHalfScreenParentView, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.MATCH_PARENT), RelativeLayout.LayoutParams.MATCH_PARENT));
                    mHalfScreenParentView.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    /**
     * Posted to the view's queue; it dismisses popups, pauses auto-scan if it is running, stops
     * decoding and shows the image from either the frame or the Uri.
     */
    protected void openHalfScreenView(final ImageByteWrapper decodeByteImage, final Uri imageUri) {
        if (mHalfScreenParentView != null) {
            mHalfScreenParentView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFlashTipView != null && mFlashTipView.isShowing()) {
                        mFlashTipView.dismiss();
                    }
                    if (mMoreMenu != null && mMoreMenu.isShowing()) {
                        mMoreMenu.dismiss();
                    }
                    Rect imageRect = getHalfImageRect();
                    if (mIsAutoScanner && !mIsHideAutoScanner) { //暂停扫立搜
                        closeAutoScanner();
                    }
                    stopScanner();
                    mHalfScreenParentView.setVisibility(View.VISIBLE);
                    mHalfScreenParentView.setImage(decodeByteImage, imageUri, imageRect);
                }
            });
        }

    }

    /**
     * Reopens auto-scan if it was running and restarts decoding with this fragment as the time-out
     * callback before hiding the view.
     */
    private void closeHalfScreenView() {
        if (mIsAutoScanner && !mIsHideAutoScanner) { //打开扫立搜
            openAutoScanner();
        }
        startScanner(true);
        if (mHalfScreenParentView != null) {
            mHalfScreenParentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeHalfScreenCb(int viewType) {
        closeHalfScreenView();
    }

    @Override
    public void onHalfViewMove(int distance) {
    }

    @Override
    public void openMultiObject(String cutPath) {
        // Finishes the page with the cut image path for the multi-object result.
        getCallback().finish(new MultiFragmentResult(null, null, cutPath.toString()));
    }

    //------------------------------------------Half Screen end----------------------------------------///

    public int showCloseActiveTip() {
        // Returns 1 when a subclass has just shown a closing tip, which keeps the page open on
        // back or close; 0 means no tip.
        return 0;
    }

    /**
     * Subclasses return true when they closed an open tip, which keeps the page open.
     */
    public boolean closeActiveTip() {
        return false;
    }

    /**
     * Finishes the page with the AR-case action, the current category and the JSON parameters.
     */
    public void arFinish(String params){
        getCallback().finish(new ScannerResult(ScannerResult.Companion.getACTION_CLICK_ARCASE(),
                mPresenter.getCurCategoryBean(), null, null, null, 0, params, null));
    }
}
