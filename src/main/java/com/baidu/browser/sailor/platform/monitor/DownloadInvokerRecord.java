/*
 * Monitor record holding a page URL and an already built JSON string of the downloads started on
 * it; TelDownloadMonitor creates one when it leaves that page, and the getters return both
 * unchanged under DOWNLOAD_INVOKER.
 */
package com.baidu.browser.sailor.platform.monitor;

/**
 * download invoker record
 */
class DownloadInvokerRecord implements MonitorRecord {

    final TelDownloadMonitor owner;

    final String url;

    final String data;

    DownloadInvokerRecord(TelDownloadMonitor owner, final String url, final String data) {
        this.owner = owner;
        this.url = url;
        this.data = data;
    }

    @Override
    public int getRecordType() {
        return RecordType.DOWNLOAD_INVOKER;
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
