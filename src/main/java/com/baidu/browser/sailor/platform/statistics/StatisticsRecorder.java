/*
 * Gathers startup parameters into one JSON object that flush sends to the monitor engine. It also
 * forwards single statistics to a listener, if one is set.
 */
package com.baidu.browser.sailor.platform.statistics;

import android.text.TextUtils;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.monitor.BdSailorMonitorEngine;

import org.json.JSONObject;

public class StatisticsRecorder {

    private boolean enabled = false;
    private JSONObject pendingParams;
    private StatisticsListener listener;
    
    public void flush() {
        // Sends the gathered params as one JSON string under a fixed key, then clears them so the
        // next addParam starts a new object.
        if (pendingParams != null) {
            BdSailorMonitorEngine.getInstance().recordImmediately("t7_init", pendingParams.toString());
            pendingParams = null;
        }
    }
    
    public void setListener(StatisticsListener listener) {
        this.listener = listener;
    }
    
    public void reportStatistic(String type, String json) {
        // With no listener set, the statistic is dropped.
        if (listener != null) {
            listener.onSailorStatistics(type, json);
        }
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void addParam(String name, String value) {
        try {
            if (pendingParams == null) {
                pendingParams = new JSONObject();
            }
            // A null or empty name or value is skipped silently, but the object is still created.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                pendingParams.put(name, value);
            }
        } catch (Exception e) {
            BdLog.e("staticWebkitInit JSON error");
        }
    }
}
