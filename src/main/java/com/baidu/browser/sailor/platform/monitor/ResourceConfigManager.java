package com.baidu.browser.sailor.platform.monitor;

/**
 * Retries an immediate record once the monitor thread has its handler.
 */
class ResourceConfigManager implements Runnable {
    private final BdSailorMonitorEngine engine;
    private final String key;
    private final String timeStamp;

    ResourceConfigManager(BdSailorMonitorEngine engine, String key, String timeStamp) {
        this.engine = engine;
        this.key = key;
        this.timeStamp = timeStamp;
    }

    @Override
    public void run() {
        // Uses the original timestamp, so a retried record keeps the time it was made.
        engine.recordImmediately(key, timeStamp);
    }
}
