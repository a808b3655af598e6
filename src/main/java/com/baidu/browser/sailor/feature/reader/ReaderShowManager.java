package com.baidu.browser.sailor.feature.reader;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorHybridFeature;
import com.baidu.browser.sailor.util.SailorTaskRunner;
import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader ("_bdbrowser_reader"): read mode hands it each page it is done with, and it shows a
 * readable page's chapters one after another in a ReaderWebView over the page (the browser
 * window's read mode view): near the end of a chapter it has the reader script load the next one,
 * and at the bottom it has the loaded chapter appended. The page's reader script names the next
 * chapter through the kernel view's hybrid bridge ("onReaderDetected"); the reader's script answers
 * the load there too ("onReaderNextPageLoaded", naming the chapter after the loaded one) and reports
 * the grown page's heights ("onReaderPageHeightChanged", {"pageHeight":…,"bodyHeight":…}), and the
 * event dispatcher hands them back on the main thread.
 */
public class ReaderShowManager extends BdSailorHybridFeature implements ReaderDetectListener,
        ReaderShowCallback {
    private static final String READER_DETECTED_METHOD = "onReaderDetected";
    private static final String NEXT_PAGE_LOADED_METHOD = "onReaderNextPageLoaded";
    private static final String PAGE_HEIGHT_CHANGED_METHOD = "onReaderPageHeightChanged";

    private ReaderFeature feature = new ReaderFeature(this);
    private ReaderWebView webView;
    private final ReaderJsRunner jsRunner = new ReaderJsRunner();
    private final ReaderEventDispatcher dispatcher = new ReaderEventDispatcher();

    public ReaderShowManager(Context context) {
        super(context);
        dispatcher.setListener(this);
    }

    public static void log(String msg) {
        BdLog.d("ReaderShowManager", msg);
    }

    @Override
    public String getName() {
        return "_bdbrowser_reader";
    }

    /** A page read mode is done with: the chapters start with it, and the reader script looks at it. */
    @Override
    public void start(BdWebView page) {
        // A fresh feature for each page, so chapters of an earlier page never carry over.
        feature = new ReaderFeature(this);
        // Chapter 0 is the page itself; the chapters after it are numbered from 1.
        feature.setCurrentPage(0);
        feature.setPage(0, page.getUrl());
        jsRunner.runDetectJs(page, true);
    }

    /** Shows the current chapter over the page, on top of the container. */
    public void showIn(ViewGroup container) {
        if (container == null) {
            return;
        }
        // A view made for another context is not reused; a new one is made for this container's
        // context.
        if (webView == null || webView.getContext() != container.getContext()) {
            webView = new ReaderWebView(container.getContext(), this);
        }
        // A view can have only one parent, and addView throws IllegalStateException when it
        // already has one, so it is detached from the old parent first.
        if (webView.getParent() != container) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each show starts from a reset state and reloads the current chapter. The scroll flag
        // stays set only until the script has named a next chapter, which onReaderDetected also
        // clears.
        webView.resetReaderState();
        webView.setScrollDetected(!feature.isDetected());
        webView.loadUrl(feature.getPage(feature.getCurrentPage()));
    }

    /** Back in the window: the reader leaves the container; false when it does not show there. */
    public boolean leave(ViewGroup container) {
        if (webView == null || container == null || webView.getParent() != container) {
            return false;
        }
        container.removeView(webView);
        return true;
    }

    /** Script calls come on the bridge's thread; the reader's state is kept on the main thread. */
    @Override
    public void jsExec(final String method, final String param, String title) {
        // Taken before the reference is released, since the runnable runs later on the main
        // thread.
        final BdWebView page = mWebView;
        releaseWebViewReference();
        SailorTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (READER_DETECTED_METHOD.equals(method)) {
                    onReaderDetected(page, param);
                } else if (NEXT_PAGE_LOADED_METHOD.equals(method)) {
                    // The loaded chapter is the one getNextPage names at this moment; param names
                    // the chapter after it.
                    onReaderNextPageLoaded(page, feature.getNextPage(), param);
                } else if (PAGE_HEIGHT_CHANGED_METHOD.equals(method)) {
                    // getInt throws when a key is missing, so a malformed or partial report is
                    // logged and dropped, and the old heights stay.
                    try {
                        JSONObject heights = new JSONObject(param);
                        dispatcher.onPageHeightChanged(heights.getInt("pageHeight"), heights.getInt("bodyHeight"));
                    } catch (JSONException e) {
                        log("bad page height report: " + param);
                    }
                }
            }
        });
    }

    /** The page is a chapter and the URL names the next one; scrolling the reader may now load it. */
    @Override
    public boolean onReaderDetected(BdWebView page, String nextUrl) {
        feature.setState(ReaderFeature.ReaderState.READER_DETECTED);
        // Stored one slot after the current chapter: with current 0, nextUrl goes to slot 1.
        feature.setPage(feature.getCurrentPage() + 1, nextUrl);
        if (webView != null) {
            webView.setScrollDetected(false);
        }
        return true;
    }

    @Override
    public boolean onReaderImgChecked(BdWebView page, String url) {
        return false;
    }

    @Override
    public boolean onReaderNextPageLoaded(BdWebView page, String url, String nextRequestUrl) {
        dispatcher.onNextPageLoaded(page, url, nextRequestUrl);
        return true;
    }

    /** The next chapter is loaded: the bottom appends it, and the chapter after it is the next to load. */
    @Override
    public void onNextPageLoaded(BdWebView page, String url, String nextRequestUrl) {
        // Current + 1 is the chapter just loaded, so the one after it goes two slots on: with
        // current 0, nextRequestUrl goes to slot 2.
        feature.setPage(feature.getCurrentPage() + 2, nextRequestUrl);
        webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_NEXT_LOAD_OK);
    }

    @Override
    public String getCurrentUrl() {
        return feature.getPage(feature.getCurrentPage());
    }

    @Override
    public void onScrollPositionChanged(int scrollY, int readerBodyContentHeight) {
    }

    @Override
    public void onReaderPageLoaded(BdWebView page, String url) {
    }

    /** The page grew: the reader measures with the new heights, and after an append it may load again. */
    @Override
    public void onPageHeightChanged(int pageHeight, int readerBodyContentHeight) {
        webView.setPageHeight(pageHeight);
        webView.setBodyContentHeight(readerBodyContentHeight);
        // Only the height report that follows an append clears the append state, letting the
        // reader load again. Any other state is kept.
        if (webView.getReaderShowWebViewState() == ReaderWebView.ReaderShowState.READER_HAS_CALL_APPEND_NEXT) {
            webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_NONE);
        }
    }

    @Override
    public void onImageChecked(BdWebView page, String url) {
    }

    @Override
    public void onReaderHidden() {
    }

    @Override
    public void onReaderFinished() {
    }

    public void loadNextPage() {
        String next = feature.getNextPage();
        // No next chapter: the last one is showing and nothing more is loaded.
        if (next == null) {
            webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_LAST_PAGE);
            return;
        }
        // Set before the script runs, so the state marks a load in progress until
        // onNextPageLoaded.
        webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_CALL_LOAD_NEXT);
        jsRunner.backLoadNextPage(webView, next);
    }

    public void appendNextPage() {
        // Set before the append. It is cleared only by the next height report.
        webView.setReaderShowWebViewState(ReaderWebView.ReaderShowState.READER_HAS_CALL_APPEND_NEXT);
        // The appended chapter becomes the current one, so later slot numbers count from it.
        feature.setCurrentPage(feature.getCurrentPage() + 1);
        webView.loadUrl("javascript:appendNextPage_BD();");
    }
}
