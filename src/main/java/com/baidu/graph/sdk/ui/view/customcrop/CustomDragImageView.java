/*
 * Keeps the picture's placement in one Matrix that the ImageView draws with in MATRIX scale mode.
 * reset fits the drawable into the mask rect; scroll gestures translate and pinches scale that
 * same matrix, and a double tap calls reset again. onTouchEvent feeds every event to both
 * detectors and tracks whether a finger is down, and getImageBound maps the drawable's bounds
 * through the matrix to show where it now lies.
 */
package com.baidu.graph.sdk.ui.view.customcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the custom crop mask: it is fitted to the mask, then dragged and zoomed with the
 * fingers; a double tap puts it back. The listener hears of each gesture.
 */
public class CustomDragImageView extends ImageView {

    public interface GestureCallbackListener {
        void scrollCallback();

        void scaleCallback();

        void doubluCLickCallback();

        void toudhDownCallback();

        void touchUpCallback();
    }

    private final Matrix mMatrix = new Matrix();
    private GestureCallbackListener mCallback;
    private Rect mMaskRect;
    private boolean mTouching;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public CustomDragImageView(Context context) {
        this(context, null);
    }

    public CustomDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX mode is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY run from the new point back to the old, so they are
                // negated to make the picture follow the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                if (mCallback != null) {
                    mCallback.scrollCallback();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                if (mCallback != null) {
                    mCallback.doubluCLickCallback();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales by this step's factor around the pinch centre, so successive calls
                // compound.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                if (mCallback != null) {
                    mCallback.scaleCallback();
                }
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallbackListener callback) {
        mCallback = callback;
    }

    public void setMaskRect(Rect maskRect) {
        // Kept by reference and read only in reset, so a new mask takes effect at the next reset.
        mMaskRect = maskRect;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Every new bitmap is refitted, dropping any earlier drag or zoom.
        reset();
    }

    /** True when no finger is on the picture. */
    public boolean inTouchFree() {
        return !mTouching;
    }

    /** Fits the picture into the mask (or the view when there is none), centred. */
    public void reset() {
        mMatrix.reset();
        if (getDrawable() != null) {
            float w = getDrawable().getIntrinsicWidth();
            float h = getDrawable().getIntrinsicHeight();
            // Without a mask the view bounds are used; before layout they are zero, and the matrix
            // stays identity.
            RectF target = mMaskRect != null ? new RectF(mMaskRect) : new RectF(0, 0, getWidth(), getHeight());
            if (w > 0 && h > 0 && target.width() > 0 && target.height() > 0) {
                // CENTER keeps the aspect ratio and centres the picture: a 1000x500 picture in a
                // 400x400 mask scales by 0.4 to 400x200 and sits 100 px below the mask top.
                mMatrix.setRectToRect(new RectF(0, 0, w, h), target, Matrix.ScaleToFit.CENTER);
            }
        }
        setImageMatrix(mMatrix);
    }

    /** Where the picture stands on the screen now. */
    public void getImageBound(RectF out) {
        if (getDrawable() == null) {
            out.setEmpty();
            return;
        }
        out.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Set before the detectors run, so callbacks fired by this event already see
            // inTouchFree as false.
            mTouching = true;
            if (mCallback != null) {
                mCallback.toudhDownCallback();
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Cleared only after the detectors have handled the up event. Always returning true keeps
        // the rest of the gesture coming here.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (mCallback != null) {
                mCallback.touchUpCallback();
            }
        }
        return true;
    }
}
