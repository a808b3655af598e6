/*
 * Callbacks for a view entering the top, moving-to-top, bottom, half and initial states.
 */
package com.baidu.graph.sdk.ui.view.ar;

public interface ARViewStateListener {
    void onTopState();

    void onMoveToTopState();

    void onBottomState();

    void onHalfState();

    void onInitState();
}
