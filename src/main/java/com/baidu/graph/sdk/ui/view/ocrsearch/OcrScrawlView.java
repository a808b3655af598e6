package com.baidu.graph.sdk.ui.view.ocrsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.baidu.graph.sdk.utils.ImageUtils;
import com.baidu.graph.sdk.utils.RleEncoderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Mask wiping and zooming views
 */
public class OcrScrawlView extends View implements View.OnTouchListener {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAW_MASK = 1;
    private static final int MODE_DRAG_ZOOM = 2;
    // Minimum move distance in dp that counts as a smear or drag
    private static final int DEFAULT_TOUCH_TOLERANCE = 1;

    // Zoom sensitivity in dp
    private static final int DEFAULT_ZOOM_TOLERANCE = 8;

    // The default color of the mask
    private static final int DEFAULT_MASK_COLOR = 0x70000000;

    private static final int ACTION_NONE = 0;
    private static final int ACTION_DRAG = 1;
    private static final int ACTION_ZOOM = 2;

    private static final int EDGE_CHECK_NONE = 0;
    private static final int EDGE_CHECK_HORIZONTAL = 1;
    private static final int EDGE_CHECK_VERTICAL = 2;

    private static final int ANIM_FLAG_IDLE = 0;
    private static final int ANIM_FLAG_ANIMATING = 1 << 0;
    private static final int ANIM_FLAG_TOUCHED = 1 << 1;

    private Context mContext;
    private OnScrawlListener mOnScrawlListener;

    private Paint mLinePaint;
    private Path mPath;
    private Path mTransformPath;
    private List<Path> mPathList;

    // The preview image view
    private ImageView mPreviewImageView;
    //**************** A mapping of the preview image and the actual image information ****************
    // The original image
    private Bitmap mSrcBitmap;
    // A painted bitmap
    private Bitmap mMaskBitmap;
    // The area of the smear
    private RectF mMaskRectF;
    // Bitmap mask brush size
    private int mLineWidth;
    // Transform of each smeared path
    private List<Matrix> mMaskMatrixList;
    // Bitmap Mask related canvas
    private Canvas mCanvas;
    //*********************************************
    // Mask color
    private int mMaskColor = DEFAULT_MASK_COLOR;

    // Smear sensitivities
    private float mTouchTolerance = 3;

    // Zoom sensitivities
    private float mZoomTolerance = DEFAULT_ZOOM_TOLERANCE;

    // Pattern of action
    private int mode = MODE_NONE;
    private int action = ACTION_NONE;
    private int animFlag = ANIM_FLAG_IDLE;
    private int edgeCheckMode = EDGE_CHECK_NONE;

    private float mOldDist = 1f;

    // The minimum and maximum scales
    private float mMinScale = 1;
    private float mMaxScale = 4;

    private boolean isTouchEnabled = true;
    private boolean isNewDrawMaskFlag;

    private float mPointerX;

    private float mPointerY;

    private float mX;
    private float mY;

    private boolean isNeedDraw;
    // Whether to clear the canvas
    private boolean isClear;

