/*
 * Builds one finder view per category bean, shows only the current one, and routes camera, zoom,
 * scan-tip and auto-scan calls to it or to the specific finders it keeps. initView builds the
 * finders and picks the starting index. switchToItemByIndex, setCurrentItemByIndex and
 * updateViewLayoutByIndex move mCurItemIndex and mCurViewFinder together, calling leave on the old
 * finder and enter on the new one. Zoom is kept in two clamped counters, one for the barcode
 * finder and one for all others, and the clamped value is passed on to the outer
 * CameraControlListener. setToastView, setCustomTip and setmIFragmentCallback are read only while
 * initView builds finders, so they must be called before it.
 */
package com.baidu.graph.sdk.ui.view.switchs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.autoscanner.AutoScannerCallBack;
import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;
import com.baidu.graph.sdk.ui.view.preview.ARFinderView;
import com.baidu.graph.sdk.ui.view.preview.CategoryQRCodeZoomFinderView;
import com.baidu.graph.sdk.ui.view.preview.DefaultCornerPointFinderView;
import com.baidu.graph.sdk.ui.view.preview.DefaultFinderView;
import com.baidu.graph.sdk.ui.view.preview.IViewfinderView;
import com.baidu.graph.sdk.ui.view.preview.QuestionFinderView;
import com.baidu.graph.sdk.ui.view.preview.TranslateFinderView;
import com.baidu.graph.sdk.ui.view.preview.ViewfinderView;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the CameraControlListener of each child finder, so zoom requests pass through the
 * counters here before reaching the outer listener.
 */
