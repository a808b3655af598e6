/*
 * Tracks, through one shared instance, how the user behaves on the page shown in the web view
 * BdSailor reports as current, and turns each finished page into monitor records.
 * onUpdateVisitedHistory is the pivot: when the URL changes it sends the previous page's search
 * id, scheme calls, view time, interactions, scroll summary and pending source to
 * BdSailorMonitorEngine, then classifies the new page and sets the is*Page flags. startPageWatch
 * must follow it for the same page, because it reads those flags to decide which of the timer,
 * scroll and interaction watches to start. The callbacks add to this shared state, most of them
 * only while the matching watch flag or page flag is set.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.text.TextUtils;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.WebViewClient.InteractionType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * monitor user page behaviors, including scrollings, page view, user interaction, etc.
 * 
 */
public class PageMonitor {

    /**
     * Package-visible so UserInteractionRecord can log under the same tag.
     */
    final static String TAG = BdSailorMonitorEngine.class.getSimpleName();

    /**
     * Created lazily by getInstance and never reassigned afterwards.
     */
    private static PageMonitor instance;

    // page type
    private BdSailorMonitorEngine.PageType pageType;

    /**
     * After each classification in onUpdateVisitedHistory at most one of the five is*Page flags is
     * true, and none for an unrecognised page type; startPageWatch and onSchemeInvoke read them.
     */
    private boolean isFengchaoPage;

    private boolean isFeedAdPage;

    private boolean isWisePage;

    private boolean isLandingPage;

    private boolean isFeedPage;
    
    /**
     * URL of the watched page; null before the first classified page and after an unrecognised
     * one, in which case the next history update sends nothing.
     */
    private String currentUrl;

    /**
     * Taken from the engine for landing and wise pages or set through setSearchId, and sent for
     * the previous page on the next URL change when non-empty.
     */
    private String searchId;

    // ///////////////////////////////////////////////////////////
    // user interactions
    private boolean interactionWatching;

    /**
     * Distinct InteractionType ordinals seen on the current page, stored as boxed Integers in
     * arrival order.
     */
    private ArrayList interactionTypes = new ArrayList();

    /**
     * Last hyperlink seen while watching interactions, cut to 512 characters; each later link
     * overwrites it.
     */
    private String anchorUrl = null;

    private String anchorText = null;

    // ///////////////////////////////////////////////////////////
    // page view time monitor
    private boolean pageViewTiming;
    
    /**
     * Start of the current timing interval, moved forward by start, pause and resume.
     */
    private long pageViewStartTime;
    
    /**
     * Milliseconds added up so far; complete only after finishPageViewTimer.
     */
    private long pageViewTime;
    
    /**
     * Title from onReceivedTitle, at most 100 characters, reset to an empty string after each
     * view-time record.
     */
    private String title;

    // ///////////////////////////////////////////////////////////
    // page scroll monitor 
    private boolean scrollWatching;

    /**
     * Time the scroll watch began; event timestamps are offsets from it.
     */
    private long scrollStartTime;

    /**
     * Time of the latest counted onScroll call, used to detect gaps longer than 300 ms.
     */
    private long lastScrollTime;

    /**
     * Captured once when the scroll watch starts, not updated as the page grows.
     */
    private int contentHeight;

    /**
     * Start time of the run currently being added up in scrollDelta.
     */
    private long scrollEventStart;

    private long scrollEventEnd;

    /**
     * Signed sum of oldT - newT since the last emitted event, positive when the top offset
     * decreased.
     */
    private int scrollDelta;

    /**
     * Page-wide totals of pixels moved with the top offset decreasing (scrollUp) or not decreasing
     * (scrollDown).
     */
    private int scrollUp;

    private int scrollDown;

    /**
     * Raw events in arrival order, collapsed by mergeScrollEvents when the page is left.
     */
    private Queue<ScrollEvent> scrollEvents;

    /**
     * Merged event strings; null until mergeScrollEvents finds at least one event.
     */
    private ArrayList<String> scrollSummaries;

    // ///////////////////////////////////////////////////////////
    // scheme monitor
    private boolean schemeRecording;
    
    /**
     * One JSON object per scheme call on the current landing page, sent and nulled on the next URL
     * change.
     */
    private ArrayList<JSONObject> schemeRecords;

