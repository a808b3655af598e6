/*
 * Listener told when the device starts moving and when it becomes still.
 */
package com.baidu.graph.sdk.machinelearning.ar.callback;

public interface ARDetectorMotionCallback {
    void deviceMove();

    void deviceQuiet();
}
