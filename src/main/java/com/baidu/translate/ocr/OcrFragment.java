/*
 * Shows a photo, lets the user mark a region by scrawling on it, uploads the marked crop with a
 * source and target language, and shows the returned recognition in a result pane or an error
 * pane. The image source (file path, URL or byte array) comes from the fragment arguments or from
 * setBitmap, is decoded on an AsyncTask, and reaches the ScrawlView through loadImage.
 * startCropSearch saves the crop to disk and uploads it through RequestParams.
 * handleSearchResponse then either shows the result directly or passes it to a host
 * ITransFragmentCallback, whose UrlCallBack later calls showOcrResult. Languages live in
 * LanguageStore and are mirrored in fromLang/toLang, so a language change while a pane is showing
 * reruns the search. releaseAll cancels the request and nulls views, popups and callbacks;
 * showOcrResult and showError check maskView for null before touching the screen.
 */
package com.baidu.translate.ocr;

import com.jhgd.zuoye3.ssk.R;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;
import com.baidu.graph.sdk.framework.IExtRootFragment;
import com.baidu.graph.sdk.framework.translate.ITransFragmentCallback;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.translate.ocr.animation.ScanLineAnimator;
import com.baidu.translate.ocr.animation.ViewPropertyHelper;
import com.baidu.translate.ocr.cache.CacheCleaner;
import com.baidu.translate.ocr.json.OcrJsonParser;
import com.baidu.translate.ocr.model.LanguageCodes;
import com.baidu.translate.ocr.model.OcrResult;
import com.baidu.translate.ocr.fragment.FragmentFacade;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.http.HttpClient;
import com.baidu.translate.ocr.http.HttpParams;
import com.baidu.translate.ocr.http.HttpResponse;
import com.baidu.translate.ocr.http.ResponseCallback;
import com.baidu.translate.ocr.http.StringResponseCallback;
import com.baidu.translate.ocr.popup.GuidePopup;
import com.baidu.translate.ocr.popup.HelpPopup;
import com.baidu.translate.ocr.popup.LanguagePopup;
import com.baidu.translate.ocr.popup.ReminderDialog;
import com.baidu.translate.ocr.popup.ResultPopup;
import com.baidu.translate.ocr.tts.TtsManager;
import com.baidu.translate.ocr.util.BitmapUtils;
import com.baidu.translate.ocr.util.LangNames;
import com.baidu.translate.ocr.util.LanguageStore;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.util.NetworkUtils;
import com.baidu.translate.ocr.util.PathUtils;
import com.baidu.translate.ocr.util.RequestParams;
import com.baidu.translate.ocr.widget.ResourceConfigManager;
import com.baidu.translate.ocr.widget.ScrawlEngine;
import com.baidu.translate.ocr.widget.ScrawlView;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, result-pane language picks (onLanguagePick) and scrawl
 * gestures. It also answers the host's back-press and fragment lookup through IExtRootFragment.
 */
