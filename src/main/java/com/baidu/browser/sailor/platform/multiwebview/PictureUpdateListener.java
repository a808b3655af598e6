/*
 * Picture listener that, on each new picture a webView draws, asks the top-target control to close
 * stale webViews relative to that view.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.graphics.Picture;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.WebView;

/**
 * Forwards onNewPicture events to the owning control.
 */
class PictureUpdateListener implements WebView.PictureListener {

    final MultiWebViewControl.TopTargetWebViewControl callback;

    PictureUpdateListener(MultiWebViewControl.TopTargetWebViewControl callback) {
        this.callback = callback;
    }

    @Override
    public void onNewPicture(WebView target, Picture picture) {
        // The cast requires the listener to be registered only on BdWebView instances; any other
        // WebView would raise a ClassCastException.
        callback.closeStaleWebView((BdWebView) target);
    }
}
