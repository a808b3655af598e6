/*
 * Draws a scanning overlay on top of the camera preview: a half-transparent black mask around the
 * framing rectangle, and a scan-line drawable that sweeps up and down inside it. calculate sizes
 * and centres the frame. onDraw masks around the inherited mPreviewRect. resume builds the sweep
 * limits once through initRect and starts an endlessly reversing animator, which moves the line
 * and invalidates the view. leave and release cancel the animator, and its end listener then parks
 * the line at the top limit.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 */
public class CategoryQRCodeFinderView extends ViewfinderView {

    protected final static int MAX_FRAME_HEIGHT = 1000;
    protected final static int MAX_FRAME_WIDTH = 1000;
    /**
     * Vertical inset in dp, converted to px in the constructor; initRect combines it with half the
     * line height to set the sweep limits.
     */
    protected final static int OFFSET = 9;
    protected final static int HOR_OFFSET = 2;

    private final static float SCALE_PREVIEW_FRAME = 0.75f;

    private final static int VIEW_ALPHA = 128;
    /**
     * Upward shift of the frame in dp, scaled by display density in calculate, e.g. -40 at density
     * 3 gives -120 px.
     */
    private final static int TOP_OFFSET_DELTA = -40;

    private Drawable mLineDrawable;
    private Rect mLineDrawableBound;
    private ValueAnimator mAnimator;
    private Paint mPaint;
    private boolean paused;
    private Rect mRealBound;
    /**
     * Half the scan line's intrinsic height, so initRect can allow for the line's own thickness at
     * both ends of the sweep.
     */
    private final int mLineMargin;
    private int mCurrentYCoordinate;
    private int verOffset;
    private int horOffset;

    public CategoryQRCodeFinderView(Context context) {
        super(context);
        mBkDrawable = context.getResources().getDrawable(R.drawable.barcode_scanner_center_image1);
        mLineDrawable = context.getResources().getDrawable(R.drawable.barcode_scan_line);

        mPaint = new Paint();
        mPaint.setColor(Color.argb(VIEW_ALPHA, 0, 0, 0));

        mLineMargin = mLineDrawable.getIntrinsicHeight() / 2;
        verOffset = DensityUtils.dip2px(getContext(), OFFSET);
        horOffset = DensityUtils.dip2px(getContext(), HOR_OFFSET);

        setRespondOnePointerZoom(true);
    }

    /**
     * Computes the framing rectangle for the given bounds.
     * @param rect receives the framing rectangle
     */
    @Override
    public void calculate(int left,int top,int right,int bottom, Rect rect) {

        int width = (int) (right - left);
        int height = (int) (bottom - top);
        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder", "calculate(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ", x="
                    + width + ", y=" + height + ")");
        }

        // Frame width is 75% of the available width, clamped to 175..1000 px; height uses the same
        // clamps but never exceeds the width, e.g. 1080x1920 gives 810x810.
        int width2 = (int) (width * SCALE_PREVIEW_FRAME);
        int height2 = -1;
        if (width2 < 175) {
            width2 = 175;
        } else if (width2 > MAX_FRAME_WIDTH) {
            width2 = MAX_FRAME_WIDTH;
        }

        height2 = Math.min(width2, (int) (height * SCALE_PREVIEW_FRAME));
        if (height2 < 175) {
            height2 = 175;
        } else if (height2 > MAX_FRAME_HEIGHT) {
            height2 = MAX_FRAME_HEIGHT;
        }
        // For 1080x1920 at density 3: offset -120, leftOffset 135, topOffset 555, so the frame is
        // (135, 435, 945, 1245), centred horizontally and raised 120 px above the vertical centre.
        int offset = (int) (TOP_OFFSET_DELTA * getResources().getDisplayMetrics().density);
        int leftOffset = (width - width2) / 2;
        int topOffset = (height - height2) / 2;
        int topOffset2 = topOffset + offset;