public class OcrFragment extends Fragment implements View.OnClickListener,
        IExtRootFragment, ResultPopup.ResultListener, ScrawlEngine.ScrawlListener {

    // Image transform mode
    static final int MODE_BYTE = 1;
    /**
     * Values for imageMode. initArguments chooses one of them from the arguments; setBitmap sets
     * imageMode to 0 so that loadImage skips decoding and shows the bitmap it already holds.
     */
    static final int MODE_FILE_PATH = 2;
    static final int MODE_URL = 3;

    // UI states
    private static final class States {
        /**
         * Values stored in the state field. In this class only DEFAULT is ever compared against: a
         * state other than DEFAULT makes onExchangeClicked and the picker's dismiss listener show
         * the direction hint. The other values only record the current phase.
         */
        static final int DEFAULT = 0;
        static final int SCRAWL = 1;
        static final int CANCEL_RESCRAWL = 2;
        static final int SEARCH = 3;
        static final int RESULT = 4;
        static final int ERROR = 5;
        static final int CROP = 6;
    }

    private String imageUrl;
    private ImageView previewImage;
    // Scrawl view
    private ScrawlView maskView;
    // Crop view
    private FrameLayout ocrContainer;
    private View topLangLayout;
    private TextView langFromText;
    private TextView langToText;
    private View langExchangeButton;
    private View langRemindIcon;
    private View langCancelButton;
    private View langDoneButton;
    private View backButton;
    private View takePictureLayout;
    private View cameraOkButton;
    private View cameraRephotoButton;
    private View cameraRescrawlButton;
    private TextView notificationText;
    private View notificationGestureLayout;
    private View scanLine;
    private ScanLineAnimator scanLineAnimator;
    private LanguagePopup langPickerPopup;
    private ResultPopup resultPopup;
    /**
     * 图片加载、网络异常提示
     */
    private ReminderDialog errorPopup;
    private GuidePopup overlayPopup;
    private HelpPopup guidePopup;

    // configuration
    private TransOcrConfig ocrConfig;

    private RequestParams searchRequest;
    /**
     * A value of -1 means no extra rotation was supplied. ByteArrayLoadTask adds this value to the
     * rotation read from the image data only when it is not -1.
     */
    private int imageRotation = -1;
    /**
     * Raw image data for MODE_BYTE. loadImage drops it once it reaches its display branch.
     */
    private byte[] imageBytes;
    private String imagePath;
    /**
     * 0 matches none of the MODE_ constants, so loadImage goes straight to showing the bitmap
     * field, or disables scrawling when that field is null.
     */
    private int imageMode = 0;
    private Bitmap bitmap;
    /**
     * The JPEG file written by each startCropSearch. Its name is built from the time to the
     * second, and the path is sent to the host and to the result popup.
     */
    private String croppedPath;
    private String fromLang;
    private String toLang;
    /**
     * 使用次数，第一次输入计数，第二、三次输入提示
     */
    private int touchCount = 0;

    private int state;
    /**
     * Passed to the next upload. It is set to false for a single upload when languages change
     * while a pane is showing, and set back to true right after each upload and in resetState.
     */
    private boolean autoSearch = true;
    /**
     * Created once by createSearchCallback and reused for every upload until clearCallbacks sets
     * it to null.
     */
    private ResponseCallback<?> searchCallback;
    private ITransFragmentCallback.UrlCallBack urlCallback;
    /**
     * Holds the parsed result while the host handles translateResult, so that urlCallback can show
     * it when the host answers with code 200.
     */
    private OcrResult searchResult;
    /**
     * The language pair of the latest upload. The shared search callback reads this pair when a
     * response arrives, because the callback object is reused and has no per-request state.
     */
    private String lastFromLang;
    private String lastToLang;

    @Override
    public void setFragmentCallback(final IFragmentCallback clientCallback) {
        // The cast throws ClassCastException if the host passes a callback that does not implement
        // IExtFragmentCallback.
        setCallback((IExtFragmentCallback) clientCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.bdtrans_fragment_ocr, container, false);
        bindViews(view);
        // Fills the image-source and language fields that resetState and loadImage read in
        // onViewCreated, so it must run before they do.
        initArguments();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // resetState reads the languages that initArguments stored, and loadImage then starts
        // decoding the image.
        resetState();
        loadImage();

        // show coach mark
        if (LanguageStore.isOverlayPending(getActivity())) {
            // The coach-mark overlay is shown at most once: its pending flag is cleared right
            // away. Dismissing the overlay resets the screen to the default state.
            overlayPopup = new GuidePopup(getActivity());
            overlayPopup.show((ViewGroup) getView());
            overlayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    resetState();
                }
            });
            LanguageStore.setOverlayPending(getActivity(), false);
            // While the overlay is up, only the OK button is enabled.
            showCropState();
            StatLogger.logShow("name=overlay");
        }

        // clean the image cache
        new CacheCleaner(getActivity()).clean();
    }

    @Override
    public void onResume() {
        super.onResume();

        // statistic
        StatLogger.logClick("name=uishow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The usage count is saved while getActivity() is still available. releaseAll then tears
        // down popups, the request and the views.
        saveUsageCount();
        releaseAll();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Each press closes at most one overlay, guide or language picker, in that order, and
        // reports the press as handled. Only when none of them is showing is the press passed on
        // to the host.
        boolean handled = true;
        StatLogger.logClick("name=sysback");

        if (overlayPopup != null && overlayPopup.isShowing()) {
            overlayPopup.dismiss();
        } else if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            StatLogger.logClick("name=sysback");
        } else if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.dismiss();
        } else {
            // The press goes to the host, resources are released, and false is returned so the
            // caller also handles the back press.
            FragmentFacade.sysBack();
            releaseAll();
            handled = false;
        }
        return handled;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Sets the callback for UI operations.
     * 
     * @param callback the interface callback
     */
    public void setCallback(final IExtFragmentCallback callback) {
        // The callback is kept in the static FragmentFacade. Search code reads it back from there
        // through FragmentFacade.getCallback().
        FragmentFacade.setCallback(callback);
    }

    // Binds views after the views've been inflated.
    private void bindViews(View view) {
        // Every view this method looks up must exist in the inflated layout, because listeners are
        // set on them without null checks.
        previewImage = (ImageView) view.findViewById(R.id.bdtrans_ocr_preview_image);
        maskView = (ScrawlView) view.findViewById(R.id.bdtrans_mask_view);
        ocrContainer = (FrameLayout) view.findViewById(R.id.bdtrans_ocr_container);
        topLangLayout = view.findViewById(R.id.bdtrans_ocr_top_lang_choose_layout);
        langFromText = (TextView) view.findViewById(R.id.bdtrans_ocr_lang_from_text);
        langToText = (TextView) view.findViewById(R.id.bdtrans_ocr_lang_to_text);
        langExchangeButton = view.findViewById(R.id.bdtrans_ocr_lang_exchange_btn);
        langRemindIcon = view.findViewById(R.id.bdtrans_ocr_lang_remind_icon);
        backButton = view.findViewById(R.id.bdtrans_ocr_back_btn);
        langCancelButton = view.findViewById(R.id.bdtrans_ocr_lang_cancel_btn);
        langDoneButton = view.findViewById(R.id.bdtrans_ocr_lang_done_btn);
        notificationText = (TextView) view.findViewById(R.id.bdtrans_ocr_notification_text);
        notificationGestureLayout = view
                .findViewById(R.id.bdtrans_ocr_notification_gesture_layout);
        takePictureLayout = view.findViewById(R.id.bdtrans_ocr_take_picture_and_option_layout);
        cameraOkButton = view.findViewById(R.id.bdtrans_ocr_camera_ok_btn);
        cameraRephotoButton = view.findViewById(R.id.bdtrans_ocr_camera_rephoto_btn);
        cameraRescrawlButton = view.findViewById(R.id.bdtrans_ocr_camera_rescrawl_btn);
        scanLine = view.findViewById(R.id.bdtrans_ocr_scan_line);

        // Bind listeners
        ocrContainer.setOnClickListener(this);
        topLangLayout.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);
        langRemindIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        langCancelButton.setOnClickListener(this);
        langDoneButton.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
        cameraOkButton.setOnClickListener(this);
        cameraRephotoButton.setOnClickListener(this);
        cameraRescrawlButton.setOnClickListener(this);
        maskView.setScrawlListener(this);
        // Links the scrawl view to the preview image. loadImage sets the preview's bitmap itself
        // only when maskView reports that no image is bound.
        maskView.bindImage(previewImage);
    }

    private void initArguments() {
        // Both create methods return the existing instance when there is one, so calling them here
        // and again later yields the same objects.
        if (urlCallback == null) {
            urlCallback = createUrlCallback();
        }
        if (searchCallback == null) {
            searchCallback = createSearchCallback();
        }
        Bundle bundle = getArguments();
        String config = null;
        if (bundle != null) {
            ocrConfig = bundle.getParcelable("trans_ocr_config");
            config = bundle.getString("param");
        }

        // The config branch is taken when a parcelable config is present, when there are no
        // arguments, or when "param" is empty. In that branch the image fields stay unset, so the
        // image has to arrive through setBitmap. For example, a bundle holding only "param" JSON
        // and "image_path" goes to the else branch.
        if (ocrConfig != null || bundle == null || TextUtils.isEmpty(config)) {
            ocrConfig = TransOcrConfig.obtain(getActivity(), ocrConfig);
            fromLang = ocrConfig.getFromLang();
            toLang = ocrConfig.getToLang();
            // store initial languages
            LanguageStore.setFromLang(getActivity(), fromLang);
            LanguageStore.setToLang(getActivity(), toLang);
            // set stat
            FragmentFacade.setStatParams(ocrConfig.getAppId(), ocrConfig.getAppKey());
            // set enabled
            FragmentFacade.setEnabled(ocrConfig.isEnabled());
        } else {
            try {
                String imgPathStr = bundle.getString("image_path");
                String imgUrlStr = bundle.getString("image_url");
                Logger.log("image_path:" + imgPathStr);
                Logger.log("image_url:" + imgUrlStr);
                // The image source is chosen in this order: a path to an existing file, then a
                // URL, then the byte array. A path to a missing file falls through to the URL
                // check.
                if (!TextUtils.isEmpty(imgPathStr) && new File(imgPathStr).exists()) {
                    imagePath = imgPathStr;
                    imageMode = MODE_FILE_PATH;
                } else if (!TextUtils.isEmpty(imgUrlStr)) {
                    imageUrl = imgUrlStr;
                    imageMode = MODE_URL;
                } else {
                    // Bundle.getInt returns 0 when the key is absent, so bytes sent without a
                    // rotation get no extra rotation, rather than the -1 sentinel.
                    imageRotation = bundle.getInt("image_rotation");
                    imageBytes = bundle.getByteArray("image_byte");
                    imageMode = MODE_BYTE;
                }

                // If "param" is not valid JSON, the image fields are already set but the stat
                // parameters, entrance and page name are skipped; the exception is only printed.
                JSONObject params = new JSONObject(config);
                String appId = params.optString("app_id");
                String appKey = params.optString("app_key");
                logLangs(appId, appKey);
                StatLogger.setEntrance(params.optString("entrance"));
                StatLogger.setPageName(params.optString("imgkey"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // crop state
    private void showCropState() {
        // Only the OK button stays enabled here. The overlay's dismiss listener later returns to
        // the default state through resetState.
        state = States.CROP;

        // update button status
        setButtonAlpha(cameraRephotoButton, 0.3f);
        setButtonAlpha(cameraOkButton, 1f);
        setButtonAlpha(cameraRescrawlButton, 0.3f);

        // update hint
        notificationText.setVisibility(View.GONE);
        notificationGestureLayout.setVisibility(View.GONE);
    }

    // initial state of layout, showing camera view
    private void resetState() {
        // update state
        state = States.DEFAULT;
        // Any pending one-off autoSearch=false is discarded, and every pane is closed before the
        // languages are redisplayed.
        autoSearch = true;
        // dismiss popups
        dismissPopups();
        // update languages
        refreshLangs();

        // update button status
        setButtonAlpha(cameraRephotoButton, 1f);
        // OK stays disabled until onScrawlEnd reports a finished stroke.
        setButtonAlpha(cameraOkButton, 0.3f);
        setButtonAlpha(cameraRescrawlButton, 0.3f);

        // update hint
        showScrawlHint();

        // hide result pane
        ocrContainer.setVisibility(View.INVISIBLE);

        // stop scan line animation
        stopScanAnimation();
    }

    // searching state, scrawl is disabled while waiting for the result
    private void showSearchingState() {
        state = States.SEARCH;
        // Scrawling stays off until showOcrResult or showError turns it back on.
        maskView.setScrawlEnabled(false);
        ocrContainer.setVisibility(View.INVISIBLE);
        showDirectionHint();
    }

    // Update language setting
    private void updateLangs(String fromLang, String toLang) {
        // The method does nothing when detached, so the stored and mirrored languages keep their
        // old values.
        if (getActivity() != null) {
            LanguageStore.setFromLang(getActivity(), fromLang);
            LanguageStore.setToLang(getActivity(), toLang);
            langFromText.setText(LangNames.getDisplayName(getActivity(), fromLang));
            langToText.setText(LangNames.getDisplayName(getActivity(), toLang));
            if (langPickerPopup != null && langPickerPopup.isShowing()) {
                langPickerPopup.setLanguages(fromLang, toLang);
            }
            this.fromLang = fromLang;
            this.toLang = toLang;
        }
    }

    // Refresh current texts, usually after languages changed
    private void refreshLangs() {
        // LanguageStore is the source of truth. Example: the fields hold en/zh and the store now
        // holds zh/en after a swap. The pair differs, so if a result or error pane is showing, the
        // crop is searched again before the fields are updated.
        String fromLang = LanguageStore.getFromLang(getActivity());
        String toLang = LanguageStore.getToLang(getActivity());
        langFromText.setText(LangNames.getDisplayName(getActivity(), fromLang));
        langToText.setText(LangNames.getDisplayName(getActivity(), toLang));
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.setLanguages(fromLang, toLang);
        }
        // On the first call the fields may be empty (the argument branch of initArguments leaves
        // them unset), so that call only copies the stored pair without searching.
        if (!TextUtils.isEmpty(this.fromLang) && !TextUtils.isEmpty(this.toLang)
                && (!this.fromLang.equals(fromLang) || !this.toLang.equals(toLang))) {
            // 重新搜索
            if (isSearchActive()) {
                startCropSearch();
            }
        }
        this.fromLang = fromLang;
        this.toLang = toLang;
    }

    /**
     * 判断当前是否处于搜索状态
     * 
     * @return true:处于搜索状态
     */
    private boolean isSearchActive() {
        // "Active" means a result or error pane is on screen, not that a request is in flight.
        return (resultPopup != null && resultPopup.isShowing())
                || (errorPopup != null && errorPopup.isShowing());
    }

    private void dismissPopups() {
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.dismiss();
        }
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.cancelAndDismiss();
        }
        if (overlayPopup != null && overlayPopup.isShowing()) {
            overlayPopup.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    // Start scan line animation
    private void layoutScanLine() {
        if (scanLineAnimator == null) {
            scanLineAnimator = new ScanLineAnimator(scanLine);
        }
        float startY = topLangLayout.getHeight();
        float endY = (getView() == null) ? startY : getView().getHeight()
                - takePictureLayout.getHeight() - scanLine.getHeight();
        scanLineAnimator.start(startY, endY);
    }

    // stop scan line animation
    private void stopScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.stop();
        }
    }

    // show text in notification bar
    private void showNotification(String text) {
        notificationText.setVisibility(View.VISIBLE);
        notificationText.setText(text);
        notificationGestureLayout.setVisibility(View.GONE);
    }

    // show hint about source and destination language
    private void showDirectionHint() {
        String fromName = LangNames.getDisplayName(getActivity(),
                LanguageStore.getFromLang(getActivity()));
        String toName = LangNames.getDisplayName(getActivity(), LanguageStore.getToLang(getActivity()));
        String hint = getString(R.string.bdtrans_ocr_notification_direction, fromName, toName);
        notificationText.setText(hint);
        notificationText.setVisibility(View.VISIBLE);
        notificationGestureLayout.setVisibility(View.GONE);
    }

    // show hint about how to scrawl
    private void showScrawlHint() {
        int count = LanguageStore.getUsageCount(getActivity());
        // Below two recorded uses the gesture animation teaches scrawling; after that a text hint
        // is shown instead.
        if (count < 2) {
            // show gesture animation
            notificationText.setVisibility(View.GONE);
            notificationGestureLayout.setVisibility(View.VISIBLE);
        } else {
            // show text
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText(R.string.bdtrans_ocr_notification_scrawl);
            notificationGestureLayout.setVisibility(View.GONE);
        }
    }

    private static void setButtonAlpha(View view, float alpha) {
        if (view != null) {
            // Alpha also drives the enabled flag: any value below 1, such as 0.3, disables the
            // view, and 1 enables it.
            ViewPropertyHelper.setAlpha(view, alpha);
            if (alpha < 1f) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields. A click on a view not listed
        // here does nothing.
        if (view == backButton) {
            onBackClicked();
        } else if (view == langExchangeButton) {
            onExchangeClicked();
        } else if (view == langRemindIcon || view == topLangLayout) {
            onLangClicked();
        } else if (view == langDoneButton) {
            onLangDoneClicked();
        } else if (view == langCancelButton) {
            onLangCancelClicked();
        } else if (view == cameraRephotoButton) {
            onRetakeClicked();
        } else if (view == cameraRescrawlButton) {
            onRescrawlClicked();
        } else if (view == cameraOkButton) {
            onSearchClicked();
        } else if (view == takePictureLayout) {
            // A tap on the bottom area closes every popup, then also hides the pane and cancels
            // any pending request.
            dismissPopups();
            hideCropView();
        } else if (view == ocrContainer) {
            // 结果面板上点击可关闭面板
            hideCropView();
        }
    }

    // scrawl start
    @Override
    public void onScrawlStart(View v) {
        // The picker closes first if it is open. Otherwise, if a pane is showing, the previous
        // crop is undone. Only when neither applies does re-scrawl become enabled.
        state = States.SCRAWL;
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            // dismiss language picker pane
            langPickerPopup.dismiss();
        } else if (isSearchActive()) {
            // 搜索状态下上划撤销裁剪
            maskView.undo();
            // Closing the panes after undo means the old result no longer sits beside the new
            // stroke.
            dismissPopups();
        } else {
            setButtonAlpha(cameraRescrawlButton, 1f);
        }
        showDirectionHint();
    }

    // scrawl finished
    @Override
    public void onScrawlEnd(View v) {
        state = States.CANCEL_RESCRAWL;
        // OK is re-enabled only when no result pane is showing, so a stroke made over a visible
        // result does not offer a second search.
        if (resultPopup == null || !resultPopup.isShowing()) {
            setButtonAlpha(cameraOkButton, 1f);
        }
        setButtonAlpha(cameraRescrawlButton, 1f);
    }

    @Override
    public void onDrag(View v) {
        // Only the first drag or zoom counts toward usage; later ones are only logged.
        if (touchCount == 0) {
            touchCount = 1;
        }
        StatLogger.logClick("name=drag");
    }

    @Override
    public void onZoom(View v) {
        if (touchCount == 0) {
            touchCount = 1;
        }
        StatLogger.logClick("name=zoom");
    }

    // Click handler for back button
    private void onBackClicked() {
        if (overlayPopup != null && overlayPopup.isShowing()) {
            overlayPopup.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.dismiss();
        }

        // The host is asked to close first, then this fragment's resources are released.
        FragmentFacade.close();
        releaseAll();

        // statistic
        StatLogger.logClick("name=back");
    }

    // Click handler for exchange button
    private void onExchangeClicked() {
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.dismiss();
        }

        // The stored pair is swapped, for example en→zh becomes zh→en. refreshLangs then sees the
        // change and reruns the search when a pane is showing.
        String tmpLang = LanguageStore.getFromLang(getActivity());
        String fromLang = LanguageStore.getToLang(getActivity());
        String toLang = tmpLang;

        // update languages
        LanguageStore.setFromLang(getActivity(), fromLang);
        LanguageStore.setToLang(getActivity(), toLang);

        // refresh current languages
        if (isSearchActive()) {
            // The rerun triggered by refreshLangs uses autoSearch=false for that single upload.
            autoSearch = false;
        }
        refreshLangs();

        if (state != States.DEFAULT) {
            showDirectionHint();
        }

        // statistic
        StatLogger.logClick("name=exchange_langs");
    }

    // Click handler for language texts
    private void onLangClicked() {
        if (langPickerPopup == null || !langPickerPopup.isShowing()) {
            showLangPicker();
        }
    }

    // Click handler for language chooser "Done"
    private void onLangDoneClicked() {
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            String fromLang = langPickerPopup.getFromLanguage();
            String toLang = langPickerPopup.getToLanguage();
            // Identical languages are rejected and the picker stays open. Otherwise the pair is
            // stored before dismiss, so the picker's dismiss listener calls refreshLangs and sees
            // the new languages.
            if (fromLang.equals(toLang)) {
                showNotification(getString(R.string.bdtrans_ocr_lang_choose_error));
            } else {
                LanguageStore.setFromLang(getActivity(), fromLang);
                LanguageStore.setToLang(getActivity(), toLang);
                langPickerPopup.dismiss();
                StatLogger.logClick(String.format("name=confirmLangs&from=%s&to=%s",
                        LanguageStore.getFromLang(getActivity()),
                        LanguageStore.getToLang(getActivity())));
            }
        }
    }

    // Click handler for language chooser "Cancel"
    private void onLangCancelClicked() {
        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            langPickerPopup.dismiss();
        }
        StatLogger.logClick("name=closeLangs");
    }

    // Click handler for retake button
    private void onRetakeClicked() {
        // reset
        dismissPopups();
        // statistic
        StatLogger.logClick("name=retake");
        // Retaking the photo is left to the host; this fragment only closes its popups.
        FragmentFacade.retake();
    }

    // Click handler for rescrawl button
    private void onRescrawlClicked() {
        Logger.log("重涂");
        if (searchRequest != null) {
            // The pending upload is cancelled before the stroke is undone, so its response no
            // longer drives the screen.
            searchRequest.cancel();
        }
        maskView.undo();
        resetState();
        // statistic
        StatLogger.logClick("name=remark");
    }

    // Click handler for OK button
    private void onSearchClicked() {
        // OK is disabled before the search starts. showOcrResult and showError keep it disabled,
        // and hideCropView enables it again when a scrawl still exists.
        setButtonAlpha(cameraOkButton, 0.3f);
        startCropSearch();
        // statistic
        StatLogger.logClick("name=search");
    }

    public void hideCropView() {
        // Closing the panes also cancels any pending request, so a late response does not reopen
        // them.
        ocrContainer.setVisibility(View.INVISIBLE);
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.cancelAndDismiss();
        }
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        // A remaining scrawl can be searched again straight away.
        if (maskView.hasScrawl()) {
            showDirectionHint();
            setButtonAlpha(cameraOkButton, 1f);
        }
    }

    // Shows popup for help
    public void showGuide() {
        if (guidePopup == null) {
            guidePopup = new HelpPopup(getActivity());
        }
        guidePopup.show(getView());
    }

    // Shows popup for language picker
    private void showLangPicker() {
        if (langPickerPopup == null) {
            // using prepared language list
            List<String> langList = ocrConfig == null ? Arrays.asList(LanguageCodes.codes)
                    : ocrConfig.getLanguages();
            langPickerPopup = new LanguagePopup(getActivity(), langList);

            // The popup and this listener are created only once, on first use. Every dismissal
            // restores the language bar buttons and re-checks the languages.
            langPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshLangs();

                    langRemindIcon.setVisibility(View.VISIBLE);
                    langDoneButton.setVisibility(View.GONE);
                    langCancelButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    if (state != States.DEFAULT) {
                        showDirectionHint();
                    }
                    if (resultPopup != null && resultPopup.isShowing()) {
                        notificationText.setVisibility(View.GONE);
                    }
                    if (errorPopup != null && errorPopup.isShowing()) {
                        notificationText.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The picker's height is the space between the two bars. Example: view 1920, top 150,
        // bottom 300 gives 1470; without a root view it is 0.
        int y = (getView() == null) ? 0 : getView().getHeight() - topLangLayout.getHeight()
                - takePictureLayout.getHeight();
        langPickerPopup.show(topLangLayout, y);

        langRemindIcon.setVisibility(View.GONE);
        langDoneButton.setVisibility(View.VISIBLE);
        langCancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Loads image specified by input fields. May use them in {@link AsyncTask}.
     */
    private void loadImage() {
        Logger.log("ImageTransformMode:" + imageMode);
        Logger.log("ImagePath:" + imagePath);
        Logger.log("ImageUrl:" + imageUrl);
        // Decoding runs only while no usable bitmap is held. Each task stores its bitmap and calls
        // loadImage again (directly, or through setBitmap), which then lands in the display
        // branch. URL mode also requires imagePath to be empty.
        if (imageMode == MODE_BYTE && (bitmap == null || bitmap.isRecycled())) {
            // Byte stream
            new ByteArrayLoadTask(imageBytes, imageRotation).execute();
        } else if (imageMode == MODE_FILE_PATH && (bitmap == null || bitmap.isRecycled())) {
            // File path
            new FilePathLoadTask().execute(imagePath);
        } else if (imageMode == MODE_URL && TextUtils.isEmpty(imagePath)
                && (bitmap == null || bitmap.isRecycled())) {
            // Download it from Url
            new UrlImageLoadTask().execute(imageUrl);
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (maskView != null) {
                    maskView.setBitmap(bitmap);
                    // The preview is set directly only when the scrawl view has no bound image.
                    if (!maskView.isImageBound()) {
                        previewImage.setImageBitmap(bitmap);
                    }
                } else if (previewImage != null) {
                    previewImage.setImageBitmap(bitmap);
                }
            } else {
                if (maskView != null) {
                    // With no bitmap there is nothing to crop, so scrawling is turned off.
                    maskView.setScrawlEnabled(false);
                }
            }
            // The raw bytes are no longer needed once the display branch is reached.
            imageBytes = null;
        }
    }

    private void saveUsageCount() {
        if (getActivity() != null) {
            // 记录UI操作次数，以便开启新功能提示
            if (touchCount > 0) {
                int usageCount = LanguageStore.getUsageCount(getActivity());
                if (usageCount < 2) {
                    LanguageStore.setUsageCount(getActivity(), usageCount + 1);
                }
                touchCount = 0;
            }
        }
    }

    /**
     * 开始裁剪并搜索
     */
    private void startCropSearch() {
        // The searching state is entered before any early return, because each failure path goes
        // through showError, which turns scrawling back on.
        showSearchingState();
        // 记录UI操作次数，以便开启新功能提示
        saveUsageCount();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showError(ERROR_TYPE_NET);
            return;
        }
        dismissPopups();
        // The scrawl view supplies the marked crop; a null crop is reported as a recognition
        // error.
        Bitmap bitmap = maskView.getBitmap();
        if (bitmap == null) {
            Logger.log("未获取到裁切的图");
            showError(ERROR_TYPE_NO_RESULT);
            return;
        }
        Logger.log("获取裁图成功");
        // The mask data is built at the crop's own width and height, so it lines up with the saved
        // JPEG.
        byte[] imageBytes = maskView.getImageBytes(bitmap.getWidth(), bitmap.getHeight());
        Logger.log("获取Mask成功");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // The file is named ocr_ plus the current time in yyyy-MM-dd_HH-mm-ss form, in the
        // directory returned by PathUtils.getOcrDir.
        croppedPath = PathUtils.getOcrDir(getActivity()) + "ocr_"
                + formatter.format(new Date()) + ".jpg";
        // The last argument tells the helper whether the crop is a separate object from the loaded
        // source bitmap.
        boolean result = BitmapUtils.saveBitmap(bitmap, croppedPath, bitmap != this.bitmap);
        Logger.log("切片路径：" + croppedPath);
        if (!result) {
            Logger.log("文件保存失败");
            showError(ERROR_TYPE_NO_RESULT);
            return;
        }

        String fromLang = LanguageStore.getFromLang(getActivity());
        String toLang = LanguageStore.getToLang(getActivity());
        Logger.log("from:" + fromLang + " to:" + toLang);
        if (searchRequest == null) {
            searchRequest = new RequestParams();
        }
        // The shared search callback reads this pair when the response arrives.
        lastFromLang = fromLang;
        lastToLang = toLang;
        // createSearchCallback returns the shared callback instance instead of creating a new one.
        searchRequest.upload(getActivity(), new File(croppedPath), imageBytes, fromLang, toLang,
                autoSearch, createSearchCallback());
        // A false value is used for this single upload only; later searches search automatically
        // again.
        autoSearch = true;
        layoutScanLine();
        com.baidu.graph.sdk.framework.IExtFragmentCallback fragmentCallback = FragmentFacade
                .getCallback();
        // A host that implements ITransFragmentCallback is also sent the original path, the crop
        // path and the language pair as JSON. A JSON failure there is only printed.
        if (fragmentCallback != null
                && (fragmentCallback instanceof ITransFragmentCallback)) {
            JSONObject json = new JSONObject();
            try {
                json.put("originalBmpPath", imagePath);
                json.put("cropBmpPath", croppedPath);
                json.put("from", fromLang);
                json.put("to", toLang);
                ((ITransFragmentCallback) fragmentCallback).translateBmp(getContext(),
                        json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理返回数据
     */
    private void handleSearchResponse(String response, String from, String to) {
        // A response that arrives while the fragment is not visible is dropped without any change
        // to the screen.
        if (isVisible()) {
            dismissPopups();
            // 解析数据
            OcrResult result = OcrJsonParser.parseResult(response);
            // A result that cannot be parsed, or that has a non-zero errorCode, is shown as a
            // recognition error.
            if (result == null || result.errorCode != 0) {
                showError(ERROR_TYPE_NO_RESULT);
            } else {
                // 组合数据
                String json = OcrJsonParser.buildRequestJson(result, getActivity(), imagePath,
                        croppedPath);
                if (TextUtils.isEmpty(json)) {
                    showError(ERROR_TYPE_NO_RESULT);
                } else {
                    com.baidu.graph.sdk.framework.IExtFragmentCallback fragmentCallback = FragmentFacade
                            .getCallback();
                    // Without a translating host the result is shown at once. Otherwise it is
                    // stored, and the host's UrlCallBack decides whether to show it.
                    if (fragmentCallback == null
                            || !(fragmentCallback instanceof ITransFragmentCallback)) {
                        showOcrResult(result, from, to);
                    } else {
                        searchResult = result;
                        lastFromLang = from;
                        lastToLang = to;
                        ((ITransFragmentCallback) fragmentCallback).translateResult(
                                getActivity(), json, createUrlCallback());
                    }
                }
            }
        }
    }

    /**
     * 网络请求响应回调
     */
    private ResponseCallback<?> createSearchCallback() {
        if (searchCallback == null) {
            searchCallback = new StringResponseCallback() {

                @Override
                public void onSuccess(String response) {
                    Logger.log(response);
                    handleSearchResponse(response, lastFromLang, lastToLang);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    Logger.log("statusCode:" + statusCode);
                    // Timeouts, unknown hosts and HTTP 404 count as network errors, which offer a
                    // retry. Anything else, for example 500, counts as a recognition error. The
                    // status code is always logged.
                    if (error != null
                            && (error instanceof SocketTimeoutException || error instanceof UnknownHostException)) {
                        showError(ERROR_TYPE_NET);
                    } else if (statusCode == 404) {
                        showError(ERROR_TYPE_NET);
                    } else {
                        showError(ERROR_TYPE_NO_RESULT);
                    }
                    StatLogger.logWarn(String.format("code=%s", String.valueOf(statusCode)));
                }
            };
        }
        return searchCallback;
    }

    private ITransFragmentCallback.UrlCallBack createUrlCallback() {
        if (urlCallback == null) {
            urlCallback = new ITransFragmentCallback.UrlCallBack() {

                @Override
                public void onURLCallback(String url, int code) {
                    Logger.log("graph errorCode:" + code);
                    // Only code 200 shows the stored result; any other code is shown as a network
                    // error.
                    if (code == 200) {
                        showOcrResult(searchResult, lastFromLang, lastToLang);
                    } else {
                        showError(ERROR_TYPE_NET);
                    }
                }
            };
        }
        return urlCallback;
    }

    private void showOcrResult(OcrResult result, String from, String to) {
        if (isVisible() && maskView != null) {
            Logger.log("showOcrResult");
            maskView.setScrawlEnabled(true);
            stopScanAnimation();
            // Scrawling and the scan line are restored before this check, so a failed display
            // still leaves the screen usable.
            if (result == null || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                showError(ERROR_TYPE_NO_RESULT);
                return;
            }
            state = States.RESULT;
            // hide hint
            notificationText.setVisibility(View.GONE);
            notificationGestureLayout.setVisibility(View.GONE);
            if (resultPopup == null) {
                resultPopup = new ResultPopup(getActivity());
                resultPopup.setListener(this);
            }
            // set button status
            setButtonAlpha(cameraOkButton, 0.3f);
            // The container is made visible before the popup is filled and attached to it.
            ocrContainer.setVisibility(View.VISIBLE);
            resultPopup.setFromText(imagePath);
            resultPopup.setToText(croppedPath);
            resultPopup.show(result, from, to);
            resultPopup.attachTo(ocrContainer);
            // When isHitAB is 1, updateLangs swaps the pair in both the store and the mirrored
            // fields. Example: en→zh becomes zh→en; because both sides match, a later refreshLangs
            // sees no change and does not search again.
            if (result.isHitAB == 1) {
                updateLangs(to, from);
            }
            StatLogger.logShow("name=search_success");
        }
    }

    /**
     * Error kinds passed to showError: NO_RESULT shows the recognition message, and NET shows the
     * retry state.
     */
    private static final int ERROR_TYPE_NO_RESULT = 0;
    private static final int ERROR_TYPE_NET = 1;

    private void showError(final int type) {
        if (isVisible() && maskView != null) {
            maskView.setScrawlEnabled(true);
            stopScanAnimation();
            state = States.ERROR;
            // hide hint
            notificationText.setVisibility(View.GONE);
            notificationGestureLayout.setVisibility(View.GONE);
            // set button status
            setButtonAlpha(cameraOkButton, 0.3f);
            // Every popup, including an older error popup, is closed before the single shared
            // error popup is reused.
            dismissPopups();
            ocrContainer.setVisibility(View.VISIBLE);

            ensureErrorPopup();
            if (type == ERROR_TYPE_NO_RESULT) {
                errorPopup.showRecognizeError();
                StatLogger.logShow("name=noregtip_show");
            } else {
                errorPopup.showRetryState();
                StatLogger.logShow("name=neterror_show");
            }
            errorPopup.attachTo(getView());
            // The dismiss listener is replaced on each call, so the close log always matches the
            // most recent error kind.
            errorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (type == ERROR_TYPE_NO_RESULT) {
                        StatLogger.logClick("name=noregtip_close");
                    } else {
                        StatLogger.logClick("name=neterror_close");
                    }
                }
            });
        }
    }

    private void ensureErrorPopup() {
        if (errorPopup == null) {
            errorPopup = new ReminderDialog(getActivity());
            // Cancel hides the panes, help opens the guide, and retry runs the whole crop search
            // again.
            errorPopup.setListener(new ReminderDialog.ReminderDialogListener() {

                @Override
                public void onCancel() {
                    hideCropView();
                }

                @Override
                public void onHelp() {
                    showGuide();
                }

                @Override
                public void onRetry() {
                    startCropSearch();
                }
            });
        }
    }

    // release all stuff
    private void releaseAll() {
        // dismiss popups
        dismissPopups();

        // Popups are dismissed and the request is cancelled before the views are recycled and
        // nulled, because those steps still read the view fields.
        FragmentFacade.release();
        // release TTS
        TtsManager.release();
        // release scrawls
        if (maskView != null) {
            Logger.log("mScrawlView Release");
            maskView.clear();
        }
        // cancel request
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        // release popups
        if (langPickerPopup != null) {
            langPickerPopup.release();
        }
        // reset scan animator
        if (scanLineAnimator != null) {
            scanLineAnimator.release();
        }

        // Callbacks and the saved result are cleared, and the views are released last.
        clearCallbacks();
        releaseViews();
    }

    /**
     * 清除回调
     */
    private void clearCallbacks() {
        searchCallback = null;
        urlCallback = null;
        lastFromLang = null;
        lastToLang = null;
        searchResult = null;
    }

    // release all views
    private void releaseViews() {
        // Buttons
        ResourceConfigManager.recycleView(langExchangeButton);
        ResourceConfigManager.recycleView(langRemindIcon);
        ResourceConfigManager.recycleView(langCancelButton);
        ResourceConfigManager.recycleView(langDoneButton);
        ResourceConfigManager.recycleView(backButton);
        ResourceConfigManager.recycleView(cameraOkButton);
        ResourceConfigManager.recycleView(cameraRephotoButton);
        ResourceConfigManager.recycleView(cameraRescrawlButton);

        // UI elements
        ResourceConfigManager.recycleView(scanLine);
        ResourceConfigManager.recycleView(notificationGestureLayout);
        // The result popup stops calling back into this fragment before the popup fields are set
        // to null.
        if (resultPopup != null) {
            resultPopup.setListener(null);
        }

        previewImage = null;
        maskView = null;
        ocrContainer = null;
        topLangLayout = null;
        langFromText = null;
        langToText = null;
        langExchangeButton = null;
        langRemindIcon = null;
        langCancelButton = null;
        langDoneButton = null;
        backButton = null;
        takePictureLayout = null;
        cameraOkButton = null;
        cameraRephotoButton = null;
        cameraRescrawlButton = null;
        notificationText = null;
        scanLine = null;

        // release popups
        langPickerPopup = null;
        resultPopup = null;
        errorPopup = null;
        overlayPopup = null;
        guidePopup = null;
    }

    /**
     * Click handler for language item in popup
     */
    @Override
    public void onLanguagePick(String from, String to) {
        // refresh texts
        updateLangs(from, to);
        // request search if needed
        autoSearch = false;
        // updateLangs has already synced the mirrored fields, so this single direct search runs
        // with autoSearch=false and refreshLangs does not start a second one.
        startCropSearch();
    }

    /**
     * Used when no image could be loaded. The hints are hidden, the language controls are
     * disabled, and a toast is shown when an activity is attached.
     */
    private void showImageError() {
        // 切换到图片失败提示状态
        if (notificationText != null) {
            notificationText.setVisibility(View.GONE);
        }
        if (notificationGestureLayout != null) {
            notificationGestureLayout.setVisibility(View.GONE);
        }
        if (topLangLayout != null) {
            topLangLayout.setEnabled(false);
        }
        setButtonAlpha(langRemindIcon, 0.3f);
        setButtonAlpha(langExchangeButton, 0.3f);
        // setButtonAlpha also disables the language texts, because any alpha below 1 clears the
        // enabled flag.
        setButtonAlpha(langFromText, 0.3f);
        setButtonAlpha(langToText, 0.3f);

        if (langPickerPopup != null && langPickerPopup.isShowing()) {
            // dismiss language picker pane
            langPickerPopup.dismiss();
        }
        Logger.log("Activity is null: " + (getActivity() == null));
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.bdtrans_ocr_image_not_exists, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void setBitmap(Bitmap bmp) {
        // Setting imageMode to 0 sends loadImage straight to its display branch. imagePath becomes
        // the cached copy, which is later sent as the original image path.
        imageMode = 0;
        bitmap = bmp;
        imagePath = BitmapUtils.saveToCache(getActivity(), bitmap);
        loadImage();
    }

    public void setTransLog(String log) {
        RequestParams.addTransLog(log);
    }

    public void logLangs(String app_id, String app_key) {
        // Only forwards the app id and key to the stat parameters in FragmentFacade; initArguments
        // calls it with values from the "param" JSON.
        FragmentFacade.setStatParams(app_id, app_key);
    }

    public void logEvent(String name) {
        RequestParams.addEvent(name);
    }

    /**
     * Decodes MODE_BYTE data off the main thread, applying the rotation read from the data plus
     * any rotation passed in.
     */
    private class ByteArrayLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private byte[] data;
        private int rotationDegree;

        ByteArrayLoadTask(byte[] data, int rotationDegree) {
            this.data = data;
            this.rotationDegree = rotationDegree;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bmp = null;
            if (data != null && data.length != 0) {
                // Example: a rotation of 90 read from the data plus a passed value of 90 gives
                // 180; a passed value of -1 leaves 90.
                int degree = BitmapUtils.readRotation(data);
                if (rotationDegree != -1) {
                    degree += rotationDegree;
                }
                bmp = BitmapUtils.decodeRotated(getActivity(), data, degree);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliver(result);
        }

        protected void deliver(Bitmap result) {
            // The array reference is dropped, and a null result is ignored, unlike the path and
            // URL tasks, which call showImageError.
            data = null;
            if (result != null) {
                // setBitmap caches the bitmap to a file, switches imageMode to 0 and shows the
                // bitmap.
                setBitmap(result);
            }
        }
    }

    private class FilePathLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the path checked for existence in initArguments; the bitmap is decoded
            // with the rotation read from that file.
            int rotationDegree = BitmapUtils.readRotation(params[0]);
            return BitmapUtils.decodeRotated(getActivity(), params[0], rotationDegree);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliver(result);
        }

        protected void deliver(Bitmap result) {
            // Storing the bitmap before loadImage makes loadImage take its display branch;
            // imagePath keeps the original file path.
            bitmap = result;
            if (bitmap != null) {
                loadImage();
            } else {
                showImageError();
            }
        }
    }

    private class UrlImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp = null;
            // When there is no network, null is returned, and deliver shows the image error.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                return bmp;
            }
            String url = params[0];
            HttpClient httpClient = new HttpClient();
            HttpParams httpParams = new HttpParams();
            // imagePath is set to a timestamped download path in the OCR directory. The downloaded
            // file then serves as the original image path.
            imagePath = PathUtils.getOcrDir(getActivity()) + System.currentTimeMillis() + ".jpg";
            httpParams.setDownloadPath(imagePath);
            HttpResponse httpResponse = httpClient.get(url, httpParams);
            // The file is decoded only after a successful download; any other response leaves the
            // result null.
            if (httpResponse != null && httpResponse.isSuccess()) {
                int rotationDegree = BitmapUtils.readRotation(imagePath);
                bmp = BitmapUtils.decodeRotated(getActivity(), imagePath, rotationDegree);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliver(result);
        }

        protected void deliver(Bitmap result) {
            bitmap = result;
            if (bitmap != null) {
                loadImage();
            } else {
                showImageError();
            }
        }
    }
}
