/*
 * Parses a signal message and hands "detect", the "y", "num" and "height" integers and two flags
 * to onReadModeSignalViewHandler with the feature's web view. The view is taken before
 * releaseWebViewReference is called, and a missing or destroyed view is skipped.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONException;
import org.json.JSONObject;

class ReadModeSignalRunnable implements Runnable {

    final BdReadModeFeature feature;
    
    final String data;

    ReadModeSignalRunnable(final BdReadModeFeature f, final String dt) {
        feature = f;
        data = dt;
    }

    @Override
    public void run() {
        BdWebView webview = feature.mWebView;
        feature.releaseWebViewReference();
        if (webview != null && !webview.isDestroyed()) {
            String detect = "";
            int count = 0;
            int backHeight = 0;
            int length = 0;
            boolean needTop = false;
            boolean needBottom = false;
            // Parsing stops at the first bad key, leaving the rest at their defaults, and the
            // handler is called regardless. "num" feeds count and "height" feeds length, and they
            // are passed in that order.
            try {
                JSONObject jsonObject = new JSONObject(data);
                detect = jsonObject.getString("detect");
                backHeight = jsonObject.getInt("y");
                count = jsonObject.getInt("num");
                length = jsonObject.getInt("height");
                needTop = jsonObject.getBoolean("needTop");
                needBottom = jsonObject.getBoolean("needBottom");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            feature.onReadModeSignalViewHandler(webview, detect, backHeight, count, length, needTop, needBottom);
        }
    }
}
