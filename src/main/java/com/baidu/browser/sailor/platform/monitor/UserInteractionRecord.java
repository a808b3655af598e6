/*
 * Monitor record for the interactions seen on one page, built by PageMonitor when the URL changes.
 * getRecordType groups landing, landing-wise and wise pages under LANDING_INTERACTION and
 * FENGCHAO_PAGE and SEARCHBOX_FEED_AD pages under FENGCHAO_INTERACTION, with -1 otherwise. getData
 * writes the interaction ordinals, plus the last hyperlink's text and URL for the landing types
 * only.
 */
package com.baidu.browser.sailor.platform.monitor;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.monitor.BdSailorMonitorEngine.PageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user interaction record
 */
class UserInteractionRecord implements MonitorRecord {
    
    final PageMonitor owner;

    final PageType pageType;

    final String url;

    /**
     * InteractionType ordinals as Integers, one per distinct type, in a copy made by PageMonitor.
     */
    final ArrayList interactions;

    final String anchorText;

    final String anchorUrl;

    UserInteractionRecord(PageMonitor owner,
            PageType pageType,
            final String url, final ArrayList interactions,
            final String anchorText, final String anchorUrl) {
        this.owner = owner;
        this.pageType = pageType;
        this.url = url;
        this.interactions = interactions;
        this.anchorText = anchorText;
        this.anchorUrl = anchorUrl;
    }

    @Override
    public int getRecordType() {
        int type = -1;
        switch (pageType) {
        case LANDING_PAGE:
        case LANDING_WISE_PAGE:
        case WISE_PAGE:
            type = RecordType.LANDING_INTERACTION;
            break;
        case FENGCHAO_PAGE:
        case SEARCHBOX_FEED_AD:
            type = RecordType.FENGCHAO_INTERACTION;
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
            // Only the two landing types carry anchor fields; FENGCHAO_PAGE and SEARCHBOX_FEED_AD
            // get interactions alone, and any other type, WISE_PAGE included, yields {}.
            if (pageType == PageType.LANDING_PAGE || pageType == PageType.LANDING_WISE_PAGE) {
                obj.put("interactions", new JSONArray(interactions));
                // A null anchor is left out instead of being written as a JSON null.
                if (anchorText != null) {
                    obj.put("anchor_text", anchorText);
                    BdLog.d(PageMonitor.TAG, "  has hyper link, anchor_text=" + anchorText);
                } else {
                    BdLog.d(PageMonitor.TAG, "  no hyper link");
                }
                if (anchorUrl != null) {
                    obj.put("anchor_url", anchorUrl);
                }
            } else if (pageType == PageType.FENGCHAO_PAGE || pageType == PageType.SEARCHBOX_FEED_AD) {
                obj.put("interactions", new JSONArray(interactions));
            }
        } catch (JSONException e) {
            BdLog.printStackTrace(e);
        }
        return obj.toString();
    }
}
