/*
 * Monitor record for the time a user spent on one page, built by PageMonitor when the URL changes.
 * getRecordType picks a view-time type from the page type, and getData writes the total in
 * milliseconds as view_time, adding the title only for landing, landing-wise and wise pages.
 */
package com.baidu.browser.sailor.platform.monitor;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.monitor.BdSailorMonitorEngine.PageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * stats the page view time
 */
class PageViewTimeRecord implements MonitorRecord {
    
    final PageMonitor owner;
    
    final PageType pageType;

    final String url;

    final long viewTime;
    
    final String title;
    
    PageViewTimeRecord(PageMonitor owner,
            PageType pageType,
            final String url, final long viewTime, final String title) {
        this.owner = owner;
        this.pageType = pageType;
        this.url = url;
        this.viewTime = viewTime;
        this.title = title;
    }

    @Override
    public int getRecordType() {
        // Any page type outside these five cases yields -1.
        int type = -1;
        switch (pageType) {
        case LANDING_PAGE:
        case LANDING_WISE_PAGE:
            type = RecordType.LANDING_VIEW_TIME;
            break;
        case FEED_PAGE:
            type = RecordType.FEED_VIEW_TIME;
            break;
        case WISE_PAGE:
            type = RecordType.WISE_VIEW_TIME;
            break;
        case FENGCHAO_PAGE:
            type = RecordType.FENGCHAO_VIEW_TIME;
            break;
        case SEARCHBOX_FEED_AD:
            type = RecordType.SEARCHBOX_FEED_AD_VIEW_TIME;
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
            obj.put("view_time", viewTime);
            // FENGCHAO_PAGE and SEARCHBOX_FEED_AD pages get view_time alone, e.g.
            // {"view_time":8000}.
            if (pageType == PageType.LANDING_PAGE || pageType == PageType.WISE_PAGE
                    || pageType == PageType.LANDING_WISE_PAGE) {
                obj.put("title", title);
            }
        } catch (JSONException e) {
            BdLog.printStackTrace(e);
        }
        return obj.toString();
    }
}
