/*
 * Declares a read-mode callback type as a FeatureCallback, adding no members.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.feature.callback.FeatureCallback;

public interface ReadModeFeatureListener extends FeatureCallback {
}
