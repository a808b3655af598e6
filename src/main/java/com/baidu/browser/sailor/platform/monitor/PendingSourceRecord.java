package com.baidu.browser.sailor.platform.monitor;

/**
 * The source a page was opened from, sent when the page is left.
 */
class PendingSourceRecord implements MonitorRecord {

    final PageMonitor owner;

    final String url;

    final String data;

    /**
     * All fields are final; the record does not change after it is made.
     */
    PendingSourceRecord(PageMonitor owner, final String url, final String data) {
        this.owner = owner;
        this.url = url;
        this.data = data;
    }

    @Override
    public int getRecordType() {
        // Always 15, so the handler never drops it as a negative type.
        return RecordType.PENDING_SOURCE;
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
