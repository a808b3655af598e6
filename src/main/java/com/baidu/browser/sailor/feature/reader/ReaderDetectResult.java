package com.baidu.browser.sailor.feature.reader;

/**
 * What the reader script found on a page: its reader state and the page's URL.
 */
public class ReaderDetectResult {
    /**
     * Both fields are final and set only in the constructor.
     */
    public final ReaderFeature.ReaderState state;
    public final String url;

    public ReaderDetectResult(ReaderFeature.ReaderState state, String url) {
        this.state = state;
        this.url = url;
    }
}
