/*
 * Parses a JSON exit message and reports its url and title through onReadModeExit with the
 * feature's web view. The view is taken before releaseWebViewReference is called, and a missing or
 * destroyed view is skipped.
 */
package com.baidu.browser.sailor.feature.readmode;

import android.text.TextUtils;

import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONException;
import org.json.JSONObject;

class ReadModeExitRunnable implements Runnable {

    final BdReadModeFeature feature;
    
    final String data;

    ReadModeExitRunnable(final BdReadModeFeature f, final String dt) {
        feature = f;
        data = dt;
    }

    @Override
    public void run() {
        BdWebView webview = feature.mWebView;
        feature.releaseWebViewReference();
        if (webview != null && !webview.isDestroyed()) {
            String url = "";
            String title = "";
            // A parse failure leaves url or title empty, and the check below then drops the call;
            // for example, {"url":"a","title":""} reports nothing.
            try {
                JSONObject jsonObject = new JSONObject(data);
                url = jsonObject.getString("url");
                title = jsonObject.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                feature.onReadModeExit(webview, url, title);
            }
        }
    }
}
