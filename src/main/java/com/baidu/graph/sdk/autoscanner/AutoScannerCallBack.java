/*
 * Callback interface that lets auto-scan logic drive its UI: hint toasts, drawing or clearing a
 * result rectangle, and start/stop.
 */
package com.baidu.graph.sdk.autoscanner;

import android.graphics.Rect;

/**
 * autoscanner callback
 */
public interface AutoScannerCallBack {

    void refreshToast(boolean isAuto);
    void hideToast(boolean isHided);
    void cancleResultArea();
    void drawResultArea(Rect rect,int h,int w);

    void start();
    void stop();
}