    /**
     * Sent as a PendingSourceRecord for the previous page and then cleared on the next URL change.
     */
    private String pendingSource;

    private PageMonitor() {

    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized PageMonitor getInstance() {
        if (instance == null) {
            instance = new PageMonitor();
        }
        return instance;
    }

    /**
     * Events are dropped until startScrollWatch has created the queue.
     */
    private void addScrollEvent(ScrollEvent event) {
        if (event != null) {
            if (scrollEvents != null) {
                scrollEvents.add(event);
            }
        }
    }

    /**
     * Runs only while interaction watching is on, which always starts after pageType is set, so
     * the switch has a type to test; page types outside these four cases, WISE_PAGE included, keep
     * nothing.
     */
    private boolean isRecordableInteraction(InteractionType type) {
        boolean ret = false;
        switch (pageType) {
        case LANDING_WISE_PAGE:
        case LANDING_PAGE:
            // 落地页不记录点击事件
            if (type == InteractionType.INPUT || type == InteractionType.CONTENT_CHANGE) {
                ret = true;
            }
            break;
        case FENGCHAO_PAGE:
        case SEARCHBOX_FEED_AD:
            // 信息流只记录填入内容和提交表单事件
            if (type == InteractionType.INPUT || type == InteractionType.FORM_SUBMIT) {
                ret = true;
            }
            break;
        }
        return ret;
    }
    
    // ////////////////////////////////////////////////////////////////////
    // start/stop/resume page view time
    private void startPageViewTimer() {
        // Clearing the total makes each page start from zero.
        pageViewTime = 0;
        pageViewStartTime = System.currentTimeMillis();
        pageViewTiming = true;
    }

    /**
     * Adds the time since the last start or resume to the total and restarts the interval, so
     * time before an earlier pause is kept across a second pause.
     */
    private void updatePageViewTime() {
        long now = System.currentTimeMillis();
        pageViewTime += now - pageViewStartTime;
        pageViewStartTime = now;
    }

    /**
     * Used by onResume: moving the start without adding drops the time spent paused.
     */
    private void resetPageViewStart() {
        pageViewStartTime = System.currentTimeMillis();
    }

    private void finishPageViewTimer() {
        // Adds the time since the last start, pause or resume. Because onPause does not stop the clock,
        // time spent in the background after a pause is counted here unless onResume ran first.
        pageViewTime += System.currentTimeMillis() - pageViewStartTime;
        // Clearing the flag makes onPause and onResume do nothing until the next
        // startPageViewTimer.
        pageViewTiming = false;
        
        BdLog.d(TAG, "finishPageViewTimer, mPageViewTotalTime: " + pageViewTime);
    }
    
    // ////////////////////////////////////////////////////////////////////
    // start/stop user interaction watch
    private void startUserInteractionWatch() {
        BdLog.d(TAG, "startUserInteractionWatch()");
        interactionWatching = true;
        // Each start discards the interaction types and anchor left from earlier.
        interactionTypes.clear();
        anchorUrl = null;
        anchorText = null;
    }

    private void stopUserInteractionWatch() {
        // Only stops collection; the values stay until onUpdateVisitedHistory copies and clears
        // them.
        interactionWatching = false;
    }
    
    // ////////////////////////////////////////////////////////////////////
    // start/stop scroll watch
    private void startScrollWatch() {
        // Without a current web view the method returns before resetting the counters or starting
        // the watch.
        BdSailorWebView webView = BdSailor.getInstance().getCurSailorWebView();
        if (webView == null || webView.getCurrentWebView() == null) {
            return;
        }
        
        contentHeight = webView.getCurrentWebView().getContentHeight();

        scrollUp = 0;
        scrollDown = 0;
        // A fresh queue per page; addScrollEvent ignores events until it exists.
        scrollEvents = new LinkedList<ScrollEvent>();
        scrollDelta = 0;
        // The previous page's summaries are dropped here; mergeScrollEvents rebuilds them.
        scrollSummaries = null;

        scrollStartTime = System.currentTimeMillis();
        lastScrollTime = scrollStartTime;
        scrollWatching = true;
    }

    /**
     * Collapses each run of consecutive events with the same type and direction into its first
     * event, summing distances and keeping that event's timestamp, and empties the queue. Example:
     * (120,scroll,900), (150,scroll,1100), (0,stop,1400) give "(270,scroll,900)" and
     * "(0,stop,1400)".
     */
    private void mergeScrollEvents() {
        // watching off
        scrollWatching = false;

        // With no events scrollSummaries stays null, and ScrollRecord then leaves out
        // scroll_details.
        if (scrollEvents == null || scrollEvents.isEmpty()) {
            return;
        }

        scrollSummaries = new ArrayList<String>();
        ScrollEvent lastEvent = null;

        while (!scrollEvents.isEmpty()) {
            if (lastEvent == null) {
                lastEvent = scrollEvents.poll();
            }
            ScrollEvent topEvent = scrollEvents.peek();

            // The queue is empty, so the held event has no successor and is written out.
            if (topEvent == null) {
                scrollSummaries.add(lastEvent.toString());
                return;
            }

            String lastType = lastEvent.getType();
            int lastDirection = lastEvent.getDirection();
            String topType = topEvent.getType();
            int topDirection = topEvent.getDirection();

            // A match folds the next event into lastEvent and removes it; a mismatch writes
            // lastEvent out and leaves the next pass to poll the mismatched event as the head of a
            // new run.
            if (lastType.equals(topType) && lastDirection == topDirection) {
                lastEvent.distance = lastEvent.getDistance() + topEvent.getDistance();
                scrollEvents.poll();
            } else {
                scrollSummaries.add(lastEvent.toString());
                lastEvent = null;
            }
        }

        // Reached when the last queued event was merged into the held run.
        if (lastEvent != null) {
            scrollSummaries.add(lastEvent.toString());
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // page scroll interface
    public void onScroll(int l, int oldT, int oldl, int newT) {
        if (!scrollWatching) {
            return;
        }

        long now = System.currentTimeMillis();
        // Movement in the first 250 ms after the watch starts is not counted at all.
        if (now - scrollStartTime < 250) {
            return;
        }

        // 如果本次scroll事件发生时距上次间隔超过300ms，作为滚动停止处理
        if (now - lastScrollTime > 300) {
            // Start 1 and end 0 make the constructor class it as stop, and distance 0 gives
            // direction -1; its timestamp is when the previous burst ended. On the first counted
            // call lastScrollTime still equals scrollStartTime, so a gap over 300 ms adds a stop
            // event with timestamp 0.
            ScrollEvent stopEvent = new ScrollEvent(1, 0, 0, lastScrollTime - scrollStartTime);
            addScrollEvent(stopEvent);
            lastScrollTime = now;
        } else {
            lastScrollTime = now;
        }

        // Equal offsets take the else branch and add 0 to scrollDown.
        if (oldT > newT) {
            scrollUp += (oldT - newT);
        } else {
            scrollDown += (newT - oldT);
        }

        if (scrollDelta == 0) { // first scroll event of a sequence
            scrollEventStart = System.currentTimeMillis();
        }
        // Example: 500 to 560 gives -60, then 560 to 620 gives -120, which reaches 100 and emits
        // an event of distance -120 with direction 1 before the run restarts from zero.
        scrollDelta += oldT - newT;
        if (Math.abs(scrollDelta) >= 100) {
            scrollEventEnd = System.currentTimeMillis();
            // When start and end fall in the same millisecond, as when one call crosses 100 px,
            // the constructor classes the event as a fling.
            ScrollEvent event = new ScrollEvent(scrollEventStart, scrollEventEnd, scrollDelta,
                    scrollEventStart - scrollStartTime);
            addScrollEvent(event);
            scrollEventEnd = 0;
            scrollDelta = 0;
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // page visited url history callback
    public void onUpdateVisitedHistory(BdSailorWebView webView, String url) {
        // save previous page info
        if (currentUrl != null) {
            // A repeat of the watched URL returns at once: nothing is sent and the running watches
            // continue.
            if (currentUrl.equals(url)) {
                BdLog.d(TAG, "  ignoring same page history update");
                return;
            } else {
                // Every record below is sent under the previous URL and page type captured here,
                // before the new page overwrites them.
                String lastUrl = currentUrl.toString();
                // save last page type
                BdSailorMonitorEngine.PageType lastPageType = pageType;
                // Sent whenever an id is set, even if no watch ran on the page.
                if (!TextUtils.isEmpty(searchId)) {
                    String id = searchId;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("searchid", id);
                        String data = obj.toString();
                        BdSailorMonitorEngine.getInstance().record(
                                new SearchIdRecord(this, lastUrl, data));
                    } catch (JSONException e) {
                        BdLog.printStackTrace(e);
                    }
                }

                // ////////////////////////////////////////////////////////////
                // scheme watch
                if (schemeRecording) {
                    schemeRecording = false;

                    try {
                        // Calls are packed into one object keyed "0", "1", ... whose values are
                        // each call's JSON as a string.
                        JSONObject array = new JSONObject();
                        if (schemeRecords != null) {
                            int i = 0;
                            for (JSONObject obj : schemeRecords) {
                                array.put(String.valueOf(i), obj.toString());
                                i++;
                            }
                        }
                        
                        schemeRecords = null;
                        String data = array.toString();
                        BdSailorMonitorEngine.getInstance().record(
                                new SchemeInvokeRecord(this, lastUrl, data));

                    } catch (Exception e) {
                        BdLog.printStackTrace(e);
                    }
                }

                // ////////////////////////////////////////////////////////////
                // Recording page view time
                if (pageViewTiming) {
                    // Finishing first adds the open interval, so the record carries the whole
                    // total in milliseconds.
                    finishPageViewTimer();

                    long _pageViewTotalTime = pageViewTime;
                    String _title = title;
                    BdLog.d(TAG, "send record data for page view time");
                    BdSailorMonitorEngine.getInstance().record(new PageViewTimeRecord(this,
                            lastPageType, lastUrl, _pageViewTotalTime, _title));
                    title = "";
                }

                // ////////////////////////////////////////////////////////////
                // Recording user interaction
                if (interactionWatching) {
                    stopUserInteractionWatch();

                    // The list is copied because interactionTypes is cleared right after the
                    // record is handed over, and the anchors are read before they are nulled.
                    ArrayList _interactions = new ArrayList(interactionTypes);
                    String _anchorText = this.anchorText;
                    String _anchorUrl = this.anchorUrl;

                    BdLog.d(TAG, "send record data for user interaction");
                    BdSailorMonitorEngine.getInstance().record(
                            new UserInteractionRecord(this, lastPageType, lastUrl, _interactions,
                                    _anchorText, _anchorUrl));

                    interactionTypes.clear();
                    anchorUrl = null;
                    anchorText = null;
                }

                // ////////////////////////////////////////////////////////////
                // Recording page scrolling
                if (scrollWatching) {
                    // Merging also switches scrollWatching off, so no later event joins this
                    // page's totals.
                    mergeScrollEvents();

                    int _scrollUp = scrollUp;
                    int _scrollDown = scrollDown;
                    ArrayList<String> _scrollSummaries = scrollSummaries;
                    int _contentHeight = contentHeight;

                    BdSailorMonitorEngine.getInstance().record(
                            new ScrollRecord(this, lastPageType, lastUrl, _contentHeight, _scrollUp,
                                    _scrollDown, _scrollSummaries));
                }

                // ////////////////////////////////////////////////////////////
                // pending source record
                if (pendingSource != null) {
                    String data = pendingSource.toString();
                    BdSailorMonitorEngine.getInstance().record(new PendingSourceRecord(this, lastUrl, data));
                    pendingSource = null;
                }
            }
        }

        // start new page watch
        BdSailorWebView sailorCurView = BdSailor.getInstance().getCurSailorWebView();
        // The new page is classified only for the current web view and a non-empty URL; otherwise
        // currentUrl, pageType and the flags keep their earlier values.
        if (sailorCurView == null || TextUtils.isEmpty(url) || webView != sailorCurView) {
            return;
        }

        BdSailorMonitorEngine instance = BdSailorMonitorEngine.getInstance();
        // Set before the switch so isRecordableInteraction and the next flush see the new page's
        // type.
        pageType = instance.getCurrentPageType(sailorCurView);
        switch (pageType) {
        case LANDING_WISE_PAGE:
        case LANDING_PAGE:
            isWisePage = false;
            isLandingPage = true;
            isFeedPage = false;
            isFengchaoPage = false;
            isFeedAdPage = false;
            currentUrl = url;
            // Landing pages start interaction watching here; startPageWatch adds only the timer
            // and scroll watch for them.
            searchId = instance.getSearchId(sailorCurView);

            // start user interaction watching
            startUserInteractionWatch();
            break;
        case FEED_PAGE:
            isWisePage = false;
            isLandingPage = false;
            isFeedPage = true;
            isFengchaoPage = false;
            isFeedAdPage = false;
            currentUrl = url;
            break;
        case WISE_PAGE:
            isWisePage = true;
            isLandingPage = false;
            isFeedPage = false;
            isFengchaoPage = false;
            isFeedAdPage = false;
            currentUrl = url;
            // Wise pages take a search id but start no watch here; startPageWatch starts all three
            // for permission 1 or 2.
            searchId = instance.getSearchId(sailorCurView);
            break;
        case FENGCHAO_PAGE:
            isWisePage = false;
            isLandingPage = false;
            isFeedPage = false;
            isFengchaoPage = true;
            isFeedAdPage = false;
            currentUrl = url;
            startUserInteractionWatch();
            break;
        case SEARCHBOX_FEED_AD:
            isWisePage = false;
            isLandingPage = false;
            isFeedPage = false;
            isFengchaoPage = false;
            isFeedAdPage = true;
            currentUrl = url;
            startUserInteractionWatch();
            break;
        default:
            isWisePage = false;
            isLandingPage = false;
            isFeedPage = false;
            isFengchaoPage = false;
            isFeedAdPage = false;
            // With currentUrl null the next history update skips the flush for this page.
            currentUrl = null;
            searchId = null;
            break;
        }

        BdLog.d(TAG, "Current Page Type " + pageType);
    }

    /**
     * Starts watches for the page classified by the preceding onUpdateVisitedHistory: landing with
     * permission 0 gets timer and scroll, wise with permission 1 or 2 gets timer, scroll and
     * interactions, and FENGCHAO_PAGE or SEARCHBOX_FEED_AD pages get the timer whatever the
     * permission. Any other combination, or a web view other than the current one, starts nothing.
     */
    public void startPageWatch(BdSailorWebView webView, String url,
            int permission, int mCrCount, int mGesCount, int mUrlDisCount) {
        // ////////////////////////////////////////////////////////////
        // 捕捉词条阅读事件
        if (webView != BdSailor.getInstance().getCurSailorWebView()) {
            return;
        }

        // 落地页监控
        if (permission == 0 && isLandingPage) {
            startPageViewTimer();
            startScrollWatch();
            BdLog.d(TAG, "start watch langding page");
        } else if (permission == 1 && isWisePage) { // SF+MIP词条页监控
            BdLog.d(TAG, "start watch sf-mip page");
            startPageViewTimer();
            startScrollWatch();
            startUserInteractionWatch();
        } else if (permission == 2 && isWisePage) { // SF-~MIP词条页监控
            BdLog.d(TAG, "start watch sf-~mip page");
            startPageViewTimer();
            startScrollWatch();
            startUserInteractionWatch();
        } else if (isFengchaoPage) {
            BdLog.d(TAG, "start watch fengchao page");
            startPageViewTimer();
        } else if (isFeedAdPage) {
            BdLog.d(TAG, "start watch feed ad page");
            startPageViewTimer();
        }
    }

    /**
     * Keeps the title only for the watched URL and only when it differs from that URL, cut to 100
     * characters; it goes out with the next view-time record.
     */
    public void onReceivedTitle(WebView webView, String titlestr) {
        String url = webView.getUrl();
        if (url == null) {
            BdLog.d(TAG, "onReceivedTitle: url is null!");
        } else {
            BdLog.d(TAG, "onReceivedTitle: url=" + url + ", title=" + titlestr);
            
            if (url.equals(currentUrl)) {
                if (!url.equals(titlestr)) {
                    title = titlestr;
                    if (title.length() > 100) {
                        title = title.substring(0, 100);
                    }
                }
            }
        }

    }

    /**
     * Replaces the id taken at classification; it is sent for the current page on the next URL
     * change.
     */
    public void setSearchId(String id) {
        this.searchId = id;
    }

    /**
     * Keeps each recordable type once per page, so two INPUT events leave a single entry.
     */
    public void onUserInteraction(String url, InteractionType type) {
        if (!interactionWatching) {
            return;
        }

        if (!url.equals(currentUrl)) {
            return;
        }

        BdLog.d(TAG, "onUserInteraction: " + url + ", " + type);

        if (isRecordableInteraction(type)) {
            // The ordinal is boxed to an Integer, so contains compares by value and repeats are
            // skipped.
            int value = type.ordinal();
            if (!interactionTypes.contains(value)) {
                interactionTypes.add(value);
            }

            BdLog.d(TAG, "  user interactions: " + interactionTypes.size());
        }
    }

    /**
     * Does not compare the URL with currentUrl, and each call replaces the stored anchor.
     */
    public void onHyperLink(String url, String title) {
        if (!interactionWatching) {
            return;
        }

        BdLog.d(TAG, "onHyperLink: " + title + ", " + url);
        if (url != null && url.length() > 512) {
            this.anchorUrl = url.substring(0, 512);
        } else {
            this.anchorUrl = url;
        }

        if (title != null && title.length() > 512) {
            this.anchorText = title.substring(0, 512);
        } else {
            this.anchorText = title;
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // page scheme callback
    public void onSchemeInvoke(String scheme, boolean digno, boolean invok) {
        // Only landing pages record scheme calls; each call appends one object, and
        // schemeRecording makes the next URL change send them all as one record.
        if (TextUtils.isEmpty(scheme) || !isLandingPage) {
            return;
        }
        
        schemeRecording = true;
        if (schemeRecords == null) {
            schemeRecords = new ArrayList<JSONObject>();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("schema", scheme);
            obj.put("invoke", digno);
            obj.put("appfind", invok);
            obj.put("timestamp", System.currentTimeMillis());
            schemeRecords.add(obj);

        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
    }

    /**
     * Example: start at 0, pause at 5000, resume at 9000, leave at 12000 gives 5000 + 3000 = 8000
     * ms.
     */
    public void onPause() {
        if (pageViewTiming) {
            updatePageViewTime();
        }
    }

    /**
     * Moves the interval start to now, so the gap since onPause is not counted.
     */
    public void onResume() {
        if (pageViewTiming) {
            resetPageViewStart();
        }
    }

    /**
     * One step of movement or a pause, classified when built; only distance changes later, when
     * mergeScrollEvents folds a run into it.
     */
    private class ScrollEvent {

        private long startTime; // in ms

        private long endTime; // in ms

        /**
         * Positive when the top offset decreased, since it comes from oldT - newT.
         */
        private long distance; // unit: px, can be positive/negative

        private String type; // scroll/fling/stop

        private long timestamp; // ms since scroll watch start

        private int direction; // 0:down, 1: up, -1: invalid

        public ScrollEvent(long start, long end, int distance, long timestamp) {
            startTime = start;
            endTime = end;
            this.distance = distance;
            this.timestamp = timestamp;

            if (endTime == startTime) {
                type = "fling";
            } else if (endTime > startTime) {
                // Integer division gives pixels per millisecond: 400 px over 100 ms is 4, a fling,
                // while 200 px over 100 ms is 2, a scroll.
                long v = this.distance / (endTime - startTime);
                if (v <= 3) {
                    type = "scroll";
                } else {
                    type = "fling";
                }
            } else {
                // Reached only when end precedes start, as in the stop events built with start 1
                // and end 0.
                type = "stop";
            }

            // Direction depends only on the sign, so merging never joins movements of opposite
            // sign.
            if (distance > 0) {
                direction = 0;
            } else if (distance < 0) {
                direction = 1;
            } else {
                direction = -1;
            }
        }

        public String getType() {
            return type;
        }

        public long getDistance() {
            return distance;
        }

        public int getDirection() {
            return direction;
        }

        @Override
        public String toString() {
            // These strings are what ScrollRecord reports, e.g. (270,scroll,900).
            return "(" + distance + "," + type + "," + timestamp + ")";
        }
    }
}
