/*
 * Passes tag-exception data unparsed to onReadModeTagException with the feature's web view, which
 * is taken before releaseWebViewReference is called and skipped when missing or destroyed.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

class ReadModeTagExceptionRunnable implements Runnable {

    final BdReadModeFeature feature;
    
    final String data;

    ReadModeTagExceptionRunnable(final BdReadModeFeature f, final String dt) {
        feature = f;
        data = dt;
    }

    @Override
    public void run() {
        BdWebView webview = feature.mWebView;
        feature.releaseWebViewReference();
        if (webview != null && !webview.isDestroyed()) {
            feature.onReadModeTagException(webview, data);
        }
    }
}
