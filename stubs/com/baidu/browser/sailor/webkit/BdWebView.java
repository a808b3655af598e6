// Stand-in for the web kernel's inner view BdWebView: the android.webkit.WebView that a
// BdSailorWebView holds and shows.
package com.baidu.browser.sailor.webkit;

import android.content.Context;

import com.baidu.webkit.sdk.WebView;

public class BdWebView extends WebView {
    public BdWebView(Context context) {
        super(context);
    }
}
