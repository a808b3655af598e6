/*
 * Hosts a draggable image view and a crop overlay in one frame, and sizes the image so it fits the
 * available height while keeping its aspect ratio. onMeasure computes the image layout size and
 * the clamped bitmap bounds, and hands those bounds to the overlay. onLayout turns the stored
 * fractional crop rect (mDefaultRect) into pixels for the current rotation. onCropWindowChanged
 * writes user edits back into that rect as fractions, so the four rotation cases in both methods
 * must stay exact inverses. Every touch event is intercepted here and fed to both children.
 * getCroppedImage cuts the overlay's window out of a snapshot of the image view.
 */
package com.baidu.graph.sdk.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.view.GestureListener;
import com.baidu.graph.sdk.ui.view.crop.edge.Edge;

/**
 * Custom view that provides cropping capabilities to an image.
 */
public class CropContainerView extends FrameLayout
        implements GestureListener, CropOverlayView.OnCropWindowChangedListener,
        DragImageView.OnDragViewLayoutChangedListener {

    public static final int DEFAULT_GUIDELINES = 0;

    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;

    public static final int DEFAULT_ASPECT_RATIO_X = 1;

    public static final int DEFAULT_ASPECT_RATIO_Y = 1;

    /**
     * Clockwise rotation steps in degrees; getDisplayRect and onCropWindowChanged map rectangles
     * only for these values and 0.
     */
    public static final int ROTATE_90 = 90;

    public static final int ROTATE_180 = 180;

    public static final int ROTATE_270 = 270;

    /**
     * Used to wrap accumulated rotation in rotateBitmap and to turn negative degrees into
     * clockwise ones in setAutoRotateDegree.
     */
    public static final int DEGREE_360 = 360;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String SAVE_INSTANCE_STATE_PARAM = "instanceState";

    private static final String DEGREES_ROTATED = "DEGREES_ROTATED";

    private static final String TAG = CropContainerView.class.getSimpleName();

    public static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * Screen area between the action bar and the bottom bar, recomputed in onMeasure and passed to
     * the overlay.
     */
    final Rect mBackgroundRect = new Rect();

    /**
     * Image bounds centred in this view and pulled in by half a corner handle from each edge, so
     * the overlay's corner handles at the image edge stay inside the view.
     */
    final Rect mBitmapRect = new Rect();

    // 空的Rect，用于bitmap无法加载时的处理
    private static final Rect EMPTY_RECT = new Rect();

    // 组件包含的大View
    private View viewRoot;

    // image view
    private DragImageView mImageView;

    // crop overlay view，只负责画边框，不负责布局
    private CropOverlayView mCropOverlayView;

    // 原始bitmap
    private Bitmap mBitmap;

    // 加载的bitmap经过转动的角度
    private int mDegreesRotated = 0;

    // Handles shows grid lines in the crop window mGuidelines
    private int mGuidelines = DEFAULT_GUIDELINES;

    // crop的结果
    private Rect mCropWindow;

    /**
     * Crop window relative to the image view's top-left corner, with left and top clamped to 0;
     * set only by getCroppedImage and null before its first successful run.
     */
    private Rect mActualCropWindow;

    // image区域的layout in parent view
    private int mImageLayoutWidth;

    private int mImageLayoutHeight;

    /**
     * Width and height from the most recent onMeasure; heightSize falls back to the bitmap height
     * when the spec size is 0.
     */
    private int widthSize;

    private int heightSize;

    // 恢复或者移动得到的crop overlay tl,rb
    private RectF mDefaultRect;

    /**
     * Both bar heights are set to 0 in init and not changed elsewhere in this class, so the bar
     * terms in the layout math add nothing.
     */
    private int mActionBarHeight;

    private int mBottomBarHeight;

    // crop overlay corner
    private int mCropCornerHalfSize;

    // aspect ratio
    private boolean mFixAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_X;

    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_Y;

    // GestureStateListener
    private GestureStateListener mGestureListener;

    /**
     * Notified with true whenever a child reports a move or scale gesture.
     */
    public interface GestureStateListener {
        void onMoveScaleState(boolean isMoveScale);
    }

    public CropContainerView(Context context) {
        super(context);
        init(context);
    }

    public CropContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setGestureStateListener(GestureStateListener listener) {
        mGestureListener = listener;
    }

    private void init(Context context) {
        getContext().getResources();
        mActionBarHeight = 0;
        mBottomBarHeight = 0;
        // With attachToRoot true, inflate returns this view, so the children are looked up inside
        // this container.
        viewRoot = LayoutInflater.from(context).inflate(R.layout.edit_image_crop_view, this, true);
        mImageView = viewRoot.findViewById(R.id.edit_image_drag_view);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnDragViewLayoutChangedListener(this);
        mImageView.setGestureListener(this);
        // The image view gets the same bar heights that this class subtracts when it measures.
        mImageView.setBarHeight(mActionBarHeight, mBottomBarHeight);
        mCropOverlayView = viewRoot.findViewById(R.id.edit_image_crop_overlay_view);
        mCropOverlayView.setInitialAttributeValues(mGuidelines, mFixAspectRatio,
                mAspectRatioX, mAspectRatioY);
        mCropOverlayView.setOnCropWindowChangedListener(this);
        mCropOverlayView.setGestureListener(this);
        // Half the corner handle size is used as the inset margin in onMeasure, onLayout and
        // onLayoutChanged.
        mCropCornerHalfSize = mCropOverlayView.getCropCornerSize() / 2;
    }

    /**
     * 1.布局大小满足原bitmap大小需求；
     * 2.可根据边框来改变宽高的测量值
     *
     * @param widthMeasureSpec  宽度约束信息
     * @param heightMeasureSpec 高度约束信息
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父布局的宽高信息
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mBitmap != null) {
            // A spec size of 0, as an unspecified height can give, would make the available height
            // negative, so the bitmap's own height is used instead.
            if (heightSize == 0) {
                heightSize = mBitmap.getHeight();
            }
            int padding = mCropCornerHalfSize * 2;
            // Height left for the image after the bars and one full corner handle (half at the
            // top, half at the bottom).
            int maxHeight = heightSize - mActionBarHeight - mBottomBarHeight - padding;
            // Fit to width first and shrink only if too tall: for a 1080×1920 view, a 40 px
            // padding and a 2000×1000 bitmap, the image is 1080×540; for a 1000×3000 bitmap the
            // height 3240 exceeds 1880, so the size becomes 626×1880.
            double ratio = (double) mBitmap.getHeight() / mBitmap.getWidth();
            int tmpWidth = widthSize;
            int tmpHeight = (int) (ratio * widthSize);
            // 按比例缩放，使图片高度不超过可用高度
            if (tmpHeight > maxHeight) {
                tmpWidth = mBitmap.getWidth() * maxHeight / mBitmap.getHeight();
                tmpHeight = maxHeight;
            }

            mImageLayoutWidth = tmpWidth;
            mImageLayoutHeight = tmpHeight;

            // A zero or negative size, such as when the available height is not positive, leaves
            // the image view's layout params unchanged.
            if (mImageLayoutWidth > 0 && mImageLayoutHeight > 0) {
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.width = mImageLayoutWidth;
                lp.height = mImageLayoutHeight;
                // The cast relies on the image view being a direct child of this FrameLayout.
                LayoutParams layoutParams = (LayoutParams) lp;
                layoutParams.gravity = Gravity.CENTER;
                mImageView.setLayoutParams(lp);
                mImageView.setParentWidth(widthSize);
                mImageView.setParentHeight(maxHeight);
            }
            // The child measurement runs after the image params are updated, so it uses the new
            // size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mBackgroundRect.left = 0;
            mBackgroundRect.top = mActionBarHeight;
            mBackgroundRect.right = widthSize;
            mBackgroundRect.bottom = heightSize - mBottomBarHeight;

            mCropOverlayView.setBackgroundWindowRect(mBackgroundRect);

            // Each edge is the centred position clamped to the inset: with width 1080, an image
            // 1080 wide and a half-size of 20, left becomes 20 and right 1060.
            mBitmapRect.left = (widthSize - tmpWidth) / 2 < mCropCornerHalfSize
                    ? mCropCornerHalfSize : (widthSize - tmpWidth) / 2;
            mBitmapRect.top = (heightSize - tmpHeight) / 2 < mActionBarHeight + mCropCornerHalfSize
                    ? mActionBarHeight + mCropCornerHalfSize : (heightSize - tmpHeight) / 2;
            mBitmapRect.right = (widthSize + tmpWidth) / 2 > widthSize - mCropCornerHalfSize
                    ? widthSize - mCropCornerHalfSize : (widthSize + tmpWidth) / 2;
            mBitmapRect.bottom = (heightSize + tmpHeight) / 2
                    > heightSize - mBottomBarHeight - mCropCornerHalfSize
                    ? heightSize - mBottomBarHeight - mCropCornerHalfSize
                    : (heightSize + tmpHeight) / 2;

            mCropOverlayView.setBitmapRect(mBitmapRect);

            setMeasuredDimension(widthSize, heightSize);
        } else {
            // Without a bitmap the overlay gets an empty bitmap area, so it has nothing to frame.
            mCropOverlayView.setBitmapRect(EMPTY_RECT, false);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * 映射为原始crop框内数据
     *
     * @param changed layout发生变化
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 1.从归一到实际值
        Rect tmpRect = getDisplayRect(mDefaultRect);
        // The result is null when no default rect was set or when the rotation is not 0, 90, 180
        // or 270, and then the overlay keeps its current window.
        if (tmpRect != null) {
            mCropOverlayView.setDefaultRect(tmpRect, mCropCornerHalfSize);
        }
    }

    /**
     * 将原始框（相对值）映射为view中框对应的位置的绝对值
     * 注意这里是相对于旋转后的view的位置关系
     */
    private Rect getDisplayRect(RectF tmp) {
        // mDefaultRect holds fractions of the unrotated image; each branch rotates them clockwise
        // and scales them to the image view's laid-out bounds. At 90°, tmp (0.1, 0.2, 0.5, 0.6) in
        // a 100×200 view at the origin gives left 100×0.4 = 40, top 200×0.1 = 20, right 100×0.8 =
        // 80 and bottom 200×0.5 = 100.
        Rect rect = null;
        if (tmp != null && mImageView != null) {
            int left = mImageView.getLeft();
            int top = mImageView.getTop();
            int right = mImageView.getRight();
            int bottom = mImageView.getBottom();
            int tmpWidth = right - left;
            int tmpHeight = bottom - top;
            rect = new Rect();
            if (mDegreesRotated == 0) {
                // The compound assignment truncates the float product to int, like the explicit
                // casts on right and bottom.
                left += tmpWidth * tmp.left;
                top += tmpHeight * tmp.top;
                right = (int) (tmpWidth * tmp.right + mImageView.getLeft());
                bottom = (int) (tmpHeight * tmp.bottom + mImageView.getTop());
                rect.set(left, top, right, bottom);
            } else if (mDegreesRotated == 90) {
                left += tmpWidth * (1.0F - tmp.bottom);
                top += tmpHeight * tmp.left;
                right = (int) (tmpWidth * (1.0F - tmp.top) + mImageView.getLeft());
                bottom = (int) (tmpHeight * tmp.right + mImageView.getTop());
                rect.set(left, top, right, bottom);
            } else if (mDegreesRotated == 180) {
                left += tmpWidth * (1.0F - tmp.right);
                top += tmpHeight * (1.0F - tmp.bottom);
                right = (int) (tmpWidth * (1.0F - tmp.left) + mImageView.getLeft());
                bottom = (int) (tmpHeight * (1.0F - tmp.top) + mImageView.getTop());
                rect.set(left, top, right, bottom);
            } else if (mDegreesRotated == 270) {
                left += tmpWidth * tmp.top;
                top += tmpHeight * (1.0F - tmp.right);
                right = (int) (tmpWidth * tmp.bottom + mImageView.getLeft());
                bottom = (int) (tmpHeight * (1.0F - tmp.left) + mImageView.getTop());
                rect.set(left, top, right, bottom);
            }
        }

        return rect;
    }

    /**
     * Intercepting everything means children never get touches directly; onTouchEvent forwards
     * each event to both of them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 拦截所有event
        return true;
    }

    /**
     * 手势移动bitmap和崩边，根据是否为此view的event来瓜分
     *
     * @param event touch event
     * @return true is my view event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The image view sees each event before the overlay, and the event is consumed even when
        // this view is disabled.
        super.onTouchEvent(event);
        if (isEnabled()) {
            mImageView.onTouchEvent(event);
            mCropOverlayView.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Set a bitmap in the image view.
     *
     * @param bitmap the bitmap to set
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Only the reference is kept; rotateBitmap and rotate may later recycle this bitmap.
        mBitmap = bitmap;

        mImageView.setImageBitmap(mBitmap);

        if (mCropOverlayView != null) {
            // Any new bitmap resets the crop window, including the one set by rotateBitmap.
            mCropOverlayView.resetCropOverlayView();
        }
    }

    public void setImageBitmap(Bitmap bitmap, ExifInterface exif) {
        // A null bitmap is ignored and leaves the current image in place.
        if (bitmap != null) {
            if (exif == null) {
                setImageBitmap(bitmap);
            } else {
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // -1 marks orientations with no pure rotation, such as normal or mirrored, and
                // those bitmaps are shown as they are; mDegreesRotated is not changed by this
                // rotation.
                int rotate = -1;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = ROTATE_90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = ROTATE_180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = ROTATE_270;
                        break;
                    default:
                        break;
                }

                if (rotate == -1) {
                    setImageBitmap(bitmap);
                } else {
                    setImageBitmap(rotate(bitmap, rotate));
                }
            }
        }
    }

    /**
     * Sets a drawable resource to be used as the source of the image.
     *
     * @param resId the resource id to set to the image view.
     */
    public void setImageResource(int resId) {
        // A resource id of 0 is skipped; if decoding fails, decodeResource returns null and the
        // image view is given null.
        if (resId != 0) {
            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    /**
     * Gets the cropped image based on the current crop window.
     *
     * @return a new Bitmap representing the cropped image
     */
    public Bitmap getCroppedImage() {
        Bitmap croppedBitmap = null;
        // The crop is cut from a snapshot of the image view, not from mBitmap.
        Bitmap bitmap = mImageView.createSnapShot();
        if (bitmap != null) {
            // The image view's offset inside this container turns the overlay's container
            // coordinates into snapshot coordinates.
            Point point = new Point(mImageView.getLeft(),
                    mImageView.getTop());

            // 获取crop框内的数据
            Rect rect = new Rect();
            // The Edge coordinates are shared static values that the overlay updates. Rounding
            // inward (ceil for left and top, floor for right and bottom) keeps the rect inside the
            // window.
            rect.left = (int) Math.ceil(Edge.LEFT.getCoordinate());
            rect.top = (int) Math.ceil(Edge.TOP.getCoordinate());
            rect.right = (int) Math.floor(Edge.RIGHT.getCoordinate());
            rect.bottom = (int) Math.floor(Edge.BOTTOM.getCoordinate());
            mCropWindow = rect;

            mActualCropWindow = new Rect();
            mActualCropWindow.left = mCropWindow.left - point.x;
            mActualCropWindow.right = mCropWindow.right - point.x;
            mActualCropWindow.top = mCropWindow.top - point.y;
            mActualCropWindow.bottom = mCropWindow.bottom - point.y;
            // Only left and top are clamped here; right and bottom are limited below through
            // width2 and height2.
            mActualCropWindow.left = mActualCropWindow.left < 0 ? 0 : mActualCropWindow.left;
            mActualCropWindow.top = mActualCropWindow.top < 0 ? 0 : mActualCropWindow.top;

            // Example: snapshot 500 px wide, image at x = 20, window from 50 to 600: the actual
            // left is 30 and the width 550, which is clamped to 500 and then to 500 − 30 = 470.
            int width2 = Math.abs(mCropWindow.right - mCropWindow.left);
            int height2 = Math.abs(mCropWindow.bottom - mCropWindow.top);

            if (width2 > bitmap.getWidth()) {
                width2 = bitmap.getWidth();
            }
            if (height2 > bitmap.getHeight()) {
                height2 = bitmap.getHeight();
            }
            if (width2 + mActualCropWindow.left > bitmap.getWidth()) {
                width2 = bitmap.getWidth() - mActualCropWindow.left;
            }
            if (height2 + mActualCropWindow.top > bitmap.getHeight()) {
                height2 = bitmap.getHeight() - mActualCropWindow.top;
            }

            // An empty or fully clipped window yields no bitmap, and the method returns null.
            if (width2 > 0 && height2 > 0) {
                croppedBitmap = Bitmap.createBitmap(
                        bitmap, mActualCropWindow.left, mActualCropWindow.top,
                        width2, height2);
            }

            // createBitmap can return its source unchanged, so the snapshot is recycled only when
            // it is not the returned bitmap.
            if (bitmap != croppedBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return croppedBitmap;
    }

    /**
     * Both getters return the values from the latest getCroppedImage call, or null before any
     * call.
     */
    public Rect getCroppedRect() {
        return mActualCropWindow;
    }

    public Rect getCropWindow() {
        return mCropWindow;
    }

    /**
     * Allows the users to set fixed aspect ratio for cropping or free hand crop
     * by changing the rectangular crop window size
     *
     * @param fixAspectRatio true: sets the rectangular crop window to a fixed
     *                       ratio (set the desired aspect ratio using setAspectRatioX() and
     *                       setAspectRatioY()), false: allows changing the aspect ratio of the
     *                       rectangular cropping area freely by dragging its corner points.
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        // Forwarded only to the overlay.
        mCropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setInitFixAspectRatio(boolean fixAspectRatio) {
        mCropOverlayView.setInitFixAspectRatio(fixAspectRatio);
    }

    /**
     * Sets the guidelines for the CropOverlayView to be either on, off, or to
     * show when resizing the application.
     *
     * @param guidelines Integer that signals whether the guidelines should be
     *                   on, off, or only showing when resizing.
     */
    public void setGuidelines(int guidelines) {
        mCropOverlayView.setGuidelines(guidelines);
    }

    /**
     * Sets the both the X and Y values of the aspectRatio.
     *
     * @param aspectRatioX int that specifies the new X value of the
     *                     aspectRatio
     * @param aspectRatioY int that specifies the new Y value of the
     *                     aspectRatio
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // The fields are kept in step with the overlay.
        mAspectRatioX = aspectRatioX;
        mCropOverlayView.setAspectRatioX(mAspectRatioX);

        mAspectRatioY = aspectRatioY;
        mCropOverlayView.setAspectRatioY(mAspectRatioY);
    }

    /**
     * 顺时针旋转指定角度
     */
    public Bitmap rotateBitmap(int degrees) {
        // Returns null and leaves the rotation unchanged when there is no usable bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            int dstWidth = mBitmap.getWidth();
            int dstHeight = mBitmap.getHeight();
            // rotate recycles the old bitmap when it creates a new one, so earlier references to
            // mBitmap may point to a recycled bitmap.
            mBitmap = rotate(mBitmap, degrees);
            int dstWidth2 = mBitmap.getWidth();
            int dstHeight2 = mBitmap.getHeight();
            // Only when the size did not change, as for 180° or a square image, is a layout
            // requested here.
            if (dstWidth == dstWidth2 && dstHeight == dstHeight2) {
                requestLayout();
            }
            // update total rotate degrees, clockwise
            mDegreesRotated = mDegreesRotated + degrees;
            // Accumulated clockwise turns wrap at 360: 270 + 180 = 450 becomes 90.
            mDegreesRotated = mDegreesRotated % (DEGREE_360);
            setImageBitmap(mBitmap);
            return mBitmap;
        }
        return null;
    }

    /**
     * 传入的旋转角度，负值为逆时针
     */
    public void setAutoRotateDegree(int degree) {
        // 转为顺时针角度
        if (degree < 0) {
            // A negative value counts counter-clockwise, so -90 becomes 270. Only the stored angle
            // changes; the bitmap is not rotated.
            mDegreesRotated = DEGREE_360 - Math.abs(degree);
        } else {
            mDegreesRotated = degree;
        }
    }

    /**
     * 旋转图片视图
     */
    public void rotateImageView() {
        // Rotates only when both this container and the image view are enabled.
        if (isEnabled()) {
            if (mImageView != null && mImageView.isEnabled()) {
                mImageView.rotate();
            }
        }
    }

    /**
     * the switch of set frame line in corner or middle.
     */

    public void setDrawCornerFlag(boolean drawCorner) {
        mCropOverlayView.setDrawCornerFlag(drawCorner);
    }

    @Override
    public void onCropWindowChanged(Rect rect, boolean fromUser) {
        // Only user edits are saved back as fractions, and only when setDefaultRect supplied a
        // rect. That RectF is the caller's own object, which is changed in place.
        if (fromUser) {
            if (mImageView != null && mDefaultRect != null) {
                int left = mImageView.getLeft();
                int top = mImageView.getTop();
                int right = mImageView.getRight();
                int bottom = mImageView.getBottom();
                int width = right - left;
                int height = bottom - top;

                // 按旋转角度保存归一化的crop框
                if (mDegreesRotated == 0) {
                    // Inverse of the 0° case in getDisplayRect: with an image from 0 to 1000 px
                    // wide and rect.left 250, tmpLeft is 0.25.
                    float tmpLeft = (rect.left - left) * 1.0F / width;
                    float tmpTop = (rect.top - top) * 1.0F / height;
                    float tmpRight = 1.0F - (right - rect.right) * 1.0F / width;
                    float tmpBottom = 1.0F - (bottom - rect.bottom) * 1.0F / height;
                    mDefaultRect.set(tmpLeft, tmpTop, tmpRight, tmpBottom);
                } else if (mDegreesRotated == ROTATE_90) {
                    // Each rotated case undoes the matching branch of getDisplayRect, turning
                    // display edges back into unrotated image fractions.
                    float tmpLeft = (rect.top - top) * 1.0F / height;
                    float tmpTop = (right - rect.right) * 1.0F / width;
                    float tmpRight = 1.0F - (bottom - rect.bottom) * 1.0F / height;
                    float tmpBottom = 1.0F - (rect.left - left) * 1.0F / width;
                    mDefaultRect.set(tmpLeft, tmpTop, tmpRight, tmpBottom);
                } else if (mDegreesRotated == ROTATE_180) {
                    float tmpLeft = (right - rect.right) * 1.0F / width;
                    float tmpTop = (bottom - rect.bottom) * 1.0F / height;
                    float tmpRight = 1.0F - (rect.left - left) * 1.0F / width;
                    float tmpBottom = 1.0F - (rect.top - top) * 1.0F / height;
                    mDefaultRect.set(tmpLeft, tmpTop, tmpRight, tmpBottom);
                } else if (mDegreesRotated == ROTATE_270) {
                    float tmpLeft = (bottom - rect.bottom) * 1.0F / height;
                    float tmpTop = (rect.left - left) * 1.0F / width;
                    float tmpRight = 1.0F - (rect.top - top) * 1.0F / height;
                    float tmpBottom = 1.0F - (right - rect.right) * 1.0F / width;
                    mDefaultRect.set(tmpLeft, tmpTop, tmpRight, tmpBottom);
                }
            }
        }

        // Every change, from the user or not, is passed to the image view.
        mImageView.setCropWindowRect(rect);
    }

    @Override
    public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
        // 将区域限制在上下左右边界内
        Rect rect = new Rect(left, top, right, bottom);
        // Clamps the image view's new bounds to the same inset as onMeasure: a left of -50 becomes
        // the half corner size.
        int halfSize = mCropOverlayView.getCropCornerSize() / 2;
        rect.left = left < halfSize ? halfSize : left;
        rect.right = right > getWidth() - halfSize ? getWidth() - halfSize : right;
        rect.top = top < mActionBarHeight + halfSize ? mActionBarHeight + halfSize : top;
        rect.bottom = bottom > getHeight() - mBottomBarHeight - halfSize
                ? getHeight() - mBottomBarHeight - halfSize : bottom;

        // With no bitmap the overlay keeps the empty rect set in onMeasure.
        if (mBitmap != null) {
            mCropOverlayView.setBitmapRect(rect, false);
        }
    }

    /**
     * 顺时针旋转，返回一个新的Bitmap
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Zero degrees or a null bitmap returns the input unchanged.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotating about the centre with createBitmap sizes the result to the rotated bounds,
            // so 90° and 270° swap width and height.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            try {
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, false);
                // The input is recycled only after a distinct bitmap has been created.
                if (bitmap != bmp) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                        LogConfig.INSTANCE.getVALUE_OOM_EDIT_ROTATE());
            }
        }

        return bitmap;
    }

    public void setDefaultRect(RectF rect) {
        // The RectF is kept by reference and holds fractions in the range 0 to 1 of the unrotated
        // image; onCropWindowChanged writes into this same object.
        mDefaultRect = rect;
    }

    /**
     * Sets whether the crop overlay draws a square selection frame.
     *
     * @param drawSquare true to draw a square frame
     */
    public void setDrawSquare(boolean drawSquare) {
        if (mCropOverlayView != null) {
            mCropOverlayView.setmDrawSquareFlag(drawSquare);
        }
    }

    public int getImageLayoutWidth() {
        return mImageLayoutWidth;
    }

    /**
     * The current bitmap, already rotated by any rotateBitmap calls.
     */
    public Bitmap getSrcBitmap() {
        return mBitmap;
    }

    /**
     * Clockwise degrees, either accumulated by rotateBitmap or set by setAutoRotateDegree.
     */
    public int getSrcRotate() {
        return mDegreesRotated;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped together with the rotation angle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVE_INSTANCE_STATE_PARAM, super
                .onSaveInstanceState());
        bundle.putInt(DEGREES_ROTATED, mDegreesRotated);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // With no bitmap yet, only the saved superclass state is restored, and the saved
            // rotation is not applied.
            if (mBitmap != null && bundle != null) {
                // rotateBitmap adds its argument to mDegreesRotated, so the saved angle is applied
                // once and then written back: a saved 90 would otherwise end as 180.
                mDegreesRotated = bundle.getInt(DEGREES_ROTATED);
                int rotateCount = mDegreesRotated;
                rotateBitmap(mDegreesRotated);
                mDegreesRotated = rotateCount;

                super.onRestoreInstanceState(bundle
                        .getParcelable(SAVE_INSTANCE_STATE_PARAM));
            } else {
                super.onRestoreInstanceState(bundle
                        .getParcelable(SAVE_INSTANCE_STATE_PARAM));
            }
        } else {
            // A state that is not a Bundle is passed straight to the superclass.
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Down and up gestures are ignored; only move and scale are reported.
     */
    @Override
    public void onGestureDown() {

    }

    @Override
    public void onGestureUp() {

    }

    @Override
    public void onGestureMove() {
        // Only true is ever reported to the listener from this class.
        if (mGestureListener != null) {
            mGestureListener.onMoveScaleState(true);
        }
    }

    @Override
    public void onGestureScale() {
        if (mGestureListener != null) {
            mGestureListener.onMoveScaleState(true);
        }
    }
}
