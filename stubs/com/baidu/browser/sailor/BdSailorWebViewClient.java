// Stand-in for the web kernel's BdSailorWebViewClient: page load callbacks of a BdSailorWebView.
package com.baidu.browser.sailor;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.baidu.browser.sailor.feature.l.SslErrorFeature;
import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.webkit.sdk.SslErrorHandler;

public class BdSailorWebViewClient {
    public boolean shouldOverrideUrlLoading(BdSailorWebView view, String url) {
        return false;
    }

    public void onPageStarted(BdSailorWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(BdSailorWebView view, String url) {
    }

    public void onReceivedError(BdSailorWebView view, int errorCode, String description, String failingUrl) {
    }

    public void doUpdateVisitedHistory(BdSailorWebView view, String url, boolean isReload) {
    }

    /** The kernel's "SSL" feature asks the user when it is on; otherwise the load is cancelled. */
    public void onReceivedSslError(BdSailorWebView view, SslErrorHandler handler, SslError error) {
        SailorFeature feature = BdSailorPlatform.getFeatureCenter().getFeatureByName("SSL");
        if (feature instanceof SslErrorFeature && feature.isEnable()) {
            SslErrorFeature ssl = (SslErrorFeature) feature;
            if (ssl.precheck(view.getCurrentWebView(), handler, error)) {
                ssl.onReceivedSslError(view.getCurrentWebView(), handler, error);
            }
            return;
        }
        handler.cancel();
    }
}
