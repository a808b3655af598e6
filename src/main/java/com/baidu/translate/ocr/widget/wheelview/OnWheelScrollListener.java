package com.baidu.translate.ocr.widget.wheelview;

/** Told when the user starts and stops turning the wheel. */
public interface OnWheelScrollListener {
    /**
     * Called once per drag, when it first moves by a whole item; onScrollingFinished follows only
     * then.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
