/*
 * Manages one tab's navigation across a list of HistoryEntry objects, each holding either a live
 * BdWebView or the saved state needed to rebuild one. Back, forward and step navigation first use
 * the current web view's own back/forward list, then move between entries through switchToIndex
 * and switchToEntry, which restore destroyed entries, pause the old view and swap views inside the
 * TabController, with optional slide animations. The subclasses decide when a load should open in
 * a fresh web view: loadUrlInNewWebView loads it off-screen as pendingWebView until a subclass
 * callback promotes it with switchToWebView. Discarded views are queued in destroyQueue and
 * destroyed in batches of at most 20 when a page finishes. mCurrentEntryIndex must point at a
 * valid entry for currentEntry and getCurrentWebView to work.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.feature.presearch.SSFileEntityStore;
import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.platform.jsruntime.IJsAbility;
import com.baidu.browser.sailor.util.SailorAssert;
import com.baidu.browser.sailor.util.SailorTaskRunner;
import com.baidu.browser.sailor.webkit.BdClickData;
import com.baidu.browser.sailor.webkit.BdWebBackForwardList;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.BdWebViewControl;
import com.baidu.browser.sailor.webkit.BdWebViewFactory;
import com.baidu.browser.sailor.webkit.BdWebViewUserData;
import com.baidu.webkit.sdk.VideoPlayerFactory;
import com.baidu.webkit.sdk.WebBackForwardList;
import com.baidu.webkit.sdk.WebHistoryItem;
import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * The base implementation never intercepts or overrides a URL, so every load goes straight to the
 * current web view. PreloadWebViewControl and TopTargetWebViewControl override these hooks and the
 * page callbacks to route navigations into new web views. The constructor is protected, so
 * instances come from subclasses or from this package.
 */
public class MultiWebViewControl extends BdWebViewControl {
    private static final String LOG_TAG = MultiWebViewControl.class.getSimpleName();
    /**
     * if url need to be intercepted and loaded manually, return true, otherwise return false.
     * 
     * @param aView
     *            the view request loading url.
     * @param aRequest
     *            the information of this loading request.
     * @return false very likely.
     */
    protected boolean shouldInterceptUrl(BdWebView aView, UrlRequest aRequest) {
        // Returning false makes loadUrl hand the URL to the current web view. A subclass returns
        // true once it has taken the load over itself.
        return false;
    }

    /**
     * @param aView
     *            the view request loading url.
     * @param aRequest
     *            the information of this loading request.
     * @param aHeaders
     *            HTTP headers, may be null.
     */
    protected boolean shouldInterceptUrlWithHeaders(BdWebView aView, UrlRequest aRequest,
            Map<String, String> aHeaders) {
        // loadUrlWithHeaders consults this hook. When it returns false, the URL and headers go to
        // the current web view unchanged.
        return false;
    }

    public boolean shouldOverrideUrl(BdWebView aView, String aUrl) {
        // Subclasses return the result of loadUrlInNewWebView here when they move a navigation
        // into a new web view. The base never claims a navigation.
        return false;
    }

    private Context context;
    /**
     * Host container into which this control adds, shows and removes web views. Its current web
     * view seeds the first entry.
     */
    protected TabController viewHost;
    /**
     * A web view that loads a newly requested URL invisibly at host index 0. It stays here until
     * switchToWebView promotes it or parkPendingWebView queues it for destruction. The getUrl,
     * getTitle and getOriginalUrl methods prefer its values while it is set.
     */
    protected BdWebView pendingWebView;
    /**
     * obtainNewWebView takes this view once, instead of creating one from the factory. destroyAll
     * destroys it if it is still held.
     */
    protected BdWebView preparedWebView;
    /**
     * Carries a URL and optional extras. loadUrlInNewWebView reads the extras directly to detect
     * the preload and presearch tags, then copies all of them into the new view's user-data
     * bundle.
     */
    public static class UrlRequest {
        public String getUrl() {
            return url;
        }

        private String url;
        private Bundle extras;
        public UrlRequest(String url, Bundle extras) {
            this.url = url;
            this.extras = extras;
        }
    }

    /**
     * When non-null, switchToEntry wraps it in a SnapshotView, and resetToNewWebView reapplies the
     * stored top-controls state to the new view.
     */
    private View contentView;

    /**
     * Callback applied by forEachEntry to every entry, and by the private setPendingAction
     * overload only to entries that still have a live web view.
     */
    protected interface EntryVisitor {
        public void visit(MultiWebViewControl.HistoryEntry aEntry);
    }

    /**
     * A detached summary produced by getEntryInfos. It holds the entry id, the owning control and
     * the last active time, with no reference to the web view.
     */
    public static class EntryInfo {
        public UUID entryId;
        public MultiWebViewControl owner;
        public long lastActiveTime;
    }

    /**
     * An entry is live when webView is non-null. Otherwise savedState must be set, because
     * entryBackForwardList, buildSavedState and saveState read savedState whenever webView is
     * null. A lastActiveTime of -1 marks the initial entry or an entry saveAndDestroyEntry has
     * just destroyed. The random uuid lets findEntry and closeEntry address an entry without
     * relying on its shifting index.
     */
    public class HistoryEntry {
        public BdWebView webView;
        public SavedState savedState;
        public long lastActiveTime;
        public final UUID uuid = UUID.randomUUID();

        public HistoryEntry() {
            this(null);
        }

        public HistoryEntry(BdWebView aWebView) {
            this.webView = aWebView;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("WebView   : " + webView);
            if (webView != null) {
                result.append("\n\tStatus  : Active");
                BdWebBackForwardList history = webView.getBdBackForwardList();
                result.append("\n\tBackforward List : " + history.getSize() + " items");
                result.append("\n\tCurrent Index    : " + history.getCurrentIndex());
                for (int i = 0; i < history.getSize(); i++) {
                    BdWebHistoryItem item = history.getItemAtIndex(i);
                    result.append("\n\t" + (i == history.getCurrentIndex() ? "* Index : " : "Index   : ") + i);
                    result.append("\n\tUrl     : " + item.getUrl());
                    result.append("\n\tTitle   : " + item.getTitle());
                }
            } else {
                result.append("\n\tStatus : Destroyed");
            }
            result.append("\nLV Time  : " + lastActiveTime);
            result.append("\nSavedData   : " + savedState);
            return result.toString();
        }
    }

    /**
     * Both callbacks do nothing by default. switchToIndex calls onSwitchWebView only when the
     * current web view actually changed, and addWebViewAndSwitch calls onSwitch after a new view
     * is pushed.
     */
    public static class SwitchListener {
        public void onSwitchWebView(BdWebView aOldWebView, BdWebView aNewWebView) {
        }

        public void onSwitch(BdWebView aNewWebView) {
        }
    }

    /**
     * The delayed old-view removal in switchToEntry (API 20 and below) is posted here, so it runs
     * on the looper of the thread that constructed this control.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * Opens navigations from a page that already has history in a new web view, except for a fixed
     * set of excluded URL prefixes. The pending view is promoted once it reaches 100% progress,
     * first paints, fails or closes.
     */
    protected static class PreloadWebViewControl extends MultiWebViewControl {

        public PreloadWebViewControl(Context context, TabController viewHost) {
            super(context, viewHost);
        }

