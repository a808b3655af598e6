/*
 * Listener for AR detector setup results, recognition results and detection timeouts.
 */
package com.baidu.graph.sdk.machinelearning.ar.callback;

public interface ARDetectorCallback {
    void initARDetectorSuccess();

    void initARDetectorError(String error);

    void detectARSuccess(String recogResult);

    void detectAROvertime();
}
