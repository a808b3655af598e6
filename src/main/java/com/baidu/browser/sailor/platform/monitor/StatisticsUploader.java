/*
 * Sends one batch of monitor data as a single POST to the host plus "/statistics", with the
 * URL-encoded type as a query parameter, and returns true only on an HTTP 200 answer. Empty data,
 * no app context or no host setting return false without touching the network.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts encoded monitor data to the statistics host. The host is the "statistics_upload_host"
 * setting of the "sailor" preferences (for example http://127.0.0.1:8080); while it is unset
 * nothing is sent.
 */
class StatisticsUploader {
    static final String HOST_SETTING = "statistics_upload_host";

    boolean upload(String data, String type) {
        Context context = BdSailor.getInstance().getAppContext();
        String host = context == null ? null
                : context.getSharedPreferences("sailor", Context.MODE_PRIVATE).getString(HOST_SETTING, null);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(data)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(host + "/statistics?type=" + URLEncoder.encode(type, "UTF-8"))
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Runs on the calling thread, which may wait up to ten seconds to connect plus ten
            // more to read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            BdLog.printStackTrace(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
