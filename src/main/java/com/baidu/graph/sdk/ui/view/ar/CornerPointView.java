/*
 * Overlay that scales detected corner points from camera-frame coordinates to view coordinates and
 * draws each as two stacked drawables: a fixed-size base and a top whose radius grows with the
 * point's depth relative to the other points. onLayout records the view size and an inner
 * rectangle inset below the title bar, above the tool bar and by a margin; updateCornerPoints
 * ignores points until that size is known, then stores the scaled set and invalidates. onDraw
 * consumes the stored points and clears them, so each update is drawn once.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.ui.view.preview.ViewfinderView;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.ArrayList;

public class CornerPointView extends ViewfinderView {
    private Drawable mDownDrawable = null;
    private Drawable mUpDrawable = null;
    /**
     * Stays -1 until the first changed layout, which lets updateCornerPoints drop points that
     * arrive before the view has a size.
     */
    private float mDisplayWidth = -1;
    private float mDisplayHeight = -1;

    private float mUpOffset;
    private float mDownOffset;
    private float mMargin;
    private static final float DEFAULT_MARGIN = 20;

    /**
     * Null until the first changed layout; onDraw can rely on it because points are only stored
     * once the display size, set in the same block, is positive.
     */
    private RectF mCornerDisplayRect = null;

    private int mDownDrawableRadius;
    private int mUpDrawableMaxRadius;
    private int mUpDrawableMinRadius;

    private ArrayList<Vec3> mCornerPoints = new ArrayList<>();

    public CornerPointView(Context context) {
        super(context);
        initCornerPointView(context);
    }

    public CornerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCornerPointView(context);
    }

    public CornerPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCornerPointView(context);
    }

    /**
     * Reads both drawables and all offsets and radii from resources once; the margin is 20 dp
     * converted to pixels.
     */
    protected void initCornerPointView(Context context) {
        Resources resources = context.getResources();
        mDownDrawable = resources.getDrawable(R.drawable.corner_point_down_view);
        mUpDrawable = resources.getDrawable(R.drawable.corner_point_up_view);
        mUpOffset = resources.getDimensionPixelSize(R.dimen.qingpai_titlebar_height);
        mDownOffset = resources.getDimensionPixelSize(R.dimen.category_tool_bar_height);
        mMargin = DensityUtils.dip2px(context, DEFAULT_MARGIN);
        mDownDrawableRadius = resources.getDimensionPixelSize(R.dimen.corner_point_down_radius);
        mUpDrawableMaxRadius = resources.getDimensionPixelSize(R.dimen.corner_point_up_max_radius);
        mUpDrawableMinRadius = resources.getDimensionPixelSize(R.dimen.corner_point_up_min_radius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mDisplayWidth = right - left;
            mDisplayHeight = bottom - top;

            // The top edge sits below the title bar height plus the margin and the bottom edge
            // above the tool bar height plus the margin, so points under those bars are not drawn.
            mCornerDisplayRect = new RectF();
            mCornerDisplayRect.left = mMargin;
            mCornerDisplayRect.right = mDisplayWidth - mMargin;
            mCornerDisplayRect.top = mUpOffset + mMargin;
            mCornerDisplayRect.bottom = mDisplayHeight - mDownOffset - mMargin;
        }
    }

    /**
     * Scales each axis separately and truncates to int, keeping z: a 640x480 frame in a 1080x1440
     * view gives scales 1.6875 and 3, so (320, 240) maps to (540, 720). Earlier points are
     * replaced, not merged.
     */
    public void updateCornerPoints(ArrayList<Vec3> points, int frameWidth, int frameHeight) {
        if (0 >= mDisplayWidth || 0 >= mDisplayHeight) {
            return;
        }
        float scaleX = mDisplayWidth / frameWidth;
        float scaleY = mDisplayHeight / frameHeight;
        mCornerPoints.clear();
        for (Vec3 point : points) {
            Vec3 displayPoint = new Vec3(
                    (int)(point.x * scaleX), (int)(point.y * scaleY), point.z);
            mCornerPoints.add(displayPoint);
        }
        // Invalidate the view to draw grid in view coordinate.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mDownDrawable || null == mUpDrawable || mCornerPoints.isEmpty()) {
            return;
        }
        // The depth range comes from this set only, so the radii are relative to the nearest and
        // farthest current points.
        float minDepth = mCornerPoints.get(0).z;
        float maxDepth = minDepth;
        for (Vec3 cornerPoint : mCornerPoints) {
            minDepth = Math.min(minDepth, cornerPoint.z);
            maxDepth = Math.max(maxDepth, cornerPoint.z);
        }
        float depthRange = maxDepth - minDepth;

        for (Vec3 cornerPoint : mCornerPoints) {
            float x = cornerPoint.x;
            float y = cornerPoint.y;
            float depth = cornerPoint.z;

            // Points outside the inner rectangle are skipped entirely, for both drawables.
            if (!mCornerDisplayRect.contains(x, y)) {
                continue;
            }

            mDownDrawable.setBounds(
                    (int) (x - mDownDrawableRadius),
                    (int) (y - mDownDrawableRadius),
                    (int) (x + mDownDrawableRadius),
                    (int) (y + mDownDrawableRadius));
            mDownDrawable.draw(canvas);

            // Linear between the min and max radius: depths 1 to 3 with radii 10 to 30 give depth
            // 2 a radius of 0.5 * 20 + 10 = 20.
            int upDrawableRadius = (int) ((depth - minDepth) / depthRange *
                (mUpDrawableMaxRadius - mUpDrawableMinRadius) + mUpDrawableMinRadius);
            mUpDrawable.setBounds(
                    (int) (x - upDrawableRadius),
                    (int) (y - upDrawableRadius),
                    (int) (x + upDrawableRadius),
                    (int) (y + upDrawableRadius));
            mUpDrawable.draw(canvas);
        }
        // Clearing here means any redraw without a new update shows no points.
        mCornerPoints.clear();
    }

    /**
     * Tips, enter, leave and preview calculation do nothing in this view, and no custom rect is
     * reported.
     */
    @Override
    protected void onDrawTips(Canvas canvas) {

    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }

    @Override
    protected void calculate(int parentWidth, int parentHeight, int preWidth, int preHeight,
                             Rect previewRect) {

    }

    @Override
    public Rect getCustomViewRect() {
        return null;
    }
}
