package com.baidu.searchcraft.browser;

import android.graphics.Bitmap;

import com.baidu.browser.sailor.BdSailorWebBackForwardList;
import com.baidu.browser.sailor.BdSailorWebView;

/**
 * Callback interface for get BDSailorWebView callbacks
 *
 */
public interface WebViewCallback {

    /**
     * Called whenever views are ready.
     *
     * @param view WebView
     */
    default void onViewReady(BdSailorWebView view) {
    }
    /**
     * Called when the WebView navigates to a new page.
     *
     * @param view the WebView being navigated
     * @param list the back forward list of the WebView
     */
    void onBackForwardListChanged(BdSailorWebView view, BdSailorWebBackForwardList list);

    /**
     * Called when the back or forward buttons are pressed.
     *
     * @param view     the WebView being navigated
     * @param list     the back forward list of the WebView
     * @param position the position navigated to in history
     */
    default void onHistoryItemSelected(BdSailorWebView view, BdSailorWebBackForwardList list, int position) {
    }

    /**
     * Called when the WebView loads an error
     *
     * @param view        the WebView being navigated
     * @param list        the back forward list of the WebView
     * @param errorCode   the error that occurred
     * @param description textual description
     * @param failingUrl  the url that failed to load
     */
    void onReceivedError(BdSailorWebView view, BdSailorWebBackForwardList list, int errorCode, String description, String failingUrl);

    /**
     * Called when the loading progress of the page changes.
     *
     * @param view     the WebView being navigated
     * @param list     the back forward list of the WebView
     * @param progress the progress in percent
     */
    void onPageUrlChanged(BdSailorWebView view, BdSailorWebBackForwardList list, int progress);

    /**
     * Called when the WebView begins to load the page.
     *
     * @param view  the WebView being navigated
     * @param list  the back forward list of the WebView
     * @param url   the url of the page
     * @param image the site's favicon
     */
    void onPageStarted(BdSailorWebView view, BdSailorWebBackForwardList list, String url, Bitmap image);

    /**
     * Called when a new page is loaded.
     *
     * @param view      the WebView being navigated
     * @param list      the back forward list of the WebView
     * @param urlToLoad the new url
     */
    void onLoadUrl(BdSailorWebView view, BdSailorWebBackForwardList list, String urlToLoad, boolean isWebBrowserOverride);

    /**
     * Called when a page has finished loading
     *
     * @param view  the WebView being navigated
     * @param list  the back forward list of the WebView
     * @param title the title of the page
     */
    void onPageTitleReceived(BdSailorWebView view, BdSailorWebBackForwardList list, String title);

    /**
     * Called when a download is started for a given url
     *
     * @param view          the WebView being navigated
     * @param url           the url the download is found at
     * @param userAgent     the user agent used to download the file
     * @param contentDisp   the content disposition
     * @param mimetype      the content type
     * @param contentLength the size of the content
     */
    void onDownloadStart(BdSailorWebView view, String url, String userAgent,
                         String contentDisp, String mimetype, long contentLength);

    /**
     * Called when a page was removed from the back forward list
     *
     * @param view     the WebView being navigated
     * @param list     the back forward list of the WebView
     * @param position the position removed
     */
    void onHistoryItemRemoved(BdSailorWebView view, BdSailorWebBackForwardList list, int position);


    /**
     * Called when webView is going to load url.
     *
     * @param view     the WebView to load.
     * @param url     the url for load.
     */
    void onUrlLoading(BdSailorWebView view, String url);

    /**
     * It is called that webView load another url. navigate to the selected history item
     *
     * @return false with load, else donot load.
     */
    default boolean shouldOverrideUrl(BdSailorWebView view, BdSailorWebBackForwardList bdSailorWebBackForwardList, String url) {
        return DefaultCallbacks.shouldOverrideUrl(this, view, bdSailorWebBackForwardList, url);
    }

    /**
     * Searches the text selected on the page.
     */
    void onUrlChanged(BdSailorWebView view, String text);

    /**
     *
     *  It is called the webView error.
     */
    default void onPageError(BdSailorWebView view, String url) {
    }

    /**
     * Shows the long-pressed image in the photo viewer.
     */
    void onSslError(BdSailorWebView view, String imageUrl);

    /**
     * Saves the long-pressed image.
     */
    void onScaleChanged(BdSailorWebView view, String imageUrl);

    /**
     * Hands a word (the text of a QR code on the page) to the image search.
     */
    void onImageSearch(BdSailorWebView view, String word);

    /**
     * The page's search frame reports that it is ready.
     */
    void onSearchFrameReady(BdSailorWebView view);

    /**
     * Translates the text selected on the page.
     */
    void onVoiceEventWatch(BdSailorWebView view, String text);

    /**
     * The default implementation of shouldOverrideUrl
     */
    final class DefaultCallbacks {

        /**
         * @return false to continue loading as normal, true to stop the loading.
         */
        public static boolean shouldOverrideUrl(WebViewCallback call, BdSailorWebView view,
                                                BdSailorWebBackForwardList bdSailorWebBackForwardList, String url) {
            // Always returns false and ignores every argument, so an implementation that delegates
            // here never overrides a url and lets every load continue.
            return false;
        }

    }

}