public class MultiFinderView extends SwitchView implements AutoScannerCallBack,
                                                            RotateObserver,
                                                            IViewfinderView,
                                                            CameraControlListener {

    /**
     *  The constants.
     */
    private static final int PADDING_LEFT = 16;
    /**
     * Both paddings are in dp and converted to pixels with DensityUtils.dip2px when the tip
     * TextView is built; the left value is used for both horizontal sides.
     */
    private static final int PADDING_TOP  = 9;

    /**
     * Interpreted as sp, because it is applied with TypedValue.COMPLEX_UNIT_SP.
     */
    private static final int TEXT_SIZE = 14;
    private static final String TEXT_COLOR = "#ffffff";


    /**
     * Starting barcode zoom, and the value resetZoomValue restores to both the counter and the
     * barcode zoom bar.
     */
    private static final int QRCODE_DEFAULT_ZOOM_VALUE = 0;

    /**
     * The zoom value range supported by the finder view.
     */
    private static final int MIN_ZOOM_VALUE   = 0;
    /**
     * Upper clamp used by both setZoomValue and changeZoomValue; the lower clamp there is the
     * literal 0.
     */
    private static final int MAX_ZOOM_VALUE   = 20;

    /**
     * The finder at mCurItemIndex in mFinderList; zoom, preview rect, tips and pause/resume all
     * consult it, and it is null after onDestroyView.
     */
    private IViewfinderView mCurViewFinder = null;

    /**
     * Two independent counters: with the barcode counter at 5 and the other at 0, switching to
     * another finder makes getZoomValue return 0, and switching back returns 5. Switching itself
     * never sends a zoom to the camera.
     */
    private int mQRCodeZoomValue = QRCODE_DEFAULT_ZOOM_VALUE;
    private int mOtherZoomValue  = 0;

    /**
     * Direct references to the special finders, set in initView when a matching category appears,
     * so routing methods need not search mFinderList.
     */
    private CategoryQRCodeZoomFinderView qrCodeZoomFinderView = null;
    private DefaultCornerPointFinderView mGeneralFinderView = null;
    private ARFinderView arFinderView;
    /**
     * Finders in category order; only finders with a non-null view are added, and mCurItemIndex
     * indexes this list.
     */
    private List<IViewfinderView> mFinderList = new ArrayList<>();

    /**
     * The top tip.
     */
    private TextView mToastText;

    /**
     * static toast;
     */
    private View     mToastView;

    /**
     * Outer listener that receives clamped zoom values and touch focus; once it is null, those
     * calls do nothing or return defaults.
     */
    private CameraControlListener mCameraControlListener = null;

    /**
     * Passed only to the barcode finder while initView builds it.
     */
    private String mCustomTip;
    private int mRotation;

    private IFragmentCallback mIFragmentCallback = null;

    /**
     * Inflated once and handed to the current ViewfinderView by setScanTipViewVisibility.
     */
    private View mTitleView;

    /**
     * Instantiates a new Multi finder view.
     *
     * @param context the context
     * @param cameraControlListener the camera control listener
     */
    public MultiFinderView(final Context context, final CameraControlListener cameraControlListener) {
        // Stores the listener that receives zoom and focus requests forwarded from the child
        // finders.
        super(context);
        mCameraControlListener = cameraControlListener;
    }

    /**
     * Instantiates a new Multi finder view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     * @param cameraControlListener the camera control listener
     */
    public MultiFinderView(final Context context, final AttributeSet attrs, final int defStyle, final CameraControlListener cameraControlListener) {
        super(context, attrs, defStyle);
        mCameraControlListener = cameraControlListener;
    }

    /**
     * Instantiates a new Multi finder view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param cameraControlListener the camera control listener
     */
    public MultiFinderView(final Context context, final AttributeSet attrs, final CameraControlListener cameraControlListener) {
        super(context, attrs);
        mCameraControlListener = cameraControlListener;
    }

    /**
     * Init view.
     *
     * @param categoryBeans the category beans
     * @param customTypeMap the custom type map
     * @param index the index
     * @param arScannerCallBack the ar scanner call back
     */
    @Override
    public void initView(final List<CategoryBean> categoryBeans,
                         final Map<String, TypeCustomModel.TypeCustomData> customTypeMap,
                         final int index,
                         final ARScannerCallBack arScannerCallBack) {

        // Without a context or with no categories nothing is rebuilt, so any previously built
        // finders stay in place.
        if (mContext == null || categoryBeans == null || categoryBeans.size() == 0) {
            return;
        }

        mCategoryModelList = categoryBeans;
        mCategoryCustomMap = customTypeMap;
        // mItemCount follows the beans, not mFinderList, so the two can differ if a finder is
        // skipped below.
        mItemCount         = mCategoryModelList.size();
        mCurItemIndex      = index;

        //init view model
        removeAllViews();
        // Clearing the children and the list lets initView run again without duplicating finders.
        mFinderList.clear();

        // Clamps the requested index: -1 becomes 0, and 7 with 3 items becomes 2.
        if (mCurItemIndex < 0) {
            mCurItemIndex = 0;
        }

        if (mItemCount <= mCurItemIndex) {
            mCurItemIndex = mItemCount - 1;
        }

        //init common view cache
        if (mToastText == null) {
            // The tip TextView is created once and reused on later initView calls, hidden until
            // setScanTipViewVisibility attaches it to a finder.
            mToastText = new TextView(mContext);
            int padding_top = DensityUtils.dip2px(mContext, PADDING_TOP);
            int padding_horizon = DensityUtils.dip2px(mContext, PADDING_LEFT);

            mToastText.setPadding(padding_horizon, padding_top, padding_horizon, padding_top);
            mToastText.setTextColor(Color.parseColor(TEXT_COLOR));
            mToastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            mToastText.setBackgroundResource(R.drawable.category_tip_bg);
            mToastText.setVisibility(GONE);
        }

        // Re-added on every call because removeAllViews above detached it.
        addView(mToastText);

        if (mTitleView == null) {
            // Inflated without a parent and attached by the addView below.
            mTitleView = LayoutInflater.from(mContext).inflate(R.layout.barcode_viewfinder_title, null);
            mTitleView.setVisibility(INVISIBLE);
        }
        addView(mTitleView);


        //Create category view finder.
        for (int i = 0; i < mItemCount; i++) {
            // The finder type is chosen by comparing the bean value with CategoryModel.Category
            // names; every branch registers this view as the finder's camera listener.
            CategoryBean categoryBean = mCategoryModelList.get(i);
            IViewfinderView viewFinder = null;
            String value = categoryBean.getValue();
            //init top view, like QRCode zoom.
            if(TextUtils.equals(value, CategoryModel.Category.BARCODE.name())) {
                // The barcode finder receives the custom tip and fragment callback stored before
                // initView.
                qrCodeZoomFinderView = new CategoryQRCodeZoomFinderView(mContext);
                qrCodeZoomFinderView.setCameraControlListener(this);
                qrCodeZoomFinderView.setCustomTip(mCustomTip);
                qrCodeZoomFinderView.setmIFragmentCallback(mIFragmentCallback);
                viewFinder = qrCodeZoomFinderView;
            } else if (TextUtils.equals(value, CategoryModel.Category.QUESTION.name())){
                viewFinder = new QuestionFinderView(mContext);
                ((ViewfinderView)viewFinder).setCameraControlListener(this);
            } else if (TextUtils.equals(value, CategoryModel.Category.TRANSLATE.name())){
                viewFinder = new TranslateFinderView(mContext);
                ((ViewfinderView)viewFinder).setCameraControlListener(this);
            } else if (TextUtils.equals(value, CategoryModel.Category.AR.name())) {
                // The AR finder gets the scanner callback and listener before init() is called on
                // it.
                arFinderView = new ARFinderView(mContext);
                arFinderView.setArScannerCallBack(arScannerCallBack);
                arFinderView.setCameraControlListener(this);
                arFinderView.init();
                viewFinder = arFinderView;
            } else if (TextUtils.equals(value, CategoryModel.Category.GENERAL.name())) {
                // The general finder uses the toast view given by setToastView, which therefore
                // has to come first.
                mGeneralFinderView = new DefaultCornerPointFinderView(mContext);
                mGeneralFinderView.setToastView(mToastView);

                // The bean description is the default tip; a resolved custom border below replaces
                // it with the custom tip.
                if (categoryBean != null && !TextUtils.isEmpty(categoryBean.getDesc())) {
                    mGeneralFinderView.setTextToast(categoryBean.getDesc());
                }

                // Custom styling for the general finder is looked up by
                // AppContextKt.getDisplayType, not by the category value; if the border drawable
                // cannot be resolved, the display type is set to an empty string.
                if (mCategoryCustomMap != null && mCategoryCustomMap.containsKey(AppContextKt.getDisplayType())) {

                    TypeCustomModel.TypeCustomData tmp = mCategoryCustomMap.get(AppContextKt.getDisplayType());
                    Drawable drawable = TypeCustomModel.INSTANCE.getTypeCustomDrawable(tmp.getBorder());
                    if (drawable != null) {
                        mGeneralFinderView.setmBkDrawable(drawable);
                        mGeneralFinderView.setTextToast(tmp.getTip());
                    } else {
                        AppContextKt.setDisplayType("");
                    }
                }

                viewFinder = mGeneralFinderView;
                mGeneralFinderView.setCameraControlListener(this);
            } else {
                // Any category not matched above gets a DefaultFinderView.
                viewFinder = new DefaultFinderView(mContext);

                if (categoryBean != null && !TextUtils.isEmpty(categoryBean.getDesc())) {
                    ((DefaultFinderView)viewFinder).setTextToast(categoryBean.getDesc());
                }

                // For these finders the custom style is looked up by the category value itself.
                if (mCategoryCustomMap != null && mCategoryCustomMap.containsKey(value)) {

                    TypeCustomModel.TypeCustomData tmp = mCategoryCustomMap.get(value);
                    Drawable drawable = TypeCustomModel.INSTANCE.getTypeCustomDrawable(tmp.getBorder());
                    if (drawable != null) {
                        ((DefaultFinderView)viewFinder).setmBkDrawable(drawable);
                        ((DefaultFinderView)viewFinder).setTextToast(tmp.getTip());
                    } else {
                        AppContextKt.setDisplayType("");
                    }
                }
                ((ViewfinderView)viewFinder).setCameraControlListener(this);
            }

            // A finder without a view is skipped, which leaves mFinderList shorter than mItemCount
            // and shifts later positions down by one.
            if (viewFinder != null && viewFinder.getView() != null) {
                addView(viewFinder.getView());
                mFinderList.add(viewFinder);
            }

        }

        // Set before updateViewLayoutByIndex, which shows this finder and calls enter on it; no
        // leave is called here.
        mCurViewFinder = mFinderList.get(mCurItemIndex);

        updateViewLayoutByIndex(mCurItemIndex);
    }

    /**
     * Replaces the general finder's background drawable whether or not it is current.
     */
    public void updateGeneralFinderView(Drawable drawable) {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.setmBkDrawable(drawable);
        }
    }

    /**
     * Corner points go to both the AR and the general finder, whichever one is current.
     */
    public void updateCornerPoints(ArrayList<Vec3> points, int squaredScale, int cornerInset) {
        if (arFinderView != null) {
            arFinderView.updateCornerPoints(points, squaredScale, cornerInset);
        }
        if (mGeneralFinderView != null) {
            mGeneralFinderView.updateCornerPoints(points, squaredScale, cornerInset);
        }
    }

    /**
     * Detection state changes reach only the AR finder.
     */
    public void failDetect() {
        if (arFinderView != null) {
            arFinderView.failDetect();
        }
    }

    public void startDetect() {
        if (arFinderView != null) {
            arFinderView.startDetect();
        }
    }

    public void waitDetect() {
        if (arFinderView != null) {
            arFinderView.waitDetect();
        }
    }

    public void updateARCaseData(ARCaseDataManager.ARCategoryData data) {
        if (arFinderView != null) {
            // Always forwarded with DataState.NORMAL.
            arFinderView.updateARCaseData(data, ARCaseDataManager.DataState.NORMAL);
        }
    }

    public void onARCaseLoadFailure() {
        List<ARCaseModel> nodes = new ArrayList<ARCaseModel>();
        ARCaseModel node = new ARCaseModel();
        for (int i = 0; i < 3; i++) {
            nodes.add(node);
        }
    }


    /**
     * Finders built by initView do not receive this listener, so it has to be set again after each
     * initView.
     */
    @Override
    public void setSwitchListener(final SwitchListener itemSwitchListener) {
        super.setSwitchListener(itemSwitchListener);
        if (qrCodeZoomFinderView != null) {
            qrCodeZoomFinderView.setItemSwitchListener(itemSwitchListener);
        }

        for (IViewfinderView finderView: mFinderList) {
            if (finderView instanceof ViewfinderView) {
                ((ViewfinderView)finderView).setItemSwitchListener(itemSwitchListener);
            }
        }
    }

    /**
     * Sets mIsSwitching and brackets the change with startSwitch and finishSwitch, so the listener
     * sees the switch begin and end around setCurrentItemByIndex.
     */
    @Override
    public void switchToItemByIndex(final int index) {
        canSwitchItemByIndex(index);

        //start switch
        mIsSwitching = true;
        if (mItemSwitchListener != null) {
            mItemSwitchListener.startSwitch();
        }

        setCurrentItemByIndex(index);

        //finish switch
        mIsSwitching = false;
        if (mItemSwitchListener != null) {
            mItemSwitchListener.finishSwitch();
        }
    }

    @Override
    public boolean canSwitchItemByIndex(final int index) {
        // True only when no switch is running, the index is within both mItemCount and
        // mFinderList, it differs from the current one, and the SwitchView flags mResponseSwitch
        // and mScreenVertical are set.
        return !mIsSwitching
                && index >= 0
                && mItemCount > index
                && mCurItemIndex != index
                && mFinderList != null
                && index < mFinderList.size()
                && mResponseSwitch
                && mScreenVertical;
    }

    @Override
    public void setCurrentItemByIndex(final int index) {
        // Calls leave on the old finder before changing the index; asking for the current index
        // does nothing.
        if (mItemCount == 0 || mFinderList == null) {
            return;
        }

        // Only the upper bound is rejected here; a negative index is clamped below, so -3 leaves
        // the old finder and enters item 0.
        if (index >= mFinderList.size()) {
            return;
        }

        if (index != mCurItemIndex) {
            mFinderList.get(mCurItemIndex).leave();
            mCurItemIndex = index;
            if (mCurItemIndex < 0) {
                mCurItemIndex = 0;
            }

            if (mItemCount <= mCurItemIndex) {
                mCurItemIndex = mItemCount - 1;
            }
            mCurViewFinder = mFinderList.get(mCurItemIndex);
            updateViewLayoutByIndex(mCurItemIndex);
        }
    }

    @Override
    protected void updateViewLayoutByIndex(int index) {
        if (mItemCount == 0 || mFinderList == null) {
            return;
        }

        if (index >= mFinderList.size()) {
            return;
        }

        mCurItemIndex = index;

        if (mCurItemIndex < 0) {
            mCurItemIndex = 0;
        }

        if (mItemCount <= mCurItemIndex) {
            mCurItemIndex = mItemCount - 1;
        }

        for (IViewfinderView viewfinderView : mFinderList) {
            viewfinderView.getView().setVisibility(GONE);
        }

        mFinderList.get(mCurItemIndex).getView().setVisibility(VISIBLE);
        mFinderList.get(mCurItemIndex).enter();

    }

    /**
     * releaseAllFinderView has to run before mFinderList.clear, otherwise the finders would be
     * dropped without release.
     */
    @Override
    public void onDestroyView() {
        mItemSwitchListener = null;
        mCameraControlListener = null;
        mCurViewFinder = null;
        qrCodeZoomFinderView = null;
        arFinderView = null;
        mCategoryModelList = null;
        releaseAllFinderView();
        mViewList.clear();
        mFinderList.clear();
        removeAllViews();
    }


    private void releaseAllFinderView() {
        for (IViewfinderView finderView : mFinderList) {
            finderView.release();
        }
    }

    @Override
    public void onRotationChanged(int rotation) {
        // The current finder gets the rotation modulo 180, so 270 becomes 90 and 180 becomes 0;
        // SwitchView gets the full value.
        mRotation = rotation;
        if (mCurViewFinder instanceof RotateObserver) {
            ((RotateObserver)mCurViewFinder).onRotationChanged(mRotation%180);
        }
        super.setScreenOrientationByRotation(mRotation);
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    @Override
    public Rect getPreviewRect() {
        // An empty Rect is returned while there is no current finder.
        if (mCurViewFinder != null) {
            return mCurViewFinder.getPreviewRect();
        } else {
            return new Rect();
        }
    }


    @Override
    public void setScanTipViewVisibility(final boolean visible) {

        // The title view is always passed on; in simple-search mode the tip view is not attached
        // or detached at all.
        if (mCurViewFinder instanceof ViewfinderView) {
            ((ViewfinderView)mCurViewFinder).setScanTipViewVisibility(visible);
            ((ViewfinderView)mCurViewFinder).setScanTitleView(mTitleView);
            if (AppConfigKt.getSimpleSearch()) {
                return;
            }
            if (visible) {
                ((ViewfinderView) mCurViewFinder).setScanTipView(mToastText);
            } else {
                ((ViewfinderView) mCurViewFinder).setScanTipView(null);
            }
        }

        // The general finder gets the tip through setHToastView in a separate check, independent
        // of the ViewfinderView branch above.
        if (mCurViewFinder instanceof DefaultCornerPointFinderView) {
            if (visible) {
                mGeneralFinderView.setHToastView(mToastText);
            } else {
                mGeneralFinderView.setHToastView(null);
            }
        }
    }

    /**
     * Gets view.
     *
     * @return the view
     */
    @Override
    public View getView() {
        // The container is itself the IViewfinderView, so its own view is returned.
        return this;
    }

    /**
     * Sets focus drawable.
     *
     * @param newDrawable the new drawable
     * @param newResultRect the new result rect
     */
    @Override
    public void setFocusDrawable(final Drawable newDrawable, final Rect newResultRect) {
    }

    /**
     * Gets zoom value.
     *
     * @return the zoom value
     */
    @Override
    public int getZoomValue() {
        // Unlike getCurZoomValue, this needs a non-null current finder: after onDestroyView both
        // references are null, so this returns the other counter while getCurZoomValue returns the
        // barcode counter.
        if (mCurViewFinder != null && mCurViewFinder == qrCodeZoomFinderView) {
            return mQRCodeZoomValue;
        } else {
            return mOtherZoomValue;
        }
    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }


    /**
     * Sets the rect on the general finder view when it is the current one.
     *
     * @param rect the rect
     */
    public void setQrcodeRect(Rect rect) {
        // The rect is applied only while the general finder is the current one.
        if(mCurViewFinder == mGeneralFinderView && mGeneralFinderView != null) {
            mGeneralFinderView.setRect(rect);
        }
    }

    /**
     * Resets both counters and the barcode zoom bar, but does not send a zoom value to the camera
     * listener.
     */
    public void resetZoomValue() {
        if (qrCodeZoomFinderView != null) {
            qrCodeZoomFinderView.setZoomBar(QRCODE_DEFAULT_ZOOM_VALUE);
        }

        mQRCodeZoomValue = QRCODE_DEFAULT_ZOOM_VALUE;
        mOtherZoomValue = 0;
    }

    public int getCurZoomValue() {
        if (mCurViewFinder == qrCodeZoomFinderView) {
            return mQRCodeZoomValue;
        } else {
            return mOtherZoomValue;
        }
    }

    public void setAutoFocus() {
    }

    /**
     * Sets an absolute zoom, clamped to 0..20: 25 becomes 20 and -4 becomes 0. The barcode
     * finder's zoom bar is updated, and the clamped value goes to the camera.
     */
    @Override
    public void setZoomValue(int value) {
        if (mCurViewFinder == null || mFinderList == null || mFinderList.size() == 0) {
            return;
        }

        int valueTmp = value;
        if (mCurViewFinder == qrCodeZoomFinderView) {
            mQRCodeZoomValue = value;
            mQRCodeZoomValue = mQRCodeZoomValue >= 0 ? mQRCodeZoomValue : 0;
            mQRCodeZoomValue = mQRCodeZoomValue <= MAX_ZOOM_VALUE ? mQRCodeZoomValue : MAX_ZOOM_VALUE;
            valueTmp = mQRCodeZoomValue;

            qrCodeZoomFinderView.setZoomBar(mQRCodeZoomValue);
        } else {
            mOtherZoomValue = value;
            mOtherZoomValue = mOtherZoomValue >= 0 ? mOtherZoomValue : 0;
            mOtherZoomValue = mOtherZoomValue <= MAX_ZOOM_VALUE ? mOtherZoomValue : MAX_ZOOM_VALUE;
            valueTmp = mOtherZoomValue;
        }

        if (mCameraControlListener != null) {
            mCameraControlListener.setZoomValue(valueTmp);
        }
    }

    /**
     * Returns false when no listener is set.
     */
    @Override
    public boolean focusOnTouch(float x, float y) {
        return mCameraControlListener != null ? mCameraControlListener.focusOnTouch(x, y) : false;
    }

    @Override
    public int getCameraZoomValue() {
        // Falls back to 0 when no listener is set.
        if (mCameraControlListener != null) {
            return mCameraControlListener.getCameraZoomValue();
        }
        return 0;
    }

    /**
     * Change zoom value.
     */
    @Override
    public void changeZoomValue(final int increase) {
        //zoom view finder.
        if (mCurViewFinder == null || mFinderList == null || mFinderList.size() == 0) {
            return;
        }

        int valueTmp = increase;
        if (mCurViewFinder == qrCodeZoomFinderView) {
            mQRCodeZoomValue += increase;
            mQRCodeZoomValue = mQRCodeZoomValue >= 0 ? mQRCodeZoomValue : 0;
            mQRCodeZoomValue = mQRCodeZoomValue <= MAX_ZOOM_VALUE ? mQRCodeZoomValue : MAX_ZOOM_VALUE;
            valueTmp = mQRCodeZoomValue;

            qrCodeZoomFinderView.setZoomBar(mQRCodeZoomValue);
        } else {
            mOtherZoomValue += increase;
            mOtherZoomValue = mOtherZoomValue >= 0 ? mOtherZoomValue : 0;
            mOtherZoomValue = mOtherZoomValue <= MAX_ZOOM_VALUE ? mOtherZoomValue : MAX_ZOOM_VALUE;
            valueTmp = mOtherZoomValue;
        }

        //camera zoom.
        if (mCameraControlListener != null) {
            mCameraControlListener.setZoomValue(valueTmp);
        }
    }


    /**
     * The AR finder is paused only through fragmentPause, not through pause.
     */
    public void fragmentPause() {
        if (mCurViewFinder != null && mCurViewFinder instanceof ARFinderView) {
            ((ARFinderView)mCurViewFinder).pause();
        }
    }

    public void fragmentResume() {
        if (mCurViewFinder != null && mCurViewFinder instanceof ARFinderView) {
            ((ARFinderView)mCurViewFinder).resume();
        }
    }

    /**
     * The barcode finder shows its zoom bar and resumes; an AR finder resumes too.
     */
    public void resume() {
        if (mCurViewFinder != null && mCurViewFinder instanceof CategoryQRCodeZoomFinderView) {
            ((CategoryQRCodeZoomFinderView) mCurViewFinder).showZoomBar();
            ((CategoryQRCodeZoomFinderView) mCurViewFinder).resume();
        }
        if (mCurViewFinder != null && mCurViewFinder instanceof ARFinderView) {
            ((ARFinderView)mCurViewFinder).resume();
        }
    }

    /**
     * Only a current barcode finder is paused here.
     */
    public void pause() {
        if (mCurViewFinder != null && mCurViewFinder instanceof CategoryQRCodeZoomFinderView) {
            ((CategoryQRCodeZoomFinderView) mCurViewFinder).pause();
        }
    }

    /**
     * Only the barcode finder is released here; onDestroyView releases every finder.
     */
    @Override
    public void release() {
        if (qrCodeZoomFinderView != null) {
            qrCodeZoomFinderView.release();
        }
    }

    @Override
    public Rect getCustomViewRect() {
        // Null while there is no current finder.
        return mCurViewFinder != null ? mCurViewFinder.getCustomViewRect() : null;
    }

    /**
     * Updates the general finder's tip only while it is the current finder.
     */
    public void generalTextToast(String text) {
        if (mGeneralFinderView != null && mGeneralFinderView == mCurViewFinder) {
            mGeneralFinderView.setTextToast(text);
        }
    }

    /**
     * Null before initView, or when no GENERAL category was built.
     */
    public AutoScannerCallBack getAutoScannerCallBack() {
        return mGeneralFinderView;
    }

    /**
     * Read by initView when it creates the general finder, so it has to be set first.
     */
    public void setToastView(View toastView) {
        this.mToastView = toastView;
    }

    /**
     * Forwarded to the general finder even when another finder is current; the other
     * AutoScannerCallBack methods below do the same.
     */
    @Override
    public void start() {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.start();
        }
    }

    @Override
    public void stop() {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.stop();
        }
    }

    @Override
    public void drawResultArea(final Rect rect, final int width, final int height) {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.drawResultArea(rect, width, height);
        }
    }

    @Override
    public void cancleResultArea() {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.cancleResultArea();
        }
    }

    @Override
    public void refreshToast(final boolean first) {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.refreshToast(first);
        }
    }

    @Override
    public void hideToast(final boolean first) {
        if (mGeneralFinderView != null) {
            mGeneralFinderView.hideToast(first);
        }
    }

    /**
     * Read only when initView builds the barcode finder.
     */
    public void setCustomTip(String customTip) {
        this.mCustomTip = customTip;
    }

    /**
     * Passed to the barcode finder during initView only.
     */
    public void setmIFragmentCallback(IFragmentCallback mIFragmentCallback) {
        this.mIFragmentCallback = mIFragmentCallback;
    }
}