        /**
         * Promotes pendingWebView to a new current entry when the event came from the pending view
         * itself, when the "PRELOADNEXT" feature is absent, or when that feature detects the
         * pending view. Because && binds tighter than ||, the last test reads as preloadnext !=
         * null && isFeatureDetected(pendingWebView). In every other case it only logs, and the
         * pending view stays off-screen.
         */
        private void closeStaleWebView(BdWebView aRequestedView) {
            SailorFeature preloadnext = BdSailorPlatform.getFeatureCenter().getFeatureByName("PRELOADNEXT");
            if (pendingWebView != null
                    && (aRequestedView == pendingWebView
                            || preloadnext == null
                            || (preloadnext != null)
                            && preloadnext.isFeatureDetected(pendingWebView))) {
                // Promotion requires that the pending view is still alive and still attached to
                // the host.
                SailorAssert.checkTrue(!pendingWebView.isDestroyed());
                SailorAssert.checkTrue(viewHost.containsWebView(pendingWebView));
                switchToWebView(pendingWebView);
                // Clearing the field after the switch stops later events from the same view from
                // promoting it a second time.
                pendingWebView = null;
            } else {
                BdLog.d(LOG_TAG, "not switch to new webview " + pendingWebView + ", aRequestedView is "
                        + aRequestedView + ", isPreload: "
                        + ((pendingWebView != null) ? preloadnext.isFeatureDetected(pendingWebView) : false));
            }
        }

        @Override
        public void onWebViewClosed(BdWebView view) {
            // Closing the pending view still promotes it, so the user is not left on the page it
            // replaced.
            closeStaleWebView(view);
        }

        @Override
        public void onReceivedError(BdWebView view, int errorCode, String description, String failingUrl) {
            // A failed load in the pending view is promoted as well, so its error page becomes
            // visible.
            closeStaleWebView(view);
        }

        @Override
        protected boolean shouldInterceptUrl(BdWebView aView, UrlRequest aRequest) {
            return shouldInterceptUrlWithHeaders(aView, aRequest, null);
        }

        @Override
        protected boolean shouldInterceptUrlWithHeaders(BdWebView aView, UrlRequest aRequest,
                Map<String, String> aHeaders) {
            BdWebView webView = aView;
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && webView.copyBackForwardList().getSize() != 0) {
                return loadUrlInNewWebView(webView, aRequest, aHeaders);
            } else {
                updateCurrentEntryTime();
                return false;
            }
        }

        /**
         * URLs starting with any of these prefixes are not moved to a new web view;
         * shouldOverrideUrl returns false for them.
         */
        private boolean isExcludedUrl(BdWebView mOldWebView, String aUrl) {
            return aUrl.startsWith("http://movie.douban.com")
                    || aUrl.startsWith("http://info.3g.qq.com/g/s?aid=")
                    || aUrl.startsWith("http://info.3g.qq.com/g/s?iarea=");
        }

