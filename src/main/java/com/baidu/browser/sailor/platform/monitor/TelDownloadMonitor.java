/*
 * Records telephone-link requests and downloads made while a FENGCHAO_PAGE or SEARCHBOX_FEED_AD
 * page is shown, and reports them per page. onUpdateVisitedHistory first sends what was collected
 * for the previous URL, at most one TelInvokerRecord and one DownloadInvokerRecord, then
 * reclassifies the new page through BdSailorMonitorEngine and sets phonixPageShowing. onTelRequest
 * and onDownload append timestamped JSON entries only while that flag is set, and turn on the
 * matching running flag so the next history update sends them. A single lazily created instance
 * holds this state.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.text.TextUtils;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.BdSailorWebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * telephone download monitor. <br>
 */
public class TelDownloadMonitor {
    
    private static final String TAG = BdSailorMonitorEngine.class.getSimpleName();
    
    private static TelDownloadMonitor instance;
    
    private BdSailorMonitorEngine.PageType pageType;
    
    /**
     * URL that collected entries are reported under; null until the first classified page.
     */
    private String currentUrl;
    
    // tel
    private ArrayList<JSONObject> telRecords;
    
    /**
     * Set by the first tel request on a page and cleared when that page's entries are sent.
     */
    private boolean telWatcherRunning;
    
    /**
     * True only while the current page is FENGCHAO_PAGE or SEARCHBOX_FEED_AD; both recorders check
     * it.
     */
    private boolean phonixPageShowing;
    
    // download
    private ArrayList<JSONObject> downloadRecords;
    
    /**
     * Same role as telWatcherRunning, for downloads.
     */
    private boolean downloadWatcherRunning;
    
    private TelDownloadMonitor() {
        
    }
    
    public static TelDownloadMonitor getInstance() {
        if (instance == null) {
            instance = new TelDownloadMonitor();
        }
        return instance;
    }
    
    public void onUpdateVisitedHistory(BdSailorWebView webView, String url) {
        BdLog.d(TAG, "BdSailorTelDownloadMonitor.doUpdateVisitedHistory mIsTelWatcherRun="
                + telWatcherRunning + ",  mIsDownloadWatcherRun=" + downloadWatcherRunning
                + ", --> url=" + url);

        // There is no same-URL check here, so a repeated update for the same URL also sends
        // whatever has been collected.
        if (currentUrl != null) {
            String lastUrl = currentUrl.toString();
            
            if (telWatcherRunning) {
                telWatcherRunning = false;
                try {
                    // Entries are packed into one object keyed "0", "1", ... with each entry's
                    // JSON stored as a string.
                    JSONObject array = new JSONObject();
                    if (telRecords != null) {
                        int i = 0;
                        for (JSONObject obj : telRecords) {
                            array.put(String.valueOf(i), obj.toString());
                            i++;
                        }
                    }
                    
                    // Nulling the list makes the next request on a later page start a new one.
                    telRecords = null;
                    String data = array.toString();
                    BdLog.d(TAG, "BdSailorTelDownloadMonitor send record data for tel invoker");
                    BdSailorMonitorEngine.getInstance().record(
                            new TelInvokerRecord(this, lastUrl, data));
                    
                } catch (Exception e) {
                    BdLog.printStackTrace(e);
                }
            }
            
            if (downloadWatcherRunning) {
                downloadWatcherRunning = false;
                
                try {
                    JSONObject array = new JSONObject();
                    if (downloadRecords != null) {
                        int i = 0;
                        for (JSONObject obj : downloadRecords) {
                            array.put(String.valueOf(i), obj.toString());
                            i++;
                        }
                    }

                    downloadRecords = null;
                    String data = array.toString();
                    BdLog.d(TAG, "BdSailorTelDownloadMonitor send record data for download invoker");
                    BdSailorMonitorEngine.getInstance().record(
                            new DownloadInvokerRecord(this, lastUrl, data));

                } catch (Exception e) {
                    BdLog.printStackTrace(e);
                }
            }
        }

        BdSailorWebView sailorCurView = BdSailor.getInstance().getCurSailorWebView();
        // Classification happens only for the current web view with a non-empty URL; otherwise
        // currentUrl and phonixPageShowing keep their earlier values.
        if (sailorCurView == null || TextUtils.isEmpty(url) || webView != sailorCurView) {
            return;
        }
        
        BdSailorMonitorEngine instance = BdSailorMonitorEngine.getInstance();
        pageType = instance.getCurrentPageType(sailorCurView);
        if (pageType != BdSailorMonitorEngine.PageType.FENGCHAO_PAGE
                && pageType != BdSailorMonitorEngine.PageType.SEARCHBOX_FEED_AD) {
            phonixPageShowing = false;
        } else {
            phonixPageShowing = true;
        }
        
        // Set for every page type, so each later URL change passes the null check and runs the
        // flush step.
        currentUrl = url;
        BdLog.d(TAG, "BdSailorTelDownloadMonitor.doUpdateVisitedHistory --> initial url, page type url="
                + url + ",---> page type=" + pageType + ",-->mIsPhonixPageShowing=" + phonixPageShowing);
    }
    
    /**
     * Ignores null or empty URLs and any request made while phonixPageShowing is false.
     */
    public void onTelRequest(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        BdLog.d(TAG, "onTelRequest url=" + url + ", -->mIsPhonixPageShowing=" + phonixPageShowing);
        
        if (!phonixPageShowing) {
            return;
        }
        
        // The flag is set before the entry is built, so the next history update sends a record
        // even if building the entry fails.
        telWatcherRunning = true;
        if (telRecords == null) {
            telRecords = new ArrayList<JSONObject>();
        }
        
        try {
            JSONObject obj = new JSONObject();
            obj.put("tel-url", url);
            obj.put("timestamp", System.currentTimeMillis());
            telRecords.add(obj);
            
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
    }

    /**
     * Applies the same input and page checks as onTelRequest and appends one entry with the
     * download details and the current time.
     */
    public void onDownload(String url, String mimeType, long contentLength,
            boolean userGesture, String referer) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        BdLog.d(TAG, "onDownload url=" + url + ", -->mIsPhonixPageShowing=" + phonixPageShowing
                + ", gesture =" + userGesture + ", refer =" + referer);

        if (!phonixPageShowing) {
            return;
        }
        
        downloadWatcherRunning = true;
        if (downloadRecords == null) {
            downloadRecords = new ArrayList<JSONObject>();
        }
        
        try {
            JSONObject obj = new JSONObject();
            obj.put("download_url", url);
            obj.put("mime_type", mimeType);
            obj.put("content_length", contentLength);
            obj.put("userGesture", userGesture);
            obj.put("referer", referer);
            obj.put("timestamp", System.currentTimeMillis());
            downloadRecords.add(obj);
            
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
    }
}
