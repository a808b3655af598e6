package com.baidu.browser.sailor.platform.featurecenter;

/**
 * What a hybrid feature's owner gets to drive the feature (see BdSailorHybridFeature.getSailorListener).
 */
public interface FeatureHandle {
}