        @Override
        public boolean shouldOverrideUrl(BdWebView aView, String aUrl) {
            boolean result = true;
            BdWebView webView = aView;
            BdLog.d("helloworld", "shouldOverrideUrlLoading aView = " + aView + " url = " + aUrl);
            if (aView == getCurrentWebView() || aView == pendingWebView) {
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url) || webView.copyBackForwardList().getSize() == 0
                        || isExcludedUrl(aView, aUrl)) {
                    result = false;
                } else {
                    result = loadUrlInNewWebView(webView,
                            new UrlRequest(aUrl, null), null);
                }
            } else {
                result = true;
            }
            return result;
        }

        @Override
        public void onLoadProgress(BdWebView view, int progress) {
            // Only a fully loaded page (progress 100) triggers promotion; intermediate progress is
            // ignored.
            if (progress == 100) {
                closeStaleWebView(view);
            }
        }

        @Override
        public void onFirstPaint(BdWebView aView, String aUrl) {
            BdLog.d("helloworld", "onFirstPaintDid aView = " + aView + " url = " + aUrl);
            closeStaleWebView(aView);
        }

        @Override
        public void onFirstScreenPaint(BdWebView aView, String aUrl) {
            BdLog.d("helloworld", "onFirstScreenPaintFinished aView = " + aView + " url = " + aUrl);
        }

    }

    /**
     * Moves a user-clicked link into a new web view only when the click was not made by script,
     * the link is not a top-target, anchor or javascript link, and the view is at the end of its
     * history. The pending view is promoted only by its own events.
     */
    protected static class TopTargetWebViewControl extends MultiWebViewControl {

        public TopTargetWebViewControl(Context context, TabController viewHost) {
            super(context, viewHost);
        }

        private boolean isTopTargetLink(String aContent, String aLink, String aUrl) {
            if (aLink == null || aLink.equals("undefined") || aLink.startsWith("#") || aLink.startsWith("javascript")) {
                return true;
            } else {
                String regex = "<a\\s+[^>]*target=\"_top\"";
                if (SailorTaskRunner.matchesPattern(aContent, regex)) {
                    BdLog.d("match href top target, use current webview to load. " + regex);
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * Stricter than the preload variant: only an event raised by the pending view itself
         * promotes it.
         */
        void closeStaleWebView(BdWebView aRequestedView) {
            if (pendingWebView != null && aRequestedView == pendingWebView) {
                SailorAssert.checkTrue(!pendingWebView.isDestroyed());
                SailorAssert.checkTrue(viewHost.containsWebView(pendingWebView));
                switchToWebView(pendingWebView);
                pendingWebView = null;
            }
        }

        @Override
        public void onWebViewClosed(BdWebView view) {
            closeStaleWebView(view);
        }

        @Override
        public void onReceivedError(BdWebView view, int errorCode, String description, String failingUrl) {
            closeStaleWebView(view);
        }

        @Override
        protected boolean shouldInterceptUrl(BdWebView aView, UrlRequest aRequest) {
            return shouldInterceptUrlWithHeaders(aView, aRequest, null);
        }

        @Override
        protected boolean shouldInterceptUrlWithHeaders(BdWebView aView, UrlRequest aRequest,
                Map<String, String> aHeaders) {
            boolean result = false;
            BdWebView webView = aView;
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && webView.copyBackForwardList().getSize() != 0) {
                WebBackForwardList mHistory = webView.copyBackForwardList();
                // A view that has gone back in its history keeps the load in place. Example: size
                // 3, current index 1 → false; size 3, current index 2 → new web view.
                if (mHistory.getCurrentIndex() != mHistory.getSize() - 1) {
                    result = false;
                } else {
                    result = loadUrlInNewWebView(webView, aRequest, aHeaders);
                }
            } else {
                updateCurrentEntryTime();
                result = false;
            }
            return result;
        }

        @Override
        public void onPageStarted(BdWebView aView, String aUrl, Bitmap aFavicon) {
            // The picture listener is attached only to the pending view, when it starts loading.
            if (aView == pendingWebView) {
                pendingWebView.setPictureListener(new PictureUpdateListener(this));
            }
        }

        @Override
        public void onWebViewCreated(WebView aNewWebView) {
        }

        @Override
        public boolean shouldOverrideUrl(BdWebView aView, String aUrl) {
            BdWebView webView = aView;
            boolean result = true;
            BdLog.d("helloworld", "shouldOverrideUrlLoading aView = " + aView + " url = " + aUrl);
            // Acts only for the current or pending view; any other view gets true without a load.
            // Within those views the result is decided by the click data attached to the view.
            if (aView == getCurrentWebView() || aView == pendingWebView) {
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url) || webView.copyBackForwardList().getSize() == 0) {
                    result = false;
                } else {
                    BdClickData mClickData = aView.getClickData();
                    if (mClickData == null) {
                        result = false;
                    } else {
                        String clickLink = mClickData.getLink();
                        boolean isFromScript = mClickData.isFromScript();
                        // The click data is consumed once here, so a later navigation without a
                        // fresh click reaches the mClickData == null branch and stays in place.
                        aView.setClickData(null);
                        BdLog.d("helloworld", "clickData = " + mClickData + "clickLink = " + clickLink);
                        if (isFromScript) {
                            // Script-initiated clicks return true without opening a new view.
                            result = true;
                        } else if (isTopTargetLink(mClickData.getContent(), clickLink, aUrl)) {
                            result = false;
                        } else {
                            WebBackForwardList mHistory = webView.copyBackForwardList();
                            if (mHistory.getCurrentIndex() != mHistory.getSize() - 1) {
                                result = false;
                            } else {
                                result = loadUrlInNewWebView(webView,
                                        new UrlRequest(aUrl, null), null);
                            }
                        }
                    }
                }
            } else {
                result = true;
            }
            return result;
        }

        @Override
        public void onLoadProgress(BdWebView view, int progress) {
            // Only progress 100 promotes the pending view; TopTargetWebViewControl does not
            // promote on first paint.
            if (progress == 100) {
                closeStaleWebView(view);
            }
        }

    }

    /**
     * A View that draws a cached RGB_565 copy of a source view, so the old page can stay on screen
     * during a switch. The constructor records the source size but allocates nothing;
     * updateSnapshot must run before onDraw has anything to paint.
     */
    static class SnapshotView extends View {
        private View sourceView;
        private Bitmap cachedBitmap = null;
        private Canvas cachedCanvas = null;
        private int cachedWidth = -1;
        private int cachedHeight = -1;

        public SnapshotView(View aSource) {
            super(aSource.getContext());
            this.sourceView = aSource;
            cachedHeight = this.sourceView.getHeight();
            cachedWidth = this.sourceView.getWidth();
        }

        /**
         * On the first call the recorded size usually matches, so the bitmap is made at the null
         * check below, and the canvas right after it. If the source has zero width or height it
         * returns without touching the cache.
         */
        public void updateSnapshot() {
            final int height = sourceView.getHeight();
            final int width = sourceView.getWidth();
            if (height <= 0 || width <= 0) {
                return;
            }

            // After releaseBitmap both fields are null, so the two null checks below also rebuild
            // the cache after a release.
            if (height != cachedHeight || width != cachedWidth) {
                // recreate cached bitmap if size changed
                releaseBitmap();
                cachedHeight = height;
                cachedWidth = width;
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                cachedCanvas = new Canvas(cachedBitmap);
            }
            if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
            if (cachedCanvas == null) {
                cachedCanvas = new Canvas(cachedBitmap);
            }
            // Drawing the source into the cached canvas refreshes the copy. invalidate then
            // schedules onDraw to paint it.
            sourceView.draw(cachedCanvas);
            invalidate();
        }

        /**
         * onDraw skips a recycled or null bitmap, so after a release the view draws nothing until
         * updateSnapshot runs again.
         */
        public void releaseBitmap() {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            if (cachedCanvas != null) {
                cachedCanvas = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                canvas.drawBitmap(cachedBitmap, 0, 0, null);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored, and the view always reports the last recorded source
            // size.
            setMeasuredDimension(cachedWidth, cachedHeight);
        }
    }

    /**
     * Starts with exactly one entry wrapping the host's current web view, at index 0 with
     * lastActiveTime -1, so currentEntry is valid immediately. The tab registers with
     * LowMemoryManager here and is removed again in destroyAll.
     */
    protected MultiWebViewControl(Context aContext, TabController aViewHost) {
        context = aContext;
        viewHost = aViewHost;
        // 32 is only the initial capacity; the list grows without limit.
        historyEntries = new ArrayList<HistoryEntry>(32);
        destroyQueue = new LinkedList<HistoryEntry>();
        // add initial entry
        HistoryEntry initialEntry = new HistoryEntry();
        initialEntry.webView = viewHost.getCurrentWebView();
        initialEntry.lastActiveTime = -1;
        historyEntries.add(initialEntry);
        mCurrentEntryIndex = 0;

        LowMemoryManager.getInstance().addTab(this);
        BdWebViewFactory.init(context);
    }

    /**
     * Linear search by uuid. Returns null when no entry matches.
     */
    private HistoryEntry findEntry(UUID entryId) {
        for (HistoryEntry entry : historyEntries) {
            if (entry.uuid.equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Uses the live view's list when present, otherwise the list captured in savedState. This lets
     * step counting cover destroyed entries without restoring them.
     */
    private BdWebBackForwardList entryBackForwardList(int index) {
        HistoryEntry entry = historyEntries.get(index);
        return entry.webView != null ? entry.webView.getBdBackForwardList()
                : entry.savedState.savedBackForwardList;
    }

    /**
     * True when any enabled feature reports that it can go back for this control. Features that
     * are null or disabled are skipped.
     */
    private boolean hasFeatureBackStep() {
        for (SailorFeature feature : BdSailorPlatform.getFeatureCenter().getAllFeatures()) {
            if (feature != null && feature.isEnable()) {
                if (feature.canGoBack(this)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void updateCurrentEntryTime() {
        // The index is -1 only while restoreState rebuilds the list, and the stamp is skipped
        // then. A null entry calls the onEmpty hook instead.
        if (mCurrentEntryIndex >= 0) {
            HistoryEntry entry = historyEntries.get(mCurrentEntryIndex);
            if (entry != null) {
                entry.lastActiveTime = System.currentTimeMillis();
            } else {
                Log.d("BdMultiWebViewControl", "mCurrentEntryIndex = " + mCurrentEntryIndex);
                onEmpty();
            }
        }
    }

    /**
     * Counts only live web views. Entries held as saved state cost no web view and are not
     * counted.
     */
    public int countLoadedWebViews() {
        int result = 0;
        if (historyEntries != null) {
            for (HistoryEntry entry : historyEntries) {
                if (entry.webView != null) {
                    result++;
                }
            }
        }
        return result;
    }

    public void closeEntry(UUID entryId) {
        // Saves and destroys the matching entry's web view but keeps the entry in the list, so
        // switching back to it restores it. The current entry is left untouched.
        saveAndDestroyEntry(findEntry(entryId));
    }

    /**
     * Unlike saveAndDestroyEntry, this keeps no state, so it is meant for entries already removed
     * from the list, such as those drained from destroyQueue. Null entries, entries without a view
     * and already-destroyed views are skipped. Event 15 is sent while the view is still alive, and
     * loading stops before destroy.
     */
    public void destroyEntry(HistoryEntry aRemovedEntry) {
        if (aRemovedEntry != null && aRemovedEntry.webView != null
                && !aRemovedEntry.webView.isDestroyed()) {
            BdSailorPlatform.getEventCenter().sendEvent(15,
                    new BdWebPageEventArgs<>(aRemovedEntry.webView, this, null));
            aRemovedEntry.webView.stopLoading();
            aRemovedEntry.webView.destroy();
            aRemovedEntry.webView = null;
        }
    }

    /**
     * Visits every entry, including destroyed ones whose webView is null.
     */
    protected void forEachEntry(EntryVisitor mVisitor) {
        for (HistoryEntry entry : historyEntries) {
            mVisitor.visit(entry);
        }
    }

    /**
     * The parked view is wrapped in a throwaway entry that is never in historyEntries, so only
     * destroyParkedEntries will ever free it. Every back/forward method calls this first, so a
     * stale pending view cannot be promoted after the user navigates.
     */
    private void parkPendingWebView() {
        if (pendingWebView != null) {
            pendingWebView.stopLoading();
            viewHost.showWebView(pendingWebView);
            HistoryEntry entry = new HistoryEntry(pendingWebView);
            destroyQueue.offer(entry);
            pendingWebView = null;
        }
    }

    /**
     * Destroys at most 20 queued entries per call; the rest wait for the next onPageFinished or
     * destroyAll. Example: 25 queued → 20 destroyed, 5 remain. The current entry must never be
     * queued, and the assertion checks this.
     */
    private void destroyParkedEntries() {
        int destroyed = 0;
        SailorAssert.checkTrue(!destroyQueue.contains(currentEntry()));
        while (!destroyQueue.isEmpty()) {
            HistoryEntry entry = destroyQueue.poll();
            if (entry != null) {
                destroyEntry(entry);
                destroyed++;
            }
            if (destroyed >= 20) {
                Log.i(LOG_TAG, "too many entries to destroy, wait for next time");
                break;
            }
        }
    }

    /**
     * Takes the prepared view at most once, then clears the field. Otherwise it creates a view
     * from the factory and calls the host's removeWebView on it before the caller adds it at an
     * index of its own choosing.
     */
    private BdWebView obtainNewWebView() {
        BdWebView webView = null;
        if (preparedWebView != null) {
            Log.i(LOG_TAG, "New WebView has been already prepared and added in view tree");
            webView = preparedWebView;
            preparedWebView = null;
        } else {
            Log.i(LOG_TAG, "No WebView prepared, get new one from the WebView factory");
            webView = BdWebViewFactory.createWebView();
            viewHost.removeWebView(webView);
        }
        return webView;
    }

    /**
     * Entries waiting for destruction, fed by parkPendingWebView, trimEntriesAfter,
     * resetToNewWebView and destroyAll, and drained in FIFO order by destroyParkedEntries.
     */
    private Queue<HistoryEntry> destroyQueue;

    /**
     * Filled by saveAndDestroyEntry. restoreEntry applies the bundle and user data and then clears
     * the whole object. Entries rebuilt by restoreState get only the bundle.
     */
    public static class SavedState {
        public Bundle savedStateBundle;
        public BdWebBackForwardList savedBackForwardList;
        public BdWebViewUserData savedHistoryState;
    }

    /**
     * Positive steps move forward and negative steps move back, spilling over entry boundaries;
     * crossing into a neighbouring entry costs one step. Forward example: entry A (size 3, current
     * 1) is current and steps = 3. A offers 3-1-1 = 1, so steps becomes 3-1-1 = 1. Entry B (size
     * 2, current 0) offers 1 ≥ 1, so the control switches to B and calls goBackOrForward(1).
     * Backward example: current B (current index 1) and steps = -3 → steps = -3+1+1 = -1; A with
     * current index 2 suffices, so it switches to A and goes -1.
     */
    public boolean goBackSteps(int steps) {
        if (steps == 0) {
            return true;
        }
        int tarIndex = -1;
        parkPendingWebView();
        if (steps > 0) {
            for (tarIndex = mCurrentEntryIndex; tarIndex < historyEntries.size(); tarIndex++) {
                BdWebBackForwardList backForwardList = entryBackForwardList(tarIndex);
                int stepsAvailable = backForwardList.getSize() - 1 - backForwardList.getCurrentIndex();
                // A list whose current index is past its end would give a negative count, so it is
                // clamped to 0.
                stepsAvailable = stepsAvailable < 0 ? 0 : stepsAvailable;
                if (stepsAvailable >= steps) {
                    break;
                }
                steps = steps - stepsAvailable - 1;
            }
        } else if (steps < 0) {
            for (tarIndex = mCurrentEntryIndex; tarIndex >= 0; tarIndex--) {
                BdWebBackForwardList backForwardList = entryBackForwardList(tarIndex);
                int stepsAvalable = backForwardList.getCurrentIndex();
                if (stepsAvalable >= Math.abs(steps)) {
                    break;
                }
                steps = steps + stepsAvalable + 1;
            }
        }
        // The loop ran off either end of the list, so the history is too short. No switch happens,
        // but the pending view has already been parked.
        if (tarIndex < 0 || tarIndex > historyEntries.size() - 1) {
            return false;
        } else {
            if (tarIndex != mCurrentEntryIndex) {
                switchToIndex(tarIndex, false);
            }
            // Steps still left are applied inside the target view; 0 means its current item is the
            // destination.
            if (steps != 0) {
                getCurrentWebView().goBackOrForward(steps);
            }
            return true;
        }
    }

    /**
     * Holds a single deferred action. A later setPendingAction replaces an earlier one. It runs
     * once during switchToEntry, after the new view is detached and before the old view is read,
     * or at the start of resetToNewWebView.
     */
    private Runnable pendingAction;

    final void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    private void maybeUpdateEngineState() {
        boolean isEngineOne = WebKitFactory.getCurEngine() == 1;
        if (!isEngineOne) {
            // no engine specific update is performed
        }
    }

    /**
     * Top-controls settings remembered from applyTopControlsHeight and updateTopControlsState.
     * switchToEntry reapplies the height, and resetToNewWebView reapplies all four when
     * contentView is set.
     */
    private boolean topControlsLocked;
    private boolean topControlsAnimated;
    private boolean topControlsShown;
    private int topControlsHeight;

    public void onWebViewClosed(BdWebView aView) {
    }

    public void onNewHistoryItemIndex(BdWebView aView, int offset) {
        // New history in the current view, or any report with a non-zero offset, makes the entries
        // after the current one unreachable, so they are trimmed and queued for destruction.
        BdLog.d(LOG_TAG, "BLINK onNewHistoryItem index: " + offset);
        if (aView == getCurrentWebView() || offset != 0) {
            trimEntriesAfter(mCurrentEntryIndex);
        }
    }

    public void onReceivedError(BdWebView aView, int errorCode, String description, String failingUrl) {
    }

    public void onNewHistoryItem(BdWebView aView, WebHistoryItem aHistoryItem) {
        BdLog.d("helloworld", "onNewHistoryItem");
        // Only the current view's new history trims forward entries; history added in the pending
        // view leaves the list alone.
        if (aView == getCurrentWebView()) {
            trimEntriesAfter(mCurrentEntryIndex);
        }
    }

    public void onPageStarted(BdWebView aWebView, String aUrl, Bitmap aFavicon) {
    }

    public void onPageCommit(BdWebView aWebView, String aUrl, boolean b) {
    }

    /**
     * Recycles the snapshot's bitmap and drops the reference; a later call is a no-op.
     */
    final void releaseSnapshot() {
        if (snapshotView != null) {
            snapshotView.releaseBitmap();
            snapshotView = null;
        }
    }

    /**
     * Index into historyEntries of the entry on screen. It is set to -1 only while restoreState
     * rebuilds the list.
     */
    private int mCurrentEntryIndex;
    private ArrayList<HistoryEntry> historyEntries;
    private SnapshotView snapshotView;

    private SwitchListener switchListener;

    public HistoryEntry currentEntry() {
        return historyEntries.get(mCurrentEntryIndex);
    }

    private boolean animateOnSwitch = false;
    /**
     * Set when an animated switch starts. While it is true, switchToEntry ignores every request,
     * and switchToIndex does too on API 20 and below.
     */
    boolean switching = false;

    public void setSwitchListener(SwitchListener mSwitchListener) {
        this.switchListener = mSwitchListener;
    }

    /**
     * Switch order: guard, mute the old view's top controls, stamp and restore the target, pause
     * the old view unless the target is the presearch view, resume the target, move the index,
     * detach the target, run the pending action, then attach the target and remove or animate the
     * old view. rebuild only selects an engine-state update.
     */
    private void switchToEntry(int index, boolean animate, boolean rebuild) {
        // Does nothing while a switch animation runs, for an out-of-range index, or when the
        // target is already current.
        if (switching || index < 0 || index >= historyEntries.size() || index == mCurrentEntryIndex) {
            return;
        }
        final HistoryEntry entry = historyEntries.get(index);
        if (entry == null) {
            return;
        }
        if (mCurrentEntryIndex >= 0) {
            currentEntry().webView.updateTopControlsState(false, false, false);
        }
        entry.lastActiveTime = System.currentTimeMillis();
        if (entry.webView == null) {
            // A destroyed entry is rebuilt from savedState here, so entry.webView is non-null from
            // this point on.
            restoreEntry(entry);
        }

        // decide whether the current page loading is stopped
        SailorFeature preSearchFeature = BdSailorPlatform.getFeatureCenter().
                getFeatureByName("PRESEARCH");
        boolean bStopWebview = true;
        if (null != preSearchFeature && preSearchFeature.isEnable()) {
            SSFileEntityStore preSearchF = (SSFileEntityStore) preSearchFeature;
            if (null != preSearchF) {
                // When the target is the presearch web view, the old view keeps loading instead of
                // being stopped and paused.
                bStopWebview = !(preSearchF.isPresearchWebView(entry.webView));
            }
        }
        if (bStopWebview && mCurrentEntryIndex >= 0) {
            currentEntry().webView.stopLoading();
            currentEntry().webView.onPause();
            currentEntry().webView.pauseMedia();
        } else if (!bStopWebview) {
            BdLog.d(LOG_TAG, "don't stop current webview loading beacuse it is presearch webview");
        }
        entry.webView.onResume();
        entry.webView.resumeMedia();
        if (rebuild) {
            maybeUpdateEngineState();
        }

        // Computed before the index changes, because it compares the target with the old position;
        // it picks the slide direction.
        boolean isBackward = index < mCurrentEntryIndex;
        mCurrentEntryIndex = index;
        // 1. detach new
        viewHost.removeView(entry.webView);
        // 2. run pending action
        runPendingAction();
        // 3. peek old
        final View oldView = viewHost.getCurrentView();

        // 4. attach new & start animation
        try {
            // On API 20 and below the target is inserted at the old view's index, and removal of
            // the old view is posted 200 ms later when animating. Above API 20 the old view slides
            // out sideways by its own width (to the right when going back), and its removal is
            // stored as the pending action.
            if (oldView != null) {
                final SnapshotView oldSnapshot = (contentView == null) ? null
                        : new SnapshotView(contentView);
                if (android.os.Build.VERSION.SDK_INT <= 20) {
                    viewHost.addWebView(entry.webView, viewHost.indexOfView(oldView));
                    if (animate) {
                        switching = true;
                        mainHandler.postDelayed(new ViewRemovalTask(this, oldSnapshot, oldView, isBackward, entry), 200);
                    } else {
                        // then detach old simply
                        viewHost.removeView(oldView);
                    }
                } else {
                    if (animate) {
                        switching = true;
                        // The snapshot is refreshed only when the old view is a BdWebView;
                        // otherwise it keeps whatever it last drew.
                        if (oldSnapshot != null && oldView instanceof BdWebView) {
                            oldSnapshot.updateSnapshot();
                        }

                        clearViewAnimation(oldView);
                        Animation anim = createVerticalAnimation(isBackward ? 1.0f : -1.0f, 0f);
                        // A subclass override of createVerticalAnimation may return null; the old
                        // view is then removed at once.
                        if (anim == null) {
                            viewHost.removeView(oldView);
                        } else {
                            setPendingAction(new ImmediateViewRemover(this, oldView, oldSnapshot));
                            anim.setAnimationListener(new ViewHideAnimationListener(this));
                            oldView.startAnimation(anim);
                        }
                    } else {
                        // then detach old simply
                        viewHost.removeView(oldView);
                    }
                }
            }

            // Above API 20 the target is appended at index -1, after the old view is handled. It
            // slides in from the left when going back and from the right when going forward.
            if (android.os.Build.VERSION.SDK_INT > 20) {
                viewHost.addWebView(entry.webView, -1);

                if (animate) {
                    Animation anim = createHorizontalAnimation(isBackward ? -1.0f : 1.0f, 0f);
                    if (anim != null) {
                        anim.setAnimationListener(new ViewRestoreAnimationListener(this, entry));
                        clearViewAnimation(entry.webView);
                        entry.webView.startAnimation(anim);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored height is reapplied, but the state is reset to hidden and unlocked rather
        // than to the stored shown and locked values.
        entry.webView.setTopControlsHeight(topControlsHeight, topControlsAnimated);
        entry.webView.updateTopControlsState(false, false, false);
    }

    /**
     * The listener is detached before clearAnimation, so the cleared animation no longer reports
     * to it.
     */
    void clearViewAnimation(View aView) {
        if (aView == null) {
            return;
        }
        Animation anim = aView.getAnimation();
        if (anim != null) {
            anim.setAnimationListener(null);
            aView.clearAnimation();
        }
    }

    void setPendingAction(Runnable action) {
        this.pendingAction = action;
    }

    /**
     * Despite the name, nothing is stored: the visitor runs immediately on each entry that still
     * has a live web view, and destroyed entries are skipped.
     */
    private void setPendingAction(EntryVisitor visitor) {
        for (HistoryEntry entry : historyEntries) {
            if (entry.webView != null) {
                visitor.visit(entry);
            }
        }
    }

    /**
     * Passes animateOnSwitch as the rebuild flag. The listener is told only when the visible web
     * view really changed, so a guarded no-op switch produces no callback.
     */
    private void switchToIndex(int index, boolean animate) {
        if (switching && Build.VERSION.SDK_INT <= 20) {
            return;
        }
        BdWebView oldWebView = getCurrentWebView();
        switchToEntry(index, animate, animateOnSwitch);

        BdWebView newWebView = getCurrentWebView();
        if (newWebView != oldWebView && switchListener != null) {
            switchListener.onSwitchWebView(oldWebView, newWebView);
        }
    }

    /**
     * Depth-first over ViewGroup children: each view stops caching its drawing, drops its existing
     * cache and is redrawn.
     */
    void disableDrawingCacheRecursive(View target) {
        if (target == null) {
            return;
        }
        target.setWillNotCacheDrawing(true);
        target.destroyDrawingCache();
        target.invalidate();
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                disableDrawingCacheRecursive(group.getChildAt(i));
            }
        }
    }

    /**
     * Keeps the entry in the list but replaces its live view with saved state: the state bundle,
     * back/forward list and user data. A destroyed entry or the current entry is left unchanged.
     * lastActiveTime -1 marks the entry as saved.
     */
    private void saveAndDestroyEntry(HistoryEntry mRemovedEntry) {
        if (mRemovedEntry.webView == null) return;
        final HistoryEntry currentEntry = historyEntries.get(mCurrentEntryIndex);

        if (mRemovedEntry != currentEntry) {
            mRemovedEntry.savedState = new SavedState();
            mRemovedEntry.savedState.savedStateBundle = new Bundle();
            mRemovedEntry.webView.saveState(mRemovedEntry.savedState.savedStateBundle);
            mRemovedEntry.savedState.savedBackForwardList = mRemovedEntry.webView.getBdBackForwardList();
            mRemovedEntry.savedState.savedHistoryState = mRemovedEntry.webView.getUserData();
            BdSailorPlatform.getEventCenter().sendEvent(15,
                    new BdWebPageEventArgs<>(mRemovedEntry.webView,
                            this, null));
            mRemovedEntry.webView.destroy();
            mRemovedEntry.webView = null;
            mRemovedEntry.lastActiveTime = -1;
        }
    }

    /**
     * Stored so every later switch applies the same height to the newly shown view.
     */
    public void applyTopControlsHeight(int height, boolean animated) {
        this.topControlsHeight = height;
        this.topControlsAnimated = animated;
        currentEntry().webView.setTopControlsHeight(height, animated);
    }

    /**
     * shown and locked are stored for resetToNewWebView; switchToEntry does not reuse them.
     */
    public void updateTopControlsState(boolean shown, boolean locked, boolean animate) {
        this.topControlsShown = shown;
        this.topControlsLocked = locked;
        currentEntry().webView.updateTopControlsState(shown, locked, animate);
    }

    public void addJsAbility(IJsAbility iJsAbility, String name) {
        // Like most configuration setters below, this only hands a helper object to
        // setPendingAction, so the work happens at the next switch or reset. The methods returning
        // boolean always return true.
        setPendingAction(new JsAbilityAdder(this, iJsAbility, name));
    }

    /**
     * Pushes the view as a new entry right after the current one. Entries beyond it are trimmed
     * and queued for destruction first. Example: 4 entries with current index 1 → entries 3 and 2
     * are dropped and the new one lands at index 2.
     */
    public void addWebViewAndSwitch(BdWebView aWebView, boolean animate) {
        Log.d(LOG_TAG, "switch to new webview " + aWebView);
        HistoryEntry entry = new HistoryEntry();
        Log.d(LOG_TAG, "create new history item " + entry.uuid);
        entry.webView = aWebView;
        entry.lastActiveTime = System.currentTimeMillis();
        int newIndex = mCurrentEntryIndex + 1;
        if (newIndex < historyEntries.size()) {
            trimEntriesAfter(newIndex - 1);
        }

        historyEntries.add(entry);
        this.viewHost.showWebView(aWebView);
        switchToEntry(newIndex, animate, false);
        // The view becomes visible only after the switch, because loadUrlInNewWebView created it
        // INVISIBLE.
        aWebView.setVisibility(View.VISIBLE);

        if (switchListener != null) {
            switchListener.onSwitch(aWebView);
        }
    }

    public void setVideoPlayerFactory(VideoPlayerFactory videoPlayerFactory) {
        setPendingAction(new VideoPlayerFactorySetter(this, videoPlayerFactory));
    }

    public void setWebViewState(WebView.WebViewState state) {
        setPendingAction(new WebViewStateSetter(this, state));
    }

    public void setWebViewType(WebView.WebViewType webviewType) {
        setPendingAction(new WebViewTypeSetter(this, webviewType));
    }

    public void onWebViewCreated(WebView aNewWebView) {
    }

    public void addJavascriptObject(Object object, String name) {
        setPendingAction(new JavascriptInterfaceAdder(this, object, name));
    }

    public void loadUrl(String aURL) {
        UrlRequest request = new UrlRequest(aURL, null);
        // The subclass hook may take the load into a new web view; the current view is then left
        // untouched.
        if (shouldInterceptUrl(getCurrentWebView(), request)) {
            return;
        }
        getCurrentWebView().loadUrl(aURL);
    }

    public void loadUrlWithHeaders(String aURL, Map<String, String> aHeader) {
        // Requests made here carry no extras, so they are never tagged as preload or presearch.
        UrlRequest request = new UrlRequest(aURL, null);
        if (shouldInterceptUrlWithHeaders(getCurrentWebView(), request, aHeader)) {
            return;
        }
        getCurrentWebView().loadUrl(aURL, aHeader);
    }

    /**
     * Reverses saveState. It returns null, changing nothing, when the bundle array is missing or
     * not a Bundle[]. Active entries get a new web view restored at once; inactive ones keep only
     * their bundle. Setting the index to -1 stops the index == current guard from blocking the
     * switch to curIndex, and skips the old-entry steps in switchToEntry.
     */
    public BdWebBackForwardList restoreState(Bundle aStateBundle) {
        Parcelable[] bundles = aStateBundle.getParcelableArray("STATE_KEY_BUNDLES");
        if (!(bundles instanceof Bundle[])) {
            return null;
        }
        boolean isActive[];
        Bundle BundlesSA[] = (Bundle[]) bundles;
        isActive = aStateBundle.getBooleanArray("STATE_KEY_ACTIVE_STATE");
        int curIndex = aStateBundle.getInt("STATE_KEY_CUR_INDEX");

        setPendingAction(new ConfigApplier(this));
        historyEntries.clear();
        mCurrentEntryIndex = -1;
        for (int i = 0; i < BundlesSA.length; i++) {
            Bundle currentBundle = BundlesSA[i];
            if (currentBundle == null) {
                // Null slots are skipped, so the rebuilt list can be shorter than the saved array.
                continue;
            }
            // A flags array shorter than the bundle array treats the extra entries as inactive.
            boolean activeState = i < isActive.length && isActive[i];
            HistoryEntry newEntry = new HistoryEntry();
            if (activeState) {
                BdWebView newWebView = BdWebViewFactory.createWebView();
                newWebView.restoreState(currentBundle);
                newEntry.webView = newWebView;
            } else {
                newEntry.savedState = new SavedState();
                newEntry.savedState.savedStateBundle = currentBundle;
            }
            newEntry.lastActiveTime = System.currentTimeMillis();
            historyEntries.add(newEntry);
        }
        switchToIndexSilently(curIndex);
        return buildSavedState();
    }

    /**
     * No animation, no rebuild and no SwitchListener call, because switchToEntry is called
     * directly.
     */
    private void switchToIndexSilently(int index) {
        switchToEntry(index, false, false);
    }

    public String getOriginalUrl() {
        String pendingUrl = null;
        // While a new page loads off-screen, the pending view's value is reported; the current
        // view's is used only when the pending value is null. getUrl and getTitle follow the same
        // rule.
        if (pendingWebView != null) {
            pendingUrl = pendingWebView.getOriginalUrl();
        }
        if (pendingUrl == null)
            pendingUrl = getCurrentWebView().getOriginalUrl();
        return pendingUrl;
    }

    /**
     * Promotion is a non-animated push of the view as a new entry after the current one; the
     * elapsed time is only logged.
     */
    protected void switchToWebView(final BdWebView newWebView) {
        long start = System.currentTimeMillis();
        addWebViewAndSwitch(newWebView, false);
        BdLog.d("helloworld", "time used to switch webview : " + (System.currentTimeMillis() - start));
    }

    public void onLoadProgress(BdWebView aView, int aProgress) {
    }

    public void onPageFinished(BdWebView aView, String aUrl) {
        // A finished page is where parked views are freed, at most 20 per call, before the memory
        // check is posted.
        destroyParkedEntries();
        reloadDelayed();
    }

    public void onReceivedTitle(BdWebView aView, String aTitle) {
    }

    public void sendUrlEvent(String name) {
        setPendingAction(new JavascriptInterfaceRemover(this, name));
    }

    /**
     * Writes one bundle and one active flag per entry, plus the current index, under the keys
     * restoreState reads. Live views are serialized now; saved entries reuse their stored bundle.
     * Returns the same composite history as buildSavedState.
     */
    public BdWebBackForwardList saveState(Bundle aStateBundle) {
        Bundle[] bundles = new Bundle[historyEntries.size()];
        boolean[] isActive = new boolean[historyEntries.size()];
        for (int i = 0; i < historyEntries.size(); i++) {
            HistoryEntry entry = historyEntries.get(i);
            if (entry.webView != null) {
                // active
                Bundle newBundle = new Bundle();
                entry.webView.saveState(newBundle);
                bundles[i] = newBundle;
                isActive[i] = true;
            } else {
                // inactive
                bundles[i] = entry.savedState.savedStateBundle;
                isActive[i] = false;
            }
        }
        aStateBundle.putParcelableArray("STATE_KEY_BUNDLES", bundles);
        aStateBundle.putBooleanArray("STATE_KEY_ACTIVE_STATE", isActive);
        aStateBundle.putInt("STATE_KEY_CUR_INDEX", mCurrentEntryIndex);
        return buildSavedState();
    }

    public boolean sendNavigateEvent(int iColor) {
        setPendingAction(new BackgroundNightColorSetter(this, iColor));
        return true;
    }

    public boolean hasBackHistory() {
        // Back is possible inside the current view, to an earlier entry, or through any enabled
        // feature.
        return getCurrentWebView().canGoBack() || mCurrentEntryIndex > 0 || hasFeatureBackStep();
    }

    public boolean sendHistoryEvent(int iColor) {
        setPendingAction(new ImageNightColorSetter(this, iColor));
        return true;
    }

    public boolean sendTextColorEvent(int iColor) {
        setPendingAction(new TextNightColorSetter(this, iColor));
        return true;
    }

    @Override
    public boolean canForward() {
        // Forward is possible inside the current view, to a later entry, or through a feature.
        return getCurrentWebView().canGoForward() || mCurrentEntryIndex < historyEntries.size() - 1
                || canGoForwardByFeature();
    }

    public boolean sendForwardEvent(int iColor) {
        setPendingAction(new LinkTextNightColorSetter(this, iColor));
        return true;
    }

    /**
     * Replaces the whole history with one fresh web view. Every old entry, including the current
     * one, is queued, so the old views live until the next destroyParkedEntries. The assertion
     * requires the host and this control to agree on the current web view. The pending action runs
     * first, while the old entries are still present.
     */
    public void resetToNewWebView() {
        SailorAssert.checkSameWebView(getCurrentWebView(), viewHost.getCurrentWebView());
        runPendingAction();

        // detach topmost and destroy all
        stopAndParkCurrent();
        viewHost.showWebView(getCurrentWebView());

        for (HistoryEntry entry : historyEntries) {
            destroyQueue.offer(entry);
        }
        BdWebView newView = obtainNewWebView();
        // The new view is added at index 0 for the setup below and detached again at the end.
        viewHost.addWebView(newView, 0);

        historyEntries.clear();
        HistoryEntry newEntry = new HistoryEntry();
        newEntry.webView = newView;
        newEntry.lastActiveTime = -1;
        historyEntries.add(newEntry);
        mCurrentEntryIndex = 0;
        // Stored top-controls settings are reapplied only when a content view exists.
        if (contentView != null) {
            newView.setTopControlsHeight(topControlsHeight, topControlsAnimated);
            newView.updateTopControlsState(topControlsShown, topControlsLocked, false);
        }

        viewHost.removeView(newView);
    }

    public boolean sendLoadEvent(int iColor) {
        setPendingAction(new NightModeColorStyleSetter(this, iColor));
        return true;
    }

    public boolean sendTopControlsEvent(int iColor) {
        setPendingAction(new BigPluginTextNightColorSetter(this, iColor));
        return true;
    }

    /**
     * Collects one back/forward list per entry in list order, from the live view or the saved
     * state, and combines them with the current index into a single CompositeHistory.
     */
    public BdWebBackForwardList buildSavedState() {
        ArrayList<BdWebBackForwardList> backForwardLists = new ArrayList<BdWebBackForwardList>(
                historyEntries.size());
        for (HistoryEntry entry : historyEntries) {
            if (entry.webView != null) {
                backForwardLists.add(entry.webView.getBdBackForwardList());
            } else {
                backForwardLists.add(entry.savedState.savedBackForwardList);
            }
        }
        BdWebBackForwardList[] histories = new BdWebBackForwardList[backForwardLists
                .size()];
        backForwardLists.toArray(histories);
        return CompositeHistory.create(histories, mCurrentEntryIndex);
    }

    public boolean sendBorderColorEvent(int iColor) {
        setPendingAction(new BorderNightColorSetter(this, iColor));
        return true;
    }

    public HistoryEntry getEntry(int index) {
        // Returns null for any out-of-range index instead of throwing.
        return index >= 0 && index < historyEntries.size() ? historyEntries.get(index) : null;
    }

    public boolean sendCloseEvent(int iColor) {
        setPendingAction(new VisitedLinkNightColorSetter(this, iColor));
        return true;
    }

    public String getUrl() {
        String pendingUrl = null;
        if (pendingWebView != null) {
            pendingUrl = pendingWebView.getUrl();
        }
        if (pendingUrl == null)
            pendingUrl = getCurrentWebView().getUrl();
        return pendingUrl;
    }

    public void sendStateEvent(String state_) {
        setPendingAction(new JsBridgeRemover(this, state_));
    }

    public String getTitle() {
        String pendingTitle = null;
        if (pendingWebView != null) {
            pendingTitle = pendingWebView.getTitle();
        }
        if (pendingTitle == null)
            pendingTitle = getCurrentWebView().getTitle();
        return pendingTitle;
    }

    public void onFirstPaint(BdWebView aView, String aUrl) {
    }

    public void onFirstScreenPaint(BdWebView aView, String aUrl) {
    }

    public boolean sendStopEvent(int iColor) {
        setPendingAction(new DefaultLinkTextNightColorSetter(this, iColor));
        return true;
    }

    /**
     * Stops the current view, queues the pending view and every other entry, then drains the queue. This runs at most 20
     * per call. The list is left with a single entry pointing at the host's current WebView, so
     * currentEntry stays valid. The prepared view is destroyed, and the tab is removed from
     * low-memory tracking.
     */
    public void destroyAll() {
        stopAndParkCurrent();
        for (HistoryEntry entry : historyEntries) {
            // The current entry is kept out of the queue because destroyParkedEntries asserts it
            // is not there.
            if (entry != currentEntry()) {
                destroyQueue.offer(entry);
            }
        }
        destroyParkedEntries();
        // Stored for the next switch or reset; any earlier pending action is replaced.
        setPendingAction(new PageDestroyCallback(this));
        historyEntries.clear();
        HistoryEntry newEntry = new HistoryEntry();
        // The single remaining entry wraps the host's current web view, so getCurrentWebView stays
        // usable after teardown.
        newEntry.webView = viewHost.getCurrentWebView();
        newEntry.lastActiveTime = -1;
        historyEntries.add(newEntry);
        mCurrentEntryIndex = 0;

        if (preparedWebView != null) {
            preparedWebView.destroy();
            preparedWebView = null;
        }

        LowMemoryManager.getInstance().removeTab(this);
    }

    public void stopAndParkCurrent() {
        // Stops the visible page and queues any pending view; neither view leaves historyEntries
        // here.
        getCurrentWebView().stopLoading();
        parkPendingWebView();
    }

    @Override
    public BdWebHistoryItem getCurrentHistoryItem() {
        BdWebHistoryItem webHistoryItem = null;
        // Returns null and logs when the current entry has no live web view.
        if (historyEntries.get(mCurrentEntryIndex) != null && getCurrentWebView() != null) {
            BdWebBackForwardList backForwardList = getCurrentWebView().getBdBackForwardList();
            webHistoryItem = backForwardList.getCurrentItem();
        } else {
            BdLog.e("webview " + mCurrentEntryIndex + " is null.");
        }
        return webHistoryItem;
    }

    @Override
    public BdWebView getCurrentWebView() {
        return currentEntry().webView;
    }

    public int getCurrentIndex() {
        return mCurrentEntryIndex;
    }

    protected void reloadDelayed() {
        // A zero delay still defers the check until the current callback returns, because it goes
        // through the view's message queue.
        getCurrentWebView().postDelayed(new MemoryCheckRunnable(this), 0);
    }

    /**
     * Returns one EntryInfo per entry in list order, including destroyed ones.
     */
    public EntryInfo[] getEntryInfos() {
        ArrayList<EntryInfo> infos = new ArrayList<EntryInfo>(historyEntries.size());
        for (HistoryEntry entry : historyEntries) {
            EntryInfo info = new EntryInfo();
            info.entryId = entry.uuid;
            info.owner = this;
            info.lastActiveTime = entry.lastActiveTime;
            infos.add(info);
        }
        EntryInfo[] result = new EntryInfo[infos.size()];
        infos.toArray(result);
        return result;
    }

    public TabController getViewHost() {
        return viewHost;
    }

    public boolean goBackInHistory() {
        // Returns true only when it moved to the previous entry; going back inside the view
        // returns false. The entry left behind is trimmed and queued, unlike in goBackOrSwitch,
        // which keeps forward entries.
        boolean goBack = false;
        parkPendingWebView();
        if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
        } else if (mCurrentEntryIndex > 0) {
            switchToIndex(mCurrentEntryIndex - 1, false);
            trimEntriesAfter(mCurrentEntryIndex);
            goBack = true;
        }
        return goBack;
    }

    protected Animation createHorizontalAnimation(float startX, float startY) {
        // Slides from startX and startY (in multiples of the view's own size) to 0 over 200 ms.
        // Above API 20 it starts after a 200 ms offset.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, startY,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(200);
        if (android.os.Build.VERSION.SDK_INT > 20) {
            anim.setStartOffset(200);
        }
        return anim;
    }

    public boolean goForwardInHistory() {
        // Order: forward in the view, then a feature's forward step, then the next entry; false
        // only when none applies.
        parkPendingWebView();
        if (getCurrentWebView().canGoForward()) {
            getCurrentWebView().goForward();
            return true;
        }
        if (canGoForwardByFeature()) {
            goForwardByFeature();
            return true;
        }
        if (mCurrentEntryIndex < historyEntries.size() - 1) {
            switchToIndex(mCurrentEntryIndex + 1, animateOnSwitch);
            return true;
        }
        return false;
    }

    protected Animation createVerticalAnimation(float endX, float endY) {
        // Moves from the origin to endX and endY times the view's own size; switchToEntry passes
        // endY 0, so the motion is horizontal. Same 200 ms duration and API-dependent offset.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, endY);
        anim.setDuration(200);

        if (android.os.Build.VERSION.SDK_INT > 20) {
            anim.setStartOffset(200);
        }
        return anim;
    }

    public boolean goBackOrSwitch() {
        // Order: back in the view, then a feature's back step, then the previous entry (forward
        // entries are kept); false only when none applies.
        parkPendingWebView();
        if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
        } else if(hasFeatureBackStep()) {
            goBackByFeature();
        } else if (mCurrentEntryIndex > 0) {
            switchToIndex(mCurrentEntryIndex - 1, animateOnSwitch);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Hook called when updateCurrentEntryTime finds a null current entry.
     */
    protected void onEmpty() {
    }

    /**
     * Creates a view if needed, then applies the saved bundle and user data. Clearing savedState
     * restores the rule that a live entry carries no saved state. Without saved state it logs and
     * leaves the new, empty view in place.
     */
    private void restoreEntry(HistoryEntry aHistoryEntry) {
        BdLog.d("helloworld", "restoreHistoryEntry for " + aHistoryEntry.uuid);
        if (aHistoryEntry.webView == null) {
            aHistoryEntry.webView = BdWebViewFactory.createWebView();
        }
        if (aHistoryEntry.savedState == null) {
            Log.e(LOG_TAG, "missing state of saved webview");
            return;
        }
        aHistoryEntry.webView.restoreState(aHistoryEntry.savedState.savedStateBundle);
        aHistoryEntry.webView.setUserData(aHistoryEntry.savedState.savedHistoryState);
        aHistoryEntry.savedState = null;
        aHistoryEntry.lastActiveTime = System.currentTimeMillis();
        // Called on the restored view before switchToEntry inserts it at the position it chooses.
        viewHost.removeWebView(aHistoryEntry.webView);
        BdLog.d("helloworld", "Entry " + aHistoryEntry.uuid + " restored");
    }

    /**
     * Removes entries from the end down to index+1 and queues each one for destruction. Example: 5
     * entries and index 2 → entries 4 and 3 are removed. A negative index throws
     * IllegalArgumentException.
     */
    private void trimEntriesAfter(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index can not be negative");
        }
        for (int i = historyEntries.size() - 1; i > index; i--) {
            HistoryEntry entry = historyEntries.get(i);
            historyEntries.remove(entry);
            destroyQueue.offer(entry);
        }
    }

    /**
     * Same walk as goBackSteps, but with no parking, switching or navigation; it only reports
     * whether the steps fit in the combined history.
     */
    public boolean canNavigateSteps(int steps) {
        if (steps == 0) {
            return true;
        }
        if (steps > 0) {
            for (int i = mCurrentEntryIndex; i < historyEntries.size(); i++) {
                BdWebBackForwardList backForwardList = entryBackForwardList(i);
                int stepsAvailable = backForwardList.getSize() - 1 - backForwardList.getCurrentIndex();
                stepsAvailable = stepsAvailable < 0 ? 0 : stepsAvailable;
                if (stepsAvailable >= steps) {
                    return true;
                }
                steps = steps - stepsAvailable - 1;
            }
        } else if (steps < 0) {
            for (int i = mCurrentEntryIndex; i >= 0; i--) {
                BdWebBackForwardList backForwardList = entryBackForwardList(i);
                int stepsAvailable = backForwardList.getCurrentIndex();
                if (stepsAvailable >= Math.abs(steps)) {
                    return true;
                }
                steps = steps + stepsAvailable + 1;
            }
        }
        return false;
    }

    public boolean hasPendingWebView() {
        return pendingWebView != null;
    }

    /**
     * Returns true once the new view has started loading, and false if any exception occurs, so
     * the caller falls back to loading in place. A preload request is tagged in the new view's
     * bundle and never becomes pendingWebView. Other requests park the previous pending view and
     * take its place.
     */
    protected boolean loadUrlInNewWebView(BdWebView aView, UrlRequest mOrigRequest,
            Map<String, String> mOrigHeaders) {
        try {
            Log.i(LOG_TAG, "loadUrlInNewWebView, url = " + mOrigRequest.getUrl());
            String aURL = mOrigRequest.url;
            // judge whether it is preload webview
            boolean bPreloadWebview = (mOrigRequest.extras != null && TextUtils.equals(
                    BdWebView.Lifecycle.PRELOAD.name(),
                    mOrigRequest.extras.getString(
                            "WEBVIEW_LIFECIRCLE_TAG"))) ? true : false;
            // The presearch flag requires the extra's value to equal its own key string
            // "KEY_PRESEARCH_TAG".
            boolean bPresearchWebview = (mOrigRequest.extras != null) &&
                    TextUtils.equals("KEY_PRESEARCH_TAG",
                            mOrigRequest.extras.getString("KEY_PRESEARCH_TAG"));
            // reset the view host unless it is a preloaded presearch webview
            if (!bPreloadWebview || !bPresearchWebview) {
                viewHost.reset();
            }
            SailorAssert.checkWebView(pendingWebView);
            BdWebView newWebView = obtainNewWebView();
            // Kept invisible at host index 0 so it loads behind the current page until promoted.
            newWebView.setVisibility(View.INVISIBLE);
            viewHost.addWebView(newWebView, 0);
            if (mOrigRequest.extras != null) {
                newWebView.getUserData().getBundle().putAll(mOrigRequest.extras);
            }

            Map<String, String> headers = mOrigHeaders;
            if (aView != null) {
                if (headers == null) {
                    headers = new HashMap<String, String>();
                }
                if (!headers.containsKey("Referer")) {
                    headers.put("Referer", aView.getUrl());
                }
            }
            if (!bPreloadWebview) {
                parkPendingWebView();
                pendingWebView = newWebView;
            } else {
                newWebView.getUserData().getBundle().putBoolean(
                        "PRELOAD_WEBVIEW_TAG", true);
            }
            if (headers != null) {
                newWebView.loadUrl(aURL, headers);
            } else {
                newWebView.loadUrl(aURL);
            }
            return true;
        } catch (Exception e) {
            BdLog.printStackTrace(e);
            return false;
        }
    }

}
