/*
 * Forwards detected read-mode data to onReadModeDetected with the feature's web view, which it
 * takes before calling releaseWebViewReference, and skips a missing or destroyed view.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

class ReadModeDetectedRunnable implements Runnable {

    final BdReadModeFeature feature;
    
    final String data;

    ReadModeDetectedRunnable(final BdReadModeFeature f, final String dt) {
        feature = f;
        data = dt;
    }

    @Override
    public void run() {
        BdWebView webview = feature.mWebView;
        feature.releaseWebViewReference();
        if (webview != null && !webview.isDestroyed()) {
            feature.onReadModeDetected(webview, data);
        }
    }
}
