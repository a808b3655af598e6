/*
 * Downloads the app's remote configuration and spreads each section into local stores, then
 * fetches the AR and auto-scan model files that the configuration points to. loadNetData reads the
 * cached version of each section and decides, per section, whether to force a full download; it
 * then sends one ConfigRequest from a new thread. mConfigResponseListener receives the reply,
 * saves each section that is present, and chains into updateARConfData, updateTypeCustomData and
 * updateAutoScanData. mConfigRequest is shared between that worker thread and cancelConfigRequest,
 * and destroy cancels the pending config request and any model zip download by their queue tags.
 */
package com.baidu.graph.sdk.models;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.data.DataObserver;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.ARFileRequest;
import com.baidu.graph.sdk.data.requests.BreakPointRequest;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.framework.impl.ARFragmentProxy;
import com.baidu.graph.sdk.machinelearning.ar.ARDetector;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.fragment.QADebugFragment;
import com.baidu.graph.sdk.ui.view.predialog.PreDialogData;
import com.baidu.graph.sdk.utils.ARConfUtils;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.CloseTipPopConfigUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.GuideViewCofigUtils;
import com.baidu.graph.sdk.utils.GuideViewUtils;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfModel {
    private final Context context;
    /**
     * Read once in the constructor from the global debug setting; it only gates the Log.d calls in
     * updateAutoScanData.
     */
    private boolean DEBUG;
    private String tag;

    /**
     * Set from the parsed server reply in onSuccess and replaced each time getCategoryList runs,
     * so it holds whichever of the two ran last.
     */
    private ArrayList<CategoryBean> categoryList;
    private DataObserver categoryDataObserver;
    private ConfigRequest mConfigRequest;
    /**
     * Created lazily in loadNetData or onSuccess, whichever runs first, and reused after that.
     */
    private GuideViewUtils mTipViewUtils;

    /**
     * Handles the reply to the request built in loadNetData. Each section is applied only when the
     * server included it, so a partial reply updates only those sections and leaves the other
     * stored values as they were.
     */
    private final IResponse<ConfigRequest.ConfigResponse> mConfigResponseListener =
            new IResponse<ConfigRequest.ConfigResponse>() {
        @Override
        public void onSuccess(ConfigRequest.ConfigResponse response) {
            if (response != null && response instanceof ConfigRequest.ConfigResponse) {

                final ConfigRequest.ConfigResponse configRes =
                        (ConfigRequest.ConfigResponse)response;
                // Saved first so that updateAutoScanData, called at the end, reads the new URL,
                // key and flags from AutoScannerConfigUtils.
                if (configRes.autoScannerResponse != null) {
                    AutoScannerConfigUtils.saveData(configRes.autoScannerResponse);
                }

                if (configRes.closeActiveResponse != null) {
                    CloseTipPopConfigUtils.saveData(configRes.closeActiveResponse);
                }

                // The category list is stored raw for later reads by getCategoryList, parsed into
                // the field now, and then the observer is told, passing this model so it can read
                // the new list.
                if (configRes.typeResponse != null) {
                    ConfigRequest.CategoryListResponse categoryListRes = configRes.typeResponse;
                    CategoryTypeUtils.setServerDefault(categoryListRes.image_type.prefer);
                    CategoryTypeUtils.setCategoryList(categoryListRes.json);
                    categoryList = CategoryTypeUtils.parseCategoryList(categoryListRes.json);
                    if (getCategoryDataObserver() != null) {
                        getCategoryDataObserver().updata(ConfModel.this);
                    }
                }

                if (configRes.guideTipsResponse != null) {
                    ConfigRequest.GuideTipsResponse
                            guideTipsRes = configRes.guideTipsResponse;
                    if (!TextUtils.isEmpty(guideTipsRes.json)) {
                        if (mTipViewUtils == null) {
                            mTipViewUtils = new GuideViewUtils(getContext());
                        }
                        if (mTipViewUtils != null) {
                            mTipViewUtils.saveGuideTipsData(guideTipsRes.json);
                        }
                    }
                }

                if (configRes.clientConfigResponse != null) {
                    // In the client config, an empty string or zero means "not sent", so those
                    // fields keep their stored value instead of being cleared.
                    if (!TextUtils.isEmpty(configRes.clientConfigResponse
                            .logStatus)) {
                        SharePreferencesHelper.INSTANCE.setCachedSidsPre(
                                configRes.clientConfigResponse.logStatus);
                    }
                    if (configRes.clientConfigResponse
                            .logCacheCount != 0) {
                        SharePreferencesHelper.INSTANCE.setCachedNumberPre(configRes.clientConfigResponse
                                .logCacheCount);
                    }
                    if (!TextUtils.isEmpty(
                            configRes.clientConfigResponse
                                    .barcodeLogConifgJson)) {
                        ClientConfigUtils.setParseLogConfigPre(
                                configRes.clientConfigResponse
                                        .barcodeLogConifgJson);
                    }
                    // The permission dialog text is replaced only when the server sends text and
                    // its version differs from the stored one; for example stored "2" and server
                    // "3" updates both, while "3" and "3" skips.
                    if (!TextUtils.isEmpty(configRes.clientConfigResponse
                                    .photoAuthTipsJson)
                            && !TextUtils.equals(PreDialogData.getPreDialogVersion(),
                            configRes.clientConfigResponse
                                    .photoAuthVersion)) {
                        PreDialogData.setPreDialogData(configRes.clientConfigResponse.photoAuthTipsJson);
                        PreDialogData.setPreDialogVersion(configRes.clientConfigResponse.photoAuthVersion);
                    }

                    if (!TextUtils.isEmpty(configRes.clientConfigResponse.editTipsJson)) {
                        SharePreferencesHelper.INSTANCE.setEditTips(configRes.clientConfigResponse.editTipsJson);
                    }

                    if (!TextUtils.isEmpty(configRes.clientConfigResponse.cameraOptimizeJson)) {
                        SharePreferencesHelper.INSTANCE.setMultiScreenData(
                                configRes.clientConfigResponse.cameraOptimizeJson);
                    }

                    if (configRes.clientConfigResponse.maxPics != 0) {
                        ClientConfigUtils.setMaxPics(getContext(),
                                configRes.clientConfigResponse.maxPics);
                    }

                    if (configRes.clientConfigResponse.intervalTime != 0) {
                        ClientConfigUtils.setPicImageIntervalTime(getContext(),
                                configRes.clientConfigResponse.intervalTime);
                    }

                    if (!TextUtils.isEmpty(configRes.clientConfigResponse.tipsConfig)) {
                        ClientConfigUtils.setTipsConfig(configRes.clientConfigResponse.tipsConfig);
                    }

                    if (!TextUtils.isEmpty(configRes.clientConfigResponse.ARTipString)) {
                        ClientConfigUtils.setARTipsConfig(configRes.clientConfigResponse.ARTipString);
                    }

                    // Unlike the fields above, the A/B tag, half-mode switch and upload mark are
                    // written on every reply that has a client config, even when empty or zero.
                    ClientConfigUtils.setABTestTag(getContext(),
                            configRes.clientConfigResponse.arABTestTag);

                    ClientConfigUtils.setHalfModeSwitch(configRes.clientConfigResponse.halfModeSwitch);

                    // The same barcode log JSON stored above is parsed here a second time to pull
                    // out the two shortcut switches.
                    if (!TextUtils.isEmpty(configRes.clientConfigResponse
                            .barcodeLogConifgJson)) {
                        try {
                            JSONObject configObj
                                    = new JSONObject(configRes
                                    .clientConfigResponse
                                    .barcodeLogConifgJson);
                            if (configObj.has("shortCut")) {
                                JSONObject shortCut
                                        = configObj
                                        .optJSONObject("shortCut");
                                if (shortCut.has("graphBoot")) {
                                    int graphBoot
                                            = shortCut.optInt("graphBoot");
                                    // Only the value 1 turns the switch on; 0, 2 or any other
                                    // number turns it off. A key that is absent leaves the stored
                                    // switch untouched.
                                    if (graphBoot == 1) {
                                        ClientConfigUtils.setShortCutGraphBoot(
                                                true);
                                    } else {
                                        ClientConfigUtils.setShortCutGraphBoot(
                                                false);
                                    }
                                }
                                if (shortCut.has("barcodeSuccess")) {
                                    int barCodeSucess =
                                            shortCut.optInt("barcodeSuccess");
                                    if (barCodeSucess == 1) {
                                        ClientConfigUtils.setShortCutBarcodeSuccess(
                                                true);
                                    } else {
                                        ClientConfigUtils.setShortCutBarcodeSuccess(
                                                false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (configRes.clientConfigResponse.useJni != 0) {
                        SharePreferencesHelper.INSTANCE.setUseJni(configRes.clientConfigResponse.useJni);
                    }
                    ARDetector.setUploadMark(configRes.clientConfigResponse.arImgStoreStatus);
                }

                if (configRes.arConfResponse != null) {
                    // Starts file downloads only if the AR category is present; see
                    // updateAutoScanData's counterpart below for the zip model.
                    updateARConfData(configRes.arConfResponse.mARConfModel);
                }

                if (configRes.typeCustomModelResponse != null) {
                    updateTypeCustomData(configRes.typeCustomModelResponse.typeCustomModel,
                            configRes.typeCustomModelResponse.json);
                }

                // Called even when the auto-scan section is absent; a null argument makes it try
                // to resume an earlier, unfinished model download.
                updateAutoScanData(configRes.autoScannerResponse);
            }
        }

        // Failures are ignored, so every local store keeps its previous values until a later
        // successful request.
        @Override
        public void onFailure(ConfigRequest.ConfigResponse response) {}
    };

    /**
     * Use this form when a caller needs to hear about category list updates; the one-argument form
     * leaves the observer null and onSuccess then skips the notification.
     */
    public ConfModel(Context context, DataObserver categoryObserver) {
        this(context);
        this.categoryDataObserver = categoryObserver;
    }

    public ConfModel(Context app) {
        tag = "ConfModel";
        DEBUG = AppConfigKt.getGLOBAL_DEBUG();
        this.context = app;
    }

    public Context getContext() {
        return context;
    }

    public DataObserver getCategoryDataObserver() {
        return categoryDataObserver;
    }

    public void setCategoryDataObserver(DataObserver categoryDataObserver) {
        this.categoryDataObserver = categoryDataObserver;
    }

    public ConfigRequest getMConfigRequest() {
        return mConfigRequest;
    }

    public void setMConfigRequest(ConfigRequest mConfigRequest) {
        this.mConfigRequest = mConfigRequest;
    }

    /**
     * Decides, for each config section, a force flag ("1" asks for the full data) and the cached
     * version to send; the server can then reply with only what changed. All local reads happen on
     * the calling thread, and only the request is built and sent on a new thread.
     */
    public void loadNetData() {
        final String typeVersion = CategoryTypeUtils.getServerDefaultVersion();
        boolean needForceDownLoad = false;
        if (AppConfigKt.getQA_DEBUG()) {
            // In QA debug builds a stored switch can force every section below to be downloaded
            // again.
            needForceDownLoad = context.getSharedPreferences(QADebugFragment.Companion.getKEY_PREFERENCES_QA_DEBUG(),
                    Context.MODE_PRIVATE).getBoolean(QADebugFragment.Companion.getKEY_REQUEST_FORCE_DOWNLOAD(), false);
        }

        // Ref.ObjectRef holders are final so the anonymous Runnable below can capture them while
        // their contents are chosen by the branches that follow.
        final Ref.ObjectRef<String> arForce = new Ref.ObjectRef<String>();
        arForce.element = "0";
        final Ref.ObjectRef<String> arVersion = new Ref.ObjectRef<String>();
        arVersion.element = "0";
        ARConfModel arConf = ARConfUtils.getARConfData();

        // AR is forced when no AR config is cached, either MD5 is empty, either local file is
        // missing, or QA forcing is on. Otherwise the cached version is sent; for example cached
        // version "7" with both files present gives force "0" and version "7". An empty cached
        // version leaves "0".
        if (arConf != null) {
            if (TextUtils.isEmpty(arConf.getJniLibraryMD5())
                    || TextUtils.isEmpty(arConf.getFeatureZipMD5())
                    || !ImageFileCacheUtils.isFileExits(ImageFileCacheUtils.getARJniLibraryPath(context))
                    || !ImageFileCacheUtils.isFileExits(ImageFileCacheUtils.getARFeatureZipPath(context))
                    || needForceDownLoad) {
                arForce.element = "1";
            } else if (!TextUtils.isEmpty(arConf.getVersion())) {
                arVersion.element = arConf.getVersion();
            }
        } else {
            arForce.element = "1";
        }

        final Ref.ObjectRef<String> typeForce = new Ref.ObjectRef<String>();
        typeForce.element = "0";

        // A category version of empty or "0" means nothing usable is cached, so the full list is
        // requested.
        if (TextUtils.isEmpty(typeVersion)
                || TextUtils.equals("0", typeVersion)
                || needForceDownLoad) {
            typeForce.element = "1";
        }

        if (mTipViewUtils == null) {
            mTipViewUtils = new GuideViewUtils(context);
        }
        String guideTipsVersion = null;
        if (mTipViewUtils != null) {
            // The guide tips version is read out of the stored guide tips data, so it is empty
            // when none was saved yet.
            guideTipsVersion = mTipViewUtils.getVersion(GuideViewCofigUtils.getGuideTipsData(context));
        }
        final String tipVersion = guideTipsVersion;
        final Ref.ObjectRef<String> tipForce = new Ref.ObjectRef<String>();
        tipForce.element = "0";

        if (TextUtils.isEmpty(tipVersion)
                || TextUtils.equals("0", tipVersion)
                || needForceDownLoad) {
            tipForce.element = "1";
        }

        final Ref.ObjectRef<String> typeCustomForce = new Ref.ObjectRef<String>();
        typeCustomForce.element = "0";
        final String typeCustomVersion = SharePreferencesHelper.INSTANCE.getTypeCustomVersion();
        // Unlike the other sections, a stored type custom version of "0" does not force a
        // download; only empty or QA forcing does.
        if (TextUtils.isEmpty(typeCustomVersion) || needForceDownLoad) {
            typeCustomForce.element = "1";
        }

        final Ref.ObjectRef<String> autoScannerVersion = new Ref.ObjectRef<String>();
        autoScannerVersion.element = AutoScannerConfigUtils.getVersion();
        final Ref.ObjectRef<String> autoScannerForce = new Ref.ObjectRef<String>();
        autoScannerForce.element = "0";

        if (TextUtils.isEmpty(autoScannerVersion.element)
                || TextUtils.equals("0", autoScannerVersion.element)
                || needForceDownLoad) {
            autoScannerForce.element = "1";
        }

        final Ref.ObjectRef<String> closeTipPopVersion = new Ref.ObjectRef<String>();
        closeTipPopVersion.element = CloseTipPopConfigUtils.getVersion();
        final Ref.ObjectRef<String> closeTipPopForce = new Ref.ObjectRef<String>();
        closeTipPopForce.element = "0";

        // This section's force flag comes from a stored refresh marker alone: 1 gives "1", any
        // other value gives "0". The QA switch does not affect it.
        if (CloseTipPopConfigUtils.isNeedRefesh() == 1) {
            closeTipPopForce.element = "1";
        } else {
            closeTipPopForce.element = "0";
        }

        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                // Drops any earlier config request first so two replies cannot both reach the
                // listener for overlapping calls.
                cancelConfigRequest();
                // The three main arrays are parallel: index i of each gives the section name, its
                // force flag and its cached version. The client config entry is always forced with
                // version "0", so it is fetched in full on every call. The last array carries only
                // the stored permission dialog version.
                mConfigRequest = new ConfigRequest(
                        getContext(),
                        DensityUtils.getDensity(getContext()) + "",
                        new String[]{
                                ConfigRequest.ResArrayType.type.name(),
                                ConfigRequest.ResArrayType.guide_tips.name(),
                                ConfigRequest.ResArrayType.cli_conf.name(),
                                ConfigRequest.ResArrayType.ar_conf.name(),
                                ConfigRequest.ResArrayType.type_custom_conf.name(),
                                ConfigRequest.ResArrayType.cnn_loc_conf.name(),
                                ConfigRequest.ResArrayType.close_active_tip.name()
                        },
                        new String[]{
                                typeForce.element,
                                tipForce.element,
                                "1",
                                arForce.element,
                                typeCustomForce.element,
                                autoScannerForce.element,
                                closeTipPopForce.element
                        },
                        new String[]{
                                typeVersion,
                                tipVersion,
                                "0",
                                arVersion.element,
                                typeCustomVersion ,
                                autoScannerVersion.element,
                                closeTipPopVersion.element
                        },
                        new String[]{
                                PreDialogData.getPreDialogVersion()
                        }
                );
                // The listener must be set before request() so the reply is delivered to
                // mConfigResponseListener.
                if (mConfigRequest != null) {
                    mConfigRequest.setMResponse(mConfigResponseListener);
                }
                if (mConfigRequest != null) {
                    mConfigRequest.request();
                }
            }
        }, "mConfigRequest").start();

    }

    /**
     * Downloads the AR native library and the AR feature zip when the server config differs from
     * what is cached. Nothing happens unless the stored category list has an entry whose value is
     * the AR category name, and the context is set.
     */
    public void updateARConfData(final ARConfModel netARConfModel) {
        boolean isARModelValid = false;
        ArrayList<CategoryBean> categoryList = getOriginCategoryList();
        for (CategoryBean bean : categoryList) {
            if (bean != null) {
                if (TextUtils.equals(CategoryModel.Category.AR.name(), bean.getValue())) {
                    isARModelValid = true;
                    break;
                }
            }
        }

        if (!isARModelValid || context == null) {
            return;
        }

        // The cached AR config is read before any download, so both checks below compare against
        // the same old state.
        ARConfModel arConf = ARConfUtils.getARConfData();
        String filePath = ImageFileCacheUtils.getARJniLibraryPath(context);

        // The library is fetched when nothing is cached, the file is missing, the version changed,
        // or its MD5 changed; a change in the feature zip MD5 alone does not trigger it.
        if (arConf == null
                || !ImageFileCacheUtils.isFileExits(filePath)
                || !TextUtils.equals(arConf.getVersion(),
                netARConfModel.getVersion())
                || !TextUtils.equals(arConf.getJniLibraryMD5(),
                netARConfModel.getJniLibraryMD5())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ar_version",
                    netARConfModel.getVersion());
            params.put("ar_jni_library_md5",
                    netARConfModel.getJniLibraryMD5());
            params.put("ar_jni_library_url",
                    netARConfModel.getJniLibraryUrl());
            Map<String, Boolean> extra = new HashMap<String, Boolean>();
            // Passed with the request as an extra flag under this key; the feature zip request
            // below is built with a destination path instead.
            extra.put("ar_jni_library_available", true);

            ARFileRequest request = new ARFileRequest(
                    netARConfModel.getJniLibraryUrl(),
                    filePath, params, extra,
                    "jni_library_request");
            request.request();
        }

        // The feature zip check is independent of the library check, so one, both or neither file
        // may be requested in a single call.
        filePath = ImageFileCacheUtils.getARFeatureZipPath(context);
        if (arConf == null
                || !ImageFileCacheUtils.isFileExits(filePath)
                || !TextUtils.equals(arConf.getVersion(),
                netARConfModel.getVersion())
                || !TextUtils.equals(arConf.getFeatureZipMD5(),
                netARConfModel.getFeatureZipMD5())) {
            // Given to ARFileRequest together with the zip path; it is the path from
            // getARFeaturePath, separate from the zip file location.
            String destPath = ImageFileCacheUtils.getARFeaturePath(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("ar_version",
                    netARConfModel.getVersion());
            params.put("ar_feature_zip_md5",
                    netARConfModel.getFeatureZipMD5());
            params.put("ar_feature_zip_url",
                    netARConfModel.getFeatureZipUrl());

            ARFileRequest request = new ARFileRequest(
                    netARConfModel.getFeatureZipUrl(),
                    filePath, destPath, params,
                    "feature_zip_request");
            request.request();
        }
    }

    /**
     * Stores new type custom data only when no version is saved yet or the saved version differs
     * from the server's; for example saved "4" and server "5" replaces the JSON and version and
     * fetches images, while "5" and "5" does nothing.
     */
    public void updateTypeCustomData(final TypeCustomModel typeCustomModel, final String json) {
        if (TextUtils.isEmpty(SharePreferencesHelper.INSTANCE.getTypeCustomVersion()) || !Intrinsics.areEqual(SharePreferencesHelper.INSTANCE.getTypeCustomVersion(), typeCustomModel.getVersion())) {
            SharePreferencesHelper.INSTANCE.setTypeCustomData(json);
            SharePreferencesHelper.INSTANCE.setTypeCustomVersion(typeCustomModel.getVersion());
            List<TypeCustomModel.TypeCustomData> list = typeCustomModel.getData();
            if (list != null) {
                // Only entries with a non-empty border trigger an image fetch, each with its own
                // callback bound to that entry.
                for (final TypeCustomModel.TypeCustomData customData : list) {
                    if (!TextUtils.isEmpty(customData.getBorder())) {
                        TypeCustomModel.INSTANCE.getNetImage(customData.getBorder(),
                                new TypeCustomImageCacheCallback(customData));
                    }
                }
            }
        }
    }

    /**
     * Returns the stored list as saved, including the AR entry even when AR is not available on
     * this device.
     */
    public ArrayList<CategoryBean> getOriginCategoryList() {
        return CategoryTypeUtils.getCategoryList();
    }

    /**
     * Returns the stored list with the AR entry removed when ARFragmentProxy reports AR
     * unavailable, and stores the result in the field.
     */
    public ArrayList<CategoryBean> getCategoryList() {
        categoryList = CategoryTypeUtils.getCategoryList();
        if (categoryList != null && !categoryList.isEmpty()) {
            for (CategoryBean categoryBean : categoryList) {
                if ((categoryBean != null && TextUtils.equals(categoryBean.getValue(), CategoryModel.Category.AR.name()))) {
                    if (!ARFragmentProxy.INSTANCE.available(context)) {
                        // The loop breaks right after remove; going on iterating the list after
                        // changing it would make the for-each iterator throw.
                        categoryList.remove(categoryBean);
                    }
                    break;
                }
            }
        }

        return categoryList;
    }

    /**
     * Detaches the listener from the current request, cancels any queued request with the
     * "ConfigRequest" tag, and clears the field so the next loadNetData starts fresh.
     */
    private void cancelConfigRequest() {
        if (mConfigRequest != null) {
            mConfigRequest.setMResponse(null);
        }
        HttpRequestQueue.INSTANCE.cancleRequest("ConfigRequest");
        mConfigRequest = null;
    }

    /**
     * "cnn_zip_request" is the tag given to the model zip downloads in updateAutoScanData, so this
     * also stops an unfinished model download.
     */
    public void destroy() {
        cancelConfigRequest();
        HttpRequestQueue.INSTANCE.cancleRequest("cnn_zip_request");
    }

    /**
     * Searches the filtered list from getCategoryList, so the AR category returns null when AR is
     * unavailable. It also returns null for a null id, an empty list or no match.
     */
    public CategoryBean getCagegory(String categoryId) {
        ArrayList<CategoryBean> categoryList = getCategoryList();
        if (categoryId != null && categoryList != null && categoryList.size() > 0) {
            for (int i = 0, m = categoryList.size(); i < m; i++) {
                CategoryBean category = categoryList.get(i);
                if (category != null
                        && TextUtils.equals(category.getValue(), categoryId)) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * With a server section, starts the model zip download when scanning is on and an update is
     * asked for; if Wi-Fi is required but missing, it stores a pending flag and stops. With no
     * section, it resumes the download later when a pending flag or a partial temp file exists.
     */
    public void updateAutoScanData(ConfigRequest.AutoScannerResponse autoScannerResponse) {
        int autoScanzip = AutoScannerConfigUtils.getShouldUpdatemodel();
        String zipPath = ImageFileCacheUtils.getAutoScanZipPath(context);
        String modelPath = ImageFileCacheUtils.getAutoScanFolderPath(context);
        // The partial download file sits beside the zip with ".temp" added; for example
        // "model.zip" gives "model.zip.temp".
        String tempZipPath = zipPath + ".temp";

        // The section's own fields decide whether to download, but the URL and breakpoint key come
        // from AutoScannerConfigUtils, which onSuccess has already filled from this same response.
        if (autoScannerResponse != null) {
            if (autoScannerResponse.isOpened == 0
                    || autoScannerResponse.updateModel == 0) {
                return;
            }
            if (autoScannerResponse.downloadNotWifi == 0
                    && !NetworkUtility.isWifiNetworkConnected(context)) {
                // Setting the flag to 1 lets a later call with a null response resume the download
                // once the network rule allows it.
                AutoScannerConfigUtils.setShouldUpdatemodel(1);
                return;
            }
            // The same URL, paths, key and tag are used in both branches, so destroy cancels
            // either one.
            BreakPointRequest breakPointZipRequest = new BreakPointRequest(
                    AutoScannerConfigUtils.getModelZipUrl(), zipPath, modelPath,
                    AutoScannerConfigUtils.getBreakPointKey(), null,
                    "cnn_zip_request");
            breakPointZipRequest.request();
            if (DEBUG) {
                Log.d(tag, " 1 BreakPointRequest url = " + AutoScannerConfigUtils.getModelZipUrl());
            }
        } else {
            // Resume a pending model download when a partial file exists or an update was deferred
            if (AutoScannerConfigUtils.getOpened() != 1
                    || (!ImageFileCacheUtils.isFileExits(tempZipPath) && autoScanzip != 1)
                    || (AutoScannerConfigUtils.getDownLoadNotWifi() == 0
                    && !NetworkUtility.isWifiNetworkConnected(context))
                    || AutoScannerConfigUtils.getModelZipUrl() == null) {
                return;
            }
            BreakPointRequest breakPointZipRequest = new BreakPointRequest(
                    AutoScannerConfigUtils.getModelZipUrl(), zipPath, modelPath,
                    AutoScannerConfigUtils.getBreakPointKey(), null,
                    "cnn_zip_request");
            breakPointZipRequest.request();
            if (DEBUG) {
                Log.d(tag, " 2 BreakPointRequest url = " + AutoScannerConfigUtils.getModelZipUrl());
            }
        }
    }
}
