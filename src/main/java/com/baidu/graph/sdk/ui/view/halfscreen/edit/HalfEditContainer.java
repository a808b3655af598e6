/*
 * Hosts an image preview and a crop overlay in a half-screen panel, and animates the panel and the
 * image into place when a bitmap arrives. setImgBitmap starts two 500 ms animations: one resizes
 * the root and the image, the other reports a moving height to the half-screen callback. The crop
 * overlay is toggled by setCropViewVisible. While it shows, every touch goes to both the image and
 * the overlay. When a crop gesture ends, the region inside the shared Edge coordinates is cut out
 * of an image snapshot and handed to the callback.
 */
package com.baidu.graph.sdk.ui.view.halfscreen.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.halfscreen.IHalfScreenCB;
import com.baidu.graph.sdk.ui.view.crop.DragImageView;
import com.baidu.graph.sdk.ui.view.crop.edge.Edge;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * editContainer 上部
 */
public class HalfEditContainer extends FrameLayout implements DragImageView.OnDragViewLayoutChangedListener,
        HalfCropOverlayView.CropChangedCallBack, HalfCropOverlayView.CropGestureListener {
    /**
     * half view 高度的比例
     */
    public static final double EDIT_HEIGHT_SCALE = 0.382;
    /**
     * 高度最小值
     */
    private int editMinHeight = 400;
    /**
     * 图片宽高
     */
    private int bmpWidth, bmpHeight;
    /**
     * 图片宽高比例
     */
    private float bmpScale;
    /**
     * 屏幕高宽
     */
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * 测量宽度
     */
    private int originMeasureWidth;
    /**
     * 测量高度
     */
    private int originMeasureHeight;
    /**
     * Image bounds captured in setImgBitmap before any animation moves the image; resetHeight lays
     * the image out at these bounds again.
     */
    private int bmpLayoutBottom;
    private int bmpLayoutRight;
    private int bmpLayoutTop;
    private int bmpLayoutLeft;
    /**
     * 父view
     */
    private View mViewRoot;
    /**
     * Looked up but not read by any method of this class.
     */
    private View mEditRoot;
    /**
     * 图片
     */
    private DragImageView mDragImage;
    /**
     * 裁剪view
     */
    private HalfCropOverlayView mCropView;
    /**
     * Drives the height reported through the callback; mEditAnimator resizes the views themselves.
     */
    private ValueAnimator mHalfViewAnimator;
    /**
     * 动画
     */
    private ValueAnimator mEditAnimator;
    /**
     * 需要播放的bitmap
     */
    private Bitmap mBitmap;
    /**
     * The crop window in snapshot coordinates from the last getCropBitmap call, after negative
     * left and top are clamped to zero.
     */
    private Rect mActualCropWindow;

    /**
     * Receives height updates, the animation end and the cropped bitmap; every use is skipped
     * while it is null.
     */
    private IHalfScreenCB mIHalfScreenCB;

    public HalfEditContainer(Context context) {
        super(context);
        init(context);
    }

    public HalfEditContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HalfEditContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor. It inflates the layout into this view, hides the overlay, and
     * registers this class as the listener for crop changes, crop gestures and image layout
     * changes.
     */
    private void init(Context context) {
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.half_edit_layout, this, true);
        mEditRoot = (View) findViewById(R.id.edit_root);
        mDragImage = (DragImageView) findViewById(R.id.half_edit_drag);
        mCropView = (HalfCropOverlayView) findViewById(R.id.half_edit_crop);
        mCropView.setVisibility(GONE);
        mCropView.setCropChangedListener(this);
        mCropView.setGestureListener(this);
        mDragImage.setOnDragViewLayoutChangedListener(this);
        mScreenWidth = DensityUtils.getDisplayWidth(context);
        mScreenHeight = DensityUtils.getDisplayHeight(context);
    }

    /**
     * The band height is 0.382 of the display height, so a 1920 px display gives 733. At a
     * measured width of 1080, a 1000x500 bitmap has aspect ratio 2.0 and a fitted height of 540.
     * Since 540 <= 733, the horizontal variant runs; a taller image takes the vertical one. Both
     * animations start at the root's current bottom.
     */
    public void setImgBitmap(Bitmap bitmap, IHalfScreenCB iHalfScreenCB) {
        this.mIHalfScreenCB = iHalfScreenCB;
        mBitmap = bitmap;
        mCropView.setVisibility(GONE);
        bmpWidth = mBitmap.getWidth();
        bmpHeight = mBitmap.getHeight();
        bmpScale = 1.0f * bmpWidth / bmpHeight;
        if (mDragImage != null && mBitmap != null && !mBitmap.isRecycled()) {
            mDragImage.setImageBitmap(mBitmap);
            // Read right after setImageBitmap, so these are the bounds from the last layout pass,
            // not bounds fitted to the new bitmap.
            bmpLayoutLeft = mDragImage.getLeft();
            bmpLayoutRight = mDragImage.getRight();
            bmpLayoutTop = mDragImage.getTop();
            bmpLayoutBottom = mDragImage.getBottom();
        }
        editMinHeight = (int) (DensityUtils.getDisplayHeight(getContext()) * EDIT_HEIGHT_SCALE);
        int layoutHeight = (int) (getMeasuredWidth() / bmpScale);
        if (layoutHeight <= editMinHeight) {
            startHorEditAnimation(mViewRoot.getBottom(), (int) layoutHeight, getMeasuredWidth(), getMeasuredHeight());
        } else {
            startVerEditAnimation(mViewRoot.getBottom(), (int) editMinHeight, getMeasuredWidth(), getMeasuredHeight());
        }
        startScrollAnimation(mViewRoot.getBottom(), 0);
    }

    /**
     * Acts as a toggle: if the overlay is not VISIBLE (GONE or INVISIBLE), it is shown; otherwise
     * it is hidden.
     */
    public void setCropViewVisible() {
        if (mDragImage != null && mCropView != null && mCropView.getVisibility() != VISIBLE) {
            Rect dragWindow = new Rect(mDragImage.getLeft(),
                    mDragImage.getTop(), mDragImage.getRight(),
                    (mDragImage.getBottom()));

            // The default crop spans the full image width and the middle half of its height. For
            // an image at top 100 with height 800, the crop runs from 300 to 700.
            int dragMarginTop = mDragImage.getHeight() / 4;
            int dragMarginBottom = 3 * mDragImage.getHeight() / 4;

            Rect cropRect = new Rect(mDragImage.getLeft(), dragMarginTop + mDragImage.getTop(),
                    mDragImage.getRight(),
                    dragMarginBottom + mDragImage.getTop());

            mCropView.setDefaultRect(cropRect, dragWindow);
            mCropView.setVisibility(VISIBLE);
            // Gives the image the rectangle the overlay settled on, which may differ from the
            // requested default.
            mDragImage.setCropWindowRect(mCropView.getCurrentCropRect());

        } else {
            if (mCropView != null) {
                mCropView.setVisibility(GONE);
            }
        }

    }

    /**
     * 整个半屏view移动动画
     *
     * @param startTop 屏幕顶部距离
     * @param layoutTop half view高度
     */
    public void startScrollAnimation(final int startTop, final int layoutTop) {
        // Counts from startTop down to layoutTop. Each frame reports the value together with
        // startTop, so the receiver can scale against the starting height.
        mHalfViewAnimator = ValueAnimator.ofInt(startTop, layoutTop);
        mHalfViewAnimator.setDuration(500);
        mHalfViewAnimator.setInterpolator(new LinearInterpolator());
        mHalfViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animValue = (Integer) animation.getAnimatedValue();
                if (mIHalfScreenCB != null) {
                    mIHalfScreenCB.setHalfViewHeight(animValue, startTop);
                }
                // ValueAnimator's last frame yields the end value, so the end callback fires
                // there. It could fire earlier only if an intermediate frame produced that same
                // integer.
                if (animValue == layoutTop) {
                    if (mIHalfScreenCB != null) {
                        mIHalfScreenCB.onStartAnimationEnd();
                    }
                }
            }
        });
        mHalfViewAnimator.start();
    }

    /**
     * The image height scales linearly with the animated value: it equals scaleHeight at startTop
     * and layoutTop/startTop*scaleHeight at the end. With startTop 1920, scaleHeight 1920 and
     * layoutTop 540, it ends at 540 px, and its width is the aspect ratio times that, centered in
     * startWidth.
     */
    public void startHorEditAnimation(final int startTop, final int layoutTop, final int startWidth, final int scaleHeight) {

        mEditAnimator = ValueAnimator.ofInt(startTop, layoutTop);
        mEditAnimator.setDuration(500);
        mEditAnimator.setInterpolator(new LinearInterpolator());
        mEditAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int animValue = (Integer) animation.getAnimatedValue();

                // The root's bottom only follows the animation while the value is at least
                // editMinHeight. Below that it keeps the last size it was given, so the panel
                // never gets shorter than the band.
                if (animValue >= editMinHeight) {
                    mViewRoot.layout(getLeft(), getTop(), getRight(), (int) animValue);

                    ViewGroup.LayoutParams editRootLp = mViewRoot.getLayoutParams();
                    // Copying the new size into the layout params keeps the manual layout from
                    // being undone by the next layout pass.
                    editRootLp.width = mViewRoot.getWidth();
                    editRootLp.height = mViewRoot.getHeight();
                }

                int imageHeight = (int) (animValue * 1.0f / startTop * scaleHeight);
                int imageWidth = (int) (bmpScale * imageHeight);

                int left = (startWidth - imageWidth) / 2;
                int right = left + imageWidth;
                int top = getTop();
                int bottom = getTop() + imageHeight;

                // When the image is shorter than editMinHeight, it is centered vertically inside
                // that band by moving both edges down by half the gap.
                if (imageHeight < editMinHeight) {
                    top += (editMinHeight - imageHeight) / 2;
                    bottom += (editMinHeight - imageHeight) / 2;
                }

                // Calling layout directly moves the image on this frame without waiting for a
                // layout request.
                mDragImage.layout(left, top, right, bottom);
                ViewGroup.LayoutParams lp = mDragImage.getLayoutParams();
                lp.width = right - left;
                lp.height = imageHeight - getTop();
            }
        });
        mEditAnimator.start();
    }

    /**
     * Same height scaling as startHorEditAnimation, but the root's bottom tracks every animated
     * value down to layoutTop. The image is not centered in a band; its bottom is the raw image
     * height.
     */
    public void startVerEditAnimation(final int startTop, final int layoutTop, final int startWidth, final int scaleHeight) {

        mEditAnimator = ValueAnimator.ofInt(startTop, layoutTop);
        mEditAnimator.setDuration(500);
        mEditAnimator.setInterpolator(new LinearInterpolator());
        mEditAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int animValue = (Integer) animation.getAnimatedValue();

                mViewRoot.layout(getLeft(), getTop(), getRight(), (int) animValue);

                ViewGroup.LayoutParams editRootLp = mViewRoot.getLayoutParams();
                editRootLp.width = mViewRoot.getWidth();
                editRootLp.height = mViewRoot.getHeight();

                int imageHeight = (int) (animValue * 1.0f / startTop * scaleHeight);
                int imageWidth = (int) (bmpScale * imageHeight);

                int left = (startWidth - imageWidth) / 2;
                int right = left + imageWidth;
                int top = getTop();
                int bottom = imageHeight;

                mDragImage.layout(left, top, right, bottom);
                ViewGroup.LayoutParams lp = mDragImage.getLayoutParams();
                lp.width = right - left;
                lp.height = imageHeight - getTop();
            }
        });
        mEditAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((originMeasureWidth == 0 || originMeasureHeight == 0)
                && MeasureSpec.getSize(widthMeasureSpec) != 0
                && MeasureSpec.getSize(heightMeasureSpec) != 0) {
            originMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
            originMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so children never get events directly; onTouchEvent decides where
        // they go.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // With the overlay hidden or the view disabled, touches are still consumed but reach
        // neither child.
        if (!isEnabled() || mCropView.getVisibility() != VISIBLE) {
            return true;
        }

        // The image gets the event before the overlay, and both see the same event in this view's
        // coordinates.
        mDragImage.onTouchEvent(event);
        mCropView.onTouchEvent(event);
        return true;
    }

    /**
     * Hit test against the crop rectangle grown by the handle radius on every side. For a left
     * edge at 100 and a radius of 24, touches from x = 76 count.
     */
    private boolean checkTouchOnCrop(float evx, float evy) {

        float handl_Radius = mCropView.getHandlRadius();
        float leftShift = Edge.LEFT.getCoordinate() - handl_Radius;
        float topShift = Edge.TOP.getCoordinate() - handl_Radius;
        float rightShift = Edge.RIGHT.getCoordinate() + handl_Radius;
        float bottomShift = Edge.BOTTOM.getCoordinate() + handl_Radius;

        if (evx < leftShift || evx > rightShift || evy < topShift || evy > bottomShift) {
            return false;
        }

        return true;
    }

    /**
     * 还原halfView 图片高度,用于滑动下拉,回到原点
     */
    public void resetHeight() {
        // Uses the height captured in onMeasure and the image bounds captured in setImgBitmap.
        // Calling it before either has run lays views out with zeros.
        mViewRoot.layout(getLeft(), getTop(), getRight(), originMeasureHeight);

        ViewGroup.LayoutParams editRootLp = mViewRoot.getLayoutParams();
        editRootLp.width = mViewRoot.getWidth();
        editRootLp.height = mViewRoot.getHeight();

        mDragImage.layout(bmpLayoutLeft, bmpLayoutTop, bmpLayoutRight, bmpLayoutBottom);
        ViewGroup.LayoutParams lp = mDragImage.getLayoutParams();
        lp.width = bmpLayoutRight - bmpLayoutLeft;
        lp.height = bmpLayoutBottom - bmpLayoutTop;

        if (mCropView != null) {
            // INVISIBLE rather than GONE, but setCropViewVisible treats both as hidden, so its
            // next call shows the overlay again.
            mCropView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 移动popview 作用: 和view top相关的都要处理
     */
    public void moveEdit(int animPos) {
        // Moves the root so its top sits at animPos while keeping this view's height. Zero or
        // negative positions leave it where it is.
        if (animPos > 0) {
            mViewRoot.layout(getLeft(), animPos, getRight(), animPos + getHeight());
        }
    }

    public void onDestory() {
        // The image view drops its reference before the bitmap is recycled below, so it no longer
        // holds the recycled bitmap.
        if (mDragImage != null) {
            mDragImage.setImageBitmap(null);
        }
        if (mHalfViewAnimator != null) {
            mHalfViewAnimator.cancel();
            mHalfViewAnimator = null;
        }
        if (mEditAnimator != null) {
            mEditAnimator.cancel();
            mEditAnimator = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onCropChanged(Rect rect) {
        mDragImage.setCropWindowRect(rect);
    }

    @Override
    public void onLayoutChanged(boolean changed, int left, int top, int right,
                                int bottom) {
        // Clamps the image's new bounds to this container, inset by the overlay's left and top
        // padding on both sides. With padding 20 and width 1080, a right edge of 1100 becomes
        // 1060.
        Rect rect = new Rect(left, top, right, bottom);

        int hPadding = 0;
        int vPadding = 0;
        if (mCropView != null) {
            hPadding = mCropView.getPaddingLeft();
            vPadding = mCropView.getPaddingTop();
        }

        rect.left = (left < hPadding ? hPadding : left);
        rect.right = (right > getWidth() - hPadding ? getWidth() - hPadding : right);
        rect.top = (top < vPadding ? vPadding : top);
        rect.bottom = (bottom > getHeight() - vPadding ? getHeight() - vPadding : bottom);

        // Bounds are passed on only while a live bitmap is set, so layouts after recycling leave
        // the overlay unchanged.
        if (mCropView != null && mBitmap != null && !mBitmap.isRecycled()) {
            mCropView.setBitmapRect(rect);
            mCropView.setBackgroundWindowRect(rect);
            mCropView.invalidate();
        }

    }

    /**
     * 半屏，裁剪图大图确认回调
     */
    @Override
    public void onGestureMoveUp() {

        // The crop is computed before the visibility and callback checks. A bitmap that fails
        // those checks is not handed out.
        Bitmap cropBitmap = getCropBitmap();
        if (mCropView.getVisibility() == VISIBLE && mIHalfScreenCB != null
                && cropBitmap != null && !cropBitmap.isRecycled()) {

            mIHalfScreenCB.editBitmapCb(cropBitmap);
        }

    }

    /**
     * Returns a bitmap the caller owns, or null when there is no snapshot or the clamped size is
     * zero or negative.
     */
    public Bitmap getCropBitmap() {
        Bitmap bitmap = null;
        Bitmap finalBmp = null;
        bitmap = mDragImage.createSnapShot();
        if (bitmap != null && !bitmap.isRecycled()) {
            Point leftTop = new Point(mDragImage.getLeft(), mDragImage.getTop());
            Rect actualCropRect = new Rect();
            // Rounding inward (ceil for left and top, floor for right and bottom) keeps the crop
            // inside the fractional edges.
            actualCropRect.left = (int) Math.ceil(Edge.LEFT.getCoordinate());
            actualCropRect.top = (int) Math.ceil(Edge.TOP.getCoordinate());
            actualCropRect.right = (int) Math.floor(Edge.RIGHT.getCoordinate());
            actualCropRect.bottom = (int) Math.floor(Edge.BOTTOM.getCoordinate());

            mActualCropWindow = new Rect();
            // Subtracting the image's top-left converts container coordinates into snapshot
            // coordinates. For example, edge x 31 with image left 40 gives -9, which the next line
            // clamps to 0.
            mActualCropWindow.left = actualCropRect.left - leftTop.x;
            mActualCropWindow.right = actualCropRect.right - leftTop.x;
            mActualCropWindow.top = actualCropRect.top - leftTop.y;
            mActualCropWindow.bottom = actualCropRect.bottom - leftTop.y;

            mActualCropWindow.left = mActualCropWindow.left < 0 ? 0 : mActualCropWindow.left;
            mActualCropWindow.top = mActualCropWindow.top < 0 ? 0 : mActualCropWindow.top;
            // The size comes from the unclamped rectangle, so moving a negative origin to 0 does
            // not shrink it. The checks below then cap it to what fits in the snapshot.
            int cropWidth = Math.abs(actualCropRect.right - actualCropRect.left);
            int cropHeight = Math.abs(actualCropRect.bottom - actualCropRect.top);

            cropWidth = cropWidth > bitmap.getWidth() ? bitmap.getWidth() : cropWidth;
            cropHeight = cropHeight > bitmap.getHeight() ? bitmap.getHeight() : cropHeight;
            if (mActualCropWindow.left + cropWidth > bitmap.getWidth()) {
                cropWidth = bitmap.getWidth() - mActualCropWindow.left;
            }
            if (mActualCropWindow.top + cropHeight > bitmap.getHeight()) {
                cropHeight = bitmap.getHeight() - mActualCropWindow.top;
            }

            if (cropWidth > 0 && cropHeight > 0) {
                finalBmp = Bitmap.createBitmap(bitmap,
                        mActualCropWindow.left,
                        mActualCropWindow.top,
                        cropWidth,
                        cropHeight);
            }

            // Bitmap.createBitmap can return its source when the region covers the whole bitmap.
            // The snapshot is recycled only when it is not the returned object.
            if (bitmap != finalBmp && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }

        return finalBmp;
    }

    /**
     * 裁剪mDrag bitmap
     */
    public Bitmap cropBitmap() {
        // Unlike getCropBitmap, this never returns null for a valid snapshot, and the snapshot is
        // not recycled here.
        Bitmap cropBitmap = null;
        Bitmap bitmap = mDragImage.createSnapShot();
        if (bitmap != null && !bitmap.isRecycled()) {
            // falls back to the whole snapshot if cropping fails
            cropBitmap = bitmap;
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            Rect actualCropRect = new Rect();
            actualCropRect.left = (int) Math.ceil(Edge.LEFT.getCoordinate());
            actualCropRect.top = (int) Math.ceil(Edge.TOP.getCoordinate());
            actualCropRect.right = (int) Math.floor(Edge.RIGHT.getCoordinate());
            actualCropRect.bottom = (int) Math.floor(Edge.BOTTOM.getCoordinate());

            try {

                int x = actualCropRect.left - mDragImage.getLeft();
                int y = actualCropRect.top - mDragImage.getTop();
                int width = actualCropRect.width();
                int height = actualCropRect.height();

                // Here the crop rectangle is converted into snapshot coordinates by subtracting
                // the image offset, as in getCropBitmap.
                if (x + width > imageWidth) {
                    // Width and height are capped before x and y are clamped to zero. A size that
                    // went negative is then replaced by the full snapshot dimension.
                    width = imageWidth - x;
                }
                if (y + height > imageHeight) {
                    height = imageHeight - y;
                }

                x = x < 0 ? 0 : x;
                y = y < 0 ? 0 : y;
                width = width < 0 ? imageWidth : width;
                height = height < 0 ? imageHeight : height;

                // The filter flag is true and no matrix is given, so the pixels are copied without
                // scaling.
                cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, null, true);
            } catch (OutOfMemoryError e) {
                // On any failure, the whole-snapshot fallback set above is returned.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cropBitmap;
    }

    public void onBackPressed() {
        // Restores the layout and hides the overlay, then detaches the bitmap from the image view.
        // Unlike onDestory, it does not recycle the bitmap.
        resetHeight();
        if (mDragImage != null) {
            mDragImage.setImageBitmap(null);
        }
    }

}
