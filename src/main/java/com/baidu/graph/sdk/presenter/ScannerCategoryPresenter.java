/*
 * Mediates between a scanner screen and its data. It holds the entry parameters (ScannerParam) and
 * a ScannerCategoryModel, maps category names to list positions, and turns shots, album picks and
 * barcode decodes into ScannerResult objects handed to the fragment callback. The hosting screen
 * implements ScannerCategoryListener, which the presenter calls back for context, views, camera
 * and page navigation. The constructor builds the corner-point and AR detectors and indexes the
 * categories; updateCameraManager later gives the detectors a camera, and release frees them.
 * Image saving and AR preview bitmap building run on worker threads and report back through the
 * listener.
 */
package com.baidu.graph.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;
import com.baidu.graph.sdk.barcode.factory.QRCodeScannerCompoentFactory;
import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.framework.ar.ARConstants;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.ar.ARDetector;
import com.baidu.graph.sdk.machinelearning.ar.ARDetectorFactory;
import com.baidu.graph.sdk.machinelearning.ar.CornerPointDetector;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorCallback;
import com.baidu.graph.sdk.machinelearning.ar.callback.CornerPointDetectorCallback;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.PageModel;
import com.baidu.graph.sdk.models.ScannerCategoryModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.switchs.BarcodeCategoryView;
import com.baidu.graph.sdk.ui.view.switchs.MultiFinderView;
import com.baidu.graph.sdk.utils.APIUtils;
import com.baidu.graph.sdk.utils.ARConfUtils;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.FocusAreaUtils;
import com.baidu.graph.sdk.utils.NetWorkBroadcastReceiver;
import com.baidu.graph.sdk.utils.PixelUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the AR case data, AR detector, corner-point detector and network-change callbacks so
 * their results arrive here and can be passed on to the listener or the multi-finder view.
 */
