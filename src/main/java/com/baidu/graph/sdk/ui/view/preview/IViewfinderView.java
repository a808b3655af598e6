/*
 * Contract between the scanning screen and its viewfinder overlays: lifecycle calls, the hosting
 * view, frame rectangles, tip visibility, the focus drawable and the zoom value.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 取景框抽象接口定义取景框基本处理接口
 */
public interface IViewfinderView {

    /**
     * 离开
     */
    void leave();

    /**
     * 进入
     */
    void enter();

    /**
     * 扫码视图的View
     */
    View getView();

    /**
     * May return null, as QRCodeFinderView always does.
     */
    Rect getCustomViewRect();
    Rect getPreviewRect();

    /** 显示/不显示提示 */
    void setScanTipViewVisibility(boolean visibility);

    void setFocusDrawable(Drawable drawable, Rect newRect);

    /**
     * 得到变倍的值
     * @return 当前变倍值
     */
    int getZoomValue();

    /**
     * 释放
     */
    void release();
}
