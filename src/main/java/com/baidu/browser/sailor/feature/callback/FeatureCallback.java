/*
 * Declares a status query and a reset for a feature callback.
 */
package com.baidu.browser.sailor.feature.callback;

public interface FeatureCallback {
    public int getStatus();

    public void reset();
}
