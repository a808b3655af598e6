/*
 * A lifecycle contract for AR detectors: initialize, start, pause and release, plus caps on
 * detection count and duration.
 */
package com.baidu.graph.sdk.machinelearning.ar;

public interface ARDetectorInterface {

    /**
     * 初始化AR检测器
     */
    void initDetector();

    /**
     * 开始AR检测
     */
    boolean startDetector();

    /**
     * 暂停AR检测
     */
    boolean pauseDetector();

    /**
     * 释放AR检测器
     */
    void releaseDetector();

    void setMaxDetectCount(int maxDetectCount);


    void setMaxDetectTime(long maxDuration);

}
