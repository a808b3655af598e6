package com.baidu.browser.sailor.platform.monitor;

/**
 * One monitored event of a page, handed to BdSailorMonitorEngine.record.
 */
public interface MonitorRecord {

    /** One of RecordType, or -1 when the event is not recorded for its page type. */
    int getRecordType();

    /**
     * May match the current page's URL; the handler then sends "same_as_url".
     */
    String getUrl();

    String getData();
}
