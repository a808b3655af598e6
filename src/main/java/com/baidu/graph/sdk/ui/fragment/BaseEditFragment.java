/*
 * Shows a picture in a crop view, lets the user rotate and crop it, and then either sends the crop
 * to BaseEditPresenter for identification or, in UI_CROP_PICTURE mode, hands the cropped bitmap
 * back through the presenter's setCropPhoto. The presenter is built in onCreate, starts bitmap
 * loading in onResume, and reports back through displayImage, showTipView, startIdentifyCallback,
 * onRequestSuccess and onRequestFailure. mDiaplayRotation is set in displayImage and drives the
 * tip layout position, the rotation pushed to child views, the crop aspect and the identify call.
 * An orientation listener is built in onCreate, rebuilt in onResume when null, and torn down in
 * onPause and onDestroy. mIsExit and the error dialog decide whether a late result is still
 * delivered.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.log.CategorySource;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.log.Source;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.presenter.BaseEditPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView;
import com.baidu.graph.sdk.ui.view.BarcodeOrientationListener;
import com.baidu.graph.sdk.ui.view.RotateLayout;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ScanlineRendererView;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.ui.view.crop.CropContainerView;
import com.baidu.graph.sdk.utils.ActivityUtils;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;

import java.util.List;

/**
 * 编辑类基础类
 */
