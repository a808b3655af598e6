/*
 * Adapts an SDK download listener to android.webkit.DownloadListener. Each onDownloadStart call
 * passes all five values straight through to the wrapped listener.
 */
package com.baidu.webkit.sdk.system;

import android.webkit.DownloadListener;

final class DownloadListenerWrapper implements DownloadListener {

    private com.baidu.webkit.sdk.DownloadListener mListener = null;

    private DownloadListenerWrapper(com.baidu.webkit.sdk.DownloadListener listener) {
        mListener = listener;
    }

    /**
     * A null listener gives null rather than a wrapper, so callers can pass the result on
     * directly.
     */
    static DownloadListener from(com.baidu.webkit.sdk.DownloadListener listener) {
        if (null == listener) {
            return null;
        }
        return new DownloadListenerWrapper(listener);
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype,
                contentLength);
    }

}
