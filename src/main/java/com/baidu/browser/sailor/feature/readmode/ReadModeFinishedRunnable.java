/*
 * Parses a finished message and hands its "url", the "y", "num" and "height" integers, and two
 * flags to onReadModeFinished with the feature's web view. The view is taken before
 * releaseWebViewReference is called, and a missing or destroyed view is skipped.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONException;
import org.json.JSONObject;

class ReadModeFinishedRunnable implements Runnable {

    final BdReadModeFeature feature;
    
    final String data;

    ReadModeFinishedRunnable(final BdReadModeFeature f, final String dt) {
        feature = f;
        data = dt;
    }

    @Override
    public void run() {
        BdWebView webview = feature.mWebView;
        feature.releaseWebViewReference();
        if (webview != null && !webview.isDestroyed()) {
            String nextUrl = "";
            int backHeight = 0;
            int length = 0;
            boolean needTop = false;
            boolean needBottom = false;
            int count = 0;
            // Keys are read in order, and the first missing or mistyped one stops parsing, leaving
            // later fields at "", 0 or false. The callback still runs; for example, without "num"
            // it gets url and y, but count 0, length 0 and both flags false.
            try {
                JSONObject jsonObject = new JSONObject(data);
                nextUrl = jsonObject.getString("url");
                backHeight = jsonObject.getInt("y");
                count = jsonObject.getInt("num");
                length = jsonObject.getInt("height");
                needTop = jsonObject.getBoolean("needTop");
                needBottom = jsonObject.getBoolean("needBottom");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            feature.onReadModeFinished(webview, nextUrl, backHeight, count, length, needTop, needBottom);
        }
    }
}
