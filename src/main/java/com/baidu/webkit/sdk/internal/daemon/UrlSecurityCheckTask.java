/*
 * Checks a page URL against a remote security service on a background task and reports the verdict
 * to the page's WebViewClient on the main thread. tryCheckUrlSecurityAsync reads cloud settings,
 * the view's settings and the client to decide which of the short log, long log and keyword
 * extension to request, then queues a task. run posts a hand-built JSON body, and CheckListener
 * gathers the reply and parses it into mSecurityInfo, mKeywordExtension and mLongLogSent.
 * notifyResult reads those fields right after upload returns, so it depends on upload delivering
 * every listener callback before returning. After a long log is accepted with status 200, run
 * downloads a config file, and PhoenixListener caches it and passes it to Statistics only when its
 * text differs from the cached copy.
 */
package com.baidu.webkit.sdk.internal.daemon;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.WebViewClient;
import com.baidu.webkit.sdk.WebViewFactory;
import com.baidu.webkit.sdk.internal.ConectivityUtils;
import com.baidu.webkit.sdk.internal.HttpUtils;
import com.baidu.webkit.sdk.internal.blink.WebKitVersionBlink;
import com.baidu.webkit.sdk.internal.blink.WebSettingsGlobalBlink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance handles one URL check: it is built on the calling thread with everything it needs
 * and then run once on the daemon executor.
 */
public class UrlSecurityCheckTask implements Runnable{
    private static final String LOG_TAG = "UrlSecurityCheckTask";

    /**
     * Connect timeout in milliseconds, applied to both the security upload and the config
     * download; the read timeout below is twice as long.
     */
    private static final int CONN_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;  //收包超时10s

    /**
     * Endpoint that receives the POSTed JSON body and answers with the Sumeru-* verdict fields.
     */
    private static final String SECURITY_SERVER_URL = "https://browsersafe.baidu.com/";
    /**
     * Config fetched with a GET only after the long log was accepted; PhoenixListener stores its
     * body.
     */
    private static final String PHOENIX_SERVER_URL = "https://browserkernel.baidu.com/external/fengchao.json";

    //Json KEY
    // 通用信息
    private static final String JSON_KEY_SUMERU_ETAG = "Sumeru-ETag";
    /**
     * Request key for the checked URL; it is written only when mUrl is non-null.
     */
    private static final String JSON_KEY_SUMERU_URL = "Sumeru-Url";
    //附近结果信息
    private static final String JSON_KEY_SUMERU_EMATCH = "Sumeru-EMatch";
    /**
     * Values of the integer Sumeru-EMatch reply field, mapped one to one onto
     * WebViewClient.SecurityLevel in parseSecurityLevel; any other value leaves the level as it
     * was.
     */
    private static final int EMATCH_SECURE = 0x01;
    private static final int EMATCH_DANGEROUS = 0x02;
    private static final int EMATCH_UNCERTAIN = 0x03;
    private static final int EMATCH_FORBIDDEN = 0x04;

    private static final String JSON_KEY_SUMERU_ETYPE = "Sumeru-EType";
    private static final String JSON_KEY_SUMERU_EINFO = "Sumeru-EInfo";

    /**
     * Values of Sumeru-EType, mapped onto WebSiteType in parseWebSiteInfo; a missing key or any
     * other number gives UNCERTAIN.
     */
    private static final int ETYPE_BANK = 1;
    private static final int ETYPE_PAYMENT = 2;
    private static final int ETYPE_EBUSINESS = 3;

    // 服务
    private static final String JSON_KEY_SUMERU_SERVICES = "Sumeru-Service";
    /**
     * Service codes sent as Sumeru-Service: addETag sends "3" when keyword extension goes with a
     * short or long log, and "2" for keyword extension alone.
     */
    private static final String JSON_KEY_SUMERU_SERVICES_URLSAFE = "1";
    private static final String JSON_KEY_SUMERU_SERVICES_KEYWORD = "2";
    private static final String JSON_KEY_SUMERU_SERVICES_KEYWORD_URLSAFE = "3";

