package com.baidu.graph.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.GraphSDKResult;
import com.baidu.graph.sdk.IGraphActivity;
import com.baidu.graph.sdk.IGraphSDKCallback;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.config.impl.BDboxCallbackImpl;
import com.baidu.graph.sdk.config.impl.SDkHttpConfigImpl;
import com.baidu.graph.sdk.constants.FragmentArgsConstants;
import com.baidu.graph.sdk.data.DataObserver;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.ConfModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.BarcodeResultFragment;
import com.baidu.graph.sdk.ui.fragment.params.ARJumpParam;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;
import com.baidu.graph.sdk.ui.fragment.params.CustomEditParam;
import com.baidu.graph.sdk.ui.fragment.params.LotteryEditParam;
import com.baidu.graph.sdk.ui.fragment.params.PictureParam;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.ui.fragment.params.StringParam;
import com.baidu.graph.sdk.ui.fragment.result.ARScannerResult;
import com.baidu.graph.sdk.ui.fragment.result.BarcodeResult;
import com.baidu.graph.sdk.ui.fragment.result.BaseResult;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.fragment.result.LotteryEditResult;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.fragment.result.InputResut;
import com.baidu.graph.sdk.ui.fragment.result.PictureUploadResult;
import com.baidu.graph.sdk.ui.fragment.result.StringResult;
import com.baidu.graph.sdk.ui.view.multiscreen.TipDialogUtils;
import com.baidu.graph.sdk.ui.view.predialog.PerAlertDialog;
import com.baidu.graph.sdk.utils.CommandUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.baidu.graph.sdk.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Routes the camera search screens: which screen opens for the launch intent and for each screen's
 * result, the back stack, and the result JSON (GraphSDKResult) handed to the app's IGraphSDKCallback.
 */
public class GraphActPresenter implements IFragmentCallback {
    public static final String ACTION_IMAGE_SEARCH = "com.baidu.searchbox.action.image_search";
    /**
     * Read first by parseData; FragmentArgsConstants.IMAGE_CATEGORY_TYPE is the fallback.
     */
    public static final String EXTRA_IMAGE_SEARCH_TYPE = "imageSearch_type";
    /** The upload answer of a lottery ticket: its extras carry the recognised numbers. */
    public static final String ACTION_LOTTERY_EDIT = "com.baidu.searchbox.action.lottery_edit";

    private final IGraphActivity mActivity;
    public Context mContext;
    public boolean nightMode;
    /**
     * Screens in the order opened, current last; each type appears at most once (see pushStack).
     */
    private final ArrayList<FragmentType> mStack = new ArrayList<FragmentType>();
    private ConfModel mConfModel;
    private PerAlertDialog mMultiScreenDialog;
    /**
     * GENERAL until the intent or a chosen tab sets another category.
     */
    private String mCurCategory = CategoryModel.Category.GENERAL.name();

    public GraphActPresenter(IGraphActivity activity) {
        mActivity = activity;
        mContext = activity.getContext();
    }

