/*
 * Handles the monitor engine's messages on the monitor thread and changes the engine's page state
 * in place. Setup turns the open page into one buffered "page" line and opens a new one, page data
 * joins the open page, each native record becomes its own line, and immediate pairs go straight to
 * the real-time upload. Every buffered line is a JSON object and is followed by a non-forced
 * upload trigger.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.browser.core.util.BdLog;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Runs on the monitor thread: opens a page on setup, turns records into buffered lines and sends
 * immediate records at once.
 */
class MonitorHandler extends Handler {
    private BdSailorMonitorEngine engine;

    /** Made on the monitor thread, whose looper it serves. */
    MonitorHandler(Thread thread) {
    }

    @Override
    public void handleMessage(Message msg) {
        // Fetched again for each message; the helpers below read this field, so they may only run
        // after it is set.
        engine = BdSailorMonitorEngine.getInstance();
        switch (msg.what) {
        case BdSailorMonitorEngine.MONITOR_ENGINE_SETUP:
            Bundle extras = (Bundle) msg.obj;
            setup(extras.getString("url"), extras.getString("referer"));
            break;
        case BdSailorMonitorEngine.MONITOR_ENGINE_RECORD_FROM_NATIVE:
            add((MonitorRecord) msg.obj);
            break;
        case BdSailorMonitorEngine.MONITOR_ENGINE_RECORD_FROM_PAGE:
            addPageData((String) msg.obj);
            break;
        case BdSailorMonitorEngine.MONITOR_ENGINE_RECORD_IMMEDIATELY:
            @SuppressWarnings("unchecked")
            Pair<String, String> pair = (Pair<String, String>) msg.obj;
            engine.uploadRealTimeData(pair.first, pair.second);
            break;
        default:
            break;
        }
    }

    /** A new page starts: the previous one's page data goes into the buffer. */
    private void setup(String url, String referer) {
        closePage();
        engine.mCurrentUrl = url;
        engine.mCurrentTimeStamp = System.currentTimeMillis();
        engine.mCurrentDataList = new ArrayList<String>();
        // A null referer, or one equal to the URL, is left out.
        if (referer != null && !TextUtils.equals(referer, url)) {
            engine.mCurrentDataList.add("referer:" + referer);
        }
    }

    private void closePage() {
        // Nothing is written for a null or empty list. Items "referer:a" and "x" join to
        // "referer:a|x", stamped with the setup time, not the close time.
        if (engine.mCurrentDataList != null && !engine.mCurrentDataList.isEmpty()) {
            StringBuilder data = new StringBuilder();
            for (String item : engine.mCurrentDataList) {
                if (data.length() > 0) {
                    data.append('|');
                }
                data.append(item);
            }
            engine.mBuffer.add(line("page", engine.mCurrentUrl, data.toString(), engine.mCurrentTimeStamp));
            engine.mCurrentDataList = null;
            engine.triggerUpload(false);
        }
    }

    private void addPageData(String data) {
        // Data that arrives before any setup starts a list but leaves the current URL and
        // timestamp as they were.
        if (engine.mCurrentDataList == null) {
            engine.mCurrentDataList = new ArrayList<String>();
        }
        engine.mCurrentDataList.add(data);
    }

    private void add(MonitorRecord record) {
        int type = record.getRecordType();
        // Records of type -1 or below are dropped.
        if (type < 0) {
            return;
        }
        // When checkCurrentUrl accepts the record's URL, the marker "same_as_url" is stored in its
        // place.
        String url = engine.checkCurrentUrl(record.getUrl()) ? "same_as_url" : record.getUrl();
        engine.mBuffer.add(line(String.valueOf(type), url, record.getData(), System.currentTimeMillis()));
        engine.triggerUpload(false);
    }

    private static String line(String type, String url, String data, long timeStamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("url", url);
            json.put("data", data);
            json.put("timestamp", timeStamp);
            json.put("network", com.baidu.browser.sailor.util.NetworkUtils.getNetworkType());
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
        return json.toString();
    }
}
