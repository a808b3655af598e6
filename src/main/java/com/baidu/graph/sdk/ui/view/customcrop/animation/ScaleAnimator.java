/*
 * Animates a fraction from 0 to 1 over a given or default duration. On each frame it gives a
 * listener the start and end matrix values plus a result buffer. The interpolation between the two
 * matrices is left to the listener, which can read the fraction from the animator and fill the
 * result array.
 */
package com.baidu.graph.sdk.ui.view.customcrop.animation;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    // 开始矩阵
    private float[] mStart;

    // 结束矩阵
    private float[] mEnd;

    // 结果矩阵
    private float[] mResult;

    private onScaleAnimateListener mlistener;

    /**
     * 缩放动画默认时长（毫秒）
     */
    public static final int SCALE_ANIMATOR_DURATION = 300;

    /**
     * Both matrices are copied into 9-element arrays here, so changing them after construction
     * does not affect the animation.
     */
    public ScaleAnimator(Matrix start, Matrix end, long duration) {
        mStart = new float[9];
        mEnd = new float[9];
        mResult = new float[9];

        setFloatValues(0f, 1f);

        setDuration(duration);

        addUpdateListener(this);

        start.getValues(mStart);
        end.getValues(mEnd);
    }

    public ScaleAnimator(Matrix start, Matrix end) {
        this(start, end, SCALE_ANIMATOR_DURATION);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null != mlistener) {
            // The same three arrays are passed on every frame, and mResult is never written by
            // this class, only by listeners.
            mlistener.onScaleAnimationUpdate(mStart, mEnd, mResult, animation);
        }
    }

    public void setScaleAnimateListener(onScaleAnimateListener listener) {
        mlistener = listener;
    }

    /**
     * 缩放动画监听
     */
    public interface onScaleAnimateListener {

        void onScaleAnimationUpdate(float[] start, float[] end,
                                    float[] result, ValueAnimator animation);
    }
}
