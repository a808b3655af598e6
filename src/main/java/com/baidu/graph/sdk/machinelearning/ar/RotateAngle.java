package com.baidu.graph.sdk.machinelearning.ar;

/**
 *  角点检测中的图片旋转角度
 */

public enum RotateAngle {
    // 不旋转
    RotateAngel0,
    // 旋转90度
    RotateAngel90,
    // 旋转180度
    RotateAngel180,
    // 旋转270度
    RotateAngel270,
}