    /**
     * Reply key whose string becomes mKeywordExtension and is handed to onKeywordExtension.
     */
    private static final String JSON_KEY_SUMERU_KEYWORD = "Sumeru-Keywords";

    /**
     * Sent only with keyword extension requests, always paired with the value "baike".
     */
    private static final String JSON_KEY_SUMERU_ENGINE = "Sumeru-Engine";
    private static final String JSON_KEY_SUMERU_ENGINE_BAIKE = "baike";

    /**
     * Held weakly so a queued task does not keep the view alive; notifyResult skips the callback
     * once the view is collected or destroyed.
     */
    WeakReference<WebView> mWebViewRef = null;
    /**
     * Application context of the view, or null if no view was given, in which case run makes no
     * request but still posts a result.
     */
    private Context mContext = null;

    /**
     * Null when neither the short log nor keyword extension was requested; then the body carries
     * no Sumeru-Url and notifyResult posts nothing.
     */
    String mUrl = null;

    private static boolean mSendInitLongLog = false;
    private String mReferer = null;
    private String mZeusVer = null;
    private Object mZeusMgrSync = new Object();
    private String mUserAgent = null;
    private Object mSettingsSync = new Object();

    /**
     * Chooses which log goes into Sumeru-ETag: the long log when true, otherwise the short log
     * built from the URL.
     */
    private boolean mSendLongLog = false;
    /**
     * Together with mLongLogSent, decides whether onSecurityCheckResult is called.
     */
    boolean mSendShortLog = false;

    boolean mSendKeywordExtension = false;

    /**
     * Set by CheckListener only on status 200 while a long log was sent; it gates the status
     * report, statistics reset and config download in run.
     */
    boolean mLongLogSent = false;
    /**
     * Filled in by CheckListener; if no reply is parsed, the client receives it in its default
     * state.
     */
    private WebViewClient.SecurityInfo mSecurityInfo = new WebViewClient.SecurityInfo();
    /**
     * Stays null if the reply lacks Sumeru-Keywords or cannot be parsed.
     */
    private String mKeywordExtension = null;

    public UrlSecurityCheckTask(WebView webView, String url, String referer, boolean longlog, boolean shortlog,
            boolean keywordExtension, String zeusVer, String UA){
        mWebViewRef = new WeakReference<WebView>(webView);
        mUrl = url;
        mReferer = referer;
        mSendLongLog = longlog;
        mSendKeywordExtension = keywordExtension;
        mSendShortLog = shortlog;
        mZeusVer = zeusVer;
        mUserAgent = UA;
        // Without a view there is no context, and run skips both network requests.
        if(webView != null) {
            mContext = webView.getContext().getApplicationContext();
        }
    }
    
    @Override
    public void run() {
        // Any exception here skips the remaining steps, notifyResult included, and is only logged.
        try {
            if(mContext != null) {
                CheckListener listener = new CheckListener();
                HttpUtils netOper = new HttpUtils(mContext, SECURITY_SERVER_URL, listener);
                netOper.setConnTimeOut(CONN_TIMEOUT);
                netOper.setReadTimeOut(READ_TIMEOUT);
                // addCommonHeaders returns true on every path, so the body is always built and
                // sent once a context exists.
                if(addCommonHeaders(netOper)) {
                    byte[] bytes = composeContents();
                    PostDataClient client = new PostDataClient(bytes);
                    netOper.upload(client);
                }
            }
            // Runs even when no request was made, in which case the client gets the default
            // SecurityInfo and a null keyword string.
            notifyResult(mSecurityInfo, mKeywordExtension);
            if(mSendLongLog) {
                // Records whether the long log reached the server, whichever way the upload ended.
                SdkLog.setLongLogSendStatus(mLongLogSent);
                if(mLongLogSent) {
                    Statistics.uploadSuccessfully();
                    // Page cache counts are cleared only after a confirmed long log upload, so
                    // failed sends keep them for the next attempt.
                    WebViewFactory.getProvider().getStatics().clearPageCacheCounts();
                    UrlSecurityCheckTask.PhoenixListener listener = new PhoenixListener();
                    HttpUtils netOper = new HttpUtils(mContext, PHOENIX_SERVER_URL, listener);
                    netOper.setConnTimeOut(CONN_TIMEOUT);
                    netOper.setReadTimeOut(READ_TIMEOUT);
                    if(addCommonHeaders(netOper)) {
                        netOper.download();
                    }
                }
            }
        }
        catch(Exception e) {
            Log.w(LOG_TAG, "UrlSecurityCheckTask run failed, try it later : " + e.toString());
        }
    }
    
