package com.baidu.browser.sailor.feature.reader;

import android.content.Context;

import com.baidu.browser.core.util.BdLog;

/**
 * Shows a reader's pages one after another in a ReaderWebView: near the end of a page it has the
 * reader script load the next page, and at the bottom it has the loaded page appended.
 */
public class ReaderShowManager {
    private final ReaderFeature feature;
    private final ReaderWebView webView;
    private final ReaderJsRunner jsRunner = new ReaderJsRunner();

    public ReaderShowManager(Context context, ReaderFeature feature) {
        this.feature = feature;
        this.webView = new ReaderWebView(context, this);
    }

    public static void log(String msg) {
        BdLog.d("ReaderShowManager", msg);
    }

    public ReaderWebView getWebView() {
        return webView;
    }

    public void loadNextPage() {
        String next = feature.getNextPage();
        if (next == null) {
            webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_LAST_PAGE);
            return;
        }
        webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_CALL_LOAD_NEXT);
        jsRunner.backLoadNextPage(webView, next);
    }

    public void appendNextPage() {
        String prefix = ReaderStorage.getInstance().getJsPrefix();
        if (prefix == null) {
            return;
        }
        webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_CALL_APPEND_NEXT);
        feature.setCurrentPage(feature.getCurrentPage() + 1);
        webView.loadUrl(prefix + "appendNextPage_BD();");
    }
}
