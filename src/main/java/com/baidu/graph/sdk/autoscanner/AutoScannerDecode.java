/*
 * Turns one camera frame into a bounding box in frame coordinates. The frame is scaled into a
 * 3×224×224 float matrix and passed to MDL.predictImage. A four-value result is rotated to the
 * camera's orientation, mirrored vertically for the front camera and scaled back up. Failed
 * scaling, a prediction exception or a result without exactly four values all produce null.
 */
package com.baidu.graph.sdk.autoscanner;

import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.utils.PixelUtils;

/**
 * AutoScannerDecode类的实现
 */
public class AutoScannerDecode implements IAutoScannerDecode {
    public static final String TAG = "AutoScannerDecode";
    public static final boolean DEBUG = AppConfigKt.getAUTOSCANNER_DEBUG();

    /**
     * Package-private, so instances are created only from this package.
     */
    AutoScannerDecode() {

    }

    @Override
    public float[] decode(byte[] data, int width, int height, RotateAngle rotateAngle, int cameraFace) {

        float[] resultRect = null;
        // 3 * 224 * 224
        float[] matrix = new float[150528];
        // When the frame cannot be scaled into the matrix, no prediction runs and null is
        // returned.
        if (PixelUtils.getScaledMatrix(data, matrix, width, height)) {
            long predictStartTime = 0;
            float[] predictResult = null;
            if (DEBUG) {
                predictStartTime = System.currentTimeMillis();
            }
            try {
                predictResult = MDL.predictImage(matrix);
            } catch (MDLException e) {
                if (e != null && LogContents.autoScanLogContent != null) {
                    LogContents.autoScanLogContent.setMdlExceptionMsg(e.getMessage());
                }
                if (DEBUG) {
                    Log.d("AutoScannerDecode", e.getMessage());
                }
            }
            if (predictResult != null && predictResult.length == 4) {
                if (DEBUG) {
                    long predictEndTime = System.currentTimeMillis();
                    long predictCostTime = predictEndTime - predictStartTime;
                    Log.d("AutoScannerDecode" , "mdl predictImage cost " + predictCostTime);
                    Log.d("AutoScannerDecode" , "predict return ("+predictResult[0]+","
                            +predictResult[1]+","+ predictResult[2]+","+predictResult[3]+")");
                }
                // Width scale comes from the frame height and height scale from the frame width,
                // because the box is rotated so that the frame's height becomes the x extent. For
                // a 1280×720 frame, scaleW = 720/224 ≈ 3.214 and scaleH = 1280/224 ≈ 5.714.
                float scaleW = height / 224.0f;
                float scaleH = width / 224.0f;

                resultRect = rotateScaleRect(
                        predictResult
                        , 224
                        , 224
                        , rotateAngle
                        , cameraFace
                        , scaleW
                        , scaleH);
            }
        }
        return resultRect;
    }

    /**
     * 将预测的矩形框坐标按正确方向进行旋转，并放缩到原尺寸大小。
     *
     * @param src 预测的矩形框
     * @param w 原图的宽（224）
     * @param h 原图的高（224）
     * @param rotateAngel 当前相机方向
     * @param cameraFace 0-后置摄像头，1-前置摄像头
     * @param scaleW x方向的缩放比例
     * @param scaleH y方向的缩放比例
     * @return 预测的矩形框roi区域
     */
    private float[] rotateScaleRect(float[] src
            , int w
            , int h
            , RotateAngle rotateAngel
            , int cameraFace
            , float scaleW
            , float scaleH) {
        float[] dst = new float[4];

        // Example for 90°: src (10,20,100,200) with w = 224 becomes (224−200, 10, 224−20, 100) =
        // (24,10,204,100). Any angle other than 90, 180 or 270 leaves dst at zeros, which gives a
        // zero-width box that the handler reports as a miss.
        if (rotateAngel == RotateAngle.RotateAngel90) {
            dst[0] = w - src[3];
            dst[1] = src[0];
            dst[2] = w - src[1];
            dst[3] = src[2];
        } else if (rotateAngel == RotateAngle.RotateAngel180) {
            dst[0] = w - src[2];
            dst[1] = h - src[3];
            dst[2] = w - src[0];
            dst[3] = h - src[1];
        } else if (rotateAngel == RotateAngle.RotateAngel270) {
            dst[0] = src[1];
            dst[1] = h - src[2];
            dst[2] = src[3];
            dst[3] = h - src[0];
        }

        // 前置摄像头
        if (cameraFace == 1) {
            float top = dst[1];
            dst[0] = dst[0];
            dst[1] = h - dst[3];
            dst[2] = dst[2];
            dst[3] = h - top;
        }
        // Scaling comes last, after rotation and mirroring in 224 space, so the mirror uses h =
        // 224 rather than the frame size.
        dst[0] *= scaleW;
        dst[1] *= scaleH;
        dst[2] *= scaleW;
        dst[3] *= scaleH;
        return dst;
    }
}