    private static boolean isUrlAccepted(String url) {
        if((url != null && url.startsWith("http://") && !url.equals("http://")) 
                || (url != null && url.startsWith("https://"))) {
            return true;
        }
        return false;
    }
    
    /**
     * The Referer is percent-encoded, keeping ':' and '/', which is why tryCheckUrlSecurityAsync
     * decodes it first instead of letting it be encoded twice.
     */
    private boolean addCommonHeaders(HttpUtils netOper) {
        if(mUserAgent != null) {
            netOper.addHeader("User-Agent", mUserAgent);
        }
        if(mReferer != null) {
            netOper.addHeader("Referer", Uri.encode(mReferer, ":/"));
        }
        return true;
    }
    
    private byte[] composeContents() {
        StringBuilder body = new StringBuilder();
        body.append("{");
        if(mUrl != null) {
            addJsonItem(body, JSON_KEY_SUMERU_URL, mUrl);
            body.append(",");
        }
        addETag(body);
        body.append("}");
        String tempStr = body.toString();
        return tempStr.getBytes();
    }
    
    /**
     * The ETag item is always present; with keyword extension and a short log the body gains
     * ,"Sumeru-Service":"3","Sumeru-Engine":"baike".
     */
    private void addETag(StringBuilder body) {
        addJsonItem(body, JSON_KEY_SUMERU_ETAG, mSendLongLog ? 
                SdkLog.composeLongLog(mContext, mZeusVer) : SdkLog.composeShortLog(mContext, mUrl));

        if(mSendKeywordExtension) {
            body.append(",");
            if (mSendShortLog || mSendLongLog) {
                addJsonItem(body, JSON_KEY_SUMERU_SERVICES, JSON_KEY_SUMERU_SERVICES_KEYWORD_URLSAFE);
            } else {
                addJsonItem(body, JSON_KEY_SUMERU_SERVICES, JSON_KEY_SUMERU_SERVICES_KEYWORD);
            }
            body.append(",");
            addJsonItem(body, JSON_KEY_SUMERU_ENGINE, JSON_KEY_SUMERU_ENGINE_BAIKE);
        }
    }
    
    //拼装成 json， 来生成服务器需要的字段
    private void addJsonItem(StringBuilder body, String key, String value) {
        // Only double quotes in the value are escaped, so a"b becomes "a\"b"; keys are written as
        // they are, and a null value throws NullPointerException.
        body.append("\"").append(key).append("\"").append(":").append("\"")
        .append(value.replace("\"", "\\\"")).append("\"");
    }
    
