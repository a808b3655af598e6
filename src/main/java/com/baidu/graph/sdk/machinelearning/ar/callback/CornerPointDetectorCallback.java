/*
 * Listener for the corner-point detector's setup outcome and finished detections, which deliver
 * Vec3 points with the image width and height.
 */
package com.baidu.graph.sdk.machinelearning.ar.callback;

import com.baidu.graph.sdk.machinelearning.math.Vec3;

import java.util.ArrayList;

public interface CornerPointDetectorCallback {
    void initCornerPointDetectorSuccess();

    void initCornerPointDetectorError(String error);

    void finishCornerPointDetect(ArrayList<Vec3> cornerPoint, int imageWidth, int imageHeight);
}
