/*
 * Reports the wheel's value moving from oldValue to newValue.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
