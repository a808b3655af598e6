/*
 * Handles browser web view callbacks for one BrowserFragment, writing page state back into the
 * fragment and into a HistoryItemModel that HistoryItemStore keys by back/forward list item.
 * onReceivedError records the failed address; onLoadUrl later puts it into the history entry in
 * place of the error page address, then clears it. onLoadUrl resets per-page fields when the
 * address changes, tags the entry with search-result state and a title, and picks a read mode
 * action; onPageTitleReceived saves browse history and finishes a pending forward step. Other
 * callbacks open overlay fragments, post input events on EventBus, or hold downloads and image
 * saves until storage permission is granted.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.baidu.browser.sailor.BdSailorWebBackForwardList
import com.baidu.browser.sailor.BdSailorWebView
import com.baidu.searchcraft.R.id as ViewIds
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.debug.DebugUtil
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.library.utils.stat.SearchStatValues
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.model.entity.SearchHistory
import com.baidu.searchcraft.model.history.HistoryItemModel
import com.baidu.searchcraft.model.history.HistoryItemStore
import com.baidu.searchcraft.model.message.InputMessageEvent
import com.baidu.searchcraft.model.message.InputNotification
import com.baidu.searchcraft.model.message.InputSource
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.baidu.searchcraft.page.PageLoadObserver
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.translate.TranslateFragment
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController
import com.baidu.searchcraft.widgets.page.PageWidgetObserver
import com.baidu.searchcraft.widgets.photoview.PhotoViewFragment
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jhgd.zuoye3.ssk.R
import okhttp3.Cookie
import org.greenrobot.eventbus.EventBus

class WebViewEventListener(val fragment: BrowserFragment) : WebViewCallback {
    /**
     * Last percentage seen by onPageUrlChanged; it starts at 0, so the first update never resets
     * the bar.
     */
    private var progress = 0

    override fun onReceivedError(webView: BdSailorWebView, list: BdSailorWebBackForwardList?, errorCode: Int, errorMessage: String?, uri: String?) {
        // Empty or blank addresses leave the fragment's error fields untouched.
        if (TextUtils.isEmpty(uri) || UrlUtils.isBlankUrl(uri)) {
            return
        }
        var lastModel: HistoryItemModel? = null
        val item = list?.currentItem
        if (item != null) {
            lastModel = HistoryItemStore.get(item)
        }
        lastModel?.getUrl() == uri

        // An error page that fails to load is ignored, so failedUrl keeps the address that failed
        // first.
        if (!TextUtils.isEmpty(uri)) {
            if (UrlUtils.isErrorPageUrl(uri!!)) {
                return
            }
        }
        // originalUrl becomes the error page address for this code, and failedUrl holds the real
        // address until onLoadUrl moves it into history.
        fragment.originalUrl = UrlUtils.getErrorPageUrl(errorCode)
        fragment.failedUrl = uri
    }

    override fun onPageUrlChanged(view: BdSailorWebView?, list: BdSailorWebBackForwardList?, nowPercentage: Int) {
        // A drop in percentage means a new load began: going from 80 to 10 resets the bar before
        // it is set to 10, while any rise just advances it.
        if (progress != 0 && nowPercentage < progress) {
            Logger.e(BrowserFragment.TAG, "进度变化，重新begin  进度条")
            fragment.progressBar?.reset()
        }
        progress = nowPercentage
        fragment.progressBar?.setProgress(nowPercentage)
    }


    override fun onBackForwardListChanged(view: BdSailorWebView?, list: BdSailorWebBackForwardList?) {
        // Each change stores a fresh model with zero removed entries under the current list item;
        // with no current item nothing is stored.
        val defaultHistory = HistoryItemModel()
        defaultHistory.setRemovedCount(0)
        list?.currentItem?.let { it ->
            HistoryItemStore.put(it, defaultHistory)
        }
    }

    override fun onHistoryItemRemoved(view: BdSailorWebView?, list: BdSailorWebBackForwardList?, removedHistoryCount: Int) {
        // Only an item that already has a model gets the count; an item without one is skipped.
        list?.currentItem?.let {
            val currentHistoryItem = HistoryItemStore.get(it)
            currentHistoryItem?.setRemovedCount(removedHistoryCount)
        }
    }

    override fun onLoadUrl(view: BdSailorWebView?, list: BdSailorWebBackForwardList?, url: String, isIWebUrl: Boolean) {
        // A different address clears the event watcher, page url, title and link menu; loading the
        // same address keeps them.
        if (url != fragment.currentUrl) {
            fragment.currentUrl = url
            fragment.webView?.clearEventWatcher()
            fragment.pageUrl = null
            fragment.pageTitle = null
            fragment.webView?.hideLinkLongClickMenu()
        }
        // These steps run for every load, including the new-tab and blank pages that return below.
        PageLoadObserver.onLoadUrl()
        if (VideoPlayerController.currentMode == VideoPlayerController.inlineMode) {
            VideoPlayerController.player?.end()
        }
        fragment.toolbar?.resetSearchBar()
        // A new-tab entry is skipped only when both its url and its originalUrl are new-tab pages.
        if (UrlUtils.isNewTabUrl(list?.currentItem?.url) && UrlUtils.isNewTabUrl(list?.currentItem?.originalUrl)) {
            return
        }
        if (!TextUtils.isEmpty(url)) {
            if (UrlUtils.isBlankUrl(url)) {
                return
            }
            var historyItem: HistoryItemModel? = list?.currentItem?.let {
                HistoryItemStore.get(it)
            }
            val historyMode = historyItem?.getReadMode()
            // A read mode of -1 or 1 refreshes read mode for the url; any other value, or no model
            // yet, posts ResetFlagRunnable after 500 ms instead.
            if (-1 == historyMode || 1 == historyMode) {
                fragment.readModeController?.refresh(url, ReadModeRefresher(this), false)
            } else {
                fragment.view?.postDelayed(ResetFlagRunnable(this), 500)
            }
            // An entry without a model gets one here; if the list has no current item, the model
            // is still filled in but is never stored.
            if (null == historyItem) {
                historyItem = HistoryItemModel()
                historyItem.setRemovedCount(0)
                list?.currentItem?.let {
                    HistoryItemStore.put(it, historyItem)
                }
            }

            // Search result pages set loadSource to result, and every other page sets it to land.
            val result = UrlUtils.isSearchResultUrl(url)
            historyItem?.setSearchResult(result)
            if (result) {
                fragment.loadSource = "result"
            } else {
                fragment.loadSource = "land"
            }
            historyItem?.setUrl(url)

            // An error page stands in for the url that failed to load
            if (UrlUtils.isErrorPageUrl(url)) {
                historyItem?.setUrl(fragment.failedUrl)
                // Clearing failedUrl lets it be used once, so a later error page with no new
                // failure stores null.
                fragment.failedUrl = null
            }
            // Only an untitled entry gets a title: first one derived from the url, which is also
            // kept as pendingTitle, otherwise the last pendingTitle; with neither, the derived
            // value is set as it is.
            if (TextUtils.isEmpty(historyItem?.getTitle())) {
                var realTitle = UrlUtils.getTitleFromUrl(url);
                if (TextUtils.isEmpty(realTitle)) {
                    if (fragment.pendingTitle != null) {
                        realTitle = fragment.pendingTitle!!
                    }
                } else {
                    fragment.pendingTitle = realTitle
                }
                historyItem?.setTitle(realTitle)
            }
            if (list != null) {
                // The snapshot update needs the list, so loads reported without one skip it.
                fragment.webView?.updateBackForwardSnapshot(list)
            }
        }
    }

    override fun onPageStarted(view: BdSailorWebView, list: BdSailorWebBackForwardList?, url: String, favicon: Bitmap?) {
        Logger.d(BrowserFragment.TAG, "onPageStarted 进度条")
        // Each page start resets the progress bar, so progress is counted for the new page.
        fragment.progressBar?.reset()
    }

    override fun onPageTitleReceived(view: BdSailorWebView, list: BdSailorWebBackForwardList?, title: String) {
        Logger.d(BrowserFragment.TAG, "onPageFinished")
        PageWidgetObserver.onPageFinished()
        // In debug builds only, a non-empty SCONF_SPACE config value is saved as a cookie with
        // path /, through the persistor backed by shared preferences.
        if (DebugUtil.isDebug()) {
            val spaceCookieValue = ResourceConfigManager.getConfigPath("SCONF_SPACE")
            if (!TextUtils.isEmpty(spaceCookieValue)) {
                val cookie = Cookie.Builder().domain("baidu.com").path("/").name("SCONF_SPACE").value(spaceCookieValue)
                val persistor = SharedPrefsCookiePersistor(AppContextHolder.getContext())
                persistor.saveAll(listOf(cookie.build()))
            }
        }
        // A finished page goes into the browse history screen (its address opens it again); private mode saves none.
        val pageUrl = fragment.webView?.url
        // Special addresses and the no-record setting both skip saving; the page url serves as
        // both keyword and url.
        if (!UrlUtils.isSpecialUrl(pageUrl) && !SearchPrefs.isNoRecord()) {
            ModelDataDao.saveBrowseHistory(SearchHistory().apply { keyword = pageUrl; this.title = title; url = pageUrl })
        }
        // Unlike the load-time refresh, this one reads the address from the web view and passes
        // true with ReadModeUpdater.
        fragment.readModeController?.refresh(fragment.webView?.url, ReadModeUpdater(this), true)
        if (fragment.pendingGoForward) {
            // The flag is cleared before completeGoForward runs, so each pending request completes
            // the forward step once.
            fragment.pendingGoForward = false
            fragment.completeGoForward()
        }

    }

    override fun onUrlChanged(view: BdSailorWebView, child: String?) {
        // Snapshots the current entry with flag true, then posts a text search input that carries
        // child as the word along with the pop menu stat value.
        if (null != fragment.webView) {
            val list = fragment.webView?.copyBackForwardList()
            fragment.webView?.takeSnapShotForHistory(true, list?.currentItem)
        }

        val searchNotification = InputNotification(InputType.eInputTypeText, InputSubType.eInputSubTypePopMenuSearchItem, InputSource.eInputSourceBrowserPage,
                Bundle().apply {
                    putString("word", child)
                    putString("sa", SearchStatValues.popMenuSearch)
                })
        val event = InputMessageEvent(searchNotification, fragment)
        EventBus.getDefault().post(event)
    }

    override fun shouldOverrideUrl(view: BdSailorWebView, list: BdSailorWebBackForwardList?, url: String?): Boolean {
        // Any non-null address that starts with neither tel nor http is claimed here, so mailto:x
        // returns true, while https addresses, tel: addresses and null go to the default handling.
        if (url != null && !url.startsWith("tel") && !url.startsWith("http")) {
            return true
        }

        return super.shouldOverrideUrl(view, list, url)
    }

    override fun onDownloadStart(webview: BdSailorWebView, url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        Logger.i(BrowserFragment.TAG, "$url $userAgent $contentDisposition $mimeType $contentLength")
        if (TextUtils.isEmpty(url)) {
            return
        }
        // A parse exception is printed and ends the download without a message.
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Free storage is checked against contentLength before any permission prompt; too little
        // space only shows a toast.
        if (!DirUtils.getSdRemainSizeMB(contentLength)) {
            ToastUtil.showResToast(R.string.sc_str_download_sd_size_not_enough)
        } else {
            // The granted action must be set before request, so that a grant runs this download.
            fragment.writeStoragePermission?.setOnGrantedAction(ConfirmDownloadAction(this, uri, contentDisposition, contentLength, url, mimeType))
            fragment.writeStoragePermission?.request(fragment)
        }
    }

    override fun onUrlLoading(view: BdSailorWebView, url: String?) {
        url?.let {
            // Non-null addresses are wrapped in UrlLoadAction and handed to the fragment; null is
            // ignored.
            fragment.showBrowserAction(UrlLoadAction(this, it))
        }
    }

    override fun onSslError(webView: BdSailorWebView, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val bundle = Bundle().apply {
                putString(PhotoViewFragment.IMAGE_URL_KEY, url)
            }
            // The photo view is created once and reused; its close action is attached only at
            // creation, while its arguments are replaced with the new image url on each call.
            fragment.photoViewFragment ?: let {
                fragment.photoViewFragment = PhotoViewFragment()
                fragment.photoViewFragment?.setOnCloseAction(ShowFragmentAction(this@WebViewEventListener))
            }
            fragment.photoViewFragment?.arguments = bundle
            fragment.addFragment(R.id.searchcraft_rootview, fragment.photoViewFragment)
            val activity = SearchCraftApplication.mainActivity
            // The status bar takes the photo view background color, with a true flag.
            activity?.setStatusBarStyle(fragment.resources.getColor(R.color.sc_photo_view_bg_color), true)
        }

    }

    override fun onScaleChanged(webView: BdSailorWebView, url: String?) {
        url?.let {
            // Saving the original image at this url waits until storage permission is granted.
            fragment.writeStoragePermission?.setOnGrantedAction(SaveOriginalImageAction(it))
            fragment.writeStoragePermission?.request(fragment)
        }
    }

    override fun onImageSearch(webView: BdSailorWebView, word: String?) {
        if (null != fragment.webView) {
            val list = fragment.webView?.copyBackForwardList()
            // Snapshots the current entry with flag false, then posts a graph input whose word is
            // the given value.
            fragment.webView?.takeSnapShotForHistory(false, list?.currentItem)
        }

        val graphNotification = InputNotification(InputType.eInputTypeGraph, InputSubType.eInputSubTypeGraph, InputSource.eInputSourceBrowserPage,
                Bundle().apply {
                    putString("word", word)
                })
        val event = InputMessageEvent(graphNotification, fragment)
        EventBus.getDefault().post(event)
    }

    override fun onSearchFrameReady(webView: BdSailorWebView) {
        val toolbarLayout = fragment.findViewById<FrameLayout>(ViewIds.toolbar_layout)
        // Only a visible toolbar is hidden, so repeated calls do nothing; the container padding is
        // then zeroed and the container redrawn.
        if ((toolbarLayout != null) && toolbarLayout.visibility == View.VISIBLE) {
            toolbarLayout.visibility = View.GONE
            fragment.findViewById<FrameLayout>(ViewIds.container_layout).setPadding(0, 0, 0, 0)
            fragment.findViewById<FrameLayout>(ViewIds.container_layout).invalidate()
        }
    }

    override fun onVoiceEventWatch(webView: BdSailorWebView, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            if (null != fragment.webView) {
                val list = fragment.webView?.copyBackForwardList()
                fragment.webView?.takeSnapShotForHistory(false, list?.currentItem)
            }
            val bundle = Bundle().apply {
                putString(TranslateFragment.URL_KEY, url)
            }

            // Like the photo view, the translate fragment is created once with its close and url
            // actions, and gets fresh arguments on each call.
            fragment.translateFragment ?: let {
                fragment.translateFragment = TranslateFragment()
                fragment.translateFragment?.setOnCloseAction(ShowFragmentTask(this@WebViewEventListener))
                fragment.translateFragment?.setOnUrlAction(UrlHandler(this@WebViewEventListener))
            }
            fragment.translateFragment?.arguments = bundle
            fragment.addFragment(R.id.searchcraft_rootview, fragment.translateFragment)

        }
    }
}
