// Stand-in for the web kernel SDK's VideoPlayerFactory: the app hands one to the web view, and the
// kernel view asks it for a player when a page starts a video (BdWebView.startVideo).
package com.baidu.webkit.sdk;

public class VideoPlayerFactory {
    /** A player for the page's video; none here, so the page plays it itself. */
    public Object createPlayer(WebView page, String url, String title) {
        return null;
    }
}
