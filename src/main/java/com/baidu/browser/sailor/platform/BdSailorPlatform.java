package com.baidu.browser.sailor.platform;

import com.baidu.browser.sailor.platform.featurecenter.BdSailorFeatureCenter;

/**
 * Holds the kernel platform's shared parts.
 */
public final class BdSailorPlatform {
    private static final BdSailorFeatureCenter sFeatureCenter = new BdSailorFeatureCenter();

    private BdSailorPlatform() {
    }

    public static BdSailorFeatureCenter getFeatureCenter() {
        return sFeatureCenter;
    }
}
