/*
 * Contract for decoding one frame, given its bytes, size, rotation and camera face, into a float
 * array.
 */
package com.baidu.graph.sdk.autoscanner;

import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;

public interface IAutoScannerDecode {
    float[] decode(byte[] data, int width, int height, RotateAngle rotateAngle, int cameraFace);
}