    /**
     * Returns null for null or empty input; otherwise two lowercase hex digits per byte, so {0x0A,
     * (byte)0xFF} becomes "0aff", with the 0xFF mask turning negative bytes into 0..255.
     */
    public static String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
        }   
        return stringBuilder.toString();   
    }   
    
    /**
     * Posts to the main looper so client callbacks run on the UI thread; the flags are read when
     * the posted runnable runs, after the background work has set them.
     */
    private void notifyResult(final WebViewClient.SecurityInfo info, final String keywordExtension) {
        if(mUrl != null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                public void run() {
                    try {
                        WebView webView = mWebViewRef.get();
                        if(webView != null && !webView.isDestroyed()) {
                            // A client of another type gets no callbacks.
                            WebViewClient client = webView.getWebViewClient() instanceof WebViewClient ? (WebViewClient) webView.getWebViewClient() : null;
                            if(client != null) {
                                // The verdict is delivered when the short log was requested or the
                                // long log went through, even if parsing left the info at its
                                // defaults.
                                if(mSendShortLog || mLongLogSent) {
                                    client.onSecurityCheckResult(webView, mUrl, info);
                                }
                                if(mSendKeywordExtension) {
                                    client.onKeywordExtension(webView, mUrl, keywordExtension);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    public static void tryCheckUrlSecurityAsync(WebView webView, String url, String referer) {
        // These refresh steps run on every call, before the enable switch and URL checks.
        WebKitFactory.setNetTypeJs(ConectivityUtils.getNetType(webView.getContext()));
        CloudSettings.tryToUpdataCloudSettings(webView.getContext().getApplicationContext());
        PacDownload.tryToDownLoadAsync(webView.getContext().getApplicationContext());
        // A missing value or anything other than the exact string "false" leaves the check
        // enabled.
        String value = WebSettingsGlobalBlink.GetCloudSettingsValue("urlsafe_enable");
        // urlsafe enable on online cloudset
        if (value == null || !value.equals("false")) {
            if (!webView.isDestroyed() && url != null &&  UrlSecurityCheckTask.isUrlAccepted(url)) {
                checkSpdy(webView);
                // The long log is sent only when SdkLog says it is due; the other two flags come
                // from the view's settings.
                boolean sendLongLog = SdkLog.tryToSendLongLog();
                boolean sendShortLog = webView.getSettings().getUrlSecurityCheckEnabled();
                boolean sendkeywordExtension = webView.getSettings().getKeywordExtensionEnabled();
                WebViewClient wvClient = webView.getWebViewClient() instanceof WebViewClient ? (WebViewClient) webView.getWebViewClient() : null;
                // The client may veto keyword extension for this URL, which also changes the
                // service code and the URL included in the request.
                if (sendkeywordExtension && wvClient != null && !wvClient.shouldKeywordExtension(webView, url)) {
                    sendkeywordExtension = false;
                }
                // The URL is sent only for the short log or keyword extension; a long-log-only
                // task carries a null URL and so reports nothing to the client.
                String urlTemp = (sendShortLog || sendkeywordExtension)?url:null;
                if (sendShortLog || sendLongLog || sendkeywordExtension) {
                    try {
                        String zeusVer = WebKitVersionBlink.getVersionName();
                        String UA = webView.getSettings().getUserAgentString();
                        if (urlTemp != null) {
                            // Decoded once here because it is sent inside JSON as plain text; a
                            // malformed escape throws and drops the whole check.
                            urlTemp = URLDecoder.decode(urlTemp, "utf-8");
                        }
                        if (referer != null) {
                            // referer要被重复encode,所以要decode,减少一次encode
                            referer = URLDecoder.decode(referer, "utf-8");
                        }
                        // The task runs off the calling thread; anything thrown while preparing it
                        // is printed and no check happens.
                        SdkDaemon.execute(new UrlSecurityCheckTask(webView, urlTemp, referer,
                                sendLongLog, sendShortLog, sendkeywordExtension, zeusVer, UA));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Has no effect; it is called before the flags are computed.
     */
    public static void checkSpdy(WebView webView) {
    }

    /**
     * Gathers the security reply across callbacks and parses it once the connection shuts down,
     * writing into the outer task's fields.
     */
    private class CheckListener implements HttpUtils.OnNetListener {
        private byte[] mData = null;
        private int mCur = 0;

        /**
         * A missing key leaves mKeywordExtension null; the error is only logged.
         */
        private void parseKeywordExtension(JSONObject json) {
            try {
                mKeywordExtension = json.getString(JSON_KEY_SUMERU_KEYWORD);
            } catch (Throwable e) {
                Log.d(LOG_TAG, "parserData keyword error " + e);
            }
        }

        private void parseSecurityLevel(JSONObject json) {
            try {
                switch (json.getInt(JSON_KEY_SUMERU_EMATCH)) {
                    case EMATCH_SECURE:
                        mSecurityInfo.setSecurityLevel(WebViewClient.SecurityLevel.SECURE);
                        break;
                    case EMATCH_DANGEROUS:
                        mSecurityInfo.setSecurityLevel(WebViewClient.SecurityLevel.DANGEROUS);
                        break;
                    case EMATCH_UNCERTAIN:
                        mSecurityInfo.setSecurityLevel(WebViewClient.SecurityLevel.UNCERTAIN);
                        break;
                    case EMATCH_FORBIDDEN:
                        mSecurityInfo.setSecurityLevel(WebViewClient.SecurityLevel.FORBIDDEN);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Log.d(LOG_TAG, "parserData urlsafe error " + e);
            }
        }

        /**
         * Type and site text are read independently, and a WebSiteInfo is attached only when the
         * type is known or text is present, so a reply with neither leaves the info unset.
         */
        private void parseWebSiteInfo(JSONObject json) {
            WebViewClient.WebSiteType type = WebViewClient.WebSiteType.UNCERTAIN;
            try {
                switch (json.getInt(JSON_KEY_SUMERU_ETYPE)) {
                    case ETYPE_BANK:
                        type = WebViewClient.WebSiteType.BANK;
                        break;
                    case ETYPE_PAYMENT:
                        type = WebViewClient.WebSiteType.PAYMENT;
                        break;
                    case ETYPE_EBUSINESS:
                        type = WebViewClient.WebSiteType.EBUSINESS;
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Log.d(LOG_TAG, "parserData keyword error " + e);
            }
            String siteInfo;
            try {
                String raw = json.getString(JSON_KEY_SUMERU_EINFO);
                if (raw != null) {
                    // The site text arrives percent-encoded and is decoded before it reaches the
                    // client.
                    siteInfo = Uri.decode(raw);
                } else {
                    siteInfo = null;
                }
            } catch (Throwable e) {
                Log.d(LOG_TAG, "parserData keyword error " + e);
                siteInfo = null;
            }
            if (type != WebViewClient.WebSiteType.UNCERTAIN || siteInfo != null) {
                WebViewClient.WebSiteInfo info = new WebViewClient.WebSiteInfo(type, siteInfo);
                mSecurityInfo.setWebSiteInfo(info);
            }
        }

        /**
         * Each field parser catches its own errors, so one missing key does not stop the others
         * from being read.
         */
        private void parserData() {
            if (mData != null) {
                try {
                    // A body that is not a JSON object fails the cast and is logged, leaving every
                    // result at its default.
                    JSONObject json = (JSONObject) new JSONTokener(new String(mData, "utf-8")).nextValue();
                    parseSecurityLevel(json);
                    parseWebSiteInfo(json);
                    parseKeywordExtension(json);
                } catch (Throwable e) {
                    Log.d(LOG_TAG, "parserData JSONTokener error " + e);
                }
            }
        }

        @Override
        public boolean onConnShutdown() {
            parserData();
            return true;
        }

        @Override
        public boolean onConnStart() {
            return true;
        }

        @Override
        public boolean onReceivedData(byte[] data, int offset, int length) {
            // Each chunk is appended by allocating an array of the combined length and copying
            // both parts.
            if (mData == null) {
                mData = new byte[0];
            }
            byte[] merged = new byte[mData.length + length];
            System.arraycopy(mData, 0, merged, 0, mData.length);
            System.arraycopy(data, 0, merged, mData.length, length);
            mData = merged;
            return true;
        }

        @Override
        public boolean onReceivedHeaders(Map<String, List<String>> headers) {
            return true;
        }

        /**
         * Status 200 confirms the long log; redirect codes also return true, and every other code
         * returns false.
         */
        @Override
        public boolean onResponseCode(int code) {
            boolean result = true;
            if (code == 200) {
                if (mSendLongLog) {
                    mLongLogSent = true;
                }
            } else if (!HttpUtils.isRedirectCode(code)) {
                result = false;
            }
            return result;
        }
    }

    /**
     * Streams the prepared body to HttpUtils in chunks sized by the caller's buffer.
     */
    private class PostDataClient implements HttpUtils.NetPostClient {
        private int mCur = 0;
        private byte[] mData;

        public PostDataClient(byte[] data) {
            mData = data;
        }

        @Override
        public int getDataLen() {
            return mData != null ? mData.length : 0;
        }

        /**
         * Copies as much as fits from the current position; for a 10-byte body and a 4-byte buffer
         * the calls return 4, 4, 2 and then 0.
         */
        @Override
        public int getPostData(byte[] buffer) {
            int count;
            if (mData != null && buffer != null) {
                count = Math.min(mData.length - mCur, buffer.length);
                if (count > 0) {
                    System.arraycopy(mData, mCur, buffer, 0, count);
                    mCur += count;
                }
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * Rewinds so that a new send starts again from the first byte.
         */
        @Override
        public void onSendStart() {
            mCur = 0;
        }
    }

    /**
     * Collects the downloaded config and stores it only after a 200 response.
     */
    private class PhoenixListener implements HttpUtils.OnNetListener {
        private byte[] mData = null;
        private boolean mFetchSuccessfully = false;

        /**
         * Compares the new text with the copy cached as phoenix.dudu in the app cache directory;
         * the file size is taken from available().
         */
        private void parseData() {
            try {
                boolean changed = false;
                String config = new String(mData, "utf-8");
                File cacheDir = mContext.getCacheDir();
                File file = new File(cacheDir, "phoenix.dudu");
                if (file.exists()) {
                    byte[] cached = null;
                    FileInputStream input = new FileInputStream(file);
                    if (input.available() > 0) {
                        cached = new byte[input.available()];
                        input.read(cached);
                    }
                    input.close();
                    if (!new String(cached, "utf-8").equals(config)) {
                        changed = true;
                    }
                } else {
                    changed = true;
                }
                // The cache is overwritten and Statistics is updated only when the content changed
                // or no cache file existed, so identical downloads cause no update.
                if (changed) {
                    Statistics.updatePhoenixConfig(config);
                    FileOutputStream output = new FileOutputStream(file, false);
                    output.write(mData);
                    output.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                Log.d(LOG_TAG, "parserData JSONTokener error " + e);
            }
        }

        @Override
        public boolean onConnShutdown() {
            // Data from non-200 responses, such as a redirect body, is never stored.
            if (mFetchSuccessfully) {
                parseData();
            }
            return true;
        }

        @Override
        public boolean onConnStart() {
            return true;
        }

        @Override
        public boolean onReceivedData(byte[] data, int offset, int length) {
            if (mData == null) {
                mData = new byte[0];
            }
            byte[] merged = new byte[mData.length + length];
            System.arraycopy(mData, 0, merged, 0, mData.length);
            System.arraycopy(data, 0, merged, mData.length, length);
            mData = merged;
            return true;
        }

        @Override
        public boolean onReceivedHeaders(Map<String, List<String>> headers) {
            return true;
        }

        /**
         * Mirrors CheckListener: 200 marks the fetch as successful, redirect codes return true,
         * and any other code returns false.
         */
        @Override
        public boolean onResponseCode(int code) {
            boolean result = true;
            if (code == 200) {
                mFetchSuccessfully = true;
            } else if (!HttpUtils.isRedirectCode(code)) {
                result = false;
            }
            return result;
        }
    }
}