    // Scratch buffer for matrix values
    private float[] mMatrixValues;
    private Animation mAnimation;
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            animFlag |= ANIM_FLAG_ANIMATING;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animFlag &= ~ANIM_FLAG_ANIMATING;
        }
    };

    public OcrScrawlView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public OcrScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public OcrScrawlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mMaskColor = DEFAULT_MASK_COLOR;
        mTouchTolerance = dip2px(DEFAULT_TOUCH_TOLERANCE);
        mZoomTolerance = dip2px(DEFAULT_ZOOM_TOLERANCE);

        mLineWidth = dip2px(30);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT makes strokes punch transparent holes in the mask colour instead of painting
        // over it.
        mLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mLinePaint.setStrokeWidth(mLineWidth);

        mTransformPath = new Path();

        mMaskRectF = new RectF();
        mMatrixValues = new float[9];

        mPathList = new ArrayList<Path>();
        mMaskMatrixList = new ArrayList<Matrix>();
        setOnTouchListener(this);
        setLongClickable(true);
    }

    private void eraseBitmap(int width, int height) {
        // The bitmap is not recycled
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            // The size is not changed, no need to recreate, just erase it
            if (width == mMaskBitmap.getWidth() && height == mMaskBitmap.getHeight()) {
                mMaskBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                // Recycle the bitmap
                mMaskBitmap.recycle();
                // Create bitmap
                mMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                // A size change marks the view clear, so onDraw wipes it until setSrcBitmap
                // redraws the mask.
                isClear = true;
            }
        } else {
            // The bitmap has been recycled, recreated here
            mMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }

        // Create the mask bitmap and its canvas
        if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
            eraseBitmap(w, h);
            if (mCanvas == null) {
                // mCanvas must draw into the current mask bitmap. If it is reused, it is rebound,
                // because eraseBitmap may have replaced the bitmap.
                mCanvas = new Canvas(mMaskBitmap);
            } else {
                mCanvas.setBitmap(mMaskBitmap);
            }

            if (isNeedDraw) {
                setSrcBitmap(mSrcBitmap);
                isNeedDraw = false;
            }
        }
    }

    @Keep
    public void setPreviewImageView(ImageView imageView) {
        this.mPreviewImageView = imageView;
        this.mPreviewImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // Re-adjust the image size and dispatch
        ImageUtils.setBitmapMatrix(mPreviewImageView, mSrcBitmap);
    }

    @Keep
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.mSrcBitmap = srcBitmap;
        // Not laid out yet: applied again from onSizeChanged
        if (getWidth() <= 0 || getHeight() <= 0) {
            isNeedDraw = true;
            return;
        }

        // Redraw the mask
        isClear = false;
        invalidate();

        if (mPreviewImageView != null) {
            mPreviewImageView.setBackgroundColor(Color.BLACK);

            // Re-adjust the image size and dispatch
            ImageUtils.setBitmapMatrix(mPreviewImageView, mSrcBitmap);
            // Image
            mPreviewImageView.setImageBitmap(srcBitmap);

            Matrix imageMatrix = mPreviewImageView.getImageMatrix();

            if (imageMatrix != null) {
                imageMatrix.getValues(mMatrixValues);
                // The fitted scale becomes the minimum zoom, and the maximum is four times it.
                mMinScale = mMatrixValues[Matrix.MSCALE_X];
                mMaxScale = 4 * mMatrixValues[Matrix.MSCALE_X];
            }
        }

        if (mSrcBitmap != null) {
            int viewWidth = ImageUtils.getViewWidth(this);
            int viewHeight = ImageUtils.getViewHeight(this);

            // Cross-multiplication compares aspect ratios without division. Example: bitmap
            // 400x200 in view 300x300 gives 200*300 < 400*300, which is horizontal mode.
            if (mSrcBitmap.getHeight() * viewWidth < mSrcBitmap.getWidth() * viewHeight) {
                edgeCheckMode = EDGE_CHECK_HORIZONTAL;
            } else if (viewWidth * mSrcBitmap.getHeight() > viewHeight * mSrcBitmap.getWidth()) {
                edgeCheckMode = EDGE_CHECK_VERTICAL;
            } else {
                edgeCheckMode = EDGE_CHECK_NONE;
            }
        }
    }

    /**
     * Draws the mask with the smeared paths cut out of it
     */
    @Override
    @Keep
    public void onDraw(Canvas canvas) {
        if (mCanvas != null) {
            // While isClear, nothing is drawn and the strokes are kept.
            if (isClear) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                // Mask color
                mMaskBitmap.eraseColor(mMaskColor);
                for (int i = 0; i < mPathList.size(); i++) {
                    // A smeared brush
                    Path line = mPathList.get(i);
                    Matrix lineMatrix = mMaskMatrixList.get(i);
                    line.transform(lineMatrix, mTransformPath);
                    //View the zoom ratio of the brush is used to set the width of the line-draw brush
                    lineMatrix.getValues(mMatrixValues);
                    // The brush width follows each stroke's own zoom, so earlier strokes thicken
                    // when zoomed in. Example: 30 dp brush at scale 2 draws 60 dp.
                    mLinePaint.setStrokeWidth(mLineWidth * mMatrixValues[Matrix.MSCALE_X]);
                    mCanvas.drawPath(mTransformPath, mLinePaint);
                }
                canvas.drawBitmap(mMaskBitmap, 0, 0, null);
            }
        }
    }

    @Keep
    public void release() {
        if (mOnScrawlListener != null) {
            mOnScrawlListener = null;
        }
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            // Recycles the caller's source bitmap too, so it must not be used after release.
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
        if (mCanvas != null) {
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        if (mPreviewImageView != null) {
            mPreviewImageView.clearAnimation();
            mPreviewImageView.setImageBitmap(null);
            mPreviewImageView = null;
        }
        if (this != null) {
            this.clearAnimation();
        }

        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    @Keep
    public void setOnScrawlListener(OnScrawlListener scrawlListener) {
        this.mOnScrawlListener = scrawlListener;
    }

    /**
     * Zoom crop image according to brush region
     *
     * @return The results of the crop
     */
    @Keep
    public Bitmap getCroppedBitmap() {

        Bitmap validBitmap = null;
        if (mPreviewImageView == null || mSrcBitmap == null) {
            return null;
        }

        if (!mMaskRectF.isEmpty()) {

            // Map the smeared area back to bitmap coordinates
            float left = mMaskRectF.left;
            float right = mMaskRectF.right;
            float top = mMaskRectF.top;
            float bottom = mMaskRectF.bottom;

            Matrix matrix = mPreviewImageView.getImageMatrix();
            float[] values = new float[4];
            values[0] = left;
            values[1] = top;
            values[2] = right;
            values[3] = bottom;
            Matrix invertMatrix = new Matrix();

            // If the image matrix is not invertible, the view-space rect is used as bitmap
            // coordinates unchanged.
            if (matrix.invert(invertMatrix)) {
                invertMatrix.mapPoints(values);
                left = values[0];
                top = values[1];
                right = values[2];
                bottom = values[3];
            }

            int srcWidth = mSrcBitmap.getWidth();
            int srcHeight = mSrcBitmap.getHeight();

            // Clamped to the bitmap bounds, because createBitmap throws for a region outside the
            // source.
            left = left < 0 ? 0 : left;
            right = right > srcWidth ? srcWidth : right;
            top = top < 0 ? 0 : top;
            bottom = bottom > srcHeight ? srcHeight : bottom;

            int subWidth = (int) (right - left);
            int subHeight = (int) (bottom - top);

            // A degenerate or fully outside region returns null, as does an empty smear rect.
            if (right - left > 0 && bottom - top > 0) {
                // Cut the bitmap area
                validBitmap = Bitmap.createBitmap(mSrcBitmap, (int) left, (int) top, subWidth, subHeight);
            }
        }

        return validBitmap;
    }

    @Keep
    public byte[] getCroppedEncodedMask(int viewWidth, int viewHeight) {
        Bitmap validMaskBitmap = getCroppedMaskBitmap(viewWidth, viewHeight);
        if (validMaskBitmap == null) {
            return null;
        } else {
            // Run-length encode the mask pixels
            int[] pixels = ImageUtils.getPixels(validMaskBitmap, validMaskBitmap != mMaskBitmap);
            // Allows for two bytes per pixel. The actual length is taken from the encoder's return
            // value.
            byte[] buffer = new byte[viewWidth * viewHeight * 2];
            int bufLength = RleEncoderUtil.relEncodeByte(buffer, pixels, viewWidth * viewHeight);
            byte[] encodedMask = new byte[bufLength];
            System.arraycopy(buffer, 0, encodedMask, 0, bufLength);
            return encodedMask;
        }
    }

    private Bitmap getCroppedMaskBitmap(int viewWidth, int viewHeight) {
        // Starts fully masked; if the image matrix cannot be inverted, an all-mask bitmap is
        // returned.
        Bitmap validMaskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        validMaskBitmap.eraseColor(DEFAULT_MASK_COLOR);
        Canvas canvas = new Canvas(validMaskBitmap);

        Matrix matrix = mPreviewImageView.getImageMatrix();
        Matrix inverseMatrix = new Matrix();
        // Strokes are mapped first by their own matrix to view space, then by the inverse image
        // matrix to bitmap space, then shifted so the smear rect's top-left becomes the origin.
        if (matrix.invert(inverseMatrix)) {

            inverseMatrix.getValues(mMatrixValues);
            float scaleX = mMatrixValues[Matrix.MSCALE_X];
            float[] floatPoints = new float[2];
            floatPoints[0] = mMaskRectF.left;
            floatPoints[1] = mMaskRectF.top;

            inverseMatrix.mapPoints(floatPoints);
            floatPoints[0] = floatPoints[0] < 0 ? 0 : floatPoints[0];
            floatPoints[1] = floatPoints[1] < 0 ? 0 : floatPoints[1];

            // Cut the smeared paths out of the mask
            for (int index = 0; index < mPathList.size(); index++) {

                Path originalPath = mPathList.get(index);
                Matrix originalMatrix = mMaskMatrixList.get(index);

                mTransformPath.set(originalPath);
                mTransformPath.transform(originalMatrix);
                mTransformPath.transform(inverseMatrix);
                mTransformPath.offset(-floatPoints[0], -floatPoints[1]);

                //View the zoom ratio of the brush is used to set the width of the line-draw brush
                originalMatrix.getValues(mMatrixValues);
                // Width is first scaled to view space by the stroke's scale, then to bitmap space
                // by the inverse scale.
                mLinePaint.setStrokeWidth(mLineWidth * mMatrixValues[Matrix.MSCALE_X] * scaleX);

                canvas.drawPath(mTransformPath, mLinePaint);
            }
        }

        return validMaskBitmap;
    }

    @Keep
    public void setTouchable(boolean touchable) {
        isTouchEnabled = touchable;
        if (isTouchEnabled) {
            setLongClickable(true);
            setOnTouchListener(this);
        } else {
            setLongClickable(false);
            // Detaching the listener stops onTouch entirely; the flag also guards it.
            setOnTouchListener(null);
        }
    }

    /**
     * Clears all smears
     */
    @Keep
    public void clearSmear() {
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.eraseColor(DEFAULT_MASK_COLOR);
            // Also empties the rect, so hasTouched becomes false and cropping returns null.
            mMaskRectF.setEmpty();
            mPathList.clear();
            mMaskMatrixList.clear();
            invalidate();
        }
    }

    @Keep
    public boolean hasTouched() {
        return !mMaskRectF.isEmpty();
    }

    // ************** Tool **************
    private int dip2px(int dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. Example: 30 dp at density 2.75 gives 82.5, which rounds to
        // 83 px.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    private static void postInvalidateOnAnimation(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postInvalidateOnAnimation();
        } else {
            view.invalidate();
        }
    }

    /**
     * Drawing a drawing tool in onTouchEvent()
     *
     * @param x Draw the x-coordinate value of the brush
     * @param y Draw the y-coordinate value of the brush
     */
    private void touchMove(float x, float y) {
        // The first move of a stroke creates the path at the DOWN point stored in mX/mY.
        if (isNewDrawMaskFlag) {
            touchStart(mX, mY);
            isNewDrawMaskFlag = false;
        }
        if (mPath != null) {
            // Curves through the previous point to the midpoint of previous and current, which
            // smooths the stroke between touch samples.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        }
        setRect(x, y);
        postInvalidateOnAnimation(this);
    }

    /**
     * Press Down down in onTouchEvent() to prepare for the drawing tool
     *
     * @param x Draw the x-coordinate value of the brush
     * @param y Draw the y-coordinate value of the brush
     */
    private void touchStart(float x, float y) {
        action = ACTION_NONE;

        // Each stroke gets a fresh identity matrix, added at the same index in mMaskMatrixList.
        // Both lists must stay the same length, because onDraw and getCroppedMaskBitmap index them
        // together.
        mPath = new Path();
        mPathList.add(mPath);

        Matrix matrix = new Matrix();
        mMaskMatrixList.add(matrix);

        mPath.moveTo(x, y);

        // The first stroke seeds the rect with a brush-sized square around the point; later ones
        // only grow it through setRect.
        if (mMaskRectF.isEmpty()) {
            mMaskRectF.left = x - mLineWidth / 2;
            mMaskRectF.top = y - mLineWidth / 2;
            mMaskRectF.right = mLineWidth / 2 + x;
            mMaskRectF.bottom = mLineWidth / 2 + y;
        } else {
            setRect(x, y);
        }

        if (mOnScrawlListener != null) {
            mOnScrawlListener.onScrawlStarted(this);
        }
    }

    /**
     * Bounce up in onTouchEvent() after the end of the drawing tool, action
     *
     * @param x Draw the x-coordinate value of the brush
     * @param y Draw the y-coordinate value of the brush
     */
    private void touchUp(float x, float y) {
        action = ACTION_NONE;

        if (mPath != null) {
            mPath.lineTo(x, y);
        }

        setRect(x, y);
        postInvalidateOnAnimation(this);
        if (mOnScrawlListener != null) {
            mOnScrawlListener.onScrawlFinished(this);
        }
    }

    /**
     * Check for and start animation that moves the image back to its edges.
     */
    private void checkAndStartAnim() {
        float endX = 0;
        float endY = 0;

        if (mSrcBitmap != null && !mSrcBitmap.isRecycled() && mPreviewImageView != null) {

            mPreviewImageView.getImageMatrix().getValues(mMatrixValues);
            float scale = mMatrixValues[Matrix.MSCALE_X];
            float translateX = mMatrixValues[Matrix.MTRANS_X];
            float translateY = mMatrixValues[Matrix.MTRANS_Y];
            int viewWidth = mPreviewImageView.getWidth();
            int viewHeight = mPreviewImageView.getHeight();

            float width = mSrcBitmap.getWidth() * scale;
            float height = mSrcBitmap.getHeight() * scale;

            // In horizontal mode only a short image height is centred; in vertical mode only a
            // short width. Otherwise each axis snaps the nearer gap back to an edge.
            if (edgeCheckMode == EDGE_CHECK_HORIZONTAL) {

                if (height < viewHeight) {
                    // The image is shorter than the view, center it vertically
                    endY = (viewHeight - height) / 2;
                } else {
                    // The vertical direction exceeds the length of the view, according to the top and bottom
                    if (translateY > 0) {
                        // When up there is an empty space, automatically find the top edge

                        endY = 0;
                    } else if (translateY + height < viewHeight) {
                        // When the next is empty, find the bottom edge automatically

                        endY = viewHeight - height;
                    } else {
                        // When up and below do not have empty space, do not need to find the edge

                        endY = translateY;
                    }
                }

                if (translateX > 0) {
                    // There is empty space on the left, and the left margin is automatically found

                    endX = 0;
                } else if (translateX + width < viewWidth) {
                    // There is an empty space on the right, and the right boundary is automatically found out of view

                    endX = viewWidth - width;
                } else {
                    // There is no empty space on the left or right, do not need to find the edge

                    endX = translateX;
                }
            } else if (edgeCheckMode == EDGE_CHECK_VERTICAL) {

                if (width < viewWidth) {
                    // The image is narrower than the view, center it horizontally
                    endX = (viewWidth - width) / 2;
                } else {
                    if (translateX > 0) {
                        // Empty space on the left

                        endX = 0;
                    } else if (translateX + width < viewWidth) {
                        // There is an empty space on the right side

                        endX = viewWidth - width;
                    } else {
                        // There is no empty space on the left or right, and no need to find the edge

                        endX = translateX;
                    }
                }

                if (translateY > 0) {
                    // There is a blank space on the top, and the top edge is automatically found

                    endY = 0;
                } else if (translateY + height < viewHeight) {
                    // The bottom is empty and the bottom edge is automatically found at the bottom

                    endY = viewHeight - height;
                } else {
                    // There are no empty spaces on the top and bottom, so you don't need to find the edge

                    endY = translateY;
                }
            } else {
                // No centering, only snap back to the edges

                if (translateX > 0) {
                    // There is empty space on the left, and the left margin is automatically found

                    endX = 0;
                } else if (translateX + width < viewWidth) {
                    // There is an empty space on the right, and the right boundary is automatically found out of view

                    endX = viewWidth - width;
                } else {
                    // There is no empty space on the left or right, do not need to find the edge

                    endX = translateX;
                }

                if (translateY > 0) {
                    // There is a blank space on the top, and the top edge is automatically found

                    endY = 0;
                } else if (translateY + height < viewHeight) {
                    // The bottom is empty and the bottom edge is automatically found at the bottom

                    endY = viewHeight - height;
                } else {
                    // There are no empty spaces on the top and bottom, so you don't need to find the edge

                    endY = translateY;
                }
            }

            // Animates only when a correction is needed. Any running snap-back is cancelled first,
            // so two never stack translations.
            if (translateX != endX || translateY != endY) {
                if (mAnimation != null) {
                    mAnimation.cancel();
                }
                if (this != null) {
                    this.clearAnimation();
                }
                if (mPreviewImageView != null) {
                    mPreviewImageView.clearAnimation();
                }

                mAnimation = new AutoMoveAnim(translateX, endX, translateY, endY);
                mAnimation.setInterpolator(new LinearInterpolator());
                mAnimation.setAnimationListener(mAnimationListener);
                // A fixed 800 ms linear move; touches are ignored meanwhile through animFlag.
                mAnimation.setDuration(800);
                if (mPreviewImageView != null) {
                    mPreviewImageView.startAnimation(mAnimation);
                } else {
                    this.startAnimation(mAnimation);
                }
            }
        }
    }

    /**
     * Constantly updating the area of stroked
     *
     * @param x Draw the x-coordinate value of the brush
     * @param y Draw the y-coordinate value of the brush
     */
    private void setRect(float x, float y) {
        // The rect grows by half the brush width on each side so it covers the whole stroke.
        // mLineWidth / 2 is integer division.
        if (x - mLineWidth / 2 < mMaskRectF.left) {
            mMaskRectF.left = x - mLineWidth / 2;
        }
        if (mLineWidth / 2 + x > mMaskRectF.right) {
            mMaskRectF.right = mLineWidth / 2 + x;
        }
        if (y - mLineWidth / 2 < mMaskRectF.top) {
            mMaskRectF.top = y - mLineWidth / 2;
        }
        if (mLineWidth / 2 + y > mMaskRectF.bottom) {
            mMaskRectF.bottom = mLineWidth / 2 + y;
        }
    }

    /**
     * Zoom the preview image and the brush area
     *
     * @param scale      Scale
     * @param translateX pivot x
     * @param translateY pivot y
     */
    private void postScale(float scale, float translateX, float translateY) {
        if (mPreviewImageView != null) {

            Matrix matrix = mPreviewImageView.getImageMatrix();
            // Performs matrix zoom operations
            matrix.getValues(mMatrixValues);

            // The new scale is clamped to the range [mMinScale, mMaxScale]. The factor is
            // rewritten, so the stroke matrices and the rect below get the same clamped value as
            // the image.
            float scaleT = mMatrixValues[Matrix.MSCALE_X] * scale;

            if (scaleT > mMaxScale) {
                scale = mMaxScale / mMatrixValues[Matrix.MSCALE_X];
            } else if (scaleT < mMinScale) {
                scale = mMinScale / mMatrixValues[Matrix.MSCALE_X];
            }
            // Changes the matrix returned by getImageMatrix in place, then sets it back so the
            // ImageView applies it.
            matrix.postScale(scale, scale, translateX, translateY);
            mPreviewImageView.setImageMatrix(matrix);
            mPreviewImageView.invalidate();
        }
        for (int index = 0; index < mMaskMatrixList.size(); index++) {
            Matrix maskMatrix = mMaskMatrixList.get(index);
            maskMatrix.postScale(scale, scale, translateX, translateY);
        }

        postScale(mMaskRectF, scale, translateX, translateY);
        postInvalidateOnAnimation(this);
    }

    private void postScale(RectF srcRect, float scale, float translateX, float translateY) {

        // Scales each edge about the pivot. Example: left 100, pivot 200, scale 2 gives 0.
        srcRect.left = (srcRect.left - translateX) * scale + translateX;
        srcRect.top = (srcRect.top - translateY) * scale + translateY;
        srcRect.right = (srcRect.right - translateX) * scale + translateX;
        srcRect.bottom = (srcRect.bottom - translateY) * scale + translateY;
        // Only the first zoom step of a gesture notifies the listener; touchStart/touchUp reset
        // action.
        if (action != ACTION_ZOOM) {
            action = ACTION_ZOOM;
            if (mOnScrawlListener != null) {
                mOnScrawlListener.onGestureZoom(this);
            }
        }
    }

    /**
     * Translation of the brush area, compensating for the area of action
     *
     * @param dx X's offset value
     * @param dy Y's offset value
     */
    private void postTranslate(float dx, float dy) {
        if (mPreviewImageView != null) {

            Matrix matrix = mPreviewImageView.getImageMatrix();
            matrix.postTranslate(dx, dy);
            mPreviewImageView.setImageMatrix(matrix);
            postInvalidateOnAnimation(mPreviewImageView);
        }

        for (int index = 0; index < mMaskMatrixList.size(); index++) {
            Matrix maskMatrix = mMaskMatrixList.get(index);
            maskMatrix.postTranslate(dx, dy);
        }

        mMaskRectF.offset(dx, dy);
        postInvalidateOnAnimation(this);

        // Like zoom, the drag notification fires once per gesture.
        if (action != ACTION_DRAG) {
            action = ACTION_DRAG;
            if (mOnScrawlListener != null) {
                mOnScrawlListener.onGestureDrag(this);
            }
        }
    }

    /**
     * Calculates the distance between two points when two fingers are touched.
     */
    private float spacing(MotionEvent event) {
        float xMoveDistance = event.getX(0) - event.getX(1);
        float yMoveDistance = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xMoveDistance * xMoveDistance + yMoveDistance * yMoveDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isTouchEnabled) {
            return false;
        }

        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return false;
        }

        // While the snap-back animation runs, every event is consumed and ignored so a gesture
        // cannot fight the animated matrix.
        if (animFlag != ANIM_FLAG_IDLE) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animFlag |= ANIM_FLAG_TOUCHED;
                    return true;
                case MotionEvent.ACTION_UP:
                    animFlag &= ~ANIM_FLAG_TOUCHED;
                    return true;
            }
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Defer touchStart until the finger moves or lifts
                isNewDrawMaskFlag = true;
                mX = x;
                mY = y;
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer went down: record it for drag and zoom
                mPointerX = event.getX(1);
                mPointerY = event.getY(1);
                mOldDist = spacing(event);
                // Only MODE_NONE switches to zoom, so a second finger during a smear does not turn
                // it into a drag or zoom.
                if (mode == MODE_NONE) {
                    mode = MODE_DRAG_ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP: {

                // No move passed the tolerance, so a tap draws a dot. The 1 px offset on the end
                // point gives the round-cap stroke a non-zero length so it is rendered.
                if (mode == MODE_NONE) {
                    // A single tap without moving: draw a dot
                    touchStart(mX, mY);
                    // Perform an upstroke operation
                    touchUp(mX, mY + 1 * 1.0f);
                } else if (mode == MODE_DRAW_MASK) {
                    touchUp(x, y);
                } else {
                    checkAndStartAnim();
                }
                if (mOnScrawlListener != null) {
                    // Reports the last drag/zoom action; touchStart and touchUp reset it to
                    // ACTION_NONE for draws.
                    mOnScrawlListener.onGestureEnd(action);
                }
                mode = MODE_NONE;
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                int pointerCount = event.getPointerCount();
                // Single-finger smearing only starts while no two-finger gesture is under way;
                // once mode is MODE_DRAG_ZOOM, lifting to one finger draws nothing until ACTION_UP
                // resets mode.
                if (pointerCount == 1 && (mode == MODE_DRAW_MASK || mode == MODE_NONE)) {
                    // Set mode to draw
                    float dx = Math.abs(x - mX);
                    float dy = Math.abs(y - mY);
                    // Moves smaller than the tolerance (1 dp) leave mX/mY unchanged, so small
                    // jitters add up until a real stroke starts.
                    if (dx >= mTouchTolerance || dy >= mTouchTolerance) {
                        mode = MODE_DRAW_MASK;
                        touchMove(x, y);
                        // Save the last motion without drawing the execution time
                        mX = x;
                        mY = y;
                    }
                } else if (mode == MODE_DRAG_ZOOM && pointerCount > 1) {

                    float newPointerX = event.getX(1);
                    float newPointerY = event.getY(1);

                    // Current distance between the two fingers
                    float newDistance = spacing(event);

                    // First contact for movement calculation
                    float moveX1 = x - mX;
                    float moveY1 = y - mY;
                    float distance1 = (float) Math.sqrt(moveX1 * moveX1 + moveY1 * moveY1);

                    // The second touch is used to calculate the movement
                    float moveX2 = newPointerX - mPointerX;
                    float moveY2 = newPointerY - mPointerY;
                    float distance2 = (float) Math.sqrt(moveX2 * moveX2 + moveY2 * moveY2);

                    // If it doesn't cross tolerance, it can only be regarded as a drag behavior
                    if (distance1 < mTouchTolerance && distance2 < mTouchTolerance) {
                        // Both fingers moved less than the tolerance, so the move is treated as a
                        // drag by the average of the two movements.
                        postTranslate((moveX1 + moveX2) / 2, (moveY1 + moveY2) / 2);
                    } else {
                        // Distance variation is approximately parallel, can be regarded as a drag behavior
                        // Here we calculate the angle between the two movement vectors
                        // If the angle is less than 60 degrees, we regard it as the drag operation
                        if (Math.acos((moveX1 * moveX2 + moveY1 * moveY2) / (distance1 * distance2))
                                < Math.PI / 3) {
                            postTranslate((moveX1 + moveX2) / 2, (moveY1 + moveY2) / 2);
                        } else {
                            // Distance between two fingers can be regarded as zoom behavior
                            // The middle point of zoom
                            float midX = (x + newPointerX) / 2;
                            float midY = (y + newPointerY) / 2;
                            // The scaling of the view transformation
                            float lastScale = newDistance / mOldDist;
                            postScale(lastScale, midX, midY);
                        }
                    }

                    // Refresh the old position recorded in the data both this time finger position
                    mX = x;
                    mY = y;
                    mPointerX = newPointerX;
                    mPointerY = newPointerY;

                    // Refresh the new distance to the original distance, this is important
                    mOldDist = newDistance;
                }
            }
            break;
        }
        // Returning false lets the view's own touch handling, with long click enabled in initView,
        // still see the events.
        return false;
    }

    /**
     * The brush's action is monitored
     */
    @Keep
    public interface OnScrawlListener {
        @Keep
        void onGestureDrag(View view);

        @Keep
        void onGestureZoom(View view);

        @Keep
        void onGestureEnd(int action);

        @Keep
        void onScrawlStarted(View view);

        @Keep
        void onScrawlFinished(View view);
    }

    /**
     * Automatically relocating animations
     */
    private class AutoMoveAnim extends Animation {
        private final float x;
        private final float y;
        private final float destX;
        private final float destY;

        private float animX;
        private float animY;

        /**
         * Arguments come as x, destX, y, destY, not x, y pairs. animX and animY start at the start
         * position so the first frame's step is measured from there.
         */
        AutoMoveAnim(float x, float destX, float y, float destY) {
            this.x = x;
            this.destX = destX;
            this.y = y;
            this.destY = destY;

            this.animX = x;
            this.animY = y;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Each frame posts only the step since the previous frame, because postTranslate adds
            // to the matrices. Example: x=-100, destX=0, at t=0.5 animX becomes -50 and the step
            // is 50; at t=1 the step is another 50, summing to the full 100.
            float deltaX = x + (destX - x) * interpolatedTime - animX;
            animX = x + (destX - x) * interpolatedTime;
            float deltaY = y + (destY - y) * interpolatedTime - animY;
            animY = y + (destY - y) * interpolatedTime;

            // Moves the preview image, every stroke matrix and the smear rect together, so the
            // mask stays aligned with the image while it snaps back.
            postTranslate(deltaX, deltaY);
        }
    }
}
