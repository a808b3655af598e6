package com.baidu.browser.sailor.platform.monitor;

/**
 * Uploads the engine's buffered records on the monitor thread.
 */
class FlushTask implements Runnable {
    private final BdSailorMonitorEngine engine;

    FlushTask(BdSailorMonitorEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Runs on whatever thread runs this task, with the engine given at construction.
        engine.uploadStatisticsData();
    }
}
