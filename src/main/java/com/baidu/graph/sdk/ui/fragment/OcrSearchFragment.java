/*
 * Shows a captured photo, lets the user smear over text with OcrScrawlView, pick a recognition
 * language, and sends the smeared area to OcrSearchPresenter for OCR. The presenter is built in
 * onCreate from the fragment param, loads the bitmap after onResume and hands it back through
 * displayImage, which fills the image, language label, hints and first-run guide. A first stroke
 * enables the search button; startSearchOcr crops, scales and encodes the image and mask for the
 * presenter, whose success or failure callbacks finish with an EditResult or show the error
 * overlay. Language choice, scale-hint count and first-run flag persist in SharedPreferences, and
 * the presenter's mRecoverLang overrides the stored language.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.presenter.OcrSearchPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.view.ScanlineRendererView;
import com.baidu.graph.sdk.ui.view.ocrsearch.LanguageManager;
import com.baidu.graph.sdk.ui.view.ocrsearch.OcrHelpView;
import com.baidu.graph.sdk.ui.view.ocrsearch.OcrScrawlView;
import com.baidu.graph.sdk.ui.view.ocrsearch.OcrSearchLangPop;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;

public class OcrSearchFragment extends RootFragment<BaseEditParam> implements View.OnClickListener, OcrSearchPresenter.OcrsearchViewCallback, OcrScrawlView.OnScrawlListener {

    /**
     * The gesture hint is shown only while the stored scale count is below this; the count grows
     * by one on each search made after a drag or zoom, so after two such searches the plain notice
     * text is shown instead.
     */
    public static final int MAX_SCALE_COUNTS = 2;
    /**
     * SharedPreferences keys: how many searches followed a drag or zoom, whether the first-run
     * guide is still due, and the last confirmed language code.
     */
    public static final String SCALE_COUNTS = "scale_counts";
    public static final String ENTER_FIRST = "enter_first";
    public static final String RECENT_LANG = "recent_lang";
    /*
     * errormode -- neterror -- no network
     * errormode -- modifyerror -- no usable selection or recognition failed
     */
    public static enum ErrorMode {
        neterror,
        modifyerror

    }

    /**
     * Set only by displayImage with a non-null, unrecycled bitmap; onResume treats null as "not
     * loaded yet", and onDestroy recycles it.
     */
    protected Bitmap mSrcBitmap;
    /**
     * False while an error dialog is up, true once hidden; the delayed network retry in
     * showErrorView re-shows its dialog only if this is still false, so hiding within the 100 ms
     * delay cancels it.
     */
    private boolean isOnCancle;

    private ImageView mImageView;
    private OcrScrawlView mScrawlView;
    private ScanlineRendererView mScanLineView;
    private FrameLayout mViewRoot;
    private View mTopLayout;
    private TextView mBackIc;
    private TextView mLanguageView;
    private TextView mBtCancle;
    private TextView mBtDone;
    private ImageView mDownArrow;
    private View mBottomLayout;
    private ImageView mSearchIc;
    private View mReTakePhoto;
    private View mReScrawl;
    private View mGuideview;
    private TextView mNotiText;
    private View mScaleTip;
    private RelativeLayout mErrorViewRoot;
    private FrameLayout mErrorBackground;
    private TextView mNeagtiveBt;

    private OcrSearchLangPop mLangPop;
    /**
     * Language held while the popup is open; it becomes the stored choice only on Done, and the
     * popup's dismiss listener reloads it from initCurrentLang, which drops an unconfirmed pick.
     */
    private String currentLanguage = "zh";
    private SharedPreferences mPrefe;
    private boolean mFirstEnter = true;
    private String mImageEntrance = "";
    private OcrSearchPresenter ocrSearchPresenter;
    private OcrHelpView mHelpView;
    private boolean mIsAddOcrHelpView = false;
    /**
     * Becomes 1 once the user confirms a language different from the current one; only that branch
     * of onClick assigns it, so it stays 1 and is sent with every later search.
     */
    private int mLangChangeTag = 0;
    private int mScaleCounts = 0;

    /**
     * Set by any drag or zoom gesture and not cleared, so each later search also raises the stored
     * scale count.
     */
    private boolean mOperationScale = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are fetched once and reused for the hint count, first-run flag and recent
        // language.
        if (mPrefe == null) {
            mPrefe = SharePreferencesHelper.INSTANCE.getSharePreferences();
        }

        // The presenter is created only when a param exists; onActivityCreated calls it without a
        // null check, so a param must be supplied before this runs.
        if (getParam() != null) {
            if (ocrSearchPresenter == null) {
                ocrSearchPresenter = new OcrSearchPresenter(getContext(), this, getParam());
            }

            mImageEntrance = getParam().getSource();
        }

        // Records a main-page view tagged with the entrance source taken from the param.
        LogManager.getInstance().addInfo(
                LogConfig.INSTANCE.getKEY_TEXT_SEARCH_INFO(),
                Utility.formatSafe(
                        LogConfig.INSTANCE.getTEXT_SEARCH_MAIN_PAGE(),
                        mImageEntrance));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and returned as the root; the error backdrop starts hidden and
        // gets this fragment as click listener, so tapping it reaches dimisErrorPop through
        // onClick.
        mViewRoot = (FrameLayout) inflater.inflate(R.layout.ocr_search_layout, null);
        mImageView = (ImageView) mViewRoot.findViewById(R.id.ocr_search_img);
        mScrawlView = (OcrScrawlView) mViewRoot.findViewById(R.id.ocr_search_scrawl);
        mErrorBackground = (FrameLayout) mViewRoot.findViewById(R.id.ocr_error_container);
        mNotiText = (TextView) mViewRoot.findViewById(R.id.ocr_noti_text);
        mErrorBackground.setVisibility(View.GONE);
        mErrorBackground.setOnClickListener(this);
        mScrawlView.setOnScrawlListener(this);
        initActionBar();
        initBottomBar();
        initScannerLine();
        return mViewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the image only while none is displayed, so resuming after a pause does not reload
        // it; the result comes back through displayImage.
        if (mSrcBitmap == null && ocrSearchPresenter != null) {
            ocrSearchPresenter.asyncBitmap();
        }
    }

    private void initScannerLine() {
        if (mViewRoot != null) {
            mScanLineView = (ScanlineRendererView) mViewRoot.findViewById(R.id.ocr_search_scan_line);
            // The scan line stays hidden until a search starts and is hidden again by reCrawl,
            // showErrorView or onStop.
            mScanLineView.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        if (mViewRoot != null) {
            mTopLayout = mViewRoot.findViewById(R.id.ocr_search_action_bar);
            mBackIc = (TextView) mTopLayout.findViewById(R.id.ocr_search_action_bar_back_bt);
            mBtCancle = (TextView) mTopLayout.findViewById(R.id.ocr_search_action_bar_cancle_bt);
            mLanguageView = (TextView) mTopLayout.findViewById(R.id.ocr_search_action_bar_language);
            mBtDone = (TextView) mTopLayout.findViewById(R.id.ocr_search_action_bar_lang_done_bt);
            mDownArrow = (ImageView) mTopLayout.findViewById(R.id.ocr_search_action_bar_arrow);
            if (mTopLayout != null) {
                // The whole top bar listens too; its id matches the action-bar branch in onClick,
                // so tapping anywhere on it opens the language popup just like the arrow.
                mTopLayout.setOnClickListener(this);
            }

            if (mBackIc != null) {
                mBackIc.setOnClickListener(this);
            }

            if (mBtCancle != null) {
                mBtCancle.setOnClickListener(this);
            }

            if (mDownArrow != null) {
                mDownArrow.setOnClickListener(this);
            }

            if (mBtDone != null) {
                mBtDone.setOnClickListener(this);
            }
        }
    }

    private void initBottomBar() {
        if (mViewRoot != null) {
            mBottomLayout = mViewRoot.findViewById(R.id.ocr_search_bottom_bar);
            mSearchIc = (ImageView) mBottomLayout.findViewById(R.id.ocr_search_bottom_bar_icon_search);
            mReTakePhoto = mBottomLayout.findViewById(R.id.ocr_search_linear_layout_retake);
            mReScrawl = mBottomLayout.findViewById(R.id.ocr_search_linear_layout_rescrawl);
            if (mBottomLayout != null) {
                // The bottom bar takes clicks itself so they do not fall through to the image
                // beneath; onClick has an empty branch for it.
                mBottomLayout.setOnClickListener(this);
            }

            if (mReTakePhoto != null) {
                mReTakePhoto.setOnClickListener(this);
            }

            if (mSearchIc != null) {
                // Search and re-smear start disabled and dimmed to 0.3 alpha; onScrawlStarted
                // enables them once something has been smeared.
                mSearchIc.setAlpha(0.3f);
                mSearchIc.setEnabled(false);
                mSearchIc.setOnClickListener(this);
            }

            if (mReScrawl != null) {
                mReScrawl.setAlpha(0.3f);
                mReScrawl.setEnabled(false);
                mReScrawl.setOnClickListener(this);
            }
        }
    }

    /**
     * Chooses between the gesture hint and the plain notice from the stored count: with 0 or 1
     * stored the hint is inflated and shown, with 2 or more the notice text is shown.
     */
    private void initNotiText() {
        if (mPrefe != null) {
            mScaleCounts = mPrefe.getInt(SCALE_COUNTS, 0);
        }
        if (mScaleCounts < MAX_SCALE_COUNTS) {
            // A ViewStub can be inflated only once and then leaves the hierarchy, so later calls
            // find null here and fall back to the already inflated layout's id.
            ViewStub viewStub = (ViewStub) mViewRoot.findViewById(R.id.ocr_scale_noti_text);
            if (viewStub != null) {
                mScaleTip = viewStub.inflate();
            } else {
                mScaleTip = mViewRoot.findViewById(R.id.ocr_gesture_inflate_layout);
            }
            if (mScaleTip != null) {
                mScaleTip.setVisibility(View.VISIBLE);
            }
            if (mNotiText != null) {
                mNotiText.setVisibility(View.GONE);
            }
        } else {
            if (mScaleTip != null) {
                mScaleTip.setVisibility(View.GONE);
            }
            if (mNotiText != null) {
                mNotiText.setVisibility(View.VISIBLE);
                mNotiText.setText(getContext().getResources().getString(
                        R.string.ocr_search_notice_text));
            }

        }

    }

    /**
     * Refreshes currentLanguage from the stored choice, then picks the hint: after a stroke, the
     * notice plus the long language name; before a stroke with the gesture hint visible, no
     * notice; otherwise the plain notice.
     */
    private void initNotiTextAsLang() {
        currentLanguage = initCurrentLang();
        if (mScrawlView.hasTouched()) {
            if (mNotiText != null) {
                mNotiText.setVisibility(View.VISIBLE);
                mNotiText.setText(getContext().getResources().getString(
                        R.string.ocr_search_notice_lang_text)
                        + LanguageManager.getLongLang(getContext(), currentLanguage));

            }

            if (mScaleTip != null) {
                mScaleTip.setVisibility(View.GONE);
            }

        } else if (mScaleTip != null && mScaleTip.getVisibility() == View.VISIBLE) {
            if (mNotiText != null) {
                mNotiText.setVisibility(View.GONE);
            }
        } else {
            if (mNotiText != null) {
                mNotiText.setVisibility(View.VISIBLE);
                mNotiText.setText(getContext().getResources().getString(
                        R.string.ocr_search_notice_text));
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the presenter's data setup; this relies on onCreate having built the presenter.
        ocrSearchPresenter.initData();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Any handled click first hides the translucent error backdrop.
            mErrorBackground.setVisibility(View.GONE);
            int id = v.getId();
            if (id == R.id.ocr_search_action_bar_back_bt) {
                hidenErrorView();
                if (mLangPop != null && mLangPop.isShowing()) {
                    mLangPop.dismiss();
                }
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(
                                LogConfig.INSTANCE.getTEXT_SEARCH_BACK(),
                                mImageEntrance));
                // Goes through backPressed so an open help view closes before the activity sees
                // the back press.
                backPressed();
            } else if (id == R.id.ocr_search_action_bar_cancle_bt) {
                // Cancel needs no reset of its own: dismissing the popup fires its dismiss
                // listener, which restores the bar and reloads currentLanguage from the stored
                // choice.
                hidenErrorView();
                if (mLangPop != null && mLangPop.isShowing()) {
                    mLangPop.dismiss();
                }
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE
                                .getTEXT_SEARCH_CANCEL_LANGS(), mImageEntrance));
            } else if (id == R.id.ocr_search_action_bar_lang_done_bt) {
                // Clearing the presenter's recover language when the user picked another one lets
                // initCurrentLang fall through to the preference that is written below.
                if (ocrSearchPresenter != null
                        && !TextUtils.equals(currentLanguage, ocrSearchPresenter.mRecoverLang)) {
                    ocrSearchPresenter.mRecoverLang = "";
                }
                // Compared before the new choice is saved; for example stored "zh" and picked "en"
                // sets the tag, while re-confirming "zh" leaves it as it was.
                if (!TextUtils.equals(currentLanguage, initCurrentLang())) {
                    mLangChangeTag = 1;
                }
                // The choice is saved only while the popup is open, and before dismiss, so the
                // dismiss listener's initCurrentLang already reads the new value.
                if (mLangPop != null && mLangPop.isShowing()) {
                    if (mPrefe != null) {
                        mPrefe.edit().putString(RECENT_LANG, currentLanguage).commit();
                    }
                    mLangPop.dismiss();
                    String longLang = LanguageManager.getLongLang(getContext(), currentLanguage);
                    mLanguageView.setText(longLang);
                    initNotiTextAsLang();
                    LogManager.getInstance().addInfo(
                            LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                            Utility.formatSafe(LogConfig.INSTANCE
                                    .getTEXT_SEARCH_CONFIRM_LANGS(),
                                    longLang, mImageEntrance));
                }
            } else if (id == R.id.ocr_search_action_bar_arrow
                    || id == R.id.ocr_search_action_bar
                    ) {
                // Opening the popup also closes any error dialog, which cancels a pending request
                // and re-enables smearing.
                showLanguagePop();
                dimisErrorPop();
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(LogConfig.INSTANCE
                                .getTEXT_SEARCH_EXPAND_LANGS(),
                                mImageEntrance));
            } else if (id == R.id.ocr_search_linear_layout_retake) {
                hidenErrorView();
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(
                                LogConfig.INSTANCE.getTEXT_SEARCH_RETAKE(),
                                mImageEntrance));
                rePhotograph();
            } else if (id == R.id.ocr_search_bottom_bar_icon_search) {
                startSearchOcr();
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(
                                LogConfig.INSTANCE.getTEXT_SEARCH_SEARCH(),
                                mImageEntrance));
            } else if (id == R.id.ocr_search_linear_layout_rescrawl) {
                reCrawl();
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                        Utility.formatSafe(
                                LogConfig.INSTANCE.getTEXT_SEARCH_REMARK(),
                                mImageEntrance));
            } else if (id == R.id.ocr_error_container) {
                dimisErrorPop();
            } else if (id == R.id.ocr_search_bottom_bar) {
            }
        }
    }

    /**
     * Resolution order: the presenter's non-empty mRecoverLang, then the stored RECENT_LANG, then
     * "zh" when no preferences are available.
     */
    private String initCurrentLang() {
        if ((ocrSearchPresenter != null) && (!TextUtils.isEmpty(ocrSearchPresenter.mRecoverLang))) {
            return ocrSearchPresenter.mRecoverLang;
        }
        if (mPrefe != null) {
            return mPrefe.getString(RECENT_LANG, "zh");
        }
        return "zh";
    }

    /**
     * An open help view is closed first; only without one is the back press passed to the
     * activity.
     */
    private void backPressed() {
        if (mHelpView != null && mHelpView.isShown()) {
            mHelpView.dismiss();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void rePhotograph() {
        // Asks the host to switch to the camera fragment for a new photo.
        getCallback().startFragment(FragmentType.CategoryTakePicture);
    }

    /**
     * Returns to the state before any smear: stops the scan line, cancels a pending request,
     * clears error and help views and the smear, dims both buttons, unlocks touch and recomputes
     * the hint.
     */
    private void reCrawl() {
        if (mScanLineView != null) {
            mScanLineView.setVisibility(View.GONE);
        }
        if (ocrSearchPresenter != null) {
            ocrSearchPresenter.cancelRequest();
        }
        hidenErrorView();
        if (mHelpView != null) {
            mHelpView.dismiss();
        }
        if (mScrawlView != null) {
            mScrawlView.clearSmear();
        }
        if (mReScrawl != null) {
            mReScrawl.setAlpha(0.3f);
            mReScrawl.setEnabled(false);
        }

        if (mSearchIc != null) {
            mSearchIc.setAlpha(0.3f);
            mSearchIc.setEnabled(false);
        }
        if (mScrawlView != null) {
            mScrawlView.setTouchable(true);
        }
        initNotiText();

    }

    /**
     * Shared exit from the error dialog and other overlays: cancels the request, unlocks smearing
     * and, when a smear exists, re-enables search and re-smear, since startSearchOcr disabled
     * search.
     */
    private void dimisErrorPop() {
        if (ocrSearchPresenter != null) {
            ocrSearchPresenter.cancelRequest();
        }
        hidenErrorView();
        if (mHelpView != null) {
            mHelpView.dismiss();
        }
        if (mScrawlView != null) {
            mScrawlView.setTouchable(true);
        }

        // Unlike the calls above, mScrawlView is used here without a null check, so this must run
        // after onCreateView.
        if (mScrawlView.hasTouched()) {
            if (mReScrawl != null) {
                mReScrawl.setAlpha(1.0f);
                mReScrawl.setEnabled(true);
            }
            if (mSearchIc != null) {
                mSearchIc.setAlpha(1.0f);
                mSearchIc.setEnabled(true);
            }
        }
        initNotiTextAsLang();
    }

    /**
     * Listeners are reattached on each call, and the list is refreshed with the stored language so
     * it opens on the confirmed choice, not an unconfirmed one.
     */
    private void showLanguagePop() {
        if (mLangPop == null) {
            mLangPop = new OcrSearchLangPop(getContext());
        }

        currentLanguage = initCurrentLang();
        mLangPop.refreshList(currentLanguage);

        mLangPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTopLayout.setBackgroundColor(0xb3000000);
                mBackIc.setVisibility(View.VISIBLE);
                mBtCancle.setVisibility(View.GONE);
                mDownArrow.setVisibility(View.VISIBLE);
                mBtDone.setVisibility(View.GONE);
                currentLanguage = initCurrentLang();
                mLangPop.refreshList(currentLanguage);
            }
        });

        mLangPop.setOnItemChangedListener(new OcrSearchLangPop.OnItemChangedListener() {

            @Override
            public void onItemChanged(
                    String language) {
                // An empty language is ignored; a valid one is only pending until Done saves it.
                if (!TextUtils.isEmpty(language)) {
                    currentLanguage = language;
                }
            }
        });
        // The popup height fills the space between top and bottom bars, so the fragment's view
        // must already be laid out.
        int height = getView().getHeight() - mTopLayout.getHeight() - mBottomLayout.getHeight();
        mLangPop.showAtBelow(mTopLayout, height);
        mTopLayout.setBackgroundColor(0xb3000000);
        // While the popup is open the bar shows Cancel and Done in place of back and the arrow;
        // the dismiss listener swaps them back.
        mBackIc.setVisibility(View.GONE);
        mBtCancle.setVisibility(View.VISIBLE);
        mDownArrow.setVisibility(View.GONE);
        mBtDone.setVisibility(View.VISIBLE);
    }

    private void startSearchOcr() {
        // Resets the shared timing stamp so this search's timing starts now.
        if (LogContents.getMKeyTimeStamp() != null) {
            LogContents.getMKeyTimeStamp().initKtsStamp();
        }
        if (mScrawlView != null) {
            // Smearing is locked during a search and unlocked again by reCrawl, dimisErrorPop or
            // displayImage.
            mScrawlView.setTouchable(false);
        }
        // Raises the stored count only when a drag or zoom has happened, which moves the hint
        // toward the MAX_SCALE_COUNTS cutoff.
        if (mOperationScale && mPrefe != null) {
            mScaleCounts += 1;
            mPrefe.edit().putInt(SCALE_COUNTS, mScaleCounts).commit();
        }
        if (mSearchIc != null) {
            mSearchIc.setAlpha(0.3f);
            mSearchIc.setEnabled(false);
        }
        if (mScanLineView != null) {
            mScanLineView.setVisibility(View.VISIBLE);
        }

        if (NetworkUtility.isNetworkConnected(getContext())) {
            Bitmap bitmap = null;
            bitmap = mScrawlView.getCroppedBitmap();
            // A missing or recycled crop means there is no usable selection and shows the
            // recognition-error dialog instead of sending.
            if ((bitmap == null) || (bitmap.isRecycled())) {
                showErrorView(ErrorMode.modifyerror.name());
            } else {
                // Size factor and JPEG quality are the CHARS category's, and the same two values
                // are passed to the presenter with the upload.
                String categoryName = CategoryModel.Category.CHARS.name();
                float sizeparam = BitmapUtils.getSizeParams(categoryName);
                int quealityparam = BitmapUtils.getQuealityParams(categoryName);
                Bitmap sizeBitmap = BitmapUtils.scaleBitmap(bitmap, sizeparam);
                String upBitmap = BitmapUtils.bitmapToJpegBase64(sizeBitmap, quealityparam);

                // The crop is recycled only after it has been scaled and encoded, since both steps
                // read it.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (upBitmap != null && upBitmap.length() > 0) {
                    // Turns escaped "\/" sequences into plain "/" in the Base64 text before
                    // upload.
                    upBitmap = upBitmap.replace("\\/", "/");
                }

                // The mask is encoded at the scaled bitmap's width and height so it lines up with
                // the uploaded image; with no mask data an empty string is sent.
                byte[] maskData = mScrawlView.getCroppedEncodedMask(
                        sizeBitmap.getWidth(), sizeBitmap.getHeight());
                String maskStr = "";
                if (maskData != null && maskData.length > 0) {
                    maskStr = Base64.encodeToString(maskData, Base64.NO_WRAP);
                }
                // The full source bitmap goes along with the encoded crop and mask; the presenter
                // answers through onRequestSuccess or onRequestFailure.
                ocrSearchPresenter.startSearchOcr(mSrcBitmap, upBitmap, maskStr, sizeparam,
                        quealityparam, mLangChangeTag, mImageEntrance);
            }
        } else {
            // Without a network the scan line was already shown above; showErrorView hides it
            // again.
            showErrorView(ErrorMode.neterror.name());
        }

    }

    @Override
    public void onScrawlStarted(View view) {
        // The first stroke closes the first-run guide and gesture hint, switches to the language
        // notice and enables search and re-smear.
        if (mGuideview != null && mGuideview.getVisibility() == View.VISIBLE) {
            mGuideview.setVisibility(View.GONE);
        }
        if (mScaleTip != null) {
            mScaleTip.setVisibility(View.GONE);
        }
        initNotiTextAsLang();

        if (mReScrawl != null) {
            mReScrawl.setAlpha(1.0f);
            mReScrawl.setEnabled(true);
        }
        if (mSearchIc != null) {
            mSearchIc.setAlpha(1.0f);
            mSearchIc.setEnabled(true);
        }
    }

    @Override
    public void onScrawlFinished(View view) {
    }

    @Override
    public void onGestureDrag(View view) {
        // Marks that the user moved the image, which later counts toward the gesture-hint limit.
        mOperationScale = true;
    }

    @Override
    public void onGestureZoom(View view) {
        mOperationScale = true;
    }

    @Override
    public void onGestureEnd(int state) {
        // State 1 is logged as a drag and 2 as a zoom; any other state logs nothing.
        if (state == 1) {
            LogManager.getInstance().addInfo(
                    LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                    Utility.formatSafe(
                            LogConfig.INSTANCE.getTEXT_SEARCH_DRAG(),
                            mImageEntrance));
        } else if (state == 2) {
            LogManager.getInstance().addInfo(
                    LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                    Utility.formatSafe(
                            LogConfig.INSTANCE.getTEXT_SEARCH_ZOOM(),
                            mImageEntrance));
        }
    }

    private void showHelpView() {
        // If creating the help view throws, it stays null and only the log entry below is written.
        try {
            if (mHelpView == null) {
                mHelpView = new OcrHelpView(getContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mHelpView = null;
        }
        if (mHelpView != null) {
            // The help view is added to the root only once; the flag is reset in onDestroy so a
            // new view hierarchy gets it added again.
            if (!mIsAddOcrHelpView) {
                mViewRoot.addView(mHelpView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mIsAddOcrHelpView = true;
            }
            mHelpView.show();
        }

        LogManager.getInstance().addInfo(
                LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                Utility.formatSafe(
                        LogConfig.INSTANCE.getTEXT_SEARCH_NOREGTIP_LINK(),
                        mImageEntrance));
    }

    private void showErrorView(final String errorMode) {
        // Marks the dialog as shown so a pending delayed retry may re-show it.
        isOnCancle = false;
        if (mScanLineView != null) {
            mScanLineView.setVisibility(View.GONE);
        }
        // The error layout stub inflates on first use; later calls find the inflated layout by its
        // own id.
        ViewStub viewStub = (ViewStub) mViewRoot.findViewById(R.id.ocr_error_view_layout);
        if (viewStub != null) {
            mErrorViewRoot = (RelativeLayout) viewStub.inflate();
        } else {
            mErrorViewRoot = (RelativeLayout) mViewRoot.findViewById(R.id.ocr_error_view);
        }
        TextView title = (TextView) mErrorViewRoot.findViewById(R.id.title);
        TextView message = (TextView) mErrorViewRoot.findViewById(R.id.message);
        TextView positiveBt = (TextView) mErrorViewRoot.findViewById(R.id.positive_bt);
        mNeagtiveBt = (TextView) mErrorViewRoot.findViewById(R.id.negative_bt);

        // The network variant offers close and retry; any other mode gets the recognition variant
        // with a help link and a dismiss button.
        if (TextUtils.equals(ErrorMode.neterror.name(), errorMode)) {
            title.setText(R.string.titile_toast);
            message.setText(R.string.net_error_msg);
            message.setGravity(Gravity.CENTER);
            positiveBt.setText(R.string.net_error_positive_bt);
            positiveBt.setBackgroundResource(R.drawable.barcode_alertdialog_button_selector);
            mNeagtiveBt.setText(R.string.net_error_negative_bt);
            mNeagtiveBt.setTextColor(Color.parseColor("#ffffff"));
            mNeagtiveBt
                    .setBackgroundResource(R.drawable.barcode_alertdialog_button_blue_selector);

            positiveBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dimisErrorPop();
                }
            });

            mNeagtiveBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the dialog, which sets isOnCancle true, then sets it back false
                    // so the delayed re-show below is allowed.
                    hidenErrorView();
                    isOnCancle = false;
                    if (mScanLineView != null) {
                        mScanLineView.setVisibility(View.VISIBLE);
                    }

                    // With a network the search simply runs again; without one the dialog returns
                    // after 100 ms unless it was hidden or cancelled in between.
                    if (NetworkUtility.isNetworkConnected(getContext())) {
                        startSearchOcr();
                    } else {
                        mNeagtiveBt.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isOnCancle) {
                                    showErrorView(ErrorMode.neterror.name());
                                }
                            }
                        }, 100);

                    }
                }
            });
        } else {
            title.setText(R.string.identify_error_titile_toast);
            message.setText(R.string.identify_error_msg);
            message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            positiveBt.setText(R.string.identify_error_positive_bt);
            positiveBt.setBackgroundResource(R.drawable.barcode_alertdialog_button_selector);
            mNeagtiveBt.setText(R.string.identify_error_negative_bt);
            mNeagtiveBt.setTextColor(Color.parseColor("#333333"));
            mNeagtiveBt.setBackgroundResource(R.drawable.barcode_alertdialog_button_selector);
            positiveBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the help view over the dialog; the back order in onFragmentBackPressed
                    // closes help before the dialog.
                    showHelpView();
                }
            });

            mNeagtiveBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimisErrorPop();
                }
            });
        }
        // Both the dialog and its translucent backdrop are shown; the backdrop's click goes to
        // onClick and dismisses the dialog.
        if (mErrorViewRoot != null) {
            mErrorViewRoot.setVisibility(View.VISIBLE);
        }
        if (mErrorBackground != null) {
            mErrorBackground.setVisibility(View.VISIBLE);
        }
    }

    private void hidenErrorView() {
        // Setting the flag true also cancels any delayed network-error re-show still queued.
        isOnCancle = true;
        if (mErrorViewRoot != null) {
            mErrorViewRoot.setVisibility(View.GONE);
        }
        if (mErrorBackground != null) {
            mErrorBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup and cancelling the request keeps results from arriving while the
        // fragment is paused.
        if (mLangPop != null && mLangPop.isShowing()) {
            mLangPop.dismiss();
        }
        if (ocrSearchPresenter != null) {
            ocrSearchPresenter.cancelRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible scan line means a search was running; it is hidden and the search button
        // re-enabled so the user can search again on return.
        if (mScanLineView != null && mScanLineView.getVisibility() == View.VISIBLE) {
            mScanLineView.setVisibility(View.GONE);
            if (mSearchIc != null) {
                mSearchIc.setAlpha(1.0f);
                mSearchIc.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Each back press is logged, then the topmost overlay closes in order: guide, language
        // popup, help view, error dialog; only when none is open does the superclass decide the
        // result.
        boolean back = true;
        LogManager.getInstance().addInfo(
                LogConfig.INSTANCE.getKEY_TEXT_SEARCH_CLICK(),
                Utility.formatSafe(
                        LogConfig.INSTANCE.getTEXT_SEARCH_SYSBACK(),
                        mImageEntrance));
        if (mGuideview != null && mGuideview.getVisibility() == View.VISIBLE) {
            mGuideview.setVisibility(View.GONE);
        } else if (mLangPop != null && mLangPop.isShowing()) {
            mLangPop.dismiss();
        } else if (mHelpView != null && mHelpView.isShown()) {
            mHelpView.dismiss();
        } else if (mErrorViewRoot != null && mErrorViewRoot.getVisibility() == View.VISIBLE) {
            // Hiding first and then dismissing also cancels the request and restores the buttons
            // for an existing smear.
            hidenErrorView();
            dimisErrorPop();
        } else {
            back = super.onFragmentBackPressed();
        }
        return back;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScrawlView != null) {
            // Releases the scrawl view, closes every overlay, releases the popup, recycles the
            // source bitmap and tears down the presenter.
            mScrawlView.release();
        }
        hidenErrorView();
        if (mHelpView != null) {
            mHelpView.dismiss();
        }
        if (mGuideview != null) {
            mGuideview.setVisibility(View.GONE);
        }
        if (mLangPop != null) {
            mLangPop.release();
            if (mLangPop.isShowing()) {
                mLangPop.dismiss();
            }
        }

        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }

        if (ocrSearchPresenter != null) {
            ocrSearchPresenter.destroy();
        }
        // Reset so a later view hierarchy adds the help view again instead of assuming it is
        // attached.
        mIsAddOcrHelpView = false;
    }

    /**
     * Presenter callback once the photo is loaded; the parameter shadows the field, so
     * this.mSrcBitmap marks the stored one.
     */
    @Override
    public void displayImage(Bitmap mSrcBitmap) {
        // The popup is created here so its list and the language label start from initCurrentLang
        // before the user opens it.
        if (mLangPop == null) {
            mLangPop = new OcrSearchLangPop(getContext());
        }
        if ((mLanguageView != null) && (mLangPop != null)) {
            String lang = initCurrentLang();
            mLanguageView.setText(LanguageManager.getLongLang(getContext(), lang));
            mLangPop.refreshList(lang);
        }

        // An invalid bitmap is not stored, leaving the field null, so a later onResume asks for it
        // again.
        if (mImageView != null && mSrcBitmap != null
                && !mSrcBitmap.isRecycled()) {
            this.mSrcBitmap = mSrcBitmap;
            mImageView.setImageBitmap(this.mSrcBitmap);
            mScrawlView.setPreviewImageView(mImageView);
        }
        initNotiText();
        if (mScrawlView != null) {
            // The scrawl view gets the stored field, not the parameter, so it never receives a
            // bitmap that failed the check above.
            mScrawlView.setSrcBitmap(this.mSrcBitmap);
            mScrawlView.setTouchable(true);
        }
        // The first-run flag comes from preferences and is written false below, so the guide
        // appears once per install, not once per fragment.
        if (mPrefe != null) {
            mFirstEnter = mPrefe.getBoolean(ENTER_FIRST, true);
        }
        if (mFirstEnter && mViewRoot != null) {
            mGuideview = ((ViewStub) mViewRoot.findViewById(R.id.ocr_search_guide_view)).inflate();
            mFirstEnter = false;
            if (mGuideview != null) {
                if (mNotiText != null) {
                    // While the guide is up both hints are hidden; tapping the guide closes it and
                    // recomputes the hint with initNotiText.
                    mNotiText.setVisibility(View.GONE);
                }
                if (mScaleTip != null) {
                    mScaleTip.setVisibility(View.GONE);
                }
                mGuideview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mGuideview.setVisibility(View.GONE);
                        initNotiText();
                    }
                });
            }

            if (mPrefe != null) {
                mPrefe.edit().putBoolean(ENTER_FIRST, false).commit();
            }
            LogManager.getInstance().addInfo(
                    LogConfig.INSTANCE.getKEY_TEXT_SEARCH_INFO(),
                    Utility.formatSafe(
                            LogConfig.INSTANCE.getTEXT_SEARCH_FIRST_TIP_PAGE(),
                            mImageEntrance));
        }
    }

    @Override
    public void onRequestSuccess(String result,
            String requestKey) {
        // A null result is ignored; otherwise the fragment finishes with the recognized text and
        // the presenter's local image key, aimed at the EditOCRView step.
        if (result != null) {
            getCallback().finish(new EditResult(result,
                    ocrSearchPresenter.getmLocalImagekey(), null, FragmentType.EditOCRView));
        }
    }

    @Override
    public void onRequestFailure(BaseResponse response,
            String requestKey) {
        // Only the "OcrDirectRequest" key shows the recognition-error dialog; failures of other
        // keys are only logged, and every failure writes the warning below.
        if (TextUtils.equals(requestKey, "OcrDirectRequest")) {
            showErrorView(ErrorMode.modifyerror.name());
        }
        LogManager.getInstance().addWarn(
                LogConfig.INSTANCE.getKEY_TEXT_SEARCH_ERROR(),
                Utility.formatSafe(
                        LogConfig.INSTANCE.getVALUE_LOTTERY_NET_ERROR(),
                        mImageEntrance));
    }

}