    /** Puts in the app-side defaults that the SDK's requests and screens read. */
    public void initGlobal(Context context) {
        // Each default below is set only while still empty, so anything the host set first is
        // kept.
        mContext = context;
        if (AppContextKt.getBdboxCallback() == null) {
            AppContextKt.setBdboxCallback(new BDboxCallbackImpl());
        }
        if (AppContextKt.getHttpConfig() == null) {
            AppContextKt.setHttpConfig(new SDkHttpConfigImpl(context));
        }
        if (TextUtils.isEmpty(AppContextKt.getSdkCacheDir())) {
            // where the screens keep the searched pictures (scan history, the lottery ticket)
            AppContextKt.setSdkCacheDir(StorageUtils.getCacheDir(context));
        }
        // the device id and app version that the logs are sent with
        if (TextUtils.isEmpty(AppContextKt.getSdkUid())) {
            AppContextKt.setSdkUid(CommonParam.getCUID(context));
        }
        if (TextUtils.isEmpty(AppContextKt.getAppVersion())) {
            try {
                // If the package lookup fails, the app version stays empty.
                AppContextKt.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        LogManager.getInstance().initAppContext(context.getApplicationContext());
        ImageLoaderUtils.initConfig(context);
        nightMode = AppContextKt.isNightMode();
    }

    /** Opens the scanner on the category the intent asks for (imageSearch_type), or the default one. */
    public void parseData(Intent intent) {
        // imageSearch_type wins over IMAGE_CATEGORY_TYPE; with neither, the current category is
        // kept.
        String category = intent == null ? null : intent.getStringExtra(EXTRA_IMAGE_SEARCH_TYPE);
        if (TextUtils.isEmpty(category) && intent != null) {
            category = intent.getStringExtra(FragmentArgsConstants.IMAGE_CATEGORY_TYPE);
        }
        if (!TextUtils.isEmpty(category)) {
            mCurCategory = category;
        }
        // a camera search: the edit screens search what is cropped rather than hand the crop back
        AppContextKt.setUiType(UIType.UI_TAKE_PICTURE);
        // a ticket already recognised comes with its numbers ("ext" or "option"): straight to their edit screen
        if (CategoryModel.Category.LOTTERY.name().equals(category)
                && (intent.hasExtra("ext") || intent.hasExtra("option"))) {
            // intent is not null here: category can only equal LOTTERY if it was read from the
            // intent.
            startFragment(FragmentType.EditLotteryView, new LotteryEditParam(null, null, 0, intent));
            return;
        }
        startFragment(FragmentType.CategoryTakePicture, scannerParam());
    }

    /** The scanner's start: the category, the category tabs and the custom frames of the last config download. */
    private ScannerParam scannerParam() {
        // Built fresh on each call, so it carries the current category and the latest config and
        // custom types.
        return new ScannerParam(mCurCategory, confModel().getCategoryList(), customTypes(), null, false, false, false, null,
                false, false, null);
    }

    /** The categories that have their own frame and crop screen (the server's type custom data), or null. */
    private static Map<String, TypeCustomModel.TypeCustomData> customTypes() {
        // Read from preferences on every call; openEditScreen may call it up to three times.
        TypeCustomModel model = TypeCustomModel.INSTANCE.getCachedModelFromPreference();
        return model == null ? null : model.getDataMap();
    }

    private ConfModel confModel() {
        if (mConfModel == null) {
            // Made lazily; destroy drops it, so the next use builds a new one.
            mConfModel = new ConfModel(mContext);
        }
        return mConfModel;
    }

    /** Fetches the server configuration (categories, tips, AR data). */
    public void loadNetData() {
        // new categories refresh the open scanner, on the main thread
        confModel().setCategoryDataObserver(new DataObserver() {
            @Override
            public void updata(Object data) {
                // Posted because the observer may be called off the main thread; the param is
                // built when the post runs, with the category of that moment.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.fragmentDataRefresh(scannerParam());
                    }
                });
            }
        });
        // mConfModel is set by the confModel() call above, which must come first.
        mConfModel.loadNetData();
    }

    public void pushStack(FragmentType type) {
        // Removing first keeps each type once and moves a revisited screen to the top: [A, B, C]
        // with B pushed gives [A, C, B].
        mStack.remove(type);
        mStack.add(type);
    }

    /** Goes back to the previous screen; false when there is none. */
    public boolean goBackStack() {
        // Only the current screen, or none: nothing to go back to.
        if (mStack.size() < 2) {
            return false;
        }
        // Drops the current screen; the previous one stays as the new top. [A, B, C] becomes [A,
        // B] and B opens.
        mStack.remove(mStack.size() - 1);
        FragmentType previous = mStack.get(mStack.size() - 1);
        // Set before startFragment so the activity treats the opening as going back.
        mActivity.setBackStack(true);
        // Reopened without its original param; only the scanner gets a fresh one.
        startFragment(previous);
        return true;
    }

    /** System back with nothing left to go back to: the app hears nothing and the screen closes. */
    public void sysBackCallback() {
        finishActivity();
    }

    public void destroy() {
        mStack.clear();
        hideMultiScreenDialog();
        if (mConfModel != null) {
            mConfModel.destroy();
            mConfModel = null;
        }
    }

    public boolean isMultiDialogShowing() {
        return mMultiScreenDialog != null && mMultiScreenDialog.isShowing();
    }

    public void showMultiScreenDialog(Activity activity) {
        mMultiScreenDialog = new TipDialogUtils(activity).createMultiScreenDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Guarded: nothing is shown when no dialog was made.
        if (mMultiScreenDialog != null) {
            mMultiScreenDialog.show();
        }
    }

    public void hideMultiScreenDialog() {
        if (mMultiScreenDialog != null) {
            mMultiScreenDialog.dismiss();
            // Cleared so isMultiDialogShowing reads false and the same dialog is not dismissed
            // again.
            mMultiScreenDialog = null;
        }
    }

    /** The translation result page command from the picture translation screen. */
    public void transFinish(String command) {
        // Always reported under TRANSLATE, whatever the current category.
        openResult(CategoryModel.Category.TRANSLATE.name(), command);
    }

    @Override
    public void finishActivity() {
        mActivity.finishActivity();
    }

    @Override
    public void startFragment(FragmentType fragmentType) {
        if (fragmentType == FragmentType.CategoryTakePicture) {
            startFragment(fragmentType, scannerParam());
        } else {
            // Screens other than the scanner open with no bundle.
            mActivity.startFragment(fragmentType, null);
        }
    }

    private void startFragment(FragmentType fragmentType, BaseParam param) {
        Bundle bundle = new Bundle();
        // Screens read their param under RootFragment.KEY_PARAM.
        bundle.putParcelable(RootFragment.KEY_PARAM, param);
        mActivity.startFragment(fragmentType, bundle);
    }

    @Override
    public void finish(BaseResult result) {
        // Checked in order: a result whose class extends one tested earlier takes that earlier
        // branch, and ExtFragmentResult, a StringResult, ends in the last. A result matching none
        // is dropped.
        if (result instanceof ARScannerResult) {
            openAR(((ARScannerResult) result).getArJumpParam());
        } else if (result instanceof ScannerResult) {
            finishScanner((ScannerResult) result);
        } else if (result instanceof EditResult) {
            // Edit screens report under the current category; lottery edits always under LOTTERY.
            openResult(mCurCategory, ((EditResult) result).getResult());
        } else if (result instanceof LotteryEditResult) {
            openResult(CategoryModel.Category.LOTTERY.name(), ((LotteryEditResult) result).getResult());
        } else if (result instanceof BarcodeResult) {
            finishBarcode(((BarcodeResult) result).getBarcodeResult());
        } else if (result instanceof InputResut) {
            finishBarcode(((InputResut) result).getBarcodeResult());
        } else if (result instanceof PictureUploadResult) {
            finishUpload((PictureUploadResult) result);
        } else if (result instanceof StringResult) {
            openResult(mCurCategory, ((StringResult) result).getResult());
        }
    }

    /** A shot or a pick goes on to the crop screen of its category; a code or a link ends the search. */
    private void finishScanner(ScannerResult result) {
        CategoryBean bean = result.getCategoryBean();
        // An empty tab value keeps the current category. It is set before the action is handled so
        // the crop screen and the result use the chosen tab.
        if (bean != null && !TextUtils.isEmpty(bean.getValue())) {
            mCurCategory = bean.getValue();
        }
        String action = result.getAction();
        // An action not listed below is ignored.
        if (ScannerResult.Companion.getACTION_SCAN_CODE().equals(action)) {
            finishBarcode(result.getBarcodeResult());
        } else if (ScannerResult.Companion.getACTION_WEBVIEW().equals(action)
                || ScannerResult.Companion.getACTION_CLICK_GUIDE().equals(action)) {
            openResult(mCurCategory, result.getExtra());
        } else if (ScannerResult.Companion.getACTION_TAKE_PHOTO().equals(action)
                || ScannerResult.Companion.getACTION_AOTO_TAKE_PHOTO().equals(action)
                || ScannerResult.Companion.getACTION_ALBUM().equals(action)
                || ScannerResult.Companion.getACTION_NEW_PICTURE().equals(action)) {
            openEditScreen(result);
        } else if (ScannerResult.Companion.getACTION_CLICK_ARCASE().equals(action)) {
            // A null extra becomes "".
            startFragment(FragmentType.ARCaseSet, new StringParam(result.getExtra() == null ? "" : result.getExtra()));
        }
    }

    /** A recognised AR target (or a chosen AR case) opens the AR screen with its key. */
    private void openAR(ARJumpParam jump) {
        JSONObject ar = new JSONObject();
        try {
            ar.put(ARJumpParam.AR_KEY_KEY, jump.getARKey());
            ar.put(ARJumpParam.AR_TYPE_KEY, jump.getARType());
            ar.put(ARJumpParam.AR_PACKAGE_NAME_KEY, jump.getARPackageName());
            ar.put(ARJumpParam.AR_LAUNCH_MODE_KEY, jump.getARLaunchMode());
            ar.put(ARJumpParam.AR_LAST_PREVIEW_KEY, jump.isARLastPreview());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // The AR screen gets its settings as one JSON string under AR_JSON_KEY, not as a
        // parcelable param.
        bundle.putString(ARJumpParam.AR_JSON_KEY, ar.toString());
        mActivity.startFragment(FragmentType.ARView, bundle);
    }

    private void openEditScreen(ScannerResult result) {
        byte[] data = result.getImageByteWrapper() == null ? null : result.getImageByteWrapper().getImageByte();
        Uri uri = result.getPickUri();
        int rotation = result.getRotation();
        // Translation and lottery skip the SDK's crop screens; a lottery ticket is uploaded first
        // and comes back through finishUpload.
        if (CategoryModel.Category.TRANSLATE.name().equals(mCurCategory)) {
            Bundle bundle = new Bundle();
            // Rotation goes only with the bytes; a picked picture goes by its path, and both may
            // be sent.
            if (data != null) {
                bundle.putByteArray("image_byte", data);
                bundle.putInt("image_rotation", rotation);
            }
            if (uri != null) {
                bundle.putString("image_path", uri.getPath());
            }
            bundle.putString("param", "{\"entrance\":\"graph\"}");
            bundle.putString("cuid", AppContextKt.getSdkUid());
            bundle.putString("ua", AppContextKt.getSdkUa());
            mActivity.startFragment(FragmentType.TranslateView, bundle);
        } else if (CategoryModel.Category.LOTTERY.name().equals(mCurCategory)) {
            // the ticket is recognised by the server first
            startFragment(FragmentType.PictureView, new PictureParam(result.getImageByteWrapper(), uri, rotation, null));
        } else {
            BaseEditParam param = new BaseEditParam(data, null, uri, null, null, rotation, null, mCurCategory, 0,
                    null, null);
            // QUESTION and CHARS are checked before the custom types, so custom data for those
            // categories is not used.
            if (CategoryModel.Category.QUESTION.name().equals(mCurCategory)) {
                startFragment(FragmentType.EditQuestionView, param);
            } else if (CategoryModel.Category.CHARS.name().equals(mCurCategory)) {
                startFragment(FragmentType.EditOCRView, param);
            } else if (customTypes() != null && customTypes().containsKey(mCurCategory)) {
                AppContextKt.setEditCustomType(mCurCategory);
                startFragment(FragmentType.CustomEditImageView, new CustomEditParam(data, null, uri, null, null, rotation,
                        null, mCurCategory, 0, null, null, customTypes()));
            } else {
                startFragment(FragmentType.EditImageView, param);
            }
        }
    }

    /** A lottery ticket's answer opens its edit screen with the recognised numbers; any other is a result page. */
    private void finishUpload(PictureUploadResult result) {
        // A null or non-lottery command falls back to a result page.
        Intent command = CommandUtils.parseCommand(mContext, result.getResult(), 0);
        if (command != null && ACTION_LOTTERY_EDIT.equals(command.getAction())) {
            startFragment(FragmentType.EditLotteryView, new LotteryEditParam(result.getImageKey(), null, 0, command));
        } else {
            openResult(mCurCategory, result.getResult());
        }
    }

    /** The host may take the code; else a Wi-Fi code opens its result view and any other goes to the app. */
    private void finishBarcode(GraphBarcodeResult code) {
        JSONObject barcode = code == null ? null : code.toJson();
        // null rather than "" when the code has no "text" key.
        String text = barcode == null ? null : barcode.optString("text", null);
        // The host's handler goes first; if it takes the code, the screens close and the app
        // callback is not called.
        if (AppContextKt.getBdboxCallback() != null && barcode != null
                && AppContextKt.getBdboxCallback().handleBarcodeResult(mContext, barcode.toString())) {
            finishActivity();
            return;
        }
        // A Wi-Fi code stays in the SDK on its own result view, and the activity is not closed.
        if (code != null && code.getParsedResult() != null && code.getParsedResult().getType() == ParsedResultType.WIFI) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BarcodeResultFragment.KEY_BARCODE_RESULT, code);
            mActivity.startFragment(FragmentType.BarcodeResultView, bundle);
            return;
        }
        callback(CategoryModel.Category.BARCODE.name(), barcode, text, "clip");
    }

    /** A screen's answer is a command ({"url":...,"mode":...}): the app gets the page at its url to open. */
    private void openResult(String category, String command) {
        String url = null;
        try {
            // A non-JSON command, or one with no url, is passed on whole; {"url":"x"} passes "x".
            url = new JSONObject(command).optString(CommandUtils.KEY_URL);
        } catch (Exception e) {
            // a plain link or text, handed on as it is
        }
        callback(category, null, TextUtils.isEmpty(url) ? command : url, "webVC");
    }

    /** Builds {"code":"0","data":{...}} and gives it to the app's callback, then closes the screens. */
    private void callback(String category, JSONObject barcode, String result, String action) {
        IGraphSDKCallback callback = AppContextKt.getGraphSDKCallback();
        if (callback != null) {
            GraphSDKResult sdkResult = new GraphSDKResult("0",
                    new GraphSDKResult.ResultData(category, barcode, result, action, null, null), null);
            callback.resultCallback(sdkResult.toJson().toString());
        }
        // The screens close even when the app set no callback.
        finishActivity();
    }
}
