/*
 * Base for scan-frame decorations: it holds the context, host view, bound and paint that
 * subclasses read while drawing, plus the shared alpha table and frame delay. Subclasses call
 * postInvalidateDelayed at the end of draw to request the next frame, which does nothing until
 * both setHostView and setBound have received non-null values, so the animation only repeats once
 * both are set.
 */
package com.baidu.graph.sdk.ui.view.scanline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Scan Line 类，提供绘制扫描样式的接口
 */
public abstract class ScanLine {
    //绘制的时间间隔 ms
    protected static final long ANIMATION_DELAY = 60L;
    //scanner 的透明度数组用于闪烁效果
    protected static final int[] SCANNER_ALPHA = { 0, 20, 40, 60, 80,
            100, 120, 140, 160, 180, 200, 180, 160, 140, 120, 100,
            80, 60, 40, 20 };
    //Context 为了在获取 density 的时候使用
    private Context mContext;
    //View 为了强制绘制
    private View mHostView;
    //绘图的范围
    private Rect mBound;
    //绘图画笔
    private Paint mPaint;

    public ScanLine(Context context) {
        mContext = context;
    }

    /**
     * 强制渲染，会调用到 onDraw 函数
     * @param delayMilliseconds 延迟时间
     */
    public void postInvalidateDelayed(long delayMilliseconds) {
        // Only the bound's area is invalidated, after the given delay, through
        // View.postInvalidateDelayed with the rectangle's edges.
        if (mHostView != null && mBound != null) {
            //只刷新绘图范围
            mHostView.postInvalidateDelayed(delayMilliseconds, mBound.left, mBound.top,
                    mBound.right, mBound.bottom);
        }
    }

    /**
     * 绘图接口，由子类实现
     * @param canvas 画布
     */
    public abstract void draw(Canvas canvas);

    public void setHostView(View view) {
        mHostView = view;
    }

    public View getHostView() {
        return mHostView;
    }

    public Rect getBound() {
        return mBound;
    }

    /**
     * The rectangle is stored by reference, so later changes the caller makes to it are seen by
     * the next draw.
     */
    public void setBound(Rect bound) {
        mBound = bound;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    public Context getContext() {
        return mContext;
    }
}
