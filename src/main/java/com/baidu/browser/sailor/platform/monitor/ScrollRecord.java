/*
 * Monitor record for scrolling on one page, built by PageMonitor from its scroll totals and merged
 * summaries. getRecordType maps landing, landing-wise, feed and wise pages to scroll types and
 * anything else to -1, and getData writes content_height, scroll_up, scroll_down and, when
 * present, scroll_details.
 */
package com.baidu.browser.sailor.platform.monitor;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.monitor.BdSailorMonitorEngine.PageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * scroll record
 */
class ScrollRecord implements MonitorRecord {

    final PageMonitor owner;
    
    final PageType pageType;

    final String url;

    final int contentHeight;

    final int scrollUp;

    final int scrollDown;

    /**
     * Summary strings from PageMonitor.mergeScrollEvents; null when no scroll event was recorded.
     */
    final ArrayList scrollDetails;

    ScrollRecord(PageMonitor owner, PageType pageType,
            final String url,
            final int contentHeight,
            final int scrollUp,
            final int scrollDown,
            final ArrayList scrollDetails) {
        this.owner = owner;
        this.pageType = pageType;
        this.url = url;
        this.contentHeight = contentHeight;
        this.scrollUp = scrollUp;
        this.scrollDown = scrollDown;
        this.scrollDetails = scrollDetails;
    }

    @Override
    public int getRecordType() {
        // PageMonitor starts scroll watching only on landing and wise pages, and the -1 fallback
        // covers every type not listed.
        int type = -1;
        switch (pageType) {
        case LANDING_PAGE:
        case LANDING_WISE_PAGE:
            type = RecordType.LANDING_SCROLL;
            break;
        case FEED_PAGE:
            type = RecordType.FEED_SCROLL;
            break;
        case WISE_PAGE:
            type = RecordType.WISE_SCROLL;
            break;
        }
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("content_height", contentHeight);
            obj.put("scroll_up", scrollUp);
            obj.put("scroll_down", scrollDown);
            if (scrollDetails != null) {
                // Becomes a JSON array of strings, e.g. ["(270,scroll,900)","(0,stop,1400)"]; left
                // out when null.
                obj.put("scroll_details", new JSONArray(scrollDetails));
            }
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
        return obj.toString();
    }

}
