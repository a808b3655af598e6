/*
 * Animates a scan-line image sliding up and down inside the bound. On the first draw it derives
 * mRealBound from getBound, shifting top and bottom by half the image height and a fixed dp
 * offset, and fixes the image's horizontal extent with a small inset on each side. Each draw
 * places the image at mRealBound.top plus mScannerY, draws it, then calcScannerY moves mScannerY
 * by mStep pixels and reverses direction at 0 and at mRealBound.height(). Its own 10 ms
 * ANIMATION_DELAY hides the base value, so frames here repeat much faster.
 */
package com.baidu.graph.sdk.ui.view.scanline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 上下移动的横线
 */
public class MovingLine extends ScanLine {
        //绘制的时间间隔 ms
        protected static final long ANIMATION_DELAY = 10L;
        //动画平移的偏移量，因为图像周围有透明的边框，所以为了得到好的视觉效果，需要修改这部分值
        protected static final int OFFSET = 9;
        /**
         * Horizontal inset in dp on each side of the image, converted to pixels in draw.
         */
        protected static final int HOR_OFFSET = 2;
        //每次绘制时移动的长度
        private static final int MOVING_STEP = 3;
        //扫描线图像，用来获取整个图像的高度
        private final Drawable mLineDrawable;
        /**
         * Reused rectangle: left and right are fixed on the first draw, and only its vertical
         * position changes each frame through offsetTo.
         */
        private final Rect mLineDrawableBound;
        //动画图像的margin
        private final int mLineMargin;
        //真正的动画bound
        private final Rect mRealBound;
        //是否下移 由于上下移动要进行一次反转动画
        private boolean mIsMoveDown = true;
        /**
         * Pixel offset below mRealBound.top; calcScannerY keeps it within 0..mRealBound.height().
         */
        private int mScannerY = 0;
        /**
         * MOVING_STEP (3 dp) converted to pixels once in the constructor.
         */
        private int mStep = 0;

        public MovingLine(Context context) {
            super(context);
            Resources resources = context.getResources();
            mLineDrawable = resources.getDrawable(R.drawable.barcode_scan_line);
            mLineDrawableBound = new Rect();
            mLineMargin = mLineDrawable.getIntrinsicHeight() / 2;
            mRealBound = new Rect();
            mStep = DensityUtils.dip2px(context, MOVING_STEP);
        }

        @Override
        public void draw(Canvas canvas) {
            // Computed only once, so a later setBound does not change the travel range; getBound
            // must be non-null by the first draw because Rect.set reads it.
            if (mRealBound.isEmpty()) {
                int offset = DensityUtils.dip2px(getContext(), OFFSET);
                //两边各空出一段空间
                int horOffset = DensityUtils.dip2px(getContext(), HOR_OFFSET);
                mRealBound.set(getBound());
                // Example: mLineMargin 20 px and offset 18 px move the top up by 2 and the bottom
                // up by 38, so the travel height shrinks by 2 * offset = 36 px.
                mRealBound.top = mRealBound.top - (mLineMargin - offset);
                mRealBound.bottom = mRealBound.bottom - (mLineMargin + offset);

                mLineDrawableBound.set(mRealBound.left + horOffset, 0,
                        mRealBound.right - horOffset, mLineDrawable.getIntrinsicHeight());
                mLineDrawable.setBounds(mLineDrawableBound);
            }

            //设置扫描动画的垂直方向偏移量
            int lineLeft = mLineDrawableBound.left;
            int lineTop = mRealBound.top + mScannerY;
            // offsetTo keeps the image's width and height and only moves it.
            mLineDrawableBound.offsetTo(lineLeft, lineTop);
            mLineDrawable.setBounds(mLineDrawableBound);

            //具体的渲染
            mLineDrawable.draw(canvas);

            //确定下一次渲染位置
            calcScannerY();

            //移动动画切换快一点效果好点
            postInvalidateDelayed(ANIMATION_DELAY);
        }

        /**
         * 计算扫描线Y的位置
         * 如果已经达到最底端，则反转运动
         * 如果已达到最顶端，则反传运动
         */
        private void calcScannerY() {
            int realHeight = mRealBound.height();
            if (mIsMoveDown) {
                // Example: height 300, step 9 and mScannerY 297 give 306, which is clamped to 300
                // and flips the direction upward.
                int nextScannerY = mScannerY + mStep;
                if (nextScannerY >= realHeight) {
                    mIsMoveDown = false;
                    mScannerY = realHeight;
                } else {
                    mScannerY = nextScannerY;
                }
            } else {
                int nextScannerY = mScannerY - mStep;
                if (nextScannerY <= 0) {
                    mIsMoveDown = true;
                    mScannerY = 0;
                } else {
                    mScannerY = nextScannerY;
                }
            }
        }
}
