package com.baidu.graph.sdk.ui.view;

/** A view that turns with the device (0, 90, -90 or 180 degrees). */
public interface RotateObserver {
    /**
     * Told each time the device turns; rotation is in degrees.
     */
    void onRotationChanged(int rotation);

    /** Whether the orientation listener animates the turn. */
    boolean needAnimation();
}
