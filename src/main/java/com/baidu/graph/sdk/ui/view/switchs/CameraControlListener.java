package com.baidu.graph.sdk.ui.view.switchs;

/**
 * 定义点击对焦等操作监听接口
 */
public interface CameraControlListener {

    //点击对焦
    boolean focusOnTouch(float x, float y);

    // 变倍
    void changeZoomValue(int targetZoom);

    // 获取变倍值
    int getCameraZoomValue();

    // 设置变倍值
    void setZoomValue(int zoomValue);
}
