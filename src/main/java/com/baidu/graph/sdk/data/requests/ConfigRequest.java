/*
 * Builds the configuration request and turns its reply into one ConfigResponse. postParam packs
 * the ratio, the four resource arrays as JSON array strings, and device and CPU info cached in
 * SharePreferencesHelper. parseData reads the dataset object and hands each known section to its
 * own parser, which fills one field of the shared ConfigResponse. Most parsers catch their own
 * exceptions, so a missing or broken section usually leaves only its own field null.
 * parseARRecommendCasesData is static and can also be called on its own with a recommendation JSON
 * string.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.data.requests.response.GuideGoodCaseResponse;
import com.baidu.graph.sdk.framework.impl.ARFragmentProxy;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.models.ARCaseSetModel;
import com.baidu.graph.sdk.models.ARConfModel;
import com.baidu.graph.sdk.models.GoodCaseInfo;
import com.baidu.graph.sdk.models.TipViewModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.utils.DeviceUtils;
import com.baidu.graph.sdk.utils.GlobalGSon;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//请求所有配置的request
public class ConfigRequest extends BaseRequest<ConfigRequest.ConfigResponse> {

    public static final String TAG = "ConfigRequest";
    /**
     * Sent as the ratio parameter when the caller passes null or an empty string.
     */
    private static final String DEFAULT_RATIO = "2"; //ratio默认值

    private static final String REQUEST_PARMA_RATIO = "ratio";
    private static final String REQUEST_PARMA_VERSION = "version";

    private static final String REQUEST_PARMA_ARRAY_KEYS = "res_keys"; //请求资源大类
    private static final String REQUEST_PARMA_ARRAY_VERSION = "res_version"; //请求资源大类对应的version
    private static final String REQUEST_PARMA_FORCE = "force"; //强制更新标志
    private static final String REQUEST_PARMA_ARRAY_FORCE = "res_force"; //请强制求资源大类
    private static final String REQUEST_PARMA_ARRAY_AUTH_VERSION = "photo_auth_version"; //授权版本
    private static final String REQUEST_PARMA_DEVICE = "deviceInfo"; //设备信息
    private static final String REQUEST_CPU_INFO = "cpuInfo"; //cpu信息

    private String mRatio;
    /**
     * The four arrays below are kept by reference, and each is sent only when it is non-null and
     * non-empty.
     */
    private String[] mResKeys; // 资源大类
    private String[] mResVersion; // 大类对应的version
    private String[] mDialogVersion; //授权版本
    private String[] mResForce; // 强制更新资源
    /**
     * Used only in postParam, to compute device info the first time none is cached.
     */
    private Context mContext;

    //请求所有配置
    public ConfigRequest(Context context, String ratio, String[] keys, String[] force, String[] version, String[] dialogVersion) {
        super(AppContextKt.getApiConstants().getUrlPostOcrLanguage(), TAG);

        // Nothing is sent here; the values are stored and read later when postParam builds the
        // parameters.
        mRatio = ratio;
        mResKeys = keys;
        mResForce = force;
        mResVersion = version;
        mDialogVersion = dialogVersion;
        mContext = context;
    }

    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> queryParam = new HashMap<>();
        // Example: a ratio of null or "" sends "2"; a ratio of "3" is sent unchanged.
        queryParam.put(REQUEST_PARMA_RATIO, TextUtils.isEmpty(mRatio) ? DEFAULT_RATIO : mRatio);

        // res_keys
        JSONArray resKeyJsonArray = new JSONArray();
        // org.json escapes forward slashes when serializing, so the replace turns a key like a/b
        // from ["a\/b"] back into ["a/b"]. A null or empty array leaves res_keys out of the map
        // entirely.
        if (mResKeys != null && mResKeys.length > 0) {
            for (int i = 0; i < mResKeys.length; i++) {
                resKeyJsonArray.put(mResKeys[i]);
            }
            queryParam.put(REQUEST_PARMA_ARRAY_KEYS,
                resKeyJsonArray.toString().replace("\\/", "/"));
        }

        // res_force
        JSONArray resForceJsonArray = new JSONArray();
        // Same encoding as res_keys; res_force is left out when the array is null or empty.
        if (mResForce != null && mResForce.length > 0) {
            for (int i = 0; i < mResForce.length; i++) {
                resForceJsonArray.put(mResForce[i]);
            }
            queryParam.put(REQUEST_PARMA_ARRAY_FORCE,
                resForceJsonArray.toString().replace("\\/", "/"));
        }

        // res_version
        JSONArray resVersionJsonArray = new JSONArray();
        // Same encoding; res_version is left out when the array is null or empty.
        if (mResVersion != null && mResVersion.length > 0) {
            for (int i = 0; i < mResVersion.length; i++) {
                resVersionJsonArray.put(mResVersion[i]);
            }
            queryParam.put(REQUEST_PARMA_ARRAY_VERSION,
                resVersionJsonArray.toString().replace("\\/", "/"));
        }

        // photo_auth_version
        JSONArray resAuthVersionArray = new JSONArray();
        // Same encoding; photo_auth_version is left out when the array is null or empty.
        if (mDialogVersion != null && mDialogVersion.length > 0) {
            for (int i = 0; i < mDialogVersion.length; i++) {
                resAuthVersionArray.put(mDialogVersion[i]);
            }
            queryParam.put(REQUEST_PARMA_ARRAY_AUTH_VERSION,
                resAuthVersionArray.toString().replace("\\/", "/"));
        }

        //设备信息
        if (TextUtils.isEmpty(SharePreferencesHelper.INSTANCE.getDeviceInfo())) {
            SharePreferencesHelper.INSTANCE.setDeviceInfo(
                ARFragmentProxy.INSTANCE.deviceInfo(mContext));
        }
        // The value is read back from the cache, so the first request and later ones send the same
        // stored string, with escaped slashes undone.
        queryParam.put(REQUEST_PARMA_DEVICE,
            SharePreferencesHelper.INSTANCE.getDeviceInfo().replace("\\/", "/"));

        //cpu详细信息
        if (TextUtils.isEmpty(SharePreferencesHelper.INSTANCE.getCpuInfo())) {
            SharePreferencesHelper.INSTANCE.setCpuInfo(DeviceUtils.getCpuInfo());
        }
        queryParam.put(REQUEST_CPU_INFO,SharePreferencesHelper.INSTANCE.getCpuInfo());

        return queryParam;
    }

    @Override
    public ConfigResponse createInstance() {
        // Gives a response object whose section fields are all null.
        return new ConfigResponse();
    }

    @Override
    public ConfigResponse parseData(String jsonData) {
        // Null or empty input returns null without any parsing.
        if (!TextUtils.isEmpty(jsonData)) {
            ConfigResponse response = null;
            try {
                // getJSONObject throws when dataset is missing or is not an object; the catch then
                // returns null because response has not been created yet.
                JSONObject datasetJb = new JSONObject(jsonData).getJSONObject("dataset");
                if (datasetJb != null && !TextUtils.isEmpty(datasetJb.toString())) {
                    // From here on the response exists, so a later exception still returns it,
                    // with whichever sections were filled before the throw.
                    response = new ConfigResponse();
                    JSONObject typeJb = null;
                    // Section keys come from the ResArrayType constant names, except cnn_loc and
                    // type_custom, which are literal strings.
                    typeJb = datasetJb.optJSONObject(ResArrayType.type.name());
                    if (typeJb != null && !TextUtils.isEmpty(typeJb.toString())) {
                        parseTypeData(response, typeJb.toString());
                    }
                    JSONObject guideJb = datasetJb.optJSONObject(ResArrayType.guide.name());
                    if (guideJb != null && !TextUtils.isEmpty(guideJb.toString())) {
                        parseGuideData(response, guideJb.toString());
                    }
                    JSONObject clientJb = datasetJb.optJSONObject(ResArrayType.cli_conf.name());
                    if (clientJb != null && !TextUtils.isEmpty(clientJb.toString())) {
                        parseClientConfigData(response, clientJb.toString());
                    }
                    JSONObject scannerJb =
                        datasetJb.optJSONObject("cnn_loc");
                    if (scannerJb != null && !TextUtils.isEmpty(scannerJb.toString())) {
                        parseAutoScannerData(response, scannerJb.toString());
                    }
                    JSONObject guideTipJb = datasetJb.optJSONObject(ResArrayType.guide_tips.name());
                    if (guideTipJb != null && !TextUtils.isEmpty(guideTipJb.toString())) {
                        parseGuideTipsData(response, guideTipJb.toString());
                    }
                    JSONObject arRecommends = datasetJb.optJSONObject(
                        ResArrayType.ar_recommend.name());
                    if (arRecommends != null && !TextUtils.isEmpty(arRecommends.toString())) {
                        // Assigned directly because parseARRecommendCasesData returns its result,
                        // which is null when parsing fails.
                        response.arRecommendCasesResponse = parseARRecommendCasesData(arRecommends.toString());
                    }
                    JSONObject arConf = datasetJb.optJSONObject(ResArrayType.ar_conf.name());
                    if (arConf != null && !TextUtils.isEmpty(arConf.toString())) {
                        parseARConfData(response, arConf.toString());
                    }
                    JSONObject typeCustomConf =
                        datasetJb.optJSONObject("type_custom");
                    if (typeCustomConf != null && !TextUtils.isEmpty(typeCustomConf.toString())) {
                        // parseTypeCustomData has no catch of its own, so if it throws, control
                        // jumps to the catch below and close_active_tip is not parsed.
                        parseTypeCustomData(response, typeCustomConf.toString());
                    }
                    JSONObject activeCloseJb =
                        datasetJb.optJSONObject(ResArrayType.close_active_tip.name());
                    if (activeCloseJb != null && !TextUtils.isEmpty(activeCloseJb.toString())) {
                        parseCloseActiveData(response, activeCloseJb.toString());
                    }
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
        }
        return null;
    }

    /**
     * Round-trips the string through JSONObject to check that it parses, then maps it with Gson
     * onto CategoryListResponse, whose image_type field takes the image_type key. The original
     * string is kept in json.
     */
    private void parseTypeData(ConfigResponse configResponse, String datasetJb) {
        try {
            String typeString = "";
            if (!TextUtils.isEmpty(datasetJb)) {
                JSONObject data = new JSONObject(datasetJb);
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    typeString = data.toString();
                }
            }
            if (!TextUtils.isEmpty(typeString)) {
                configResponse.typeResponse = GlobalGSon.getInstance().fromJson(typeString, CategoryListResponse.class);
                configResponse.typeResponse.json = datasetJb;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the good_case object is read: version goes to mGoodCaseVersion, and each items entry
     * becomes a GoodCaseInfo whose width and height are 0 when absent. If good_case is missing,
     * the call on data throws and the catch swallows it. guideResponse is assigned only after the
     * loop, so in that case, or when an item entry is null, it stays unset.
     */
    private void parseGuideData(ConfigResponse configResponse, String guideJbString) {
        GuideGoodCaseResponse response = new GuideGoodCaseResponse();
        JSONObject data = null;
        try {
            data = (new JSONObject(guideJbString)).optJSONObject("good_case");
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                response.json = data.toString();
            }
            String version = data.optString("version");
            response.mGoodCaseVersion = version;
            JSONArray items = data.optJSONArray("items");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); ++i) {
                    GoodCaseInfo goodCaseInfo = new GoodCaseInfo();
                    JSONObject itemData = items.optJSONObject(i);
                    goodCaseInfo.setImageDownUrl(itemData.optString("image_url"));
                    goodCaseInfo.setCommand(itemData.optString("command"));
                    goodCaseInfo.setKey(itemData.optString("key"));
                    goodCaseInfo.setImageWidth(itemData.optInt("width"));
                    goodCaseInfo.setImageHeight(itemData.optInt("height"));
                    response.mGoodCaseList.add(goodCaseInfo);
                }
            }
            configResponse.guideResponse = response;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is read only when present, so absent keys keep the defaults declared in
     * ClientConfigResponse. getString, getInt and getJSONObject throw on a wrong type.
     * clientConfigResponse is assigned only at the end, so one bad value discards the whole
     * section.
     */
    private void parseClientConfigData(ConfigResponse configResponse, String jsonStr) {
        ClientConfigResponse response = new ClientConfigResponse();
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (object.has("logStatus")) {
                response.logStatus = object.getString("logStatus");
            }
            if (object.has("photoAuth")) {
                response.photoAuthTipsJson = object.optString("photoAuth");
                if (!TextUtils.isEmpty(response.photoAuthTipsJson)) {
                    // photoAuth is kept as raw text and also parsed again here to pull out
                    // tips.version and tips.editTips.
                    JSONObject tipsJsonObj = new JSONObject(response.photoAuthTipsJson)
                        .optJSONObject("tips");
                    if (tipsJsonObj != null) {
                        response.photoAuthVersion = tipsJsonObj.optString("version");
                        if (tipsJsonObj.has("editTips")) {
                            response.editTipsJson = tipsJsonObj.optString("editTips");
                        }
                    }

                }
            }
            if (object.has("barcode")) {
                response.barcodeLogConifgJson = object.optString("barcode");
            }
            if (object.has("logCacheCount")) {
                response.logCacheCount = object.getInt("logCacheCount");
            }
            if (object.has("useJni")) {
                response.useJni = object.getInt("useJni");
            }
            if (object.has("cameraOptimize")) {
                response.cameraOptimizeJson = object.optString("cameraOptimize");
            }
            if (object.has("switch")) {
                // Only a value of exactly 1 turns the switch on; a missing key reads as 0, which
                // gives false.
                int arImgStore = object.getJSONObject("switch").optInt("arImgStoreStatus");
                if (1 == arImgStore) {
                    response.arImgStoreStatus = true;
                } else {
                    response.arImgStoreStatus = false;
                }
            }
            if (object != null && object.has("album")) {
                JSONObject album = object.optJSONObject("album");
                if (album.has("maxPics")) {
                    response.maxPics = album.getInt("maxPics");
                }
                if (album.has("pluginLatestPhotoInterval")) {
                    response.intervalTime = album.getInt("pluginLatestPhotoInterval");
                }
            }
            if (object != null && object.has("tips")) {
                response.tipsConfig = object.optString("tips");
            }
            if (object != null && object.has("ar")) {
                response.ARTipString = object.optString("ar");
                // abtest is read only when ar is present, and it is 0 when absent.
                response.arABTestTag = object.optInt("abtest");
            }
            if (object.has("halfModeSwitch")) {
                JSONObject halfModeSwitch = object.getJSONObject("halfModeSwitch");
                // generalSwitch reads as 0 when absent.
                response.halfModeSwitch = halfModeSwitch.optInt("generalSwitch");
            }
            configResponse.clientConfigResponse = response;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as parseTypeData: the string is checked by parsing, mapped with Gson onto
     * GuideTipsResponse, and the raw string is kept in json.
     */
    private void parseGuideTipsData(ConfigResponse configResponse, String datasetJb) {
        try {
            String datasetStr = "";
            if (!TextUtils.isEmpty(datasetJb)) {
                JSONObject data = new JSONObject(datasetJb);
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    datasetStr = data.toString();
                }
            }
            if (!TextUtils.isEmpty(datasetStr)) {
                configResponse.guideTipsResponse = GlobalGSon.getInstance().fromJson(datasetStr, GuideTipsResponse.class);
                configResponse.guideTipsResponse.json = datasetJb;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * It is static, so it can be called without a request instance. banner_list fills
     * arCaseModels, tag_list fills arCaseSetModels and case_list fills arFailCaseModels, each in
     * array order. Any exception returns null instead of a partial result, and json is set only
     * after all three lists have been read.
     */
    public static ARRecommendCasesResponse parseARRecommendCasesData(String arRecommendJson) {
        ARRecommendCasesResponse arRecommendCases = new ARRecommendCasesResponse();
        try {
            JSONObject recommendJB = new JSONObject(arRecommendJson);
            arRecommendCases.version = recommendJB.optString("version");
            arRecommendCases.title = recommendJB.optString("title");
            JSONArray bannerList = recommendJB.optJSONArray("banner_list");
            if (bannerList != null && bannerList.length() > 0) {
                for (int i = 0; i < bannerList.length(); i++) {
                    JSONObject item = bannerList.optJSONObject(i);
                    ARCaseModel arBannerCaseModel = ARCaseModel.Companion.fromJson(item);
                    arRecommendCases.arCaseModels.add(arBannerCaseModel);
                }
            }
            JSONArray tagArrays = recommendJB.optJSONArray("tag_list");
            if (tagArrays != null && tagArrays.length() > 0) {
                for (int j = 0; j < tagArrays.length(); j++) {
                    JSONObject item = tagArrays.optJSONObject(j);
                    ARCaseSetModel arCaseSetModel = ARCaseSetModel.Companion.fromJson(item);
                    arRecommendCases.arCaseSetModels.add(arCaseSetModel);
                }
            }
            JSONArray caseList = recommendJB.optJSONArray("case_list");
            if (caseList != null && caseList.length() > 0) {
                for (int k = 0; k < caseList.length(); k++) {
                    JSONObject item = caseList.optJSONObject(k);
                    ARCaseModel arCaseModel = ARCaseModel.Companion.fromJson(item);
                    arRecommendCases.arFailCaseModels.add(arCaseModel);
                }
            }
            arRecommendCases.json = arRecommendJson;
        } catch (Exception ex) {
            ex.printStackTrace();
            arRecommendCases = null;
        }
        return arRecommendCases;
    }

    /**
     * Missing keys become empty strings through optString, so a parse error is what reaches the
     * catch, which sets arConfResponse to null.
     */
    private void parseARConfData(ConfigResponse configResponse, String arConfJson) {
        try {
            JSONObject arConfJb = new JSONObject(arConfJson);
            ARConfModel arConf = new ARConfModel();
            arConf.setVersion(arConfJb.optString("version"));
            arConf.setJniLibraryMD5(arConfJb.optString("jni_library_md5"));
            arConf.setJniLibraryUrl(arConfJb.optString("jni_library_url"));
            arConf.setFeatureZipMD5(arConfJb.optString("feature_zip_md5"));
            arConf.setFeatureZipUrl(arConfJb.optString("feature_zip_url"));
            ARConfResponse arConfResPonse = new ARConfResponse();
            arConfResPonse.mARConfModel = arConf;
            configResponse.arConfResponse = arConfResPonse;
        } catch (Exception ex) {
            ex.printStackTrace();
            configResponse.arConfResponse = null;
        }
    }

    /**
     * The section is accepted only when parseModelFromJson returns a model with a non-empty
     * version; otherwise typeCustomModelResponse is left unset.
     */
    private void parseTypeCustomData(ConfigResponse configResponse, String typeCustomJson) {
        if (!TextUtils.isEmpty(typeCustomJson)) {
            TypeCustomModel typeCustomModel =
                TypeCustomModel.INSTANCE.parseModelFromJson(typeCustomJson);
            if (typeCustomModel != null &&
                !TextUtils.isEmpty(typeCustomModel.getVersion())) {
                TypeCustomModelResponse typeCustomModelResponse =
                        new TypeCustomModelResponse();
                typeCustomModelResponse.typeCustomModel = typeCustomModel;
                typeCustomModelResponse.json = typeCustomJson;
                configResponse.typeCustomModelResponse = typeCustomModelResponse;
            }
        }
    }

    /**
     * Every numeric key reads as 0 and every string key as an empty string when absent, so only
     * malformed JSON sets autoScannerResponse to null.
     */
    private void parseAutoScannerData(ConfigResponse configResponse, String datasetJb) {
        try {
            JSONObject data = new JSONObject(datasetJb);
            AutoScannerResponse response = new AutoScannerResponse();
            response.version = data.optString("version");
            response.isOpened = data.optInt("is_cnn_loc_activated");
            response.maxSearchTime = data.optInt("cnn_max_search_time");
            response.minSearchTime = data.optInt("cnn_min_search_time");
            response.statbleTime = data.optInt("cnn_still_before_detect_time");
            response.downloadNotWifi = data.optInt("download_model_not_in_wifi");
            response.updateModel = data.optInt("should_update_cnn_loc_model");
            response.modelZipUrl = data.optString("android_model_url");
            response.modelSoUrl = data.optString("android_lib_so");
            response.guideDayInterval =
                data.optInt("guide_day_interval");
            response.maxGuideCount = data.optInt("max_guide_count");
            response.guideTip = data.optString("cnn_loc_guide_tip");
            response.isGuideShow = data.optInt("should_guide");
            response.firstLoad = data.optInt("open_scan_on_first_load");
            response.maxScanTime = data.optInt("max_scan_time");
            response.startSearchTime = data.optInt("cnn_start_search_time");
            configResponse.autoScannerResponse = response;
        } catch (Exception ex) {
            ex.printStackTrace();
            configResponse.autoScannerResponse = null;
        }
    }

    /**
     * The ar and general objects are both required: if either is missing, the call on the null
     * object throws and the catch sets closeActiveResponse to null. From each list only the first
     * entry is used: its img gives the image, and in the ar list its artype gives the type.
     */
    private void parseCloseActiveData(ConfigResponse configResponse, String datasetJb) {
        try {
            JSONObject data = new JSONObject(datasetJb);
            CloseTipPopResponse response = new CloseTipPopResponse();
            response.version = data.optString("version");
            response.isClose =
                data.optInt("is_close");
            response.dayInterval =
                data.optInt("guide_day_interval");
            JSONObject arDataJb = data.optJSONObject("ar");
            response.arTitle = arDataJb.optString("title");
            response.arContent = arDataJb.optString("content");
            if (arDataJb.optJSONArray("list") != null && arDataJb.optJSONArray("list").length() > 0) {
                JSONObject img = arDataJb.optJSONArray("list").optJSONObject(0);
                response.arImageUrl = img.optString("img");
                response.arType = img.optString("artype");
            }
            JSONObject generalJb = data.optJSONObject("general");
            response.title =
                generalJb.optString("title");
            response.content =
                generalJb.optString("content");
            if (generalJb.optJSONArray("list") != null && generalJb.optJSONArray("list").length() > 0) {
                // getJSONObject throws when the first entry is not an object, and that drops the
                // whole section.
                response.imageUrl = generalJb.optJSONArray("list").getJSONObject(0).optString("img");
            }

            configResponse.closeActiveResponse = response;
        } catch (Exception ex) {
            ex.printStackTrace();
            configResponse.closeActiveResponse = null;
        }
    }

    //所有配置数据
    public static class ConfigResponse extends BaseResponse {
        /**
         * Each field stays null unless its section was present and its parser succeeded.
         */
        public CategoryListResponse typeResponse;
        public GuideGoodCaseResponse guideResponse;
        public GuideTipsResponse guideTipsResponse;
        public ClientConfigResponse clientConfigResponse;
        public ARConfResponse arConfResponse;
        public ARRecommendCasesResponse arRecommendCasesResponse;
        public TypeCustomModelResponse typeCustomModelResponse;
        public AutoScannerResponse autoScannerResponse;
        public CloseTipPopResponse closeActiveResponse;
    }

    /**
     * Filled by Gson from the guide_tips section; json holds the raw section text.
     */
    public static class GuideTipsResponse extends BaseResponse {
        public String version;
        public List<TipViewModel> items = new ArrayList<>();
        public String json = "";
    }

    public static class TypeCustomModelResponse extends BaseResponse {
        public String json;
        public TypeCustomModel typeCustomModel;
    }

    /**
     * Built by parseARRecommendCasesData; the three lists start empty and stay empty when their
     * JSON arrays are missing.
     */
    public static class ARRecommendCasesResponse extends BaseResponse {
        public String json;
        public String version; //版本号
        public String title;
        public List<ARCaseModel> arCaseModels = new ArrayList<>();
        public List<ARCaseSetModel> arCaseSetModels = new ArrayList<>();

        public List<ARCaseModel> arFailCaseModels = new ArrayList<>(); //失败引导case
    }

    public static class ARConfResponse extends BaseResponse {
        public ARConfModel mARConfModel;
    }

    /**
     * Gson target for the type section; image_type must match the JSON key, so renaming the field
     * breaks the mapping.
     */
    public static class CategoryListResponse extends BaseResponse {
        public CategoryInfo image_type;
        public String json;
    }

    public static class CategoryInfo {
        public String version;
        public String prefer;
        public ArrayList<CategoryBean> items;
    }

    /**
     * Filled from the cnn_loc section; the int flags and times are copied as sent and are 0 when
     * absent.
     */
    public static class AutoScannerResponse extends BaseResponse {
        public String version;
        public int isOpened;
        public int maxSearchTime; // 最打搜索时间
        public int minSearchTime;//最小搜索时间
        public int statbleTime;//保持稳定状态时间
        public int downloadNotWifi;//是否模型下载不在wifi下
        public int updateModel; //是否需要更新模型
        public String modelZipUrl; //模型下载地址
        public String modelSoUrl; //so下载地址
        public int guideDayInterval; //引导天数
        public int maxGuideCount; //引导最大次数
        public String guideTip; //引导内容
        public int isGuideShow; //是否显示引导
        public int firstLoad; //初次加载
        public int maxScanTime; //最大扫描时间
        public int startSearchTime;
    }

    public static class ClientConfigResponse extends BaseResponse {
        /**
         * Fields with initializers keep them when their keys are absent; the others stay 0 or
         * null.
         */
        public int maxPics;
        public String logStatus;
        public String photoAuthVersion = "";
        public String photoAuthTipsJson = "";
        public String editTipsJson = "";
        public String barcodeLogConifgJson = "";
        public String cameraOptimizeJson = "";
        public int useJni;
        public int logCacheCount;
        public int intervalTime;
        public String tipsConfig = "";
        public String ARTipString = "";
        public int arABTestTag; // AR ABTEST Tag
        public boolean arImgStoreStatus = false; // AR图片入库开关,默认false(关)
        public int halfModeSwitch = 0; // 半屏模式开关
    }

    /**
     * Filled by parseCloseActiveData: the ar fields come from the ar object and title, content and
     * imageUrl come from general.
     */
    public static class CloseTipPopResponse extends BaseResponse {
        public String version;
        public int isClose;
        public int dayInterval; //引导间隔天数
        public String arTitle;
        public String arContent;
        public String arImageUrl;
        public String arType;
        public String title;
        public String content;
        public String imageUrl;

    }

    /**
     * Constant names are passed through name() as JSON keys in parseData, so renaming a constant
     * changes the key read from the dataset.
     */
    public enum ResArrayType {
        //注意：这里的字段需要和back-end请求的字段对应
        type, conf, guide, cli_conf, guide_tips, ar_guide, ar_recommend,
        ar_conf, ar_help, type_custom_conf, cnn_loc_conf, close_active_tip
    }
}
