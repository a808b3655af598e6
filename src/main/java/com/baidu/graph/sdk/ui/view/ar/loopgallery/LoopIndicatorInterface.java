package com.baidu.graph.sdk.ui.view.ar.loopgallery;

/** A looping pager adapter: its page count is a multiple of the real number of items. */
public interface LoopIndicatorInterface {
    /**
     * The number of distinct items, used for the dots and modulo; 0 when there is no data.
     */
    int getRealCount();
}
