package com.baidu.browser.sailor.platform;

import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventCenter;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorFeatureCenter;

/**
 * Holds the kernel platform's shared parts.
 */
public final class BdSailorPlatform {
    private static final BdSailorFeatureCenter sFeatureCenter = new BdSailorFeatureCenter();
    private static final BdSailorEventCenter sEventCenter = new BdSailorEventCenter();

    private BdSailorPlatform() {
    }

    public static BdSailorFeatureCenter getFeatureCenter() {
        return sFeatureCenter;
    }

    public static BdSailorEventCenter getEventCenter() {
        return sEventCenter;
    }
}
