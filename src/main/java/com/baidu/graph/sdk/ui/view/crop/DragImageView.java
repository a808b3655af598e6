/*
 * An ImageView that the user pans with one finger and pinch-resizes with two by moving its own
 * layout frame rather than the image inside it, while trying to keep that frame over a crop
 * rectangle given from outside. onTouchEvent picks a mode from down and pointer-down events; each
 * move then feeds the change in finger position or spacing to postTranslate or setScale. Both
 * build a candidate frame in the mCurrent* fields and apply it through layout or setFrame, whose
 * override reports every frame to a listener; postTranslate and the rotation path first run
 * fitBoundary. rotate plays a 90° animation about the parent centre, then snapshots and turns the
 * drawn content, recomputes the frame and swaps the drawable through reflection. Parent size, bar
 * heights and the crop rectangle are read on every gesture and stay 0 or null until the caller
 * sets them.
 */
package com.baidu.graph.sdk.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.view.GestureListener;
import com.baidu.graph.sdk.ui.view.crop.util.HandleUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DragImageView extends ImageView {

    /**
     * 图片最大放大倍数
     */
    private static final int MAX_SCALE_MULTIPLE = 5;
    /**
     * Divisor for a pinch step: each side moves by size × |1 − ratio| / 4. A 1000-px-wide view
     * pinched at ratio 1.5 grows 125 px per side, to 1250, so only 1.25× rather than 1.5×.
     */
    private static final int SCALE_FACTOR = 4;
    private static final String TAG = "DragImageView";
    private static final float ZOOMOUT_FACTOR = 0.9f;
    /**
     * Gates every Log.d call in this class.
     */
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * 触点距离变化的阈值
     */
    private static final float GAP_DISTANCE_THRESHOLD = 5.0f;

    /**
     * 触点移动模式定义：无操作，拖动移动，缩放
     */
    private enum MODE {
        NONE, DRAG, ZOOM
    }

    // 当前控件边界
    private int mCurrentLeft;
    private int mCurrentTop;
    private int mCurrentRight;
    private int mCurrentBottom;

    // 拖拽模式记录点定义
    private PointF mBeforeMidPoint = new PointF();
    /**
     * During a drag these hold the previous and current finger position; during a zoom, the
     * previous and current midpoint of the first two pointers. Only their difference is used, in
     * postTranslate.
     */
    private PointF mAfterMidPoint = new PointF();
    /**
     * Spacing at the last applied scale step, not at the last move event, so small spacing changes
     * add up across moves until one passes the threshold.
     */
    private float mBeforeDistance;
    private float mAfterDistance;
    /**
     * Becomes DRAG only after an accepted ACTION_DOWN, ZOOM when a second pointer lands, and NONE
     * again when any pointer lifts.
     */
    private MODE mode = MODE.NONE;

    /**
     * Parent size in pixels from the caller. It sets the 90% box used by postTranslate and
     * setScale and the pivot used by rotate.
     */
    private int mParentWidth;
    private int mParentHeight;

    /**
     * 图片大小(原始大小)
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    // 图片可以最大或最小的大小
    private int mMaxWidth;
    private int mMaxHeight;
    private int mMinWidth;
    private int mMinHeight;

    private float scaleRatio;
    private RotateAnimation mRotateAnimation;

    // 是否控制VIEW的高度值
    private boolean mIsControlV = false;
    // 是否控制VIEW的宽度值
    private boolean mIsControlH = false;

    private OnDragViewLayoutChangedListener mOnDragViewLayoutChangedListener;
    private GestureListener mGestureListener;
    /**
     * Both are taken off the parent height before the 90% box height is derived.
     */
    private int mActionBarHeight;
    private int mBottomBarHeight;
    /**
     * Crop rectangle compared directly with this view's frame edges. While null, no drag starts,
     * fitBoundary does nothing and zoom-out always takes the plain step.
     */
    private Rect mCropWindow;
    /**
     * Margin around the crop rectangle inside which a touch-down does not start a drag; it stays 0
     * with the one-argument constructor.
     */
    private int mCropWindowHotspotRadius;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Floored to whole pixels because it is added to integer Rect edges.
        mCropWindowHotspotRadius = (int)Math.floor(HandleUtil.getTargetRadius(getContext()));
    }

    public void setGestureListener(GestureListener listener) {
        this.mGestureListener = listener;
    }

    public void setParentWidth(int w) {
        mParentWidth = w;
    }

    public void setParentHeight(int h) {
        mParentHeight = h;
    }

    public void setBarHeight(int top, int bottom) {
        this.mActionBarHeight = top;
        this.mBottomBarHeight = bottom;
    }

    /**
     * 取两触点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Reads pointers 0 and 1 only, so the event must carry at least two pointers; callers
        // check the count first.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setCropWindowRect(Rect rect) {
        // The caller's Rect object itself is kept, so later edits to it apply on the next touch or
        // frame step.
        mCropWindow = rect;
    }

    @Override
    public void setImageBitmap(Bitmap imageBitmap) {
        super.setImageBitmap(imageBitmap);
        // A null bitmap keeps the previous limits.
        if(imageBitmap != null) {
            // 取图片宽高
            mBitmapWidth = imageBitmap.getWidth();
            mBitmapHeight = imageBitmap.getHeight();

            // 取图片缩放，移动边界
            mMaxWidth = mBitmapWidth * MAX_SCALE_MULTIPLE;
            mMaxHeight = mBitmapHeight * MAX_SCALE_MULTIPLE;
            mMinWidth = mBitmapWidth / 2;
            mMinHeight = mBitmapHeight / 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // setScale and the rotation end call setFrame directly instead of layout, so overriding
        // here lets the listener see those frames too; res is the framework's flag for whether the
        // frame changed.
        boolean res = super.setFrame(left, top, right, bottom);
        if(mOnDragViewLayoutChangedListener != null) {
            if(DEBUG) {
                Log.d(TAG, "onLayout mOnDragViewLayoutChangedListener");
            }
            mOnDragViewLayoutChangedListener.onLayoutChanged(res, left, top, right, bottom);
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(DEBUG) {
            Log.d(TAG, "onTouchEvent action = " + ev.getAction());
        }
        // Masking strips the pointer-index bits so pointer-down and pointer-up match for any
        // finger.
        switch(ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(mGestureListener != null) {
                    mGestureListener.onGestureDown();
                }
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture: after one of two fingers is released, the
            // remaining one does nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture is logged by the mode it ended in; a touch that never started a drag
                // or zoom logs nothing.
                if(mode == MODE.DRAG){
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                LogConfig.INSTANCE.getVALUE_BASE_SCROLL());
                } else if(mode == MODE.ZOOM) {
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                                LogConfig.INSTANCE.getVALUE_BASE_SCALE());
                }
                if(mGestureListener != null) {
                    mGestureListener.onGestureUp();
                }
                mode = MODE.NONE;
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    void onTouchDown(MotionEvent event) {
        // A touch in the crop hotspot leaves mode at NONE, so following single-finger moves are
        // ignored; a second finger can still start a zoom.
        if(checkTouchDownPoint(event)) {

            mBeforeMidPoint.set(event.getX(), event.getY());
            mode = MODE.DRAG;
        }
    }

    /**
     * 检查ACTION_DOWN事件是否有效：触点须位于裁剪框热区之外
     */
    private boolean checkTouchDownPoint(MotionEvent event) {
        boolean inX, inY;

        // Without a crop window no drag can begin.
        if(mCropWindow == null) {
            return false;
        }

        if(DEBUG) {
            Log.d(TAG, "event.x = " + event.getX() + ", event.y = "
                    + event.getY());
        }

        Point tlp = new Point();
        tlp.set((int)Math.floor(event.getX()), (int)Math.floor(event.getY()));
        // The hotspot is the crop rectangle grown by the radius on every side, edges inclusive.
        // Example: crop (100,100,500,500) with radius 20 gives (80,80,520,520); a touch at
        // (90,600) is inside on x but not on y, so true is returned and a drag starts.
        Rect cwp = new Rect();
        cwp.left = mCropWindow.left - mCropWindowHotspotRadius;
        cwp.top = mCropWindow.top - mCropWindowHotspotRadius;
        cwp.right = mCropWindow.right + mCropWindowHotspotRadius;
        cwp.bottom = mCropWindow.bottom + mCropWindowHotspotRadius;
        if(tlp.x >= cwp.left && tlp.x <= cwp.right) {
            inX = true;
        } else {
            inX = false;
        }
        if(tlp.y >= cwp.top && tlp.y <= cwp.bottom) {
            inY = true;
        } else {
            inY = false;
        }
        if(inX && inY) {
            return false;
        }
        return true;
    }

    float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line spacing of pointers 0 and 1.
        float res = (float) Math.sqrt(x * x + y * y);
        return res;
    }

    private void setPosition(int leftEdge, int topEdge, int rightEdge, int bottomEdge) {
        // 设置图片控件位置
        layout(leftEdge, topEdge, rightEdge, bottomEdge);
    }

    void onPointerDown(MotionEvent event) {
        // Only the moment exactly two pointers are down starts a zoom; a third finger changes
        // nothing. The stored spacing and midpoint are the baselines later moves compare against.
        if(event.getPointerCount() == 2) {
            mode = MODE.ZOOM;
            mBeforeDistance = getDistance(event);
            midPoint(mBeforeMidPoint, event);
        }
    }

    void onTouchMove(MotionEvent event) {
        if(mode == MODE.DRAG) {
            // A single-finger drag follows pointer 0.
            mAfterMidPoint.set(event.getX(), event.getY());
            postTranslate();
            // 更新触点位置
            mBeforeMidPoint.x = mAfterMidPoint.x;
            mBeforeMidPoint.y = mAfterMidPoint.y;

            // 移动结束，回调
            if(mGestureListener != null) {
                mGestureListener.onGestureMove();
            }
        } else {
            if(mode == MODE.ZOOM && event.getPointerCount() > 1) {
                mAfterDistance = getDistance(event);
                // 触点距离变化门限
                if (Math.abs(mAfterDistance - mBeforeDistance)
                        > GAP_DISTANCE_THRESHOLD) {
                    // Spacing changes of 5 px or less are ignored. Example: 200 → 240 gives ratio
                    // 1.2 and a new baseline of 240, while 200 → 203 leaves the baseline at 200.
                    scaleRatio = mAfterDistance / mBeforeDistance;
                    setScale(scaleRatio);
                    mBeforeDistance = mAfterDistance;

                    // 放大缩小结束，回调
                    if(mGestureListener != null) {
                        mGestureListener.onGestureScale();
                    }
                }

                // The midpoint shift pans the frame during the pinch too, after any scale step.
                midPoint(mAfterMidPoint, event);
                postTranslate();
                // 更新触点位置
                mBeforeMidPoint.x = mAfterMidPoint.x;
                mBeforeMidPoint.y = mAfterMidPoint.y;
            }
        }

    }

    void postTranslate()  {
        // 水平移动偏移量
        int coverX = (int) (mAfterMidPoint.x - mBeforeMidPoint.x);
        // 垂直移动偏移量
        int coverY = (int) (mAfterMidPoint.y - mBeforeMidPoint.y);
        // The delta was truncated toward zero, so sub-pixel moves are lost.
        int left = getLeft() + coverX;
        int right = getRight() + coverX;
        int top = getTop() + coverY;
        int bottom = getBottom() + coverY;

        // The box is 90% of the parent width and of the parent height less both bars; a 1600
        // height with bars of 100 and 100 gives about 1260.
        final int mHeight = mParentHeight - mActionBarHeight
                - mBottomBarHeight;
        final int maxBoxHeight = (int)Math.floor(mHeight * 0.9f);
        final int maxBoxWidth = (int)Math.floor(mParentWidth * 0.9f);

        final int width = getWidth();
        final int height = getHeight();

        // 图片宽或高大于截屏大小的90%则使用窗口移动模式
        if(width < maxBoxWidth && height < maxBoxHeight) {
            // A view smaller than the box in both directions is not panned at all; reaching the
            // box in either direction enables panning.
            return;
        }

        mCurrentLeft = left;
        mCurrentTop = top;
        mCurrentRight = right;
        mCurrentBottom = bottom;

        // The shifted frame is slid back, without resizing, so it covers the crop window again.
        fitBoundary();

        setPosition(mCurrentLeft, mCurrentTop, mCurrentRight,
                mCurrentBottom);
    }

    /**
     * Resizes the frame about its centre from one pinch ratio. Growth is symmetric and limited
     * only by mMaxWidth; shrinking is held back so the frame keeps covering the crop window, and
     * snaps to the 90% box when crossing it. A ratio of exactly 1, or growth past mMaxWidth,
     * leaves the frame unchanged.
     */
    void setScale(float scale) {
        final int mHeight = mParentHeight - mActionBarHeight - mBottomBarHeight;
        final int mWidth = mParentWidth;
        final int maxBoxHeight = (int)Math.floor(mHeight * 0.9f);
        final int maxBoxWidth = (int)Math.floor(mWidth * 0.9f);

        int width, height;
        width = getWidth();
        height = getHeight();

        mCurrentLeft = getLeft();
        mCurrentTop = getTop();
        mCurrentRight = getRight();
        mCurrentBottom = getBottom();

        // Each product is truncated to int before the integer division by 4.
        int coverX = (int) ((getWidth()
            * Math.abs(1 - scale))) / SCALE_FACTOR;
        int coverY = (int) ((getHeight()
            * Math.abs(1 - scale))) / SCALE_FACTOR;

        // 图片放大模式
        if(scale > 1 && getWidth() <= mMaxWidth) {
            // Growing outward on every side keeps a frame that covered the crop window still
            // covering it, so no boundary fit follows here.
            int left = getLeft() - coverX;
            int top = getTop() - coverY;
            int right = getRight() + coverX;
            int bottom = getBottom() + coverY;

            mCurrentLeft = left;
            mCurrentTop = top;
            mCurrentRight = right;
            mCurrentBottom = bottom;

            setFrame(mCurrentLeft, mCurrentTop, mCurrentRight, mCurrentBottom);

            // Records whether the grown frame reached the 90% box on each axis.
            if((mCurrentBottom - mCurrentTop) >= maxBoxHeight) {
                mIsControlV = true;
            } else {
                mIsControlV = false;
            }

            if((mCurrentRight - mCurrentLeft) >= maxBoxWidth) {
                mIsControlH = true;
            } else {
                mIsControlH = false;
            }
        } else if(scale < 1) {
            if (!mIsControlH && mIsControlV) {
            }

            // Comparing shapes: a view relatively wider than the crop window is held back by its
            // height, otherwise by its width.
            float maxViewRatio = (float)maxBoxWidth / (float)maxBoxHeight;
            float viewRatio = (float)width / (float)height;
            int cropWidth = 0;
            int cropHeight = 0;
            int frameHorizontal = 0;
            int frameVertical = 0;
            int differHorizontal, differVertical;
            if(mCropWindow != null) {
                cropWidth = mCropWindow.right - mCropWindow.left;
                cropHeight = mCropWindow.bottom - mCropWindow.top;
                if(viewRatio >= (float)cropWidth / (float)cropHeight) {
                    // Example, crop 600×600: a 1000×800 view at ratio 0.5 gets steps 125 and 100;
                    // 800 − 200 is not below 600, so it shrinks to 750×600. Pinched at 0.5 again,
                    // the steps are 93 and 75, but 600 − 150 is below 600, the allowed step per
                    // side becomes 0, and the frame stays 750×600.
                    if (height - coverY * 2 < cropHeight){
                        frameVertical = (int)Math.floor((height - cropHeight) / 2.0f);
                        frameHorizontal = (int)Math.floor(frameVertical * viewRatio);
                        // The full step is taken when the crop-limited step would be at least as
                        // large.
                        if (frameHorizontal >= coverX) {
                            frameVertical = coverY;
                            frameHorizontal = coverX;
                        }
                    } else {
                        frameVertical = coverY;
                        frameHorizontal = coverX;
                    }
                } else {
                    // Same rule on the width axis for views relatively narrower than the crop
                    // window.
                    if (width - coverX * 2 < cropWidth){
                        frameHorizontal = (int)Math.floor((width - cropWidth) / 2.0f);
                        frameVertical = (int)Math.floor(frameHorizontal / viewRatio);
                        if (frameHorizontal >= coverX) {
                            frameVertical = coverY;
                            frameHorizontal = coverX;
                        }
                    } else {
                        frameVertical = coverY;
                        frameHorizontal = coverX;
                    }
                }
            } else {
                // Without a crop window the full step always applies.
                frameVertical = coverY;
                frameHorizontal = coverX;
            }

            int newLeft = getLeft() + frameHorizontal;
            int newTop = getTop() + frameVertical;
            int newRight = getRight() - frameHorizontal;
            int newBottom = getBottom() - frameVertical;

            // 图片大小自适应，不能使图片框看见空白边，不能使裁剪区看见空白区
            if (viewRatio <= maxViewRatio) {
                // For a view relatively taller than the box, a shrink ending between crop height
                // and box height is cut back to land on the box height. Example: box 900×1400,
                // crop 600×600, view 800×1500 at ratio 0.5: steps 100 and 187 would give 1126
                // high, so fit steps 26 and 50 are used, giving 748×1400.
                differVertical = newBottom - newTop;
                if((differVertical < maxBoxHeight) && (differVertical > cropHeight)) {
                    int fitVertical = (int)Math.floor(Math.abs(maxBoxHeight - height) / 2.0f);
                    int fitHorizontal = (int)Math.floor(fitVertical * viewRatio);

                    if(fitHorizontal < frameHorizontal && frameHorizontal > 0) {
                        newLeft = getLeft() + fitHorizontal;
                        newTop = getTop() + fitVertical;
                        newRight = getRight() - fitHorizontal;
                        newBottom = getBottom() - fitVertical;
                    }
                }
            } else {
                // Mirror rule on the width for views relatively wider than the box.
                differHorizontal = newRight - newLeft;
                if(((differHorizontal < maxBoxWidth) && (differHorizontal > cropWidth))) {
                    int fitHorizontal = (int)Math.floor(Math.abs(maxBoxWidth - width) / 2.0f);
                    int fitVertical = (int)Math.floor(fitHorizontal / viewRatio);

                    if(fitHorizontal < frameHorizontal && frameHorizontal > 0) {
                        newLeft = getLeft() + fitHorizontal;
                        newTop = getTop() + fitVertical;
                        newRight = getRight() - fitHorizontal;
                        newBottom = getBottom() - fitVertical;
                    }
                }
            }

            mCurrentLeft = newLeft;
            mCurrentTop = newTop;
            mCurrentRight = newRight;
            mCurrentBottom = newBottom;
            // Applied through setFrame, so the listener is told; no fitBoundary pass follows on
            // this path.
            setFrame(mCurrentLeft, mCurrentTop, mCurrentRight, mCurrentBottom);
        }
    }

    public void setOnDragViewLayoutChangedListener(OnDragViewLayoutChangedListener l) {
        this.mOnDragViewLayoutChangedListener = l;
    }

    /**
     * Receives every frame applied through setFrame, with setFrame's changed flag and the new
     * edges.
     */
    public interface OnDragViewLayoutChangedListener {
        void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);
    }

    /**
     * Works on the mCurrent* frame that the caller filled in and moves it without resizing: an
     * edge that uncovers the crop rectangle is pulled back and the opposite edge moves by the same
     * amount. Example: crop left 100, frame 130..930 becomes 100..900. If the frame is narrower
     * than the window, the right (or bottom) check runs last and its alignment stands.
     */
    private void fitBoundary(){
        if(mCropWindow != null) {
            if (mCurrentLeft > mCropWindow.left) {
                mCurrentRight -= mCurrentLeft - mCropWindow.left;
                mCurrentLeft = mCropWindow.left;
            }
            if (mCurrentRight < mCropWindow.right) {
                mCurrentLeft += mCropWindow.right - mCurrentRight;
                mCurrentRight = mCropWindow.right;
            }
            if (mCurrentTop > mCropWindow.top) {
                mCurrentBottom -= mCurrentTop - mCropWindow.top;
                mCurrentTop = mCropWindow.top;
            }
            if (mCurrentBottom < mCropWindow.bottom) {
                mCurrentTop += mCropWindow.bottom - mCurrentBottom;
                mCurrentBottom = mCropWindow.bottom;
            }
        }
    }

    /**
     * Turns the frame 90° clockwise about the parent's centre, using the full parent height with
     * the bars included.
     */
    public void rotate() {
        final int width = getWidth(), height = getHeight();
        Point oldLeftTop = new Point(getLeft(), getTop());
        Point oldRightBottom = new Point(getRight(), getBottom());
        final Point oldMid = new Point(mParentWidth / 2, mParentHeight / 2);
        Point newLeftTop = new Point();
        Point newRightBottom = new Point();
        // Each corner maps (x, y) → (cx + cy − y, cy − cx + x).
        newLeftTop.x = oldMid.x + oldMid.y - oldLeftTop.y;
        newLeftTop.y = oldMid.y - oldMid.x + oldLeftTop.x;
        newRightBottom.x = oldMid.x + oldMid.y - oldRightBottom.y;
        newRightBottom.y = oldMid.y - oldMid.x + oldRightBottom.x;

        // The old top-left lands on the new top-right, so left and right swap corners. Example:
        // parent 1000×1600, centre (500,800), frame (100,300,900,1300) becomes (0,400,1000,1200).
        final Point fNewLeftTop = new Point(newRightBottom.x, newLeftTop.y);
        final Point fNewRightBottom = new Point(newLeftTop.x, newRightBottom.y);

        // The pivot is given in this view's own coordinates, so subtracting the frame's top-left
        // spins the drawing about the parent centre. The animation only changes drawing; the frame
        // and bitmap change in onAnimationEnd.
        mRotateAnimation = new RotateAnimation(0f, 90f,
                Animation.ABSOLUTE, oldMid.x - oldLeftTop.x,
                Animation.ABSOLUTE, oldMid.y - oldLeftTop.y);
        mRotateAnimation.setDuration(200);
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Point newLeftTop = fNewLeftTop;
                final Point newRightBottom = fNewRightBottom;
                if(DEBUG) {
                    Log.d(TAG, "left = " + newLeftTop.x + ", top = " + newLeftTop.y
                             + ", right = " + newRightBottom.x + ", bottom = " + newRightBottom.y);
                }

                Bitmap rotateBitmap = null;
                // 动画结束，生成图片快照，需要处理测量
                Bitmap bitmap = createSnapShot();
                if(bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Turned about its centre with filtering; createBitmap sizes the output to
                    // hold the turned image, so a w×h snapshot yields h×w.
                    matrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    try {
                        rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    } catch(OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // The snapshot is released once the rotation was tried, whether it worked or
                    // not.
                    if(bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                // On a failed rotation, frame and image stay as they were and only the animation
                // is cleared.
                if (rotateBitmap != null) {
                    adjustRotateLayout(newLeftTop, newRightBottom);
                    // adjustRotateLayout fills mCurrent*, which setFrame applies and reports to
                    // the listener.
                    setFrame(mCurrentLeft, mCurrentTop, mCurrentRight, mCurrentBottom);
                    setImageDrawableNoMeasure(new BitmapDrawable(
                            getContext().getResources(), rotateBitmap));
                }

                clearAnimation();
            }
        });
        startAnimation(mRotateAnimation);
    }

    /**
     * Grows the rotated frame symmetrically, keeping its shape, until it is at least the crop
     * window's size on both axes, then slides it over the window.
     */
    private void adjustRotateLayout(Point one, Point two) {
        int left = one.x;
        int right = two.x;
        int top = one.y;
        int bottom = two.y;

        int width = right - left;
        int height = bottom - top;

        int expandHorizontal = 0, expandVertical = 0;
        if(DEBUG) {
            Log.d(TAG, "new width = " + width
                    + ", newHeight = " + height);
        }

        if(mCropWindow != null) {
            int wWidth = mCropWindow.right - mCropWindow.left;
            int wHeight = mCropWindow.bottom - mCropWindow.top;
            if (width < wWidth) {
                // Half the shortfall per side, rounded.
                expandHorizontal = (int) (((double) (wWidth - width) / 2) + 0.5);
            }
            if (height < wHeight) {
                // The vertical half-shortfall, converted through width/height into the matching
                // horizontal amount, so both needs are compared in horizontal pixels.
                expandVertical = (int) ((float) (int) (((double) (wHeight - height) / 2) + 0.5)
                        * width / height);
            }

            // 计算图片框位置，要保证裁剪框信息足够完整
            if(expandHorizontal <= expandVertical) {
                expandHorizontal = expandVertical;
            }
            // Vertical growth follows the chosen horizontal growth with the frame's own shape.
            // Example: rotated 400×300, crop 600×600: horizontal need 100, vertical need 150
            // becomes 200; 200 is taken and vertical is 150, giving 800×600.
            expandVertical = (int) ((float) expandHorizontal * height / width + 0.5f);
            if (expandHorizontal == 0) {
                expandVertical = 0;
            }
        }

        mCurrentLeft = one.x - expandHorizontal;
        mCurrentTop = one.y - expandVertical;
        mCurrentRight = two.x + expandHorizontal;
        mCurrentBottom = two.y + expandVertical;

        fitBoundary();
    }

    /**
     * Swaps the drawable by calling ImageView's private updateDrawable through reflection instead
     * of the public setter, which can request a new layout and so replace the frame just set.
     */
    private void setImageDrawableNoMeasure(Drawable drawable) {
        Field mResource = null;
        Field mDrawable = null;
        Field mUri = null;
        // Fields are looked up on the direct superclass; any not found are skipped.
        Class clazz = getClass().getSuperclass();
        if(DEBUG) {
            Log.d(TAG, "super class = " + clazz.toString());
        }
        for(Field field : clazz.getDeclaredFields()) {
            if(field.getName().equals("mResource")) {
                mResource = field;
            }
            if(field.getName().equals("mUri")) {
                mUri = field;
            }
            if(field.getName().equals("mDrawable")) {
                mDrawable = field;
            }
        }
        // Reflection failures are caught and printed; updateDrawable is then not reached.
        try {
            if(mDrawable != null) {
                mDrawable.setAccessible(true);
            }
            // Nothing happens when mDrawable is missing, is not of type Drawable, or already holds
            // this drawable.
            if(null != mDrawable && mDrawable.getType() == Drawable.class
                    && ((Drawable)mDrawable.get(this)) != drawable) {
                // Clearing the stored URI and resource id leaves the new drawable as the only
                // image source.
                if(mUri != null) {
                    mUri.setAccessible(true);
                    mUri.set(this, null);
                    mUri.setAccessible(false);
                }
                if(mResource != null) {
                    mResource.setAccessible(true);
                    mResource.set(this, 0);
                    mResource.setAccessible(false);
                }
                Method updateDrawable = clazz.getDeclaredMethod("updateDrawable", Drawable.class);
                updateDrawable.setAccessible(true);
                updateDrawable.invoke(DragImageView.this, drawable);
                // Redraws with the new drawable without a layout pass.
                invalidate();
            }
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current frame size into a new RGB_565 bitmap, which drops
     * transparency. Returns null when the bitmap can't be allocated, e.g. for a zero size or out
     * of memory; a failure while drawing still returns the partly drawn bitmap. The caller owns
     * the result; rotate recycles it.
     */
    public Bitmap createSnapShot() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            draw(canvas);
        } catch(Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
