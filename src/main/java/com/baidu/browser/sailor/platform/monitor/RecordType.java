/*
 * Integer codes for monitor record kinds; MonitorHandler writes the code as decimal text into each
 * line's "type" field, and types below zero are never written.
 */
package com.baidu.browser.sailor.platform.monitor;

/**
 * Kinds of monitor records; the number goes with each record into the upload.
 */
final class RecordType {
    static final int LANDING_VIEW_TIME = 1;
    static final int WISE_VIEW_TIME = 2;
    static final int FEED_VIEW_TIME = 3;
    static final int FENGCHAO_VIEW_TIME = 4;
    static final int SEARCHBOX_FEED_AD_VIEW_TIME = 5;
    static final int LANDING_SCROLL = 6;
    static final int WISE_SCROLL = 7;
    static final int FEED_SCROLL = 8;
    static final int LANDING_INTERACTION = 9;
    static final int FENGCHAO_INTERACTION = 10;
    static final int SEARCH_ID = 11;
    static final int SCHEME_INVOKE = 12;
    static final int TEL_INVOKER = 13;
    static final int DOWNLOAD_INVOKER = 14;
    /**
     * PendingSourceRecord reports this code for the source a page was opened from.
     */
    static final int PENDING_SOURCE = 15;

    private RecordType() {
    }
}
