/*
 * Classifies each page a web view shows into a PageType, stored as user data on the current
 * back/forward history item, and batches monitor records for an encrypted statistics upload. The
 * constructor starts a MonitorThread. That thread loads URL-matching rules through ResourceLoader
 * into onResourceReady, then creates mHandler on its own Looper; until then, record, setup and
 * recordImmediately cannot queue work on it. The navigation callbacks onLoadUrl,
 * notifyLandingPageClicked, onShouldOverrideUrlLoading, genCurrentPageType and onUrlRedirectedDid
 * all read and write mOnLoadUrl, mTransUrl, mFirstJump and mCurrentHistoryIndex, so the order they
 * run in for one navigation decides the result. Uploads put a lazily built public header first,
 * add entries after "###", Base64-encode the text and pass it through RC4.kernelEncrypt to
 * StatisticsUploader.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.browser.core.INoProGuard;
import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.BdSailorWebBackForwardList;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.feature.fengchao.FengchaoRedirectHandler;
import com.baidu.browser.sailor.feature.store.SSFileEntityStore;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.internal.Base64;
import com.baidu.webkit.sdk.internal.RC4;
import com.baidu.webkit.sdk.internal.daemon.JsUploadTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResourceReadyListener so the ResourceLoader started on the monitor thread can replace
 * the URL rules through onResourceReady.
 */
public final class BdSailorMonitorEngine implements INoProGuard, ResourceLoader.ResourceReadyListener {

    private static final String DATA_PREFIX = "data";
    private static final boolean DEBUG = true;
    /**
     * Separator that uploadRealTimeData places between the header and the record;
     * uploadStatisticsData writes the same "###" text inline.
     */
    private static final String DEFAULT_DATA_SEPARATOR = "###";
    /**
     * triggerUpload posts a FlushTask once the buffer holds at least this many entries; with 1,
     * any non-empty buffer qualifies.
     */
    private static final int DEFAULT_FLUSH_VALUE = 1;
    /**
     * Checked with matches(), so the whole URL must fit. It is compiled case-insensitively on
     * first use in genCurrentPageType and decides FEED_PAGE.
     */
    private static final String FEED_PAGE_URL_REG = 
            "^(http|https)(://(mbrowser|shahe).baidu.com/web/(rsstopic|rsstopic2)/(gatev3#|gate#)/.*)";
    private static final String KERNEL_EXTRA_INFO_FILE_NAME = "nav_record";
    /**
     * Every read and write of a PageTypeInfo on a history item uses this user-data key.
     */
    private static final int KEY_PAGE_TYPE = -1877933823;
    static final String LOG_TAG = BdSailorMonitorEngine.class.getSimpleName();
    /**
     * Message codes sent to mHandler: setup 1, record from native 2, record from page 3, immediate
     * record 4.
     */
    static final int MONITOR_ENGINE_RECORD_FROM_NATIVE = 2;
    static final int MONITOR_ENGINE_RECORD_FROM_PAGE = 3;
    static final int MONITOR_ENGINE_RECORD_IMMEDIATELY = 4;
    static final int MONITOR_ENGINE_SETUP = 1;
    private static final String NETWORK_PREFIX = "network";
    public static final String SAILOR_MONITOR_PR_KEY = "sailor_monitor_pr";
    private static final String SAME_AS_REFERER = "same_as_referer";
    private static final String SAME_AS_URL = "same_as_url";
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static BdSailorMonitorEngine sInstance = null;
    private static final String TIMESTAMP_PREFIX = "timestamp";
    private static final String TYPE_PREFIX = "type";
    private static final String URL_PREFIX = "url";
    ArrayList<String> mCurrentDataList;
    /**
     * Compared with record URLs in checkCurrentUrl and record(MonitorRecord), and checked by
     * onUrlRedirectedDid for containing the transition URL.
     */
    String mCurrentUrl;
    /**
     * Back/forward index seen on the previous genCurrentPageType call; -1 before the first. When
     * the index is unchanged on a non-append load, the URL was replaced in place.
     */
    private int mCurrentHistoryIndex = -1;
    /**
     * Pending entries, joined into one payload by uploadStatisticsData and cleared after every
     * attempt.
     */
    Vector<String> mBuffer = new Vector<String>();
    long mCurrentTimeStamp = 0;
    /**
     * Compiled from FEED_PAGE_URL_REG on first need and reused afterwards.
     */
    private Pattern mFeedUrlReg;
    /**
     * Built by onResourceReady, one Matcher per rule, reused through reset(url). The list is null
     * when the config has no rules for that key.
     */
    private ArrayList<Matcher> mFengchaoMatchers;
    /**
     * URL and jump type of the first jump after the transition URL. genCurrentPageType sets it
     * only when it is empty, onUrlRedirectedDid overwrites it, and resetTransUrlAndFirstJump
     * clears it.
     */
    Pair<String, JsUploadTask.JumpType> mFirstJump;
    /**
     * Assigned on the monitor thread after its Looper is prepared. It is null until then, and
     * every public entry point checks that before posting, except triggerUpload.
     */
    private Handler mHandler;
    /**
     * Appended once to the next batch upload and then cleared.
     */
    String mKernelExtraInfo;
    /**
     * URL from the last onLoadUrl call. A non-empty value marks a load started by the app rather
     * than by in-page navigation. genCurrentPageType consumes it by setting it to null once it has
     * tagged the page.
     */
    private String mOnLoadUrl;
    private ArrayList<Matcher> mPinzhuanMatchers;
    private ArrayList<Matcher> mSearchboxFeedAdMatchers;
    /**
     * URL excluded from pinzhuan matching. It is cleared when a fengchao or pinzhuan redirect is
     * tagged, or when a page inherits NORMAL_PAGE.
     */
    private String mSpecialLandingPageUrl;
    /**
     * Transition URL: the clicked link, the link followed from a WISE page, or a matched ad
     * redirect. isUrlSameAsBtran tests other URLs against it by containment.
     */
    String mTransUrl;
    /**
     * Cached getPublicData result. It is rebuilt while null, including after release or after a
     * failed build.
     */
    private String mUserDataHeader = null;
    
