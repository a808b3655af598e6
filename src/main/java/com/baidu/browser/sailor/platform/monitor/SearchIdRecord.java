/*
 * Monitor record pairing a page URL with a JSON string holding its searchid, built by PageMonitor
 * for the page being left and reported under SEARCH_ID.
 */
package com.baidu.browser.sailor.platform.monitor;

/**
 * searchid record
 */
class SearchIdRecord implements MonitorRecord {

    final PageMonitor owner;

    final String url;

    final String data;

    SearchIdRecord(PageMonitor owner, final String url, final String data) {
        this.owner = owner;

        this.url = url;
        this.data = data;
    }

    @Override
    public int getRecordType() {
        return RecordType.SEARCH_ID;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getData() {
        return data;
    }

}
