// Stand-in for the web kernel SDK's DownloadListener (same role as android.webkit.DownloadListener).
package com.baidu.webkit.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