    public static enum PageType {
        /**
         * 普通网页
         */
        NORMAL_PAGE,
        /** 
         * 搜索结果网页
         */
        WISE_PAGE,
        /**
         * 从搜索结果网页进入的落地页
         */
        LANDING_PAGE,
        /**
         * FeedPage网页
         */
        FEED_PAGE,
        /**
         * 凤巢落地页
         */
        FENGCHAO_PAGE,
        /**
         * 品专落地页
         */
        PINZHUAN_PAGE,
        /**
         * 信息流广告页
         */
        SEARCHBOX_FEED_AD,
        /**
         * 从搜索结果网页进入的搜索结果网页
         */
        LANDING_WISE_PAGE;
    }
    
    /**
     * Tag stored on a history item. It keeps the type, the URL the item had when tagged (used to
     * tell whether the item still shows that page) and the search id that search pages pass on to
     * their landing pages.
     */
    private class PageTypeInfo {
        
        private PageType pageType;
        private String searchId;
        private String url;
        
        public PageTypeInfo(PageType pageType) {
            this.pageType = pageType;
        }
        
        public PageType getPageType() {
            return pageType;
        }
        
        public void setSearchId(String searchId) {
            this.searchId = searchId;
        }
        
        public String getSearchId() {
            return searchId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
    
    /**
     * Runs rule loading and then the message loop on one background thread.
     */
    class MonitorThread extends Thread {
        
        private MonitorThread() {
        }

        @Override
        public void run() {
            // load() finishes before Looper.prepare(), so mHandler stays null at least until the
            // loader returns.
            ResourceLoader loader = new ResourceLoader();
            loader.setListener(BdSailorMonitorEngine.this);
            loader.load();
            Looper.prepare();
            BdLog.d(LOG_TAG, "HandlerThread prepare");
            // Written on this thread and read from callers on other threads. Those callers see
            // null and drop or defer work until this point.
            mHandler = new MonitorHandler(this);
            Looper.loop();
        }
    }

    private BdSailorMonitorEngine() {
        // The thread is started before the defaults are installed, and the defaults are applied on
        // the calling thread so matchers exist right away. A later onResourceReady call from the
        // loader replaces all three lists.
        new MonitorThread().start();
        // 默认的凤巢、品专及信息流广告url匹配规则
        onResourceReady("{\n    \"fc\":\"[\\\"^(http|https):\\/\\/[^\\/]*\\.baidu\\.com/baidu\\.php?([\\/][^\\/]*)*\\\"]\",\n    \"pz\":\n    \"[\\\"^(http|https):\\/\\/bzclk\\.baidu\\.com/adrc\\.php?([\\/][^\\/]*)*\\\",\n    \\\"^https:\\/\\/sp0\\.baidu\\.com/([^\\/]*)*/adrc\\.php?([\\/][^\\/]*)*\\\"]\",\n    \"searchbox_feed_ad\":\n        \"[\\\"^(http|https):\\/\\/[^\\/]*\\.baidu\\.com/baidu\\.php?([\\/][^\\/]*)*\\\",\n    \\\"^(http|https):\\/\\/afd.baidu\\.com/afd/*\\\"]\"\n}");
    }

    /**
     * 检查url是否为当前url
     */
    final boolean checkCurrentUrl(String url) {
        // TextUtils.equals treats two nulls as equal, so a null URL matches while no current URL
        // is set.
        return TextUtils.equals(this.mCurrentUrl, url);
    }
    
    /**
     * 判断是否是百度搜索结果页面的url（区分于m.baidu.com首页）
     */
    public static boolean checkSearchResultUrl(String url) {
        // A null or malformed URL gives false. The two fixed test prefixes give true whatever
        // their path. Otherwise the URL needs http or https on the mobile search host, a query,
        // and a path segment that is exactly "s".
        boolean searchUrl = false;
        if (url != null) {
            String protocol = null;
            String host = null;
            String path = null;
            String query = null;
            try {
                URL tmp = new URL(url);
                protocol = tmp.getProtocol();
                host = tmp.getHost();
                path = tmp.getPath();
                query = tmp.getQuery();
            } catch (MalformedURLException e) {
                return searchUrl;
            }
            if (url.startsWith("http://search-test-01.example:8003")
                    || url.startsWith("http://search-test-02.example:8003")) {
                searchUrl = true;
            } else if (("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                        && "m.baidu.com".equalsIgnoreCase(host)) {
                if (path != null && query != null) {
                    // Example: path "/s" splits to ["", "s"] and with query "word=a" gives true.
                    // The same path with no query, or the path "/sf", gives false.
                    String[] segs = path.split("/");
                    if (segs != null && segs.length > 0) {
                        boolean flag = false;
                        for (int i = 0; i < segs.length; i++) {
                            if ("s".equals(segs[i])) {
                                flag = true;
                                break;
                            }
                        }
                        searchUrl = flag;
                    }
                }
            }
        }
        return searchUrl;
    }

    /**
     * Synchronized so that only one instance, and so only one MonitorThread, is ever created.
     */
    public static synchronized BdSailorMonitorEngine getInstance() {
        if (sInstance == null) {
            sInstance = new BdSailorMonitorEngine();
        }
        return sInstance;
    }
    
    /**
     * Builds the JSON header: device id, package name, app version, zeus version, session id,
     * network as "type_subtype", then every extra statistic parameter. Any exception makes it
     * return null, and callers then try again on their next upload because the cache stays null.
     */
    private String getPublicData() {
        JSONObject json = new JSONObject();
        String publicData = null;
        try {
            json.put("cuid", com.baidu.android.common.util.CommonParam.getCUID(BdSailor.getInstance().getAppContext()));
            json.put("app_name", BdSailor.getInstance().getAppContext().getPackageName());
            json.put("app_version", BdSailor.getInstance().getAppContext()
                    .getPackageManager()
                    .getPackageInfo(BdSailor.getInstance().getAppContext().getPackageName(), 0)
                    .versionName);
            json.put("zeus_version", BdSailor.getInstance().getZeusVersionName());
            json.put("session_id", WebKitFactory.getStatisticsSessionId());
            json.put("network", com.baidu.browser.sailor.util.NetworkUtils.getNetworkType()
                    + "_" + com.baidu.browser.sailor.util.NetworkUtils.getNetworkSubtype());
            HashMap<String, String> maps = WebKitFactory.getStatisticParams();
            if (maps != null && !maps.isEmpty()) {
                // Extra parameters are put last, so one whose key matches a field above replaces
                // that field's value.
                for (String key : maps.keySet()) {
                    json.put(key, maps.get(key));
                }
            }
            publicData = json.toString();
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
        return publicData;
    }
    
    final boolean isUrlSameAsBtran(String url) {
        // Uses containment, not equality. With mTransUrl "x/a" and url "x/a?r=1" the result is
        // true; if either is empty it is false.
        return !TextUtils.isEmpty(this.mTransUrl)
                && !TextUtils.isEmpty(url)
                && url.contains(this.mTransUrl);
    }

    /**
     * Flushes any pending entries at once, through triggerUpload and so only when uploads are
     * allowed, and drops the cached header. The singleton and its thread are kept.
     */
    public static void release() {
        if (sInstance != null) {
            if ((sInstance.mBuffer != null) && (!sInstance.mBuffer.isEmpty())) {
                sInstance.triggerUpload(true);
            }
            sInstance.mUserDataHeader = null;
        }
    }
    
    /**
     * Clears the tag on the current item only when that item holds a PageTypeInfo for a URL other
     * than toUrl, so a reload of the same URL keeps its classification.
     */
    private void resetPageTypeTag(BdSailorWebView sv, String toUrl) {
        if (sv != null && !sv.isDestroyed()) {
            BdSailorWebBackForwardList backForwardList = sv.copyBackForwardList();
            if (backForwardList != null) {
                BdWebHistoryItem currentItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex());
                if (currentItem != null) {
                    Object moPageTypeInfo = currentItem.getUserData(KEY_PAGE_TYPE);
                    if (moPageTypeInfo instanceof PageTypeInfo
                            && !TextUtils.equals(((PageTypeInfo)moPageTypeInfo).getUrl(), toUrl)) {
                        currentItem.setUserData(KEY_PAGE_TYPE, null);
                    }
                }
            }
        }
    }

    final void resetTransUrlAndFirstJump() {
        this.mTransUrl = null;
        this.mFirstJump = null;
    }

    /**
     * Sends one record straight away without buffering, as header###data under the given type. An
     * empty type or empty data is ignored, and any failure is only logged.
     */
    final void uploadRealTimeData(String type, String data) {
        if ((!TextUtils.isEmpty(data)) && (!TextUtils.isEmpty(type))) {
            try {
                if (this.mUserDataHeader == null) {
                    this.mUserDataHeader = getPublicData();
                }
                StringBuilder sb = new StringBuilder(this.mUserDataHeader);
                sb.append(DEFAULT_DATA_SEPARATOR).append(data);
                new StatisticsUploader().upload(
                        RC4.kernelEncrypt(Base64.encode(sb.toString().getBytes(), false)),
                        type);
            } catch (Throwable e) {
                if (DEBUG) {
                    BdLog.e(LOG_TAG, e);
                }
            }
        }
    }

    /**
     * Synchronized so that batches never interleave. The payload is header, then "###" after the
     * header and after each entry, then the kernel extra info. Example: header H, buffer [a, b],
     * extra E gives "H###a###b###E".
     */
    final synchronized void uploadStatisticsData() {
        if ((this.mBuffer != null) && (!this.mBuffer.isEmpty())) {
            try {
                if (this.mUserDataHeader == null) {
                    this.mUserDataHeader = getPublicData();
                }
                String sumData = "" + this.mUserDataHeader;
                sumData = sumData + "###";
                Iterator<?> iterator = this.mBuffer.iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (obj instanceof String) {
                        String tmp = (String)obj;
                        tmp = tmp + "###";
                        sumData = sumData + tmp;
                    }
                }
                // Kernel extra info is sent only once; it is cleared after being added.
                if (!TextUtils.isEmpty(this.mKernelExtraInfo)) {
                    sumData = sumData + this.mKernelExtraInfo;
                    this.mKernelExtraInfo = null;
                }
                if (DEBUG) {
                    BdLog.d(LOG_TAG, "uploadStatisticsData, data: " + sumData);
                }
                new StatisticsUploader().upload(
                        RC4.kernelEncrypt(Base64.encode(sumData.getBytes(), false)),
                        "sailor_monitor");
                // The finally block still runs after this return, so the buffer is cleared whether
                // the upload succeeds or throws, and entries are never retried.
                return;
            } catch (Throwable e) {
                BdLog.e(LOG_TAG, e);
            } finally {
                this.mBuffer.clear();
            }
        }
    }

    /**
     * Tags the current history item after a page load. appendFlag false with an unchanged history
     * index means the URL was replaced in place. The checks run in order: pending feed-ad load,
     * search page, replaced URL, app-started load, fengchao rule, pinzhuan rule, inheritance from
     * the previous item, feed regex. The first that applies writes the tag and returns; if none
     * applies, the item keeps whatever tag it had.
     */
    public void genCurrentPageType(BdSailorWebView sv, String url, boolean appendFlag) {
        BdWebHistoryItem currentItem;
        boolean isSearchUrl;
        int prevIndex;
        BdSailorWebBackForwardList backForwardList = null;
        if (sv != null && sv.getCurrentWebView() != null) {
            backForwardList = sv.copyBackForwardList();
            if (backForwardList != null) {
                // Index of the entry before the current one; -1 at the first entry, and
                // range-checked before use.
                prevIndex = backForwardList.getCurrentIndex() - 1;
                if (TextUtils.isEmpty(this.mOnLoadUrl)) {
                    // Without an app-started load, a current index before the end means
                    // back/forward navigation. Classification is then skipped and the transition
                    // state cleared, so old pages keep their tags.
                    if (backForwardList.getCurrentIndex() != backForwardList.getSize() - 1) {
                        this.mCurrentHistoryIndex = backForwardList.getCurrentIndex();
                        resetTransUrlAndFirstJump();
                        return;
                    }
                    currentItem = backForwardList.getCurrentItem();
                    if (currentItem != null) {
                        Object moPageTypeInfo = currentItem.getUserData(KEY_PAGE_TYPE);
                        if (moPageTypeInfo instanceof PageTypeInfo) {
                            String urlInfo = ((PageTypeInfo)moPageTypeInfo).getUrl();
                            // The item already carries a tag for this exact URL, so it is left as
                            // it is.
                            if (TextUtils.equals(urlInfo, url)) {
                                this.mCurrentHistoryIndex = backForwardList.getCurrentIndex();
                                return;
                            }
                        }
                    }
                } else {
                    // An app-started load begins a new flow, so the old transition URL and first
                    // jump are dropped first.
                    resetTransUrlAndFirstJump();
                    String onLoadUrl = sv.getCurrentWebView().getOriginalUrl();
                    // Only when the view's original URL is still the one passed to onLoadUrl is it
                    // checked against the feed-ad rules. A match makes it the transition URL and
                    // tags it SEARCHBOX_FEED_AD.
                    if (TextUtils.equals(onLoadUrl, this.mOnLoadUrl)) {
                        if (this.mSearchboxFeedAdMatchers != null) {
                            if (!this.mSearchboxFeedAdMatchers.isEmpty()) {
                                for(Matcher adMatcher : this.mSearchboxFeedAdMatchers) {
                                    adMatcher.reset(onLoadUrl);
                                    if (adMatcher.find()) {
                                        if (DEBUG) {
                                            BdLog.d(LOG_TAG, "searchbox feed ad redirect page");
                                        }
                                        this.mTransUrl = onLoadUrl;
                                        if (this.mFirstJump == null) {
                                            this.mFirstJump = new Pair<String, JsUploadTask.JumpType>(url, JsUploadTask.JumpType.DefaultJump);
                                        }
                                        PageTypeInfo typeInfo = new PageTypeInfo(PageType.SEARCHBOX_FEED_AD);
                                        typeInfo.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, typeInfo);
                                        this.mOnLoadUrl = null;
                                        this.mCurrentHistoryIndex = backForwardList.getCurrentIndex();
                                        return;
                                    }
                                }
                            } 
                        } 
                    }
                }
                // True when the history did not grow and the caller did not report an append, i.e.
                // the current entry's URL was swapped.
                boolean replaceUrl = this.mCurrentHistoryIndex == backForwardList.getCurrentIndex() 
                        && !appendFlag;
                this.mCurrentHistoryIndex = backForwardList.getCurrentIndex();
                if (checkSearchResultUrl(url)) {
                    isSearchUrl = true;
                } else {
                    isSearchUrl = false;
                }
                // A search result page becomes LANDING_WISE_PAGE when the previous item is a WISE
                // or LANDING_WISE page whose stored URL equals this page's referer. Otherwise it
                // becomes WISE_PAGE.
                if (isSearchUrl) {
                    if ((backForwardList != null) && (backForwardList.getCurrentItem() != null)) {
                        PageType tmpPageType = null;
                        if (prevIndex >= 0 && prevIndex < backForwardList.getSize()) {
                            BdWebHistoryItem prevItem = backForwardList.getItemAtIndex(prevIndex);
                            if (prevItem != null) {
                                Object obj = prevItem.getUserData(KEY_PAGE_TYPE);
                                if (obj instanceof PageTypeInfo) {
                                    tmpPageType = ((PageTypeInfo)obj).getPageType();
                                    if ((tmpPageType == PageType.WISE_PAGE
                                            || tmpPageType == PageType.LANDING_WISE_PAGE)
                                        && TextUtils.equals(((PageTypeInfo)obj).getUrl(),
                                                sv.getCurrentWebView().getReferer())) {
                                        PageTypeInfo pageTypeInfo2 = new PageTypeInfo(
                                                PageType.LANDING_WISE_PAGE);
                                        pageTypeInfo2.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE,
                                                pageTypeInfo2);
                                        this.mOnLoadUrl = null;
                                        resetTransUrlAndFirstJump();
                                        return;
                                    }
                                }
                            }
                        }
                        PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.WISE_PAGE);
                        pageTypeInfo.setUrl(url);
                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                        this.mOnLoadUrl = null;
                        resetTransUrlAndFirstJump();
                        return;
                    }
                } else if (replaceUrl) {
                    if ((backForwardList != null) && (backForwardList.getCurrentItem() != null)) {
                        BdWebHistoryItem currentItem2 = backForwardList.getCurrentItem();
                        BdWebHistoryItem backForwardItem;
                        if (currentItem2 != null) {
                            backForwardItem = currentItem2;
                            Object obj = backForwardItem.getUserData(KEY_PAGE_TYPE);
                            if (obj instanceof PageTypeInfo) {
                                ((PageTypeInfo)obj).setUrl(url);
                            }
                        }

                        this.mOnLoadUrl = null;
                        if (this.mFirstJump == null) {
                            String referer = sv.getCurrentWebView().getReferer();
                            if (TextUtils.equals(referer, this.mTransUrl)) {
                                this.mFirstJump = new Pair<String, JsUploadTask.JumpType>(url, JsUploadTask.JumpType.DefaultJump);
                            }
                        }
                        return;
                    }
                } else if (!TextUtils.isEmpty(this.mOnLoadUrl)
                        && (backForwardList != null) && (backForwardList.getCurrentItem() != null)) {
                    PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.NORMAL_PAGE);
                    pageTypeInfo.setUrl(url);
                    backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                    this.mOnLoadUrl = null;
                    resetTransUrlAndFirstJump();
                    return;
                }
                // Every fengchao matcher is tried, and any single match marks the URL as a
                // fengchao redirect.
                boolean isFengchao = false;
                if (this.mFengchaoMatchers != null) {
                    if (!this.mFengchaoMatchers.isEmpty()) {
                        for(Matcher fcMatcher : this.mFengchaoMatchers) {
                            fcMatcher.reset(url);
                            if (fcMatcher.find()) {
                                isFengchao = true;
                            }
                        }
                    } else {
                        isFengchao = false;
                    }
                }
               boolean isPinzhuan = false;
               // The special landing page URL is never treated as a pinzhuan redirect, so it falls
               // through to inheritance.
               if (!isFengchao && !TextUtils.equals(url, this.mSpecialLandingPageUrl)) {
                   if (this.mPinzhuanMatchers == null) {
                        isPinzhuan = false;
                    } else if (!this.mPinzhuanMatchers.isEmpty()){
                        for(Matcher pzMatcher : this.mPinzhuanMatchers) {
                            pzMatcher.reset(url);
                            if (pzMatcher.find()) {
                                isPinzhuan = true;
                            }
                        }
                    } 
                   // Not a redirect, so the type is inherited from the previous item. LANDING,
                   // WISE and LANDING_WISE give LANDING_PAGE with the same search id; PINZHUAN and
                   // FENGCHAO carry over; NORMAL stays NORMAL. FEED and SEARCHBOX_FEED_AD fall
                   // through to the feed regex.
                   if (!isPinzhuan && !TextUtils.equals(url, this.mSpecialLandingPageUrl)) {
                        if ((prevIndex >= 0) && (prevIndex < backForwardList.getSize())) {
                            BdWebHistoryItem prevItem = backForwardList.getItemAtIndex(prevIndex);
                            if (prevItem != null) {
                                Object moPageTypeInfo = prevItem.getUserData(KEY_PAGE_TYPE);
                                if (moPageTypeInfo instanceof PageTypeInfo) {
                                    PageType pageType2 = ((PageTypeInfo)moPageTypeInfo).getPageType();
                                    String searchId = null;
                                    switch(pageType2) {
                                    case LANDING_PAGE:
                                        searchId = ((PageTypeInfo)moPageTypeInfo).getSearchId();
                                        if (TextUtils.isEmpty(searchId)) {
                                            BdLog.d(LOG_TAG, "searchId is NULL!");
                                        } else {
                                            BdLog.d(LOG_TAG, "searchId is " + searchId);
                                        }
                                        PageTypeInfo pageTypeInfo3 = new PageTypeInfo(PageType.LANDING_PAGE);
                                        pageTypeInfo3.setSearchId(searchId);
                                        pageTypeInfo3.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo3);
                                        return;
                                    case PINZHUAN_PAGE:
                                        BdLog.d(LOG_TAG, "pinzhuan landing page");
                                        PageTypeInfo pageTypeInfo5 = new PageTypeInfo(PageType.PINZHUAN_PAGE);
                                        pageTypeInfo5.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo5);
                                        return;
                                    case FENGCHAO_PAGE:
                                        BdLog.d(LOG_TAG, "fengchao landing page");
                                        PageTypeInfo pageTypeInfo4 = new PageTypeInfo(PageType.FENGCHAO_PAGE);
                                        pageTypeInfo4.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo4);
                                        return;
                                    case LANDING_WISE_PAGE:
                                    case WISE_PAGE:
                                        searchId = ((PageTypeInfo)moPageTypeInfo).getSearchId();
                                        if (TextUtils.isEmpty(searchId)) {
                                            BdLog.e(LOG_TAG, "searchId is NULL!");
                                        } else {
                                            BdLog.e(LOG_TAG, "searchId is " + searchId);
                                        }
                                        PageTypeInfo pageTypeInfo2 = new PageTypeInfo(PageType.LANDING_PAGE);
                                        pageTypeInfo2.setSearchId(searchId);
                                        pageTypeInfo2.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo2);
                                        return;
                                    case NORMAL_PAGE:
                                        PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.NORMAL_PAGE);
                                        pageTypeInfo.setUrl(url);
                                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                                        this.mSpecialLandingPageUrl = null;
                                        return;
                                    case FEED_PAGE:
                                    case SEARCHBOX_FEED_AD:
                                    default:
                                        break;
                                    }
                                }
                            }
                        }
                        // Compiled only once; if compiling fails, mFeedUrlReg stays null and the
                        // feed check is skipped on every call.
                        if (this.mFeedUrlReg == null) {
                            try {
                                this.mFeedUrlReg = Pattern.compile(FEED_PAGE_URL_REG, Pattern.CASE_INSENSITIVE);
                            } catch (Exception e) {
                                BdLog.printStackTrace(e);
                            }
                        }
                        if (this.mFeedUrlReg != null) {
                            Matcher feedMatcher = this.mFeedUrlReg.matcher(url);
                            if ((feedMatcher != null) && (feedMatcher.matches())
                                && (backForwardList != null) && (backForwardList.getCurrentItem() != null)) {
                                PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.FEED_PAGE);
                                pageTypeInfo.setUrl(url);
                                backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                                return;
                            }
                        }
                    } else {
                        if (DEBUG) {
                            BdLog.d(LOG_TAG, "pinzhuan redirect page");
                        }
                        this.mTransUrl = url;
                        PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.PINZHUAN_PAGE);
                        pageTypeInfo.setUrl(this.mTransUrl);
                        backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                        this.mSpecialLandingPageUrl = null;
                    }
                } else {
                    if (DEBUG) {
                        BdLog.d(LOG_TAG, "fengchao redirect page");
                    }
                    this.mTransUrl = url;
                    FengchaoRedirectHandler.getInstance().onRedirect(sv, this.mTransUrl);
                    PageTypeInfo pageTypeInfo = new PageTypeInfo(PageType.FENGCHAO_PAGE);
                    pageTypeInfo.setUrl(this.mTransUrl);
                    backForwardList.getCurrentItem().setUserData(KEY_PAGE_TYPE, pageTypeInfo);
                    this.mSpecialLandingPageUrl = null;
                }
           }
       }
    }
    
    /**
     * Returns NORMAL_PAGE for a null view, an out-of-range current index or an untagged item.
     */
    public BdSailorMonitorEngine.PageType getCurrentPageType(BdSailorWebView sv) {
        if (sv == null) {
            return PageType.NORMAL_PAGE;
        }
        BdSailorWebBackForwardList backForwardList = sv.copyBackForwardList();
        BdWebHistoryItem currentItem = null;
        if (backForwardList != null) {
            int currentIndex = backForwardList.getCurrentIndex();
            if (currentIndex >= 0 && currentIndex < backForwardList.getSize()) {
                currentItem = backForwardList.getItemAtIndex(currentIndex);
            }
            if (currentItem != null) {
                Object moPageTypeInfo = currentItem.getUserData(KEY_PAGE_TYPE);
                if (moPageTypeInfo instanceof PageTypeInfo) {
                    return ((PageTypeInfo)moPageTypeInfo).getPageType();
                }
            }
        }
        return PageType.NORMAL_PAGE;

    }
    
    /**
     * Returns the search id stored on the current item's tag, or null when the view is missing,
     * destroyed or untagged.
     */
    public String getSearchId(BdSailorWebView sv) {
        if (sv != null && !sv.isDestroyed()) {
            BdSailorWebBackForwardList backForwardList = sv.copyBackForwardList();
            BdWebHistoryItem currentItem = backForwardList.getCurrentItem();
            Object moPageTypeInfo = currentItem.getUserData(KEY_PAGE_TYPE);
            if (moPageTypeInfo instanceof PageTypeInfo) {
                return ((PageTypeInfo)moPageTypeInfo).getSearchId();
            }
        }
        return null;
    }

    /**
     * For an http(s) URL, the link target from the web view's hit test becomes the transition URL.
     */
    public void notifyLandingPageClicked(BdSailorWebView sv, String url) {
        if (sv != null && sv.getCurrentWebView() != null && url != null && url.startsWith("http")) {
            WebView.HitTestResult htr = WebView.HitTestResult.from(sv.getCurrentWebView().getHitTestResult());
            if (htr != null) {
                this.mTransUrl = htr.getExtra();
            }
        }
    }

    /**
     * A URL equal to SSFileEntityStore.getUrl() is ignored. The PageMonitor search id is cleared
     * only when sv is the current sailor web view. The stored URL marks the next
     * genCurrentPageType call as app-started.
     */
    public void onLoadUrl(BdSailorWebView sv, String url) {
        if ((sv != null) && (!TextUtils.equals(url, SSFileEntityStore.getUrl()))) {
            if (sv == BdSailor.getInstance().getCurSailorWebView()) {
                PageMonitor.getInstance().setSearchId(null);
            }
            this.mOnLoadUrl = url;
        }
    }

    /**
     * Replaces all three matcher lists at once. Each key holds a string that itself contains a
     * JSON array of regex strings, and non-string entries are skipped. A parse or regex error
     * stops processing: lists built so far are kept, and the rest stay null because they were
     * cleared first.
     */
    @Override
    public void onResourceReady(String data) {
        try {
            mFengchaoMatchers = null;
            mPinzhuanMatchers = null;
            mSearchboxFeedAdMatchers = null;
            JSONObject jsonObj = new JSONObject(data);
            String fcRegs = jsonObj.optString("fc");
            String pzRegs = jsonObj.optString("pz");
            String feedADRegs = jsonObj.optString("searchbox_feed_ad");
            Pattern pattern = null;
            if (!TextUtils.isEmpty(fcRegs)) {
                if (DEBUG) {
                    BdLog.d(LOG_TAG, "fengchao config : " + fcRegs);
                }
                JSONArray fcJsonArray = new JSONArray(fcRegs);
                if (fcJsonArray != null) {
                    for (int i = 0; i < fcJsonArray.length(); i++) {
                        Object item = fcJsonArray.get(i);
                        if (item instanceof String) {
                            pattern = Pattern.compile((String)item, Pattern.CASE_INSENSITIVE);
                            if (pattern != null) {
                                // Bound to an empty input here; each use calls reset(url) first.
                                Matcher matcher = pattern.matcher("");
                                if (mFengchaoMatchers == null) {
                                    this.mFengchaoMatchers = new ArrayList<Matcher>();
                                }
                                this.mFengchaoMatchers.add(matcher);
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(pzRegs)) {
                JSONArray pzJsonArray = new JSONArray(pzRegs);
                if (DEBUG) {
                    BdLog.d(LOG_TAG, "pinzhuan config : " + pzRegs);
                }
                if (pzJsonArray != null) {
                    for (int i = 0; i < pzJsonArray.length(); i++) {
                        Object item = pzJsonArray.get(i);
                        if (item instanceof String) {
                            pattern = Pattern.compile((String)item, Pattern.CASE_INSENSITIVE);
                            if (pattern != null) {
                                Matcher matcher = pattern.matcher("");
                                if (mPinzhuanMatchers == null) {
                                    this.mPinzhuanMatchers = new ArrayList<Matcher>();
                                }
                                this.mPinzhuanMatchers.add(matcher);
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(feedADRegs)) {
                JSONArray feedADjsonArray = new JSONArray(feedADRegs);
                if (feedADjsonArray != null) {
                    for (int i = 0; i < feedADjsonArray.length(); i++) {
                        Object item = feedADjsonArray.get(i);
                        if (item instanceof String) {
                            pattern = Pattern.compile((String)item, Pattern.CASE_INSENSITIVE);
                            if (pattern != null) {
                                Matcher matcher = pattern.matcher("");
                                if (mSearchboxFeedAdMatchers == null) {
                                    this.mSearchboxFeedAdMatchers = new ArrayList<Matcher>();
                                }
                                this.mSearchboxFeedAdMatchers.add(matcher);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
    }
    
    /**
     * Following an http(s) link out of a WISE page stores that link as the transition URL.
     */
    public void onShouldOverrideUrlLoading(BdSailorWebView sv, String url) {
        if (sv != null) {
            if (sv.getCurrentWebView() != null) {
                if (url != null && url.startsWith("http")) {
                    PageType pageType = getCurrentPageType(sv);
                    if (pageType == PageType.WISE_PAGE) {
                        this.mTransUrl = url;
                    }
                }
            }
        }
    }
    
    /**
     * Runs only while a transition URL is pending and both views are alive. If the redirect starts
     * at the transition URL, a target that matches a fengchao or pinzhuan rule is ignored, and any
     * other target becomes a TCRedirectJump.
     */
    public void onUrlRedirectedDid(BdSailorWebView sv, String nowUrl, String logicalRealUrl) {
        if (sv != null 
                && sv.getCurrentWebView() != null
                && !sv.isDestroyed() 
                && !sv.getCurrentWebView().isDestroyed()
                && !TextUtils.isEmpty(this.mTransUrl)) {
            if (TextUtils.equals(this.mTransUrl, nowUrl)) {
                if (this.mFengchaoMatchers != null) {
                    if (!this.mFengchaoMatchers.isEmpty()) {
                        for(Matcher fcMatcher : this.mFengchaoMatchers) {
                            fcMatcher.reset(logicalRealUrl);
                            if (fcMatcher.find()) {
                                return;
                            }
                        }
                    }
                }  
                
               if (this.mPinzhuanMatchers != null) {
                   if (!this.mPinzhuanMatchers.isEmpty()) {
                        for(Matcher pzMatcher : this.mPinzhuanMatchers) {
                            pzMatcher.reset(logicalRealUrl);
                            if (pzMatcher.find()) {
                                return;
                            }
                        }
                    } 
                }  
               this.mFirstJump = new Pair<String, JsUploadTask.JumpType>(logicalRealUrl, JsUploadTask.JumpType.TCRedirectJump);
            } else if (isUrlSameAsBtran(this.mCurrentUrl)) {
                this.mFirstJump = new Pair<String, JsUploadTask.JumpType>(nowUrl, JsUploadTask.JumpType.LPRedirectJump);
            }
        }
    }

    public void record(MonitorRecord record) {
        // Records are dropped while the handler does not exist yet.
        if ((record != null) && (this.mHandler != null)) {
            // Records for the page currently shown go to the front of the queue, so they are
            // handled ahead of records for other URLs.
            if (TextUtils.equals(record.getUrl(), this.mCurrentUrl)) {
                this.mHandler.sendMessageAtFrontOfQueue(this.mHandler
                        .obtainMessage(MONITOR_ENGINE_RECORD_FROM_NATIVE, record));
            } else {
                this.mHandler.sendMessage(this.mHandler
                        .obtainMessage(MONITOR_ENGINE_RECORD_FROM_NATIVE, record));
            }
        }
    }

    /**
     * Queues a page-side record for a non-empty URL on the monitor thread.
     */
    public void record(String url) {
        if ((!TextUtils.isEmpty(url)) && (this.mHandler != null)) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MONITOR_ENGINE_RECORD_FROM_PAGE, url));
        }
    }

    /**
     * Empty key or timestamp is ignored. Without a handler, the pair is handed, with this engine,
     * to a ResourceConfigManager posted on SailorTaskRunner after 100 ms.
     */
    public void recordImmediately(String key, String timeStamp) {
        if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(timeStamp))) {
            if (this.mHandler != null) {
                Pair<String, String> pairData = new Pair<String, String>(key, timeStamp);
                this.mHandler.sendMessage(this.mHandler.obtainMessage(MONITOR_ENGINE_RECORD_IMMEDIATELY, pairData));
            } else {
                com.baidu.browser.sailor.util.SailorTaskRunner.postDelayed(new ResourceConfigManager(this, key, timeStamp), 100L);
            }
        }
    }

    /**
     * Adds the search id only to a current item that is already tagged; an untagged item is left
     * unchanged.
     */
    public void setSearchId(BdSailorWebView sv, String searchId) {
        if (sv != null && !sv.isDestroyed()) {
            BdSailorWebBackForwardList backForwardList = sv.copyBackForwardList();
            BdWebHistoryItem currentItem = backForwardList.getCurrentItem();
            if (currentItem != null) {
                Object obj = currentItem.getUserData(KEY_PAGE_TYPE);
                if (obj instanceof PageTypeInfo) {
                    ((PageTypeInfo)obj).setSearchId(searchId);
                }
            }
        }
    }

    public void setSpecialLandingPageUrl(String specialLandingPageUrl) {
        this.mSpecialLandingPageUrl = specialLandingPageUrl;
    }
    
    /**
     * Reads the URL and referer on the caller's thread and passes them in a Bundle, so the monitor
     * thread gets the values as they were when setup was called.
     */
    public void setup(BdSailorWebView sv) {
        if (this.mHandler != null && sv != null && !sv.isDestroyed()) {
            String url = sv.getUrl();
            String referrer = sv.getCurrentWebView().getReferer();
            Bundle extras = new Bundle();
            extras.putString("url", url);
            extras.putString("referer", referrer);
            mHandler.sendMessage(mHandler.obtainMessage(MONITOR_ENGINE_SETUP, extras));
        }
    }

    /**
     * Does nothing when uploads are not allowed or the buffer is empty. An immediate upload runs
     * on the caller's thread; otherwise a FlushTask is posted to the monitor thread.
     */
    public void triggerUpload(boolean immediate) {
        if ((com.baidu.browser.sailor.util.NetworkUtils.isUploadAllowed()) && (this.mBuffer != null) && (!this.mBuffer.isEmpty())) {
            if (immediate) {
                uploadStatisticsData();
            } else if (mBuffer.size() >= DEFAULT_FLUSH_VALUE) {
                mHandler.post(new FlushTask(this));
            } 
        }
    }

}
