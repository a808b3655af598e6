/*
 * Entry visitor that gives the webView of each visited entry the same video player factory, so
 * every tab in a control uses it.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.webkit.sdk.VideoPlayerFactory;

/**
 * Sets the video player factory on each visited entry's webView.
 */
class VideoPlayerFactorySetter implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final VideoPlayerFactory factory;

    VideoPlayerFactorySetter(MultiWebViewControl owner, VideoPlayerFactory factory) {
        this.owner = owner;
        this.factory = factory;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // The factory is passed as given, null included, and the webView must be non-null because
        // nothing checks it first.
        entry.webView.setVideoPlayerFactory(factory);
    }

}
