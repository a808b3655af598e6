/*
 * Collects the endpoint strings of the image search service and builds full request URLs from them
 * through the IAPIConstants getters. URL_GRAPH_BASE is the one mutable piece. The static final
 * URLs derived from it are fixed when the class initializes, while graphPath() and the getters
 * read it again on each call, so a base replaced at runtime reaches only what goes through the
 * getters. Endpoints under the /4 API are appended to graphPath(), and history, log and page paths
 * go straight after the base host.
 */
package com.baidu.graph.sdk.data.requests;

import com.baidu.graph.sdk.data.IAPIConstants;

/**
 * APIConstants
 *
 */
public class APIConstants implements IAPIConstants {

    public static final String TAG = "APIConstants";

    /**
     * Left non-final so the host can be replaced; the static final fields that concatenate it keep
     * the value seen at class initialization.
     */
    public static String URL_GRAPH_BASE = "https://graph.imagesearch.example";

    public static final String HTTP_GRAPH_PATH = URL_GRAPH_BASE + "/api/bdbox?path=bdboxn";

    public static final String OCR_SEARCH_HELP_URL = URL_GRAPH_BASE + "/page/helpguide?wordtrans=word";

    public static final String AR_GALLERY_URL = URL_GRAPH_BASE + "/view/arimgview?isNaView=1";

    public static final String URL_POST_UPLOAD_IMAGE = "/4/qpupload";

    public static final String URL_POST_CLASSIFY = "/4/qpcategory";

    /** URL_POST_TRANS_RESULT's path, for a host set at runtime (see graphPath). */
    static final String PATH_POST_TRANS_RESULT = "/4/qptranslate_post";

    /**
     * Built from HTTP_GRAPH_PATH at class initialization, so unlike the getters it keeps the
     * original host after URL_GRAPH_BASE changes.
     */
    public static final String URL_POST_TRANS_RESULT = HTTP_GRAPH_PATH + PATH_POST_TRANS_RESULT;

    public static final String URL_POST_OCR_DIRECT = "/4/qptranslate_sole";

    public static final String URL_POST_OCR_LANGUAGE = "/4/conf";

    public static final String URL_GET_TRANSLATE_PATH = "/4/transresult";

    public static final String SIDE_CONFIG_DEFAULT_ES_HOST =
            URL_GRAPH_BASE + "/api/bdbox?path=bdbox";

    public static final String ERROR_PAGE = URL_GRAPH_BASE + "/errorpage";

    public static final String URL_VERSION_4 = "/4";

    public static final String VG_LOG_HOST = "https://voice.imagesearch.example";

    public static final String HTTP_PSEARCH = URL_GRAPH_BASE + "/api/psearch";

    public static final String URL_GET_HIS_SEARCH = "/his?json=1";

    /**
     * Holds one %s placeholder and must go through a format call before use.
     */
    public static final String URL_GET_HIS_IMAGE = URL_GRAPH_BASE + "/resource/%s_0.jpg";

    public static final String URL_GET_HIS_DELETE_PATH = "/hisdata/delete";

    public static final String URL_GET_HIS_ALL_DELETE_PATH = "/hisdata/deleteall";

    public static final String URL_BARCODE_RESULT_BASE = "https://m.imagesearch.example/searchbox?action=imgsearch";

    public static final String HTTP_GRAPH_LOG = "/api/log";

    // 人工标注
    public static final String URL_POST_MAN_MARK = "/4/sims/manmark";

    public static final String HTTP_S = "/s";

    public static final String HELP_URL = "/view/newguide";

    public static final String HOT_URL = "/view/hot";

    public static final String GOODCASE_URL = "/view/newcases";

    /** HTTP_GRAPH_PATH as it is now, so that a host set at runtime reaches every request. */
    static String graphPath() {
        // For example getUrlPostClassify() returns URL_GRAPH_BASE, then /api/bdbox?path=bdboxn,
        // then /4/qpcategory, so the endpoint path comes after the query string.
        return URL_GRAPH_BASE + "/api/bdbox?path=bdboxn";
    }

    @Override
    public String getGraphUrl(Url url) {
        // Ignores its argument and always returns an empty string.
        return "";
    }

    @Override
    public String getUrlPostUploadImage() {
        return graphPath() + URL_POST_UPLOAD_IMAGE;
    }

    @Override
    public String getUrlPostClassify() {
        return graphPath() + URL_POST_CLASSIFY;
    }

    @Override
    public String getUrlPostOcrDirect() {
        return graphPath() + URL_POST_OCR_DIRECT;
    }

    @Override
    public String getUrlPostOcrLanguage() {
        return graphPath() + URL_POST_OCR_LANGUAGE;
    }

    @Override
    public String getUrlGetTranslatePath() {
        return graphPath() + URL_GET_TRANSLATE_PATH;
    }

    @Override
    public String getUrlPostManMark() {
        return graphPath() + URL_POST_MAN_MARK;
    }

    @Override
    public String getUrlGetHisSearch() {
        // Unlike the /4 endpoints, history and page paths skip the bdbox path and follow the host
        // directly; here the result ends with the json=1 query.
        return URL_GRAPH_BASE + URL_GET_HIS_SEARCH;
    }

    @Override
    public String getUrlGetHisDeletePath() {
        return URL_GRAPH_BASE + URL_GET_HIS_DELETE_PATH;
    }

    @Override
    public String getUrlGetHisAllDeletePath() {
        return URL_GRAPH_BASE + URL_GET_HIS_ALL_DELETE_PATH;
    }

    @Override
    public String getGraphLog() {
        return URL_GRAPH_BASE + HTTP_GRAPH_LOG;
    }

    @Override
    public String getHelp() {
        return URL_GRAPH_BASE + HELP_URL;
    }

    @Override
    public String getHot() {
        return URL_GRAPH_BASE + HOT_URL;
    }

    @Override
    public String getGoodCase() {
        return URL_GRAPH_BASE + GOODCASE_URL;
    }

    @Override
    public String getBarcodeUrl() {
        return URL_GRAPH_BASE + HTTP_S;
    }

    @Override
    public String getGraphSearchHost() {
        return URL_GRAPH_BASE;
    }

    @Override
    public String getGalleryUrl() {
        // Returns the value fixed at class initialization, so a later change to URL_GRAPH_BASE
        // does not show here.
        return AR_GALLERY_URL;
    }
}
