/*
 * Dims the view outside a centered window and draws a supplied drawable inside it.
 * setImageDrawable stores the drawable, and on a changed layout calculate fits it into the window
 * rect mDestRect. onDraw then paints four translucent black bands around that rect and draws the
 * drawable within it. getMaskRect returns the same Rect instance that layout writes into, so
 * callers see later recalculations.
 */
package com.baidu.graph.sdk.ui.view.customcrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class CustomMaskView extends View {

    private Context mContext;
    private Paint mPaint;
    private Paint mBmpPaint;
    /**
     * Its intrinsic size decides mDestRect, so it must be set before a layout change, because
     * calculate runs only then and does nothing while this is null.
     */
    private Drawable mBkDrawable;
    private Rect mDestRect;
    /**
     * Alpha out of 255 for the mask paint, so the bands are about one fifth opaque black.
     */
    private final int VIEW_ALPHA = 51;

    /**
     * Display width in pixels at or below which the smaller fit ratios apply.
     */
    private final int MIN_SCREEN_LIMIT = 480;
    private final float MAX_SCALE_WIDTH_SMALL = 0.76f;
    private final float MAX_SCALE_HEIGHT_SMALL = 0.48f;
    private final float MAX_SCALE_WIDTH_PREVIEW_FRAME = 0.8f;
    private final float MAX_SCALE_HEIGHT_PREVIEW_FRAME = 0.52f;

    /**
     * Vertical shift in dp for the centered window; a negative value moves it up, and calculate
     * scales it by display density.
     */
    private final int TOP_OFFSET_DELTA_CUSTOM = -43;

    public CustomMaskView(Context context) {
        super(context);
        init(context);
    }

    public CustomMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        if (null != mPaint) {
            mPaint.setColor(Color.argb(VIEW_ALPHA, 0, 0, 0));
        }
        mBmpPaint = new Paint();
        if (null != mBmpPaint) {
            mBmpPaint.setColor(Color.BLUE);
        }
        mDestRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputing only when the bounds change keeps mDestRect stable across repeated layouts
        // of the same size.
        if (changed) {
            calculate(left, top, right, bottom, mDestRect);
        }
    }

    /**
     * Only stores the drawable and requests neither layout nor redraw, so the window rect updates
     * at the next changed layout.
     */
    public final void setImageDrawable(Drawable src) {
        mBkDrawable = src;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four bands tile the view minus mDestRect: top and bottom span the full width, while
        // left and right cover only the rect's height, so no area is darkened twice.
        if (null != mDestRect && null != canvas) {
            // 上
            Rect rectTop = new Rect(0, 0, getMeasuredWidth(), mDestRect.top);
            canvas.drawRect(rectTop, mPaint);

            // 下
            Rect rectBottom = new Rect(0, mDestRect.bottom,
                    getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRect(rectBottom, mPaint);

            // 左
            Rect rectLeft = new Rect(0, mDestRect.top, mDestRect.left, mDestRect.bottom);
            canvas.drawRect(rectLeft, mPaint);

            // 右
            Rect rectRight = new Rect(mDestRect.right, mDestRect.top,
                    getMeasuredWidth(), mDestRect.bottom);
            canvas.drawRect(rectRight, mPaint);

            if (null != mBkDrawable) {
                // Bounds are reset on each draw so the drawable always fills the current window
                // rect.
                mBkDrawable.setBounds(mDestRect);
            }

            if (null != mBkDrawable) {
                mBkDrawable.draw(canvas);
            }
        }
    }

    /**
     * Fits the drawable inside a fraction of the layout size, keeping its aspect ratio, then
     * centers it and shifts it vertically by the density-scaled offset before writing the result
     * into rect. Example: a 1000x2000 layout on a 1080-pixel-wide display gives limits of
     * 800x1040. A 400x300 drawable scales by min(2, 3.47)=2 to 800x600. At density 3 the shift is
     * -129, giving rect (100, 571, 900, 1171).
     */
    private void calculate(int left, int top, int right, int bottom, Rect rect) {
        if (null != mBkDrawable) {
            int width = right - left;
            int height = bottom - top;

            int maxAllowedWidth;
            int maxAllowedHeight;

            // 屏幕宽度不超过480的手机按小屏比例处理，其余按预览框比例处理
            if (getResources().getDisplayMetrics().widthPixels <= MIN_SCREEN_LIMIT) {
                maxAllowedWidth = (int) (width * MAX_SCALE_WIDTH_SMALL);
                maxAllowedHeight = (int) (height * MAX_SCALE_HEIGHT_SMALL);
            } else {
                maxAllowedWidth = (int) (width * MAX_SCALE_WIDTH_PREVIEW_FRAME);
                maxAllowedHeight = (int) (height * MAX_SCALE_HEIGHT_PREVIEW_FRAME);
            }

            Float originWidth = null;
            if (null != mBkDrawable) {
                originWidth = (float) mBkDrawable.getIntrinsicWidth();
            }

            Float originHeight = null;
            if (null != mBkDrawable) {
                originHeight = (float) mBkDrawable.getIntrinsicHeight();
            }

            float widthScale = maxAllowedWidth / (originWidth * 1f);
            float heightScale = maxAllowedHeight / (originHeight * 1f);
            // The smaller of the two scales keeps both sides within their limits.
            float scale = widthScale > heightScale ? heightScale : widthScale;
            final int differentWidth = (int) (originWidth * scale);
            final int differentHeight = (int) (originHeight * scale);
            final int topDelta = (int) (TOP_OFFSET_DELTA_CUSTOM * getResources().getDisplayMetrics().density);
            final int resultLeft = (width - differentWidth) / 2;
            final int resultTop = ((height - differentHeight) / 2) + topDelta;
            final int resultRight = differentWidth + resultLeft;
            final int resultBottom = differentHeight + resultTop;
            rect.set(resultLeft, resultTop, resultRight, resultBottom);
        }
    }

    /**
     * Returns the live field, not a copy, so later layouts change what the caller holds.
     */
    public final Rect getMaskRect() {
        return mDestRect;
    }


}
