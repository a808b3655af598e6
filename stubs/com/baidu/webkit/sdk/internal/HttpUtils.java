// Stand-in for the web kernel SDK's HTTP helper. The kernel's servers are not reachable here: each
// request goes to the host of the "kernel_server_host" setting in the "sailor" preferences (for
// example http://127.0.0.1:8080), keeping the URL's path; while that is unset nothing is sent.
package com.baidu.webkit.sdk.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    public static final String HOST_SETTING = "kernel_server_host";

    public interface OnNetListener {
        boolean onConnStart();

        boolean onResponseCode(int code);

        boolean onReceivedHeaders(Map<String, List<String>> headers);

        boolean onReceivedData(byte[] data, int offset, int length);

        boolean onConnShutdown();
    }

    public interface NetPostClient {
        void onSendStart();

        int getDataLen();

        int getPostData(byte[] buffer);
    }

    private final Context mContext;
    private final String mUrl;
    private final OnNetListener mListener;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private int mConnTimeOut = 10000;
    private int mReadTimeOut = 10000;

    public HttpUtils(Context context, String url, OnNetListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    public static boolean isRedirectCode(int code) {
        return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
    }

    public void setConnTimeOut(int millis) {
        mConnTimeOut = millis;
    }

    public void setReadTimeOut(int millis) {
        mReadTimeOut = millis;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public boolean upload(NetPostClient client) {
        return request(client);
    }

    public boolean download() {
        return request(null);
    }

    private String target() {
        String host = mContext.getSharedPreferences("sailor", Context.MODE_PRIVATE).getString(HOST_SETTING, null);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Uri uri = Uri.parse(mUrl);
        String path = uri.getEncodedPath() == null ? "/" : uri.getEncodedPath();
        return host + path + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    private boolean request(NetPostClient client) {
        String target = target();
        if (target == null || !mListener.onConnStart()) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(mConnTimeOut);
            conn.setReadTimeout(mReadTimeOut);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (client != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                client.onSendStart();
                conn.setFixedLengthStreamingMode(client.getDataLen());
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = client.getPostData(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
            }
            if (!mListener.onResponseCode(conn.getResponseCode())
                    || !mListener.onReceivedHeaders(conn.getHeaderFields())) {
                return false;
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (!mListener.onReceivedData(buffer, 0, n)) {
                    break;
                }
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            mListener.onConnShutdown();
        }
    }
}
