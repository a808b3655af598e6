/*
 * Specializes the shared edit screen for the question category: it sets the tip text, uses a
 * non-square crop, and starts recognition of the cropped bitmap under the QUESTION category. While
 * recognition runs, the screen locks its controls and shows a loading view, and the confirm button
 * is relabeled to cancel. An OCR success finishes the screen with an EditResult, a failure shows
 * an error dialog, and each user action is logged under question-edit keys. The rotation observer
 * listens once and then turns itself off.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.log.CategorySource;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.n8.sdk.patch.N8SDK;

import java.util.List;

/**
 * Fragment for question editing
 */
public class QuestionEditFragment extends BaseEditFragment implements RotateObserver {

    private static final String TAG = "QuestionEditFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Loads the QUESTION tips through the presenter when one exists, then runs the N8SDK check
     * against the host activity every time.
     */
    @Override
    protected void initTipTextStr() {
        if (mPresetter != null) {
            mPresetter.initTips(CategorySource.QUESTION.name());
        }
        N8SDK.getInstance().check(getActivity());
    }

    @Override
    protected void setCropRectSize() {
        // Turns square drawing off on the crop view for this category.
        if (mCropImageView != null) {
            mCropImageView.setDrawSquare(false);
        }
    }

    @Override
    protected void reSetState() {
        // Records QUESTION as the last edit category; it runs just before a successful result is
        // returned.
        CategoryTypeUtils.setLastEdit(CategoryModel.Category.QUESTION.name());
    }


    /**
     * Keeps the reported rotation for later use. The tip is shown only for ROTATION_0, and the
     * listener is disabled after the first callback, so later turns do not update screenRotation.
     */
    @Override
    public void onRotationChanged(int rotation) {
        screenRotation = rotation;
        if (rotation == Surface.ROTATION_0) {
            //未旋转时显示提示
            mTipTextView.setVisibility(View.VISIBLE);
        }
        //监听一次后，则停止监听
        mOrientationEventListener.disable();
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    /**
     * Sends the crop, the QUESTION category name and mDiaplayRotation to the presenter; without a
     * presenter no request starts.
     */
    @Override
    protected void startSearchRequest() {
        if (mPresetter != null) {
            mPresetter.startIdentify(mCropBitmap, CategoryModel.Category.QUESTION.name(), mDiaplayRotation);
        }
    }

    @Override
    public void startIdentifyCallback() {

        // The action bar is hidden only during a second edit; otherwise it stays visible while
        // identifying.
        if (mActionBar != null && AppContextKt.isSecondEdit()) {
            mActionBar.setVisibility(View.GONE);
        }
        if (mImageRotate != null) {
            mImageRotate.setVisibility(View.GONE);
        }
        if (mBottomBarForSearch != null) {
            mBottomBarForSearch.setVisibility(View.GONE);
        }
        mScanLineView.setVisibility(View.GONE);
        showProgressDialogView();
        /**
         * 开始扫描时需要将所有的操作限制住
         */
        mCropImageView.setDrawCornerFlag(false);
        mCropImageView.setEnabled(false);
        if (mCropConfirmBtn != null) {

            // The confirm button is reused as a cancel button while identification runs.
            mCropConfirmBtn.setText(R.string.edit_image_cancel);
            mCropConfirmBtn.setVisibility(View.VISIBLE);

        }
    }

    protected void showProgressDialogView() {
        // isAdded guards against showing the loading view on a detached fragment.
        if (isAdded()) {

            if (null != mLoadingView) {

                //问答搜索中...
                mLoadingView.setMsg(R.string.barcode_searching_question);
                mLoadingView.show();
            }
        }
    }

    @Override
    public void onRequestSuccess(List<String> list, String text, String tag) {

        // Only results tagged OcrDirectRequest finish the screen; others are ignored. A result
        // that arrives while the error dialog is showing is also dropped, so the user sees the
        // error rather than an exit.
        if (TextUtils.equals(tag, "OcrDirectRequest")) {

            if (mErrorDialog == null || !mErrorDialog.isShowing()) {
                if (null != mLoadingView) {
                    mLoadingView.dismiss();
                }

                reSetState();

                if (mPresetter != null) {
                    // EditResult carries the recognized text and the presenter's local image key;
                    // its third argument is null here.
                    getCallback().finish(new EditResult(text, mPresetter.getmLocalImagekey(),
                           null, FragmentType.EditQuestionView));
                }
            }
        }

    }

    @Override
    public void onRequestFailure(BaseResponse errorResponse, String tag) {
        // Errors are reported only while the fragment is attached and visible. A null response
        // falls back to status 204 with the generic identify-error message, and every reported
        // failure is logged as neterror.
        if (isAdded() && isVisible()) {
            if (errorResponse != null) {
                showErrorDialog(errorResponse.statusCode,errorResponse.getFailureMsg(getContext()));
            } else {
                showErrorDialog(204,getContext().getString(R.string.edit_image_identify_error));
            }
            log("neterror");
        }
    }


    @Override
    protected void log(String... params) {

        // Dispatches on the first argument, so callers must pass at least one. Each action formats
        // its value with source except close, which uses a fixed value; unknown actions log
        // nothing. neterror is logged as a warning, the rest as info.
        if (TextUtils.equals(params[0], "retake")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_QUE_RETAKE(), source));
        } else if (TextUtils.equals(params[0], "rotate")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_QUE_ROTATE(), source));
        } else if (TextUtils.equals(params[0], "search")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_QUE_SEARCH(), source));
        } else if (TextUtils.equals(params[0], "close")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    LogConfig.INSTANCE.getVALUE_CLICK_CLOSE());
        } else if (TextUtils.equals(params[0], "init")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_INFO(),
                    String.format(LogConfig.INSTANCE.getVALUE_INFO_QUE_EDITSOURCE(), source));
        } else if (TextUtils.equals(params[0], "neterror")) {
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_QUEEDIT_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_ERROR_QUE_NET(), source));
        } else if (TextUtils.equals(params[0], "cancel")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_QUE_CANCEL(), source));
        } else if (TextUtils.equals(params[0], "sysback")) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_QUEEDIT_CLICK(),
                    String.format(LogConfig.INSTANCE.getVALUE_CLICK_QUE_BACKPRESS(), source));
        }

    }

    @Override
    protected void cancelIdentify() {
        super.cancelIdentify();
        // Dismisses the loading view after the base cancel logic; it is not null-checked here,
        // unlike in showProgressDialogView.
        mLoadingView.dismiss();
    }
}
