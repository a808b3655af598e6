/*
 * Declares the read-mode feature type as a FeatureHandle, adding no members.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.platform.featurecenter.FeatureHandle;

public interface ReadModeFeature extends FeatureHandle {
}