        // Used only when the inherited mPreviewScreenRect flag is set; in the example above
        // previewTopOffset is 435 - 270 = 165, and the rectangle spans 165..1140 vertically.
        int previewTopOffset = topOffset2 - Math.abs(width - width2);
        if (mPreviewScreenRect) {
            mScreenRect.set(left, previewTopOffset, right, previewTopOffset + height2 + previewTopOffset);
        }
        // The frame comes from width and height alone, so left and top affect only mScreenRect.
        rect.set(leftOffset, topOffset2, leftOffset + width2, topOffset2 + height2);
        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder", "Calculated framing rect: " + rect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw mask background
        final Rect frame = this.mPreviewRect;
        //top
        Rect rect = new Rect(/*left=*/0, /*top=*/0, /*right=*/getMeasuredWidth(), /*bottom=*/frame.top);
        // The mask is drawn as four strips around the frame, so the frame's interior stays
        // uncovered.
        canvas.drawRect(rect, mPaint);
        //bottom
        rect = new Rect(/*left=*/0, /*top=*/frame.bottom, /*right=*/getMeasuredWidth(), /*bottom=*/getMeasuredHeight());
        canvas.drawRect(rect, mPaint);
        //left
        rect = new Rect(/*left=*/0, /*top=*/frame.top, /*right=*/frame.left, /*bottom=*/frame.bottom);
        canvas.drawRect(rect, mPaint);
        //right
        rect = new Rect(/*left=*/frame.right, /*top=*/frame.top, /*right=*/getMeasuredWidth(), /*bottom*/frame.bottom);
        canvas.drawRect(rect, mPaint);

        // Drawn after the mask so it sits on top, at whatever bounds the animator or initRect last
        // set.
        mLineDrawable.draw(canvas);

    }

    @Override
    protected void onDrawTips(Canvas canvas) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // initRect must run first because the animator's range is read from mRealBound.
        initRect();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // One pass from the top limit to the bottom limit takes 1.7 s; REVERSE plus INFINITE makes
        // the line bounce until the animator is cancelled.
        mAnimator = ValueAnimator.ofInt(mRealBound.top, mRealBound.bottom);
        mAnimator.setDuration(1700);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentYCoordinate = (Integer) animation.getAnimatedValue();
                // the animated value is the top of the line's bounds
                mLineDrawableBound.offsetTo(mLineDrawableBound.left, mCurrentYCoordinate);
                mLineDrawable.setBounds(mLineDrawableBound);
                invalidate();
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With infinite repeats this runs only after cancel, as from leave or release, and
                // it puts the line back at the top limit.
                initRect();
                if (mLineDrawableBound != null) {
                    mLineDrawableBound.offsetTo(mLineDrawableBound.left, mRealBound.top);
                    mLineDrawable.setBounds(mLineDrawableBound);
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        mAnimator.start();
    }

    /**
     * Both rectangles are built only on the first call, from mPreviewRect as it is then, so later
     * changes to mPreviewRect don't move the sweep. With a 20 px line (margin 10) and verOffset
     * 27, the limits are frame.top + 17 and frame.bottom - 37, so the line's lower edge stops 17
     * px above frame.bottom, the same inset as at the top.
     */
    private void initRect() {
        if (mRealBound == null) {
            mRealBound = new Rect();
            mRealBound.set(mPreviewRect);
            mRealBound.top = mRealBound.top - (mLineMargin - verOffset);
            mRealBound.bottom = mRealBound.bottom
                    - (mLineMargin + verOffset);
        }

        if (mLineDrawableBound == null) {
            mLineDrawableBound = new Rect();
            // The line spans mRealBound's width, inset by horOffset on each side.
            mLineDrawableBound.set(mRealBound.left + horOffset, 0,
                    mRealBound.right - horOffset, mLineDrawable.getIntrinsicHeight());
            mLineDrawableBound.offsetTo(mLineDrawableBound.left, mLineDrawableBound.top);
            mLineDrawable.setBounds(mLineDrawableBound);
        }
    }

    @Override
    public void leave() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

    }

    @Override
    public void enter() {
    }

    @Override
    public Rect getCustomViewRect() {
        return null;
    }

    @Override
    public void release() {
        super.release();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
