/*
 * Runs a 0-to-1 value animation and, on every frame, hands a listener the fling velocity as a
 * per-frame amount together with the animator. The listener decides how that vector moves content;
 * the animator changes nothing else.
 */
package com.baidu.graph.sdk.ui.view.customcrop.animation;

import android.animation.ValueAnimator;

public class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    /** 快速滑动减速的倍数 */
    public static final float FLING_DAMPING_FACTOR = 0.7f;

    /** 每秒帧数 */
    public static final float FRAME = 60f;

    // 速度数组, 0 代表x轴方向的速度，1代表y轴方向的速度
    private float[] mVector;

    private onFilingAnimateListener mlistener;

    /**
     * Dividing by FRAME turns per-second velocities into per-frame steps; for example, 1200 px/s
     * on x becomes 20 per frame.
     */
    public FlingAnimator(float velocityX, float velocityY) {
        // 设置float型初始值分别为0和1
        setFloatValues(0.0f, 1.0f);

        // 添加监听器
        addUpdateListener(this);

        // 初始化速度对象
        mVector = new float[] {velocityX / FRAME, velocityY / FRAME};
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null != mlistener) {
            // The same array instance is passed on every frame, so any change a listener writes
            // into it carries over to the next frame.
            mlistener.onFilingAnimationUpdate(mVector, animation);
        }
    }

    public void setFilingAnimateListener(onFilingAnimateListener listener) {
        mlistener = listener;
    }

    /**
     * 惯性滑动动画监听
     */
    public interface onFilingAnimateListener {

        void onFilingAnimationUpdate(float[] vector, ValueAnimator animation);
    }
}
