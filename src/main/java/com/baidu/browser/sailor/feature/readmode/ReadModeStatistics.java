package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONObject;

/**
 * Reports what a read mode page showed: how far it was read, in how many pages, and its PV count.
 */
final class ReadModeStatistics {
    private ReadModeStatistics() {
    }

    static void record(BdWebView webView, ReadModeModel model, int visibleScrollY, int visiblePageNum,
            String pvCount) {
        // Any failure, a null view included, is logged and the report dropped. No exception
        // reaches the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("url", webView.getUrl());
            json.put("visible_scroll_y", visibleScrollY);
            json.put("visible_page_num", visiblePageNum);
            // A null PV count leaves out the pv key, since put with a null value removes the key.
            json.put("pv", pvCount);
            BdSailorPlatform.getStatic().reportStatistic("readmode", json.toString());
        } catch (Exception e) {
            StreamUtils.logText("read mode statistics failed " + e);
        }
    }
}
