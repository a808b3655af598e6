/*
 * Combined listener for detector setup, AR recognition results, AR timeouts with a tip text, and
 * corner points with orientation and width.
 */
package com.baidu.graph.sdk.machinelearning.ar.callback;

import android.graphics.PointF;

import java.util.ArrayList;

public interface DetectorManagerCallback {
    void initDetectorSuccess();

    void initDetectorError(String error);

    void detectARSucess(String recogResult);

    void finishCornerPointDetect(ArrayList<PointF> cornerPoint, int orientation, int imageWidth);

    void detectAROvertime(String overTimeTip);
}
