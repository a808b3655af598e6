/*
 * Callback contract for read-mode events on a BdWebView: detection, exit, tag errors, completion
 * and single-view detection, each receiving a Handler with the view and URL.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

public interface ReadModeListener {
    void onReadModeDetected(android.os.Handler threadHandler, BdWebView webView, String url);

    void onReadModeExit(android.os.Handler threadHandler, BdWebView webView, String defaultUrl, String url);

    void onReadModeTagException(android.os.Handler threadHandler, BdWebView webView, String url);

    void onReadModeFinished(android.os.Handler threadHandler, BdWebView webView, String url, int totalCount, int coverCount, int imageCount, boolean hasArticle, boolean isBaiduCard);

    /**
     * isSuppport, isOpen and is_light arrive as ints, unlike the two trailing booleans.
     */
    void onReadModeSingleViewDetected(android.os.Handler threadHandler, BdWebView webView, String url, int isSuppport, int isOpen, int is_light, boolean enableReadMode, boolean articleDetected);
}