public class BaseEditFragment extends RootFragment<BaseEditParam> implements
        BaseEditPresenter.BaseEditViewCallback, RotateObserver, CropContainerView.GestureStateListener {
    /**
     * Status code that showErrorDialog treats as "no network": only this code gets a retry button,
     * and every other code gets the re-crop message.
     */
    private static final int NO_NETWORK = -100;
    /**
     * 结果失败的code
     */
    protected static final int RESULT_ERROR_FAIL = 204;

    /**
     * 图片截取比例x值
     */
    private static final int QUESTION_RATIOX = 6;
    /**
     * 图片截取比例y值
     */
    private static final int QUESTION_RATIOY = 16;

    /**
     * Angle passed to rotateBitmap on each tap of either rotate button.
     */
    private static final int DEFAULT_ROTATE_DEGREE = 90;
    /**
     * 基类presenter
     */
    protected BaseEditPresenter mPresetter;
    /**
     * 裁剪部分UI
     */
    protected CropContainerView mCropImageView;

    /**
     * Scan line shown only while an identify request runs (startIdentifyCallback), hidden again by
     * cancelIdentify and showErrorDialog.
     */
    protected ScanlineRendererView mScanLineView;
    /**
     * Wrapper of the tip text: initTipTextLayout places it, initOrientationListener turns it to
     * mDiaplayRotation, and showTipText/showTipImg toggle it against the gesture tip.
     */
    protected RotateLayout mTipTextViewRotateLayout;
    protected TextView mTipTextView;

    /**
     * Dual-role button: in crop mode it confirms the crop; in search mode it is hidden until
     * startIdentifyCallback relabels it as cancel.
     */
    protected Button mCropConfirmBtn;
    /**
     * 页面view片段
     */
    protected FrameLayout mFragmentLayout;
    /**
     * 页面bundle
     */
    protected Bundle mFragmentBundle;
    /**
     * 标题栏
     */
    protected ViewGroup mActionBar;
    /**
     * 底部底栏按钮
     */
    protected ViewGroup mBottomBarForSearch;
    /**
     * 裁剪bitmap
     */
    protected Bitmap mCropBitmap;

    /**
     * Built by registerRotateObserver in onCreate and by registOrientationListener when null;
     * onPause and onDestroy disable it, unregister observers and null it.
     */
    protected BarcodeOrientationListener mOrientationEventListener;
    /**
     * 屏幕角度
     */
    protected int mDiaplayRotation;
    /**
     * 是否点了取消按钮，是的话为true，否的话为false
     */
    protected boolean mIsExit;
    /**
     * 手势动画
     */
    protected View mGestureTipRotateLayout;

    /**
     * Hidden in startIdentifyCallback and shown in cancelIdentify; every use is null-checked, so
     * it may stay null.
     */
    protected View mImageRotate;

    /**
     * Set when the no-network dialog's retry starts a new search, so the dismissal that follows
     * skips cancelIdentify and keeps the scanning state; the dismiss listener clears it again.
     */
    private boolean mRetryFlag;

    /**
     * Kept so onRequestSuccess can hold back a result while the dialog is showing; released in
     * onDestroy.
     */
    protected SearchboxAlertDialog mErrorDialog;
    protected BarcodeLoadingView mLoadingView;
    /**
     * Category name from showTipView; initTipText compares it to GENERAL ignoring case, and does
     * so while rotation is 0 and mCount is below 3, so showTipView must have run before.
     */
    protected String mType;
    /**
     * Tip text from showTipView, written into mTipTextView by showTipText.
     */
    protected String mTipStr;

    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    protected boolean mFixedAspectRatio;

    /**
     * Action tags for log(); each one maps to its own key and value there, and a tag not listed
     * there writes nothing.
     */
    protected final String logRetake = "retake";
    protected final String logRotate = "rotate";
    protected final String logSearch = "search";
    protected final String logClose = "close";
    protected final String logCancel = "cancel";
    protected final String logInit = "init";
    protected final String logBoxselect = "boxselect";
    protected final String logSysBack = "sysback";
    protected final String logNetError = "neterror";
    /**
     * Read from the param in onCreate; it is formatted into most log values together with
     * category.
     */
    protected String source = "";
    protected String category;

    /**
     * Last rotation given to onRotationChanged; displayImage uses it in place of the bitmap's
     * rotation when the presenter's mFromResultInvoke is 1.
     */
    protected int screenRotation = 0;
    /**
     * The presenter is made only once and only when a param exists; without a param mPresetter
     * stays null and most callbacks below turn into no-ops through their null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParam() != null) {
            if (mPresetter == null) {
                mPresetter = new BaseEditPresenter(getContext(), this, getParam(), getCallback());
            }
            source = getParam().getSource();
        }
        if (AppContextKt.getCurCategory() != null) {
            category = AppContextKt.getCurCategory().getValue();
        }
        // initData runs before any view exists, so initViews can read the presenter's aspect
        // fields.
        if (mPresetter != null) {
            mPresetter.initData();
        }
        // Persisted count of gesture use; below 3 the gesture tip image may be shown, otherwise
        // the text tip.
        mCount = SharePreferencesHelper.INSTANCE.getEditGestureCount();
        // Registers this fragment on the first listener so onRotationChanged keeps screenRotation
        // current.
        registerRotateObserver(this);
        log(logInit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned layout becomes the fragment's root view.
        mFragmentLayout = (FrameLayout) inflater.inflate(R.layout.base_edit_image_layout, null);
        // initTipTextLayout reads measured sizes, which are only valid after layout; the listener
        // is removed only on JELLY_BEAN and later, so on older versions it fires on every layout
        // pass.
        mFragmentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mFragmentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                initTipTextLayout();
            }
        });
        // Views are looked up before the root is returned, so lifecycle methods from onStart on
        // can use the fields.
        initViews();
        return mFragmentLayout;
    }

    /**
     * In crop mode the confirm button, title bar and crop-rotate button are shown and the search
     * bottom bar is hidden; in search mode it is the other way round.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
            mBottomBarForSearch.setVisibility(View.GONE);
            mCropConfirmBtn.setVisibility(View.VISIBLE);
            mActionBar.setVisibility(View.VISIBLE);
            mActionBar.findViewById(R.id.edit_image_cropRotate).setVisibility(View.VISIBLE);
            mCropConfirmBtn.setEnabled(true);
        } else {
            mBottomBarForSearch.setVisibility(View.VISIBLE);
            mCropConfirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsExit = false;
        if (mPresetter != null) {
            // Bitmap loading restarts on every resume; mIsExit is cleared first, so results after
            // this point are delivered again.
            mPresetter.createBitmapAsync();
        }
        // registOrientationListener already calls enable; the guarded call below repeats it only
        // when the sensor can report orientation.
        registOrientationListener();
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * 注册旋转观察者并使其可用
     */
    protected void registOrientationListener() {
        // After onPause has nulled the listener, a new one is built here; only the bottom bar's
        // RotateObserver children are registered on it below, and only in crop mode.
        if (mOrientationEventListener == null && getActivity() != null) {
            mOrientationEventListener = new BarcodeOrientationListener(getActivity().getApplicationContext(),
                    SensorManager.SENSOR_DELAY_UI);
        }
        if (mBottomBarForSearch != null && AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
            registerChildViewRotateObserver(mBottomBarForSearch);
        }
        mOrientationEventListener.enable();
    }

    /**
     * 注册旋转观察者
     *
     */
    protected void registerRotateObserver(RotateObserver observer) {
        // Uses the application context when attached, else the fragment's context, and replaces
        // any listener held before.
        if (getActivity() != null) {
            mOrientationEventListener = new BarcodeOrientationListener(getActivity().getApplicationContext(),
                    SensorManager.SENSOR_DELAY_UI);
        } else {
            mOrientationEventListener = new BarcodeOrientationListener(getContext(),
                    SensorManager.SENSOR_DELAY_UI);
        }

        mOrientationEventListener.registerOberserver(observer);
    }

    /**
     * Depth-first walk: nested groups are searched before the child itself is checked, so every
     * RotateObserver at any depth is registered.
     */
    private void registerChildViewRotateObserver(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                registerChildViewRotateObserver((ViewGroup) child);
            }
            if (child instanceof RotateObserver) {
                mOrientationEventListener.registerOberserver((RotateObserver) child);
            }
        }
    }

    /**
     * Binds all views, gives every tool button the shared mToolsListener, copies the presenter's
     * aspect settings into the crop view, and loads tips only outside crop mode.
     */
    private void initViews() {
        mCropImageView = (CropContainerView) mFragmentLayout.findViewById(R.id.edit_image_cropimageview);
        mCropImageView.setGestureStateListener(this);
        if (mPresetter != null) {
            mCropImageView.setFixedAspectRatio(mPresetter.mAspect);
            mCropImageView.setAspectRatio(mPresetter.mAspectX, mPresetter.mAspectY);
        }
        mActionBar = (ViewGroup) mFragmentLayout.findViewById(R.id.edit_image_titlebar);
        // The title bar is forced visible in a second edit; startIdentifyCallback hides it again
        // and cancelIdentify restores it.
        if (mActionBar != null && AppContextKt.isSecondEdit()) {
            mActionBar.setVisibility(View.VISIBLE);
        }
        mBottomBarForSearch = (ViewGroup) mFragmentLayout.findViewById(R.id.edit_image_bottombar_search);
        mFragmentLayout.findViewById(R.id.edit_image_close).setOnClickListener(mToolsListener);
        mFragmentLayout.findViewById(R.id.edit_image_cropRotate).setOnClickListener(mToolsListener);
        mFragmentLayout.findViewById(R.id.edit_image_identify).setOnClickListener(mToolsListener);
        mFragmentLayout.findViewById(R.id.edit_linearLayout_retake).setOnClickListener(mToolsListener);
        mFragmentLayout.findViewById(R.id.edit_linearLayout_rotate).setOnClickListener(mToolsListener);
        mCropConfirmBtn = (Button) mFragmentLayout.findViewById(R.id.edit_confirm_btn);
        mCropConfirmBtn.setOnClickListener(mToolsListener);
        mScanLineView = (ScanlineRendererView) mFragmentLayout
                .findViewById(R.id.edit_image_scan_line);
        mTipTextViewRotateLayout = (RotateLayout) mFragmentLayout.findViewById(R.id.editqustion_tiptext_layout);
        mTipTextView = (TextView) mFragmentLayout.findViewById(R.id.editqustion_tiptext);
        mLoadingView = (BarcodeLoadingView) mFragmentLayout.findViewById(R.id.loading_bar_rotatelayout);

        if (AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
            mTipTextView.setVisibility(View.GONE);
        } else {
            initTipTextStr();
        }
    }

    protected void initTipTextStr() {
        if (mPresetter != null) {
            mPresetter.initTips(CategorySource.GENERAL.name());
        }
    }

    /**
     * For a turned display (mDiaplayRotation not 0) the crop box is locked to a 6:16 ratio before
     * its start rect is set.
     */
    protected void setCropImageViewParams() {
        if (mPresetter != null) {
            if (mDiaplayRotation != 0) {
                mCropImageView.setInitFixAspectRatio(true);
                mCropImageView.setAspectRatio(QUESTION_RATIOX, QUESTION_RATIOY);
            }
        }
        setCropRectSize();
    }

    /**
     * 根据请求结果即服务端返回的rect以及旋转角度设置初始裁剪框大小
     */
    protected void setCropRectSize() {
        // With a server rect the start box follows it, turned by the display rotation; without one
        // a square box is drawn.
        if (mPresetter != null && mPresetter.mServerRect != null) {
            mCropImageView.setAutoRotateDegree(mDiaplayRotation);
            mCropImageView.setDefaultRect(mPresetter.mServerRect);
        } else {
            mCropImageView.setDrawSquare(true);
        }
    }

    /**
     * One listener instance serves all tool buttons; it dispatches on the clicked view's id.
     */
    private View.OnClickListener mToolsListener = new toolsListener();

    class toolsListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            int id = v.getId();
            // Both rotate buttons do the same: turn the crop view by 90 degrees and pass the
            // turned bitmap and its total source rotation to the presenter, skipping a null or
            // recycled bitmap.
            if (id == R.id.edit_linearLayout_rotate) {
                if (mCropImageView != null) {
                    Bitmap rotateBitmap = mCropImageView.rotateBitmap(DEFAULT_ROTATE_DEGREE);
                    int cropperRotate = mCropImageView.getSrcRotate();
                    if (mPresetter != null && rotateBitmap != null && !rotateBitmap.isRecycled()) {
                        mPresetter.setSrcBitmapRotate(rotateBitmap, cropperRotate);
                    }
                }
                log(logRotate);
            } else if(id == R.id.edit_image_cropRotate) {
                if (mCropImageView != null) {
                    Bitmap rotateBitmap = mCropImageView.rotateBitmap(DEFAULT_ROTATE_DEGREE);
                    int cropperRotate = mCropImageView.getSrcRotate();
                    if (mPresetter != null && rotateBitmap != null && !rotateBitmap.isRecycled()) {
                        mPresetter.setSrcBitmapRotate(rotateBitmap, cropperRotate);
                    }
                }
                log(logRotate);
            } else if (id == R.id.edit_image_close) {
                // Close finishes the hosting activity through ActivityUtils; onPause then cancels
                // any running identify.
                ActivityUtils.finish(getContext());
                log(logClose);
            } else if (id == R.id.edit_image_identify) {
                // Search needs the crop view; its cropped bitmap is kept in mCropBitmap, sent by
                // startSearchRequest, and recycled in onDestroy.
                if (mCropImageView != null) {
                    // 记录点击搜索的时间戳
                    if (LogContents.getMKeyTimeStamp() != null) {
                        LogContents.getMKeyTimeStamp().initKtsStamp();
                    }
                    mCropBitmap = mCropImageView.getCroppedImage();
                    startSearchRequest();
                    // mCount is not raised in memory, so each search in one session writes the
                    // same value: with mCount 2 it writes 3, and the next onCreate reads 3, which
                    // is no longer below 3, so the gesture image is not shown.
                    if (mMoveScale && mCount <= 3) {
                        SharePreferencesHelper.INSTANCE.setEditGestureCount(mCount + 1);
                    }
                    mIsExit = false;
                    log(logSearch);
                }
            } else if (id == R.id.edit_linearLayout_retake) {
                // Retake replaces this page with the take-picture fragment.
                getCallback().startFragment(FragmentType.CategoryTakePicture);
                log(logRetake);
            } else if (id == R.id.edit_confirm_btn) {
                if (AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
                    mCropBitmap = mCropImageView.getCroppedImage();
                    if (mPresetter != null) {
                        mPresetter.setCropPhoto(mCropBitmap);
                    }
                } else {
                    log(logCancel);
                    mIsExit = true;
                    cancelIdentify();
                    if (mPresetter != null) {
                        mPresetter.cancleRequest();
                    }
                }
            }
        }

    }

    /**
     * Switches to the scanning state: bars and rotate control hidden, scan line shown, crop view
     * frozen without corners, confirm button turned into cancel.
     */
    @Override
    public void startIdentifyCallback() {
        if (mActionBar != null && AppContextKt.isSecondEdit()) {
            mActionBar.setVisibility(View.GONE);
        }
        if (mImageRotate != null) {
            mImageRotate.setVisibility(View.GONE);
        }
        if (mBottomBarForSearch != null) {
            mBottomBarForSearch.setVisibility(View.GONE);
        }
        mScanLineView.setVisibility(View.VISIBLE);
        mCropImageView.setDrawCornerFlag(false);
        mCropImageView.setEnabled(false);
        if (mCropConfirmBtn != null) {
            mCropConfirmBtn.setText(R.string.edit_image_cancel);
            mCropConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always identifies as GENERAL and passes mDiaplayRotation so the presenter knows how the
     * shown image was turned.
     */
    protected void startSearchRequest() {
        if (mPresetter != null) {
            mPresetter.startIdentify(mCropBitmap, CategorySource.GENERAL.name(), mDiaplayRotation);
        }
    }

    /**
     * Undoes startIdentifyCallback according to the UI mode, then cancels the request; onPause and
     * the error dialog's dismissal call it too, so it must be harmless when nothing is running.
     */
    protected void cancelIdentify() {
        if (mCropImageView != null) {
            if (mActionBar != null && AppContextKt.isSecondEdit()) {
                mActionBar.setVisibility(View.VISIBLE);
            }
            if (AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
                if (mBottomBarForSearch != null) {
                    mBottomBarForSearch.setVisibility(View.GONE);
                }
                if (mCropConfirmBtn != null) {
                    mCropConfirmBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (mBottomBarForSearch != null) {
                    mBottomBarForSearch.setVisibility(View.VISIBLE);
                }
                if (mCropConfirmBtn != null) {
                    mCropConfirmBtn.setVisibility(View.GONE);
                }
            }
            if (mImageRotate != null) {
                mImageRotate.setVisibility(View.VISIBLE);
            }
            mCropImageView.setEnabled(true);
            mCropImageView.setDrawCornerFlag(true);
            if (mScanLineView != null) {
                mScanLineView.setVisibility(View.GONE);
            }
        }
        if (mPresetter != null) {
            mPresetter.cancleRequest();
        }

    }

    /**
     * Falls back to 0 when the crop view is not bound yet.
     */
    @Override
    public int getSrcRotate() {
        if (mCropImageView != null) {
            return mCropImageView.getSrcRotate();
        }
        return 0;
    }

    /**
     * mIsExit is set before cancelIdentify, so a success or error arriving after pause shows no
     * dialog and delivers no result; the second-edit flag is cleared so a later entry starts as a
     * first edit.
     */
    @Override
    public void onPause() {
        mIsExit = true;
        cancelIdentify();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener.unRegisterOberserver();
            mOrientationEventListener = null;
        }
        if (AppContextKt.isSecondEdit()) {
            AppContextKt.setSecondEdit(false);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showTipView(String name, String tip) {
        mType = name;
        mTipStr = tip;
        initTipText();
    }

    /**
     * Picks the display rotation: screenRotation when called from a result, else the bitmap's own
     * rotation; a landscape bitmap outside crop mode is turned, with 0 replaced by 90, and
     * everything else gets 0. Example: 1200x800 with rotation 0 becomes 90 and is rotated;
     * 800x1200 gives 0.
     */
    @Override
    public void displayImage(Bitmap bmp) {
        if (mPresetter != null) {
            if (mPresetter.mFromResultInvoke == 1) {
                mDiaplayRotation = screenRotation;
            } else {
                mDiaplayRotation = mPresetter.mBmpRotate;
            }
            if (AppContextKt.getUiType() != UIType.UI_CROP_PICTURE && bmp != null &&
                    bmp.getWidth() > bmp.getHeight()) {
                if (mDiaplayRotation == 0) {
                    mDiaplayRotation = 90;
                }
                bmp = BitmapUtils.rotateBitmap(mDiaplayRotation, bmp);
            } else {
                mDiaplayRotation = 0;
            }

            // Rotation must be final before these run, since children, tip layout and crop params
            // all read mDiaplayRotation.
            initOrientationListener();
            initTipTextLayout();
            if (mLoadingView != null && mLoadingView.isShown()) {
                mLoadingView.dismiss();
            }

            // A null or recycled bitmap still turns the children and closes the loading view, but
            // leaves the crop view unchanged.
            if (bmp != null && !bmp.isRecycled()) {
                mCropImageView.setImageBitmap(bmp);
                setCropImageViewParams();
            }
        }


    }

    /**
     * Pushes mDiaplayRotation to the rotatable children of both bars, the tip layout and the
     * loading view; it reads no sensor.
     */
    protected void initOrientationListener() {
        if (mPresetter != null) {
            if (mBottomBarForSearch != null) {
                childViewRotate(mBottomBarForSearch);
            }
            if (mActionBar != null) {
                childViewRotate(mActionBar);
            }
            if (mTipTextViewRotateLayout != null) {
                mTipTextViewRotateLayout.onRotationChanged(mDiaplayRotation);
            }
            if (mLoadingView != null) {
                childViewRotate(mLoadingView);
            }
        }
    }

    /**
     * Same depth-first walk as registerChildViewRotateObserver, but it calls onRotationChanged
     * directly with the current display rotation.
     */
    private void childViewRotate(ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);

            if (child instanceof ViewGroup) {
                childViewRotate((ViewGroup) child);
            }
            if (child instanceof RotateObserver) {
                ((RotateObserver) child).onRotationChanged(mDiaplayRotation);
            }
        }
    }

    /**
     * Outside crop mode, places the tip layout for a sideways image; on API 24 and later with the
     * display not at ROTATION_0 the tip text is hidden and nothing is placed.
     */
    private void initTipTextLayout() {
        if (AppContextKt.getUiType() != UIType.UI_CROP_PICTURE) {
            WindowManager manager;
            int currentRotate = 0;
            if (getContext() != null) {
                manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                currentRotate = manager.getDefaultDisplay().getRotation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && currentRotate != Surface.ROTATION_0) {
                    mTipTextView.setVisibility(View.GONE);
                    return;
                }
            }

            if (mTipTextViewRotateLayout == null || mPresetter == null) {
                return;
            }
            int bottomBarHeight = (int) getContext().getResources().getDimensionPixelSize(
                    R.dimen.edit_image_bottom_bar_height);

            // The tip layout's measured width is used as its vertical extent to center it above
            // the bottom bar: height 1800, bar 200, width 600 gives top 500.
            int top = (int) (((mFragmentLayout.getMeasuredHeight() - bottomBarHeight
                    - mTipTextViewRotateLayout.getMeasuredWidth())) / 2);
            int pReset = getContext().getResources().getDimensionPixelSize(
                    R.dimen.edit_image_choice_language_margin_left);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTipTextViewRotateLayout.getLayoutParams();
            // At 90 it sits left with the margin resource; at -90 the left margin becomes width
            // minus margin minus tip width, e.g. 1080 - 40 - 600 = 440; at 0 the params stay
            // unchanged.
            if (mDiaplayRotation == 90) {
                params.gravity = Gravity.LEFT;
                params.topMargin = top;
                params.leftMargin = pReset;
            } else if (mDiaplayRotation == -90) {
                pReset = mFragmentLayout.getMeasuredWidth()
                        - pReset
                        - mTipTextViewRotateLayout.getMeasuredWidth();
                params.gravity = Gravity.RIGHT;
                params.topMargin = top;
                params.leftMargin = pReset;
            }
            mTipTextViewRotateLayout.setLayoutParams(params);
            initTipText();
        }
    }

    /**
     * Records GENERAL as the last edited category before a result leaves this page.
     */
    protected void reSetState() {
        CategoryTypeUtils.setLastEdit(CategoryModel.Category.GENERAL.name());
    }

    /**
     * Only a non-null result tagged UploadAndSearchRequest counts; confirm is disabled at once,
     * and the result is delivered only if the page is not exiting and no error dialog is showing.
     */
    @Override
    public void onRequestSuccess(List<String> imgKeyList, String data, String tag) {
        if (data == null) {
            return;
        }
        if (!TextUtils.equals(tag, "UploadAndSearchRequest")) {
            return;
        }
        if (mCropConfirmBtn != null) {
            mCropConfirmBtn.setEnabled(false);
        }
        if (!mIsExit && (mErrorDialog == null || !mErrorDialog.isShowing())) {
            reSetState();
            String imgkey = "";
            if (mPresetter != null) {
                imgkey = mPresetter.getmLocalImagekey();
            }
            // The image key comes from the presenter and stays empty when there is none.
            getCallback().finish(new EditResult(data, imgkey, null, FragmentType.EditImageView));
        }
    }

    /**
     * A dialog appears only while the fragment is added and visible; a null response falls back to
     * RESULT_ERROR_FAIL with the generic message; the net-error log is written in every case.
     */
    @Override
    public void onRequestFailure(BaseResponse msg, String tag) {
        if (this.isAdded() && this.isVisible()) {
            if (msg != null) {
                showErrorDialog(msg.statusCode, msg.getFailureMsg(getContext()));
            } else {
                showErrorDialog(RESULT_ERROR_FAIL, getContext().getString(R.string.edit_image_identify_error));
            }
        }
        log(logNetError);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Releases what this page owns: tips hidden, presenter destroyed and nulled, crop bitmap
     * recycled, dialog released, and listener torn down as in onPause.
     */
    @Override
    public void onDestroy() {
        if (mTipTextViewRotateLayout != null) {
            mTipTextViewRotateLayout.setVisibility(View.GONE);
        }
        if (mGestureTipRotateLayout != null) {
            mGestureTipRotateLayout.setVisibility(View.GONE);
        }
        if (mPresetter != null) {
            mPresetter.destroy();
            mPresetter = null;
        }
        if (mCropBitmap != null) {
            if (!mCropBitmap.isRecycled()) {
                mCropBitmap.recycle();
            }
            mCropBitmap = null;
        }
        if(mErrorDialog != null){
            mErrorDialog.releaseDialog();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener.unRegisterOberserver();
            mOrientationEventListener = null;
        }
        super.onDestroy();
    }

    /**
     * Skipped entirely once mIsExit is set; otherwise scanning visuals stop and a dialog is built,
     * with retry and cancel for NO_NETWORK and a single confirm for any other code.
     */
    protected void showErrorDialog(int statusCode, String msg) {
        if (!mIsExit) {
            mScanLineView.setVisibility(View.GONE);
            if (mLoadingView != null) {
                mLoadingView.dismiss();
            }
            SearchboxAlertDialog.Builder builder = new SearchboxAlertDialog.Builder(getContext());
            builder.setTitle(msg);
            if (statusCode == NO_NETWORK) {
                builder.setMessage(R.string.barcode_upload_image_isagain);
                builder.setPositiveButton(R.string.edit_image_retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends the same mCropBitmap again and sets mRetryFlag so the
                        // dismissal that follows keeps the scanning UI.
                        startSearchRequest();
                        mRetryFlag = true;

                    }
                });
                builder.setNeutralButton(R.string.edit_image_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                builder.setMessage(R.string.edit_image_recrop_picture);
                builder.setPositiveButton(R.string.edit_image_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            mErrorDialog = builder.create();
            mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal other than retry returns to the edit state; after a retry the
                    // flag is cleared for the next dialog.
                    if (!mRetryFlag) {
                        cancelIdentify();
                    } else {
                        mRetryFlag = false;
                    }
                }
            });
            mErrorDialog.show();
        }
    }

    /**
     * Logs the system back press, then leaves handling to RootFragment.
     */
    @Override
    public boolean onFragmentBackPressed() {
        log(logSysBack);
        return super.onFragmentBackPressed();
    }

    /**
     * 打印log日志
     */
    protected void log(String... params) {
        if (TextUtils.equals(params[0], logRetake)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_COMEDIT_CLICK(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_COM_RETAKE(), category, source));
        } else if (TextUtils.equals(params[0], logRotate)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_COMEDIT_CLICK(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_COM_ROTATE(), category, source));
        } else if (TextUtils.equals(params[0], logSearch)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_COMEDIT_CLICK(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_COM_SEARCH(), category, source));
        } else if (TextUtils.equals(params[0], logClose)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_COMEDIT_CLICK(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_COM_TRADECLOSE(), category));
        } else if (TextUtils.equals(params[0], logInit)) {
            if (AppContextKt.getUiType() == UIType.UI_CROP_PICTURE) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_TAKEPIC_CLICK(),
                        LogConfig.INSTANCE.getVALUE_CLICK_TAKEPIC_LOCALPIC());
            } else {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_COMEDIT_INFO(),
                        Utility.formatSafe(LogConfig.INSTANCE.getVALUE_INFO_COM_EDITSOURCE(), category, source));
            }
        } else if (TextUtils.equals(params[0], logNetError)) {
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_COMEDIT_ERROR(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_ERROR_COM_NET(), category, source));
        }
    }

    /**
     * 获取当前页面的source
     */
    protected final Object getFragmentSource() {
        return mFragmentBundle != null ? mFragmentBundle.get("fragment_source")
                : AppContextKt.isSecondEdit() ? Source.second : "";
    }

    /**
     * Only records the angle; displayImage decides when it is used.
     */
    @Override
    public void onRotationChanged(int rotation) {
        screenRotation = rotation;
    }

    /**
     * Turns off the page transition animation.
     */
    @Override
    public boolean needAnimation() {
        return false;
    }

    /**
     * Set on the first move or scale gesture and never cleared here; a search then raises the
     * stored gesture count.
     */
    public boolean mMoveScale;

    protected int mCount = 0;

    /**
     * isScale is ignored; while mCount is below 3 a gesture swaps the gesture image for the text
     * tip.
     */
    @Override
    public void onMoveScaleState(boolean isScale) {
        mMoveScale = true;
        if (mCount < 3) {
            showTipText();
        }
    }

    /**
     * The gesture image is shown only for an upright image, fewer than 3 past gestures and a
     * GENERAL tip type; every other case gets the text tip.
     */
    private void initTipText() {
        if(mDiaplayRotation == 0) {
            if (mDiaplayRotation == 0 && mCount < 3
                    && mType.equalsIgnoreCase(CategorySource.GENERAL.name())) {
                showTipImg();
            } else {
                showTipText();
            }
        } else {
            showTipText();
        }
    }

    /**
     * Text tip and gesture image exclude each other: showing one hides the other.
     */
    private void showTipText() {
        if(mTipTextView != null && mTipTextViewRotateLayout != null) {
            mTipTextView.setText(mTipStr);
            mTipTextViewRotateLayout.setVisibility(View.VISIBLE);
        }
        if (mGestureTipRotateLayout != null){
            mGestureTipRotateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A ViewStub is found only until it is inflated, because inflating takes it out of the
     * hierarchy; later calls look the inflated view up by its own id.
     */
    private void showTipImg() {
        ViewStub gestureTipLayout = (ViewStub) mFragmentLayout.findViewById(R.id.edit_gesture_tip_layout);
        if(gestureTipLayout != null) {
            mGestureTipRotateLayout = gestureTipLayout.inflate();
        } else {
            mGestureTipRotateLayout = (View) mFragmentLayout.findViewById(R.id.edit_gesture_inflate_layout);
        }
        if(mGestureTipRotateLayout != null) {
            mGestureTipRotateLayout.setVisibility(View.VISIBLE);
        }
        if (mTipTextViewRotateLayout != null){
            mTipTextViewRotateLayout.setVisibility(View.GONE);
        }
    }
}
