/*
 * Monitor record holding a landing page's URL and the JSON string of its scheme calls, packed by
 * index in PageMonitor; the getters return both unchanged under SCHEME_INVOKE.
 */
package com.baidu.browser.sailor.platform.monitor;

/**
 * scheme invoked
 */
class SchemeInvokeRecord implements MonitorRecord {

    final PageMonitor owner;

    final String url;

    final String data;

    SchemeInvokeRecord(PageMonitor owner, final String url, final String data) {
        this.owner = owner;

        this.url = url;
        this.data = data;
    }

    @Override
    public int getRecordType() {
        return RecordType.SCHEME_INVOKE;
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
