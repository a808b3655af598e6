/*
 * Monitor record holding a page URL and the JSON string of the phone-link requests made on it,
 * built by TelDownloadMonitor on leaving the page and reported under TEL_INVOKER.
 */
package com.baidu.browser.sailor.platform.monitor;

/**
 * tel invoker record
 */
class TelInvokerRecord implements MonitorRecord {

    final TelDownloadMonitor owner;
    
    final String url;

    final String data;

    TelInvokerRecord(TelDownloadMonitor owner, final String url, final String data) {
        this.owner = owner;
        this.url = url;
        this.data = data;
    }

    @Override
    public int getRecordType() {
        return RecordType.TEL_INVOKER;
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