public class ScannerCategoryPresenter implements ARCaseDataManager.ARCaseDataListener,
        ARDetectorCallback, CornerPointDetectorCallback, NetWorkBroadcastReceiver.OnNetWorkChangedListener {
    /**
     * Built lazily on the first rear-camera tap in focusOnTouch from the multi-finder view's
     * measured size, then reused; a later size change of that view is not picked up.
     */
    private FocusAreaUtils focusAreaUtils = null;
    private ScannerCategoryModel mModel = null;
    private ScannerParam mScannerParam = null;

    private CornerPointDetector mCornerPointDetector = null;//角点检测器
    private ARDetector mARDetector = null;//ar检测
    private ARCaseDataManager mARCaseDataManager = null;//ar案例请求管理器
    /**
     * Set once a recommended AR case result arrives, so later network failures do not show the
     * load-failure state over data already shown.
     */
    private boolean mHaveLoadARData = false;//是否已经加载ar案例数据

    private ScannerCategoryListener mListener = null;

    /**
     * When true, dispatchData sends a JPEG shot under the bean from getGeneralCategoryBean instead
     * of the current category's bean.
     */
    private boolean mCloseTipPopRequest = false;//标记是否关闭晃动弹窗
    public static final String ARPRIMARY = "primary";//ar需引导
    public static final String ARSENIOR = "senior";//检测识别过一次ar图的用户，ar不需引导

    /**
     * Starts as ARPRIMARY; the constructor switches it to ARSENIOR when ARConfUtils reports an
     * earlier successful AR detection.
     */
    private String mARUserType = ARPRIMARY;//用来标识用户进入ar初级态或者高级态所需引导
    /**
     * Only written by getmScanType, which stores and returns AUTOSCAN or SCANTAKE.
     */
    private String mScanType = SCANTAKE;//用来标识用户此次拍摄是自动拍摄还是手动拍摄
    public static final String AUTOSCAN = "scan";//自动拍摄
    public static final String SCANTAKE = "take";//手动拍摄

    /**
     * The listener must already be usable here: its context feeds both detectors and initModel
     * calls resetButtons on it, so a null listener fails with a NullPointerException.
     */
    public ScannerCategoryPresenter(ScannerCategoryListener listener, ScannerParam scannerParam) {
        mModel = new ScannerCategoryModel();
        mScannerParam = scannerParam;
        mListener = listener;

        mCornerPointDetector = new CornerPointDetector(mListener.superGetContext(), this);
        mARDetector = ARDetectorFactory.getInstance().getARDetector(mListener.superGetContext(), this, null);

        // initModel runs before initDetector because initDetector looks up the AR category through
        // the position map that initModel fills; in the other order the AR count and time limits
        // would not be applied.
        initModel();
        initDetector();
        //如果识别出过一次AR图，后续无需在引导
        mARUserType = ARConfUtils.getDetectSuccessOnce() ? ARSENIOR : ARPRIMARY;
    }

    public String getmARUserType() {
        return mARUserType;
    }

    public void setmARUserType(String mARUserType) {
        this.mARUserType = mARUserType;
    }

    /**
     * Despite the getter name it also records the choice: true stores and returns AUTOSCAN, false
     * stores and returns SCANTAKE.
     */
    public String getmScanType(boolean isAutoscan) {
        if (isAutoscan) {
            mScanType = AUTOSCAN;
        } else {
            mScanType = SCANTAKE;
        }
        return mScanType;
    }

    /**
     * Called from the constructor and from reloadData, so every new ScannerParam gets its buttons
     * reset and its position map rebuilt.
     */
    private void initModel() {
        mListener.resetButtons();
        initCategoryPosition();
    }

    /**
     * Implemented by the hosting screen; the presenter uses it for context, views, camera manager
     * and fragment callback, and to forward detector results and save outcomes.
     */
    public interface ScannerCategoryListener {
        Context superGetContext();
        void superDecodeBitmap(Uri uri);
        void showToastTip();//弹出晃动引导
        void hideQuestionTips();//隐藏问答按钮上的tip
        void finishSaveImage(boolean isToast, boolean flag, String category);
        Intent getIntent();

        MultiFinderView getMultiFinderView();//获取多功能切换控件
        BarcodeCategoryView getBarcodeCategoryView();
        TextView getTextToast();
        CameraManager getCameraManager();
        IFragmentCallback getFragmentCallback();
        void showTakePicture();
        void hideTakePicture();
        void resetButtons();
        void showButtons();
        void openHalfScreenView(Uri uri);
        void startARFragment(String path);

        void finishCornerPointDetect(ArrayList<Vec3> cornerPoints, int width, int height);
        void detectARSuccess(String pageId);
        void detectAROvertime();
    }

    //ar回退重扫
    public boolean getReScanAR() {
        // Without entry parameters there is no rescan request, so false is returned.
        if (mScannerParam == null) {
            return false;
        } else {
            return mScannerParam.getReScanAR();
        }
    }

    /**
     * Without entry parameters the flag has nowhere to live and the call does nothing.
     */
    public void setReScanAR(boolean ReScanAR) {
        if (mScannerParam != null) {
            mScannerParam.setReScanAR(ReScanAR);
        }
    }

    /**
     * Backed by the shared value in AppContextKt; setCategoryToast uses it as the custom-tip key
     * for the GENERAL category.
     */
    public String getDisPlayType() {
        return AppContextKt.getDisplayType();
    }

    /**
     * Resets that shared value to the empty string, which affects every reader of AppContextKt,
     * not just this presenter.
     */
    public void clearDisPlayType() {
        AppContextKt.setDisplayType("");
    }

    /**
     * 获取当前分类隐藏的按钮列表
     * @return 当前分类隐藏的按钮列表
     */
    public Set<PageModel.UIButton> getCurHideButtons() {
        // Returns null, not an empty set, when there are no parameters, no hide map, no current
        // category or no entry for it.
        Set<PageModel.UIButton> hideButtons = null;
        if (mScannerParam != null && mScannerParam.getHideBtn() != null) {
            String curCategory = mScannerParam.getCurCategory();
            if (curCategory != null && mScannerParam.getHideBtn().containsKey(curCategory)) {
                hideButtons = mScannerParam.getHideBtn().get(curCategory);
            }
        }
        return hideButtons;
    }

    /**
     * 根据分类名获取json数据
     * @param  key 分类名
     * @return 返回分类bean
     */
    public CategoryBean getCategoryBeanByName(String key) {
        CategoryBean categoryBean = null;
        if (mScannerParam != null && mScannerParam.getCategoryModelList() != null) {
            List<CategoryBean> categoryModelList = mScannerParam.getCategoryModelList();
            // The index comes from the position map, so the name must have been present when
            // initCategoryPosition last ran; -1 or a stale index beyond the list gives null.
            int index = getCategoryPosition(key);
            if (index >= 0 && index < categoryModelList.size()) {
                categoryBean = categoryModelList.get(index);
            }
        }
        return categoryBean;
    }

    /**
     * 重新加载数据
     * @param param 入场参数
     */
    public void reloadData(BaseParam param) {
        // Any other BaseParam subtype, and null, is ignored and the old parameters stay in place.
        if (param instanceof ScannerParam) {
            mScannerParam = (ScannerParam)param;
            initModel();
        }
    }

    /**
     * 初始化切换条分类在分类list中的对应位置
     */
    private void initCategoryPosition() {
        // Maps each category value to its index in the list; for example [GENERAL, BARCODE, AR]
        // gives GENERAL→0, BARCODE→1, AR→2.
        if (mScannerParam != null) {
            List<CategoryBean> categoryModelList = mScannerParam.getCategoryModelList();
            if (categoryModelList != null) {
                Map<String, Integer> categoryPosition = mModel.getMCategoryPosition();
                // Clearing first drops names from a previous ScannerParam, so lookups cannot
                // return positions into the old list.
                categoryPosition.clear();
                int curSize = categoryModelList.size();
                for (int i= 0; i < curSize; i++) {
                    // If two beans share a value, the later index overwrites the earlier one, so
                    // lookups find the last occurrence.
                    categoryPosition.put(categoryModelList.get(i).getValue(), i);
                }
            }

        }
    }

    /**
     * 获取是否超出拍摄的地方显示分类按钮
     */
    public boolean getHideBarcodeCategoryView(){
        // Missing parameters default to true, hiding the view.
        if (mScannerParam == null) {
            return true;
        } else {
            return mScannerParam.getHideBarcodeCategoryView();
        }
    }

    /**
     * 获取是否关闭默认拍摄
     */
    public boolean getCloseDefaultScanner() {
        // Missing parameters default to true here as well.
        if (mScannerParam == null) {
            return true;
        } else {
            return mScannerParam.getCloseDefaultScanner();
        }
    }

    public boolean getIsSwitching() {
        return mModel.getMIsSwitching();
    }

    public void setIsSwitching(boolean isSwitching) {
        mModel.setMIsSwitching(isSwitching);
    }

    /**
     * The counter lives in the model; increase and decrease are not bounded, so unbalanced calls
     * can leave it negative.
     */
    public void increaseSwitchSignal() {
        int signal = mModel.getMSwitchSignal();
        signal ++;
        mModel.setMSwitchSignal(signal);
    }

    public void decreaseSwitchSignal() {
        int signal = mModel.getMSwitchSignal();
        signal --;
        mModel.setMSwitchSignal(signal);
    }

    public int getSwitchSignal() {
        return  mModel.getMSwitchSignal();
    }

    public void setIsFinishQuestionGuide(boolean isFinishQuestionGuide) {
        mModel.setMIsFinishQuestionGuide(isFinishQuestionGuide);
    }

    public boolean getIsFinishQuestionGuide() {
        return mModel.getMIsFinishQuestionGuide();
    }

    public void setIsSaveImageTips(boolean isSaveImageTips) {
        mModel.setMIsSaveImageTips(isSaveImageTips);
    }

    public void setIsCancleAnim(boolean isCancleAnim) {
        mModel.setMIsCancleAnim(isCancleAnim);
    }

    public boolean getIsCancleAnim() {
        return mModel.getMIsCancleAnim();
    }

    /**
     * 获得当前分类
     * @return 当前分类
     */
    public String getCurCategory() {
        if(mScannerParam != null) {
            return mScannerParam.getCurCategory();
        }
        return null;
    }

    public List<CategoryBean> getCategoryModelList() {
        if (mScannerParam != null) {
            return mScannerParam.getCategoryModelList();
        }
        return null;
    }

    public Map<String, TypeCustomModel.TypeCustomData> getCategoryCustomMap() {
        if (mScannerParam != null) {
            return mScannerParam.getCategoryCustomMap();
        }
        return null;
    }

    /**
     * 设置当前分类
     * @param curCategory 当前分类
     */
    public void setCurCategory(String curCategory) {
        if (curCategory != null && mScannerParam != null) {
            mScannerParam.setCurCategory(curCategory);
        }
    }

    /**
     * Resolves the current category name through the position map; returns -1 if the parameters,
     * the name or its map entry are missing.
     */
    public int getCurItemIndex() {
        int curPosition = -1;
        if (mScannerParam != null && mScannerParam.getCurCategory() != null
                    && mModel.getMCategoryPosition().containsKey(mScannerParam.getCurCategory())) {
            curPosition = mModel.getMCategoryPosition().get(mScannerParam.getCurCategory());
        }
        return curPosition;
    }

    public int getCategoryPosition(String key) {
        int curPosition = -1;
        // A null or empty key gives -1 without a map lookup.
        if (!TextUtils.isEmpty(key) && mModel != null && mModel.getMCategoryPosition().containsKey(key)) {
            curPosition = mModel.getMCategoryPosition().get(key);
        }
        return curPosition;
    }

    /**
     * Returns null when the current index is -1 or outside the current list.
     */
    public CategoryBean getCurCategoryBean() {
        CategoryBean curCategoryBean = null;
        if (mScannerParam != null) {
            int curItemIndex = getCurItemIndex();
            // The upper bound check matters after reloadData, where a stored position may exceed
            // the size of the list now held.
            if (curItemIndex >= 0 && curItemIndex < mScannerParam.getCategoryModelList().size()) {
                curCategoryBean = mScannerParam.getCategoryModelList().get(curItemIndex);
            }
        }
        return curCategoryBean;
    }

    /**
     * Prefers the GENERAL bean. If the list has none, it falls back to the current category's
     * bean. That fallback range-checks getCurItemIndex the way getCurCategoryBean does, and
     * gives null when the index is out of range.
     */
    public CategoryBean getGeneralCategoryBean() {
        CategoryBean categoryBean = null;
        if (mScannerParam != null) {
            for (int i = 0; i < mScannerParam.getCategoryModelList().size(); i++) {
                categoryBean = mScannerParam.getCategoryModelList().get(i);
                // The bean's value must equal the enum constant's name exactly, e.g. "GENERAL".
                if (categoryBean.getValue().equals(CategoryModel.Category.GENERAL.name())) {
                    return categoryBean;
                }
            }
            int curItemIndex = getCurItemIndex();
            categoryBean = curItemIndex >= 0 && curItemIndex < mScannerParam.getCategoryModelList().size()
                    ? mScannerParam.getCategoryModelList().get(curItemIndex) : null;
            return categoryBean;

        }
        return categoryBean;
    }
    /**
     * With three categories, index 2 gives the third value, while index 3 or -1 gives null.
     */
    public String getCategoryByIndex(int index) {
        String category = null;
        if ( mScannerParam != null && index >= 0 && index < mScannerParam.getCategoryModelList().size()) {
            category = mScannerParam.getCategoryModelList().get(index).getValue();
        }
        return category;

    }
    /**
     * 设置屏幕方向
     * @param rotation 屏幕旋转度数
     */
    public void setRotation(int rotation) {
        mModel.setMRotation(rotation);
    }

    public int getRotation() {
        return mModel.getMRotation();
    }

    /**
     * Returns a new QR code factory on every call; nothing is cached.
     */
    public ScannerComponentFactory getScannerComponentFactory() {
        return new QRCodeScannerCompoentFactory();
    }

    /**
     * A successful decode ends the page with a scan-code result; a failure only acts when its
     * source is an album pick, and failures from any other source do nothing.
     */
    public void decodeResult(boolean isSuccess, GraphBarcodeResult result, DecodeSource from) {
        if (isSuccess) {
            // When the client config enables it, the getBdboxCallback shortcut runs before the
            // result is delivered.
            if (ClientConfigUtils.getShortCutBarcodeSuccess()) {
                AppContextKt.getBdboxCallback().shortcut();
            }
            ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_SCAN_CODE(),
                               getCurCategoryBean(), null, null, result, mModel.getMRotation(),
                    null, null);
            IFragmentCallback fragmentCallbackWrapper = mListener.getFragmentCallback();
            if (fragmentCallbackWrapper != null)
                fragmentCallbackWrapper.finish(scannerResult);
        } else {
            // The album URI was stored by dispatchPickData before decoding started, so it is read
            // back here.
            if (from == DecodeSource.BITMAP_CHOOSE) {
                // A half-mode value of 1 opens the picked image in the half-screen view; any other
                // value finishes with an album result carrying the URI.
                if (ClientConfigUtils.getHalfModeSwitch() == 1) {
                    if (mListener != null) {
                        mListener.openHalfScreenView(mModel.getMPickUri());
                    }
                } else {
                    ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_ALBUM(),
                                       getCurCategoryBean(), null, mModel.getMPickUri(), null, mModel.getMRotation(),
                            null, null);
                    IFragmentCallback fragmentCallbackWrapper = mListener.getFragmentCallback();
                    if (fragmentCallbackWrapper != null)
                        fragmentCallbackWrapper.finish(scannerResult);
                }
            }
        }

    }

    public void setPageResultAction(PageModel.PageResultAction pageResultAction) {
    }

    /**
     * Turns captured image bytes into a take-photo result and finishes the page; the
     * multi-finder's custom rectangle is attached when that view exists, otherwise it is null.
     */
    public void dispatchData(ImageByteWrapper result) {
        Rect rect = null;
        if (mListener != null && mListener.getMultiFinderView() != null) {
            rect = mListener.getMultiFinderView().getCustomViewRect();
        }
        setPageResultAction(PageModel.PageResultAction.takePhoto);
        ScannerResult scannerResult = null;
        // The format string decides the action: "jpeg" is a manual shot that is also saved to the
        // gallery, and any other format is treated as an automatic capture and is not saved.
        if (TextUtils.equals(result.getImageByteFormat(), "jpeg")) {
            //点了*，强行改为默认分类
            CategoryBean categoryBean = getCurCategoryBean();
            // getGeneralCategoryBean falls back to the current category's bean when the list has
            // no GENERAL entry.
            if (mCloseTipPopRequest) {
                categoryBean = getGeneralCategoryBean();
            }

            scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_TAKE_PHOTO(),
                               categoryBean, result, null, null, mModel.getMRotation(), null, rect);
            saveTakePictureResult(result.getImageByte());

        } else {
            scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_AOTO_TAKE_PHOTO(),
                               getCurCategoryBean(), result, null, null, mModel.getMRotation(), null, rect);
        }
        // Marks the question guide finished before handing off, the same as the album-pick paths.
        mModel.setMIsFinishQuestionGuide(true);
        IFragmentCallback fragmentCallbackWrapper = mListener.getFragmentCallback();
        if (fragmentCallbackWrapper != null)
            fragmentCallbackWrapper.finish(scannerResult);
    }

    /**
     * 保存拍照结果
     */
    private void saveTakePictureResult(final byte[] data) {
        // File writing and gallery insertion run on a new thread, so finishSaveImage is called on
        // that worker thread rather than the UI thread.
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                File file = ImageFileCacheUtils.savePicture(data);
                if (mListener != null) {
                    ImageFileCacheUtils.saveInGallary(mListener.superGetContext(), file);
                    // success is true only when savePicture returned a file that exists on disk;
                    // the gallery insertion outcome is not checked.
                    boolean success = file != null && file.exists();
                    mListener.finishSaveImage(mModel.getMIsSaveImageTips(), success, mScannerParam.getCurCategory());
                }
            }
        }, "SaveTakePictureResult").start();
    }

    /**
     * Converts an NV21 preview frame into a bitmap on a worker thread, rotates it, stores it
     * through ARConstants and then opens the AR fragment with arKey.
     */
    private void saveARBitmap(final String arKey, final byte[] data, final int mRotateAngle, final int width, final int height) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                // One int per pixel: a 640x480 frame needs 307,200 entries, and a width or height
                // of 0 gives an empty array.
                int [] rgbData = new int[width * height];
                boolean isOk = PixelUtils.convertNV21ToRGB(data, rgbData, width, height);
                // If conversion fails nothing is stored and the AR fragment is not started.
                if (isOk) {
                    Bitmap bitmap = android.graphics.Bitmap.createBitmap(rgbData, 0,
                            width, width, height, android.graphics.Bitmap.Config.ARGB_8888);
                    // Rotation is about the centre; 90 degrees turns a 640x480 frame into a
                    // 480x640 bitmap, while 0 keeps the bitmap unchanged.
                    if (mRotateAngle != 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(mRotateAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        int angleWidth = bitmap.getWidth();
                        int angleHeight = bitmap.getHeight();
                        Bitmap bitmapReplace = Bitmap.createBitmap(bitmap, 0, 0, angleWidth, angleHeight, matrix, false);
                        // The unrotated source is recycled once the rotated copy exists, so only
                        // one full-size bitmap is kept.
                        bitmap.recycle();
                        bitmap = bitmapReplace;
                    }
                    if (bitmap != null) {
                        ARConstants.setPreviewBitmap(bitmap);
                        if (mListener != null) {
                            mListener.startARFragment(arKey);
                        }
                    }
                }
            }
        }, "saveARBitmap").start();
    }


    /**
     * 默认相册选取
     */
    public void dispatchPickData(Uri uri) {
        // For BARCODE and GENERAL the URI is kept and decoding starts, and decodeResult reads the
        // stored URI back when a BITMAP_CHOOSE decode fails; no result is sent from here in that
        // case.
        setPageResultAction(PageModel.PageResultAction.album);
        mModel.setMIsFinishQuestionGuide(true);
        String curCategory = getCurCategory();
        boolean isFinish = true;
        if (TextUtils.equals(curCategory, CategoryModel.Category.BARCODE.name())
                || TextUtils.equals(curCategory, CategoryModel.Category.GENERAL.name())) {
            //相册选取统一解码
            isFinish = false;
            mModel.setMPickUri(uri);
            mListener.superDecodeBitmap(uri);
        }
        // Every other category finishes at once with an album result for the current category's
        // bean.
        if (isFinish) {
            ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_ALBUM(),
                               getCurCategoryBean(), null, uri, null, mModel.getMRotation(), null, null);
            IFragmentCallback fragmentCallbackWrapper = mListener.getFragmentCallback();
            if (fragmentCallbackWrapper != null)
                fragmentCallbackWrapper.finish(scannerResult);
        }
    }

    /**
     * 自定义相册选取
     */
    public void dispatchPickData(Uri uri, String curCategory) {
        // Same flow as the single-argument version, but the category to test comes from the caller
        // and the non-decoding path uses the new-picture action; the result still carries the
        // current category's bean, not one for the passed name.
        setPageResultAction(PageModel.PageResultAction.album);
        mModel.setMIsFinishQuestionGuide(true);
        boolean isFinish = true;
        if (TextUtils.equals(curCategory, CategoryModel.Category.BARCODE.name())
                || TextUtils.equals(curCategory, CategoryModel.Category.GENERAL.name())) {//相册选取统一解码
            isFinish = false;
            mModel.setMPickUri(uri);
            mListener.superDecodeBitmap(uri);
        }
        if (isFinish) {
            ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_NEW_PICTURE(),
                               getCurCategoryBean(), null, uri, null, mModel.getMRotation(), null, null);
            IFragmentCallback fragmentCallbackWrapper = mListener.getFragmentCallback();
            if (fragmentCallbackWrapper != null)
                fragmentCallbackWrapper.finish(scannerResult);
        }
    }

    /**
     * Tip order: bean description first, then a custom tip if one is mapped, then a built-in
     * default for the category when the tip is still empty; nothing is shown when there is no
     * current bean.
     */
    public void setCategoryToast() {
        TextView textToast = mListener.getTextToast();
        String curCategory = "";
        if (mScannerParam != null) {
            curCategory = mScannerParam.getCurCategory();
        }
        if (textToast != null) {
            String tip = "";
            CategoryBean categoryBean = getCurCategoryBean();
            if (categoryBean != null) {
                if (!TextUtils.isEmpty(categoryBean.getDesc())) {
                    tip = categoryBean.getDesc();
                }
                Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap = getCategoryCustomMap();
                String key = "";
                // For GENERAL the custom tip is keyed by the shared display type, for other
                // categories by the category name itself.
                if (TextUtils.equals(CategoryModel.Category.GENERAL.name(), curCategory)) {
                    key = getDisPlayType();
                } else {
                    key = curCategory;
                }
                // A mapped entry replaces the description even when its tip is empty; in that case
                // the built-in default below takes over.
                if (categoryCustomMap != null && categoryCustomMap.containsKey(key)
                        && categoryCustomMap.get(key) != null) {
                    tip = categoryCustomMap.get(key).getTip();
                }
                // Only BARCODE, TRANSLATE, AR and GENERAL have built-in defaults, so other
                // categories can end with an empty tip.
                if (TextUtils.isEmpty(tip)) {
                    if (TextUtils.equals(CategoryModel.Category.BARCODE.name(), curCategory)) {
                        tip = getBarcodeToastTip();
                    } else if (TextUtils.equals(CategoryModel.Category.TRANSLATE.name(), curCategory)) {
                        tip = "请拍摄清晰的文字内容";
                    } else if (TextUtils.equals(CategoryModel.Category.AR.name(), curCategory)) {
                        tip = "请对准目标，保持手机稳定";
                    } else if (TextUtils.equals(CategoryModel.Category.GENERAL.name(), curCategory)){
                        tip = "请保证目标唯一清晰,完整无遮挡";
                    }
                }

                // The detection wording is used only for GENERAL when auto-scan is allowed and the
                // user state equals 1.
                boolean isShowDetect = TextUtils.equals(CategoryModel.Category.GENERAL.name(), curCategory)
                        && AppContextKt.getAutoscanAllowed()
                        && AutoScannerConfigUtils.getUserState()
                        == 1;

                // 自动扫描时只替换顶部提示，多功能控件仍显示原提示
                textToast.setText(isShowDetect ? "请对准唯一目标，保持手机稳定" : tip);
                // The multi-finder view is used without a null check here, so it must exist
                // whenever a current bean is found.
                mListener.getMultiFinderView().generalTextToast(tip);
            }
        }
    }

    /**
     * Looks up a source-specific barcode tip in the client tips config, keyed by the intent's
     * "from" extra, and keeps the default text when nothing matches.
     */
    private String getBarcodeToastTip() {
        String barcodeToastTip = "支持扫码、查快递和商品价格";
        if (mListener != null) {
            // JSON parse errors and non-object array items are caught below, printed, and the
            // default tip is returned.
            try {
                String from = null;
                Intent intent = mListener.getIntent();
                if (intent != null) {
                    from = intent.getStringExtra("from");
                }
                if (!TextUtils.isEmpty(from)) {
                    // When from is "7", the source is read from the src_position field of the JSON
                    // in the "jsup" extra; a missing extra or empty field leaves from null, which
                    // matches no entry.
                    if (from.equals("7")) {
                        String jsup = intent.getStringExtra("jsup");
                        if (!TextUtils.isEmpty(jsup)) {
                            JSONObject jsonObject = new JSONObject(jsup);
                            from = jsonObject.optString("src_position");
                            if (TextUtils.isEmpty(from)) {
                                from = null;
                            }
                        } else {
                            from = null;
                        }
                    }
                } else {
                    from = null;
                }

                // Expected shape: an object with a "barcode" array whose items carry "src" and
                // "scan_toast"; a later item with the same src overwrites an earlier one.
                String tipsConfig =  ClientConfigUtils.getTipsConfig();
                JSONObject jsonObject = new JSONObject(tipsConfig);
                if (jsonObject.has("barcode")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("barcode");
                    HashMap<String, String> tempMap = new HashMap<String, String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = (JSONObject)jsonArray.get(i);
                        String src = item.optString("src");
                        String tip = item.optString("scan_toast");
                        tempMap.put(src, tip);
                    }
                    if (!TextUtils.isEmpty(from) && tempMap.containsKey(from)) {
                        barcodeToastTip = tempMap.get(from);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return barcodeToastTip;
    }

    /**
     * Renames the current bean's category value in place; the position map is not rebuilt, so
     * lookups by the new name return -1 until initCategoryPosition runs again.
     */
    public void resetCurrentCategory(String categoryName) {
        CategoryBean categoryBean = getCurCategoryBean();
        if (categoryBean != null) {
            categoryBean.setCategoryValue(categoryName);
        }
    }

    /**
     * Registers a single-use preview callback; the rotation degree is read when the request is
     * made, not when the frame arrives.
     */
    public void requestOneShotFrame(final String arKey, CameraManager cameraManager) {
        if (cameraManager != null) {
            final int degree = cameraManager.getCameraPreviewDegree();
            cameraManager.registerOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    int mWidth = 0;
                    int mHeight = 0;
                    // If the camera or its preview size is unavailable, width and height stay 0
                    // and saveARBitmap gets an empty pixel buffer.
                    if (camera != null) {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        if (size != null) {
                            mWidth = size.width;
                            mHeight = size.height;
                        }
                    }
                    saveARBitmap(arKey, data, degree, mWidth, mHeight);
                }
            });
        }
    }

    /**
     * 是否支持对焦
     * @param x x坐标
     * @param y y坐标
     * @return 是否支持对焦
     */
    public boolean focusOnTouch(float x, float y) {
        // Front-camera taps are never focused and return false.
        boolean hasFocus = false;
        if (!OpenCameraInterface.isFrontCamera()) {
            if (focusAreaUtils == null) {
                focusAreaUtils = new FocusAreaUtils(mListener.getMultiFinderView().getMeasuredWidth(), mListener.getMultiFinderView().getMeasuredHeight());
            }
            // A null tap area means no focus request is sent and false is returned.
            Rect rect = focusAreaUtils.calculateTapArea(x, y);
            if(rect != null) {
                mListener.getCameraManager().focusOnTouch(rect);
                hasFocus = true;
            }
        }
        return hasFocus;
    }

    /**
     * Records a click log entry: value selects the event, and the camera-facing suffix is appended
     * to the take-photo formats.
     */
    public void log(String value) {
        String creare = "";
        // The front-camera value is chosen only on Gingerbread or later and when
        // LogContents.cameraId is the front-facing constant; every other case logs as back camera.
        if (APIUtils.hasGingerbread() && LogContents.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            creare = LogConfig.INSTANCE.getVALUE_FONT_CAMERA();
        } else {
            creare = LogConfig.INSTANCE.getVALUE_BACK_CAMERA();
        }
        if (TextUtils.equals(value, "takepicture")) {

            // A rotated QUESTION shot logs as a horizontal take, the take-picture UI type logs the
            // header event, and all other shots log the main take-photo event with the category;
            // values other than the three listed strings log nothing.
            if ((mModel.getMRotation() != 0
                    && TextUtils.equals(mScannerParam.getCurCategory(), CategoryModel.Category.QUESTION.name()))) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        String.format(LogConfig.INSTANCE.getVALUE_CLICK_HORTAKEPHOTO() + creare, mScannerParam.getCurCategory()));
            } else if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_TAKEPIC_CLICK(),
                        LogConfig.INSTANCE.getVALUE_HEAD_CLICK_TAKEPHOTO() + creare);
            } else {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                        String.format(LogConfig.INSTANCE.getVALUE_CLICK_TAKEPHOTO() + creare, mScannerParam.getCurCategory()));
            }
        } else if (TextUtils.equals(value, "picture")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_LOCALPIC(), mScannerParam.getCurCategory()));
        } else if (TextUtils.equals(value, "gallery_guide_click")) {
            // 相册引导点击埋点
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_GALLERY_GUIDE_CLICK(), CategoryModel.Category.GENERAL.name()));
        }
    }

    /**
     * 是否显示该按钮
     * @param btnName 按钮名
     * @return 是否显示该按钮
     */
    public boolean isButtonVisibility(String btnName) {
        boolean shouldShow = true;
        return shouldShow;
    }

    /**
     * Initializes both detectors, then caps the AR detector's detection count and time from the AR
     * category bean when the list contains one.
     */
    public void initDetector() {
        if (mCornerPointDetector != null && mARDetector != null) {
            mCornerPointDetector.initDetector();
            mARDetector.initDetector();

            CategoryBean categoryBean = getCategoryBeanByName(CategoryModel.Category.AR.name());
            if (categoryBean != null) {
                mARDetector.setMaxDetectCount(categoryBean.getMax_scan_count());
                mARDetector.setMaxDetectTime(categoryBean.getMax_scan_time());
            }
        }
    }

    /**
     * Hands the camera to both detectors along with the preview rotation and camera facing;
     * nothing happens if either detector or the camera manager is null.
     */
    public void updateCameraManager(CameraManager cameraManager) {
        if (cameraManager != null && mCornerPointDetector != null && mARDetector != null) {
            mCornerPointDetector.setCameraManger(cameraManager);
            mARDetector.setCameraManager(cameraManager);

            // Only exactly 90, 180 and 270 map to rotations; any other degree, such as 45, falls
            // back to RotateAngel0.
            int degree = cameraManager.getCameraPreviewDegree();
            RotateAngle rotateAngle = RotateAngle.RotateAngel0;
            if (90 == degree) {
                rotateAngle = RotateAngle.RotateAngel90;
            } else if (180 == degree) {
                rotateAngle = RotateAngle.RotateAngel180;
            } else if (270 == degree) {
                rotateAngle = RotateAngle.RotateAngel270;
            }
            int cameraFace = cameraManager.getCameraFace();

            mCornerPointDetector.setRotateAngle(rotateAngle);
            mCornerPointDetector.setCameraFace(cameraFace);

            mARDetector.setRotateAngle(rotateAngle);
            mARDetector.setCameraFace(cameraFace);
        }
    }

    public void releaseCameraManager() {
        if (mCornerPointDetector != null && mARDetector != null) {
            mCornerPointDetector.releaseCameraManager();
            mARDetector.releaseCameraManager();
        }
    }

    /**
     * Corner-point detection always starts, while AR detection starts for every category except
     * GENERAL.
     */
    public void startDetect() {
        mCornerPointDetector.startDetector();
        if (!TextUtils.equals(getCurCategory(), CategoryModel.Category.GENERAL.name())) {
            mARDetector.startDetector();
        }
    }

    /**
     * Mirrors startDetect, and for the AR category it also hides the top text tip.
     */
    public void pauseDetect() {
        mCornerPointDetector.pauseDetector();
        if (!TextUtils.equals(getCurCategory(), CategoryModel.Category.GENERAL.name())) {
            if (mARDetector != null) mARDetector.pauseDetector();
        }
        TextView textToast = mListener.getTextToast();
        if (textToast != null && TextUtils.equals(getCurCategory(), CategoryModel.Category.AR.name())) {
            textToast.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the manager once and reuses it; each call issues a new recommended-case request,
     * answered through onSuccess or onNetFailure.
     */
    public void loadARCaseData() {
        if (mARCaseDataManager == null) {
            mARCaseDataManager = new ARCaseDataManager(mListener.superGetContext(), this);
        }
        mARCaseDataManager.requestARRecommendCaseData();
    }

    /**
     * True as soon as any non-null bean carries the AR value; a null list gives false.
     */
    public boolean checkARCategory() {
        boolean hasARCategory = false;
        List<CategoryBean> categoryBeanList = getCategoryModelList();
        if (categoryBeanList != null) {
            for (CategoryBean item : categoryBeanList) {
                if (item != null && TextUtils.equals(item.getValue(), CategoryModel.Category.AR.name())) {
                    if (TextUtils.equals(item.getValue(), CategoryModel.Category.AR.name())) {
                        hasARCategory = true;
                        break;
                    }
                }
            }
        }
        return hasARCategory;
    }

    @Override
    public void initARDetectorError(String error) {

    }

    @Override
    public void initARDetectorSuccess() {

    }

    /**
     * Detector callbacks are forwarded to the listener unchanged, on whatever thread the detector
     * calls them.
     */
    @Override
    public void detectAROvertime() {
        mListener.detectAROvertime();
    }

    @Override
    public void detectARSuccess(String pageId) {
        mListener.detectARSuccess(pageId);
    }

    @Override
    public void initCornerPointDetectorError(String error) {

    }

    @Override
    public void initCornerPointDetectorSuccess() {

    }

    @Override
    public void finishCornerPointDetect(ArrayList<Vec3> cornerPoints, int oriWidth, int oriHeight) {
        mListener.finishCornerPointDetect(cornerPoints, oriWidth, oriHeight);
    }

    /**
     * Only the AR detector reference is cleared; mCornerPointDetector and mARCaseDataManager stay
     * assigned after their release calls.
     */
    public void release() {
        if (mCornerPointDetector != null) {
            mCornerPointDetector.releaseDetector();
        }
        if (mARDetector != null) {
            mARDetector.releaseDetector();
            mARDetector = null;
        }
        if (mARCaseDataManager != null) {
            mARCaseDataManager.release();
        }
    }

    /**
     * Only ar_recommend results with data update the view and set the loaded flag; other types are
     * ignored.
     */
    @Override
    public void onSuccess(ConfigRequest.ResArrayType type, ARCaseDataManager.ARCategoryData data) {
        if (type == ConfigRequest.ResArrayType.ar_recommend && data != null) {
            if (mListener != null && mListener.getMultiFinderView() != null) {
                mListener.getMultiFinderView().updateARCaseData(data);
            }
            mHaveLoadARData = true;
        }
    }

    @Override
    public void onNetFailure(BaseResponse errorResponse) {
        // The failure state is shown only if no recommended case data has loaded yet.
        if (!mHaveLoadARData) {
            if (mListener != null && mListener.getMultiFinderView() != null) {
                mListener.getMultiFinderView().onARCaseLoadFailure();
            }
        }
    }

    /**
     * Every reconnect triggers loadARCaseData, including when data has already been loaded.
     */
    @Override
    public void onNetWorkChanged(boolean isConnected) {
        if (isConnected) {
            loadARCaseData();
        }
    }

    /**
     * Read by dispatchData when a JPEG shot is delivered.
     */
    public void setCloseTipPopRequest(boolean closeTipPopRequest) {
        mCloseTipPopRequest = closeTipPopRequest;
    }

}
