/*
 * Gives the kernel's shared platform objects as process-wide singletons: the feature center is
 * built when the class loads, while the statistics recorder and the event center are built only on
 * first request.
 */
package com.baidu.browser.sailor.platform;

import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventCenter;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorFeatureCenter;
import com.baidu.browser.sailor.platform.statistics.StatisticsRecorder;

/**
 * Holds the kernel platform's shared parts.
 */
public final class BdSailorPlatform {
    private static final BdSailorFeatureCenter sFeatureCenter = new BdSailorFeatureCenter();
    private static BdSailorEventCenter sEventCenter;
    private static StatisticsRecorder sStatic;

    private BdSailorPlatform() {
    }

    public static BdSailorFeatureCenter getFeatureCenter() {
        return sFeatureCenter;
    }

    /**
     * Synchronized so that two threads asking at once get the same recorder instead of each making
     * one.
     */
    public static synchronized StatisticsRecorder getStatic() {
        if (sStatic == null) {
            sStatic = new StatisticsRecorder();
        }
        return sStatic;
    }

    /** Made on first use: it binds to the main looper. */
    public static synchronized BdSailorEventCenter getEventCenter() {
        if (sEventCenter == null) {
            sEventCenter = new BdSailorEventCenter();
        }
        return sEventCenter;
    }
}
