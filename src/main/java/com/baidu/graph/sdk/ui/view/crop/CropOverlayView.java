/*
 * Holds the crop window's edges in the Edge enum, whose constants are shared by every instance. A
 * bitmap rect, and optionally a saved crop, places the window and marks it initialized. Touches
 * then grab edges, a corner or the whole window and move them through moveBy, which clamps to the
 * bitmap rect, a minimum size and, when fixed, the aspect ratio. onDraw dims the area outside the
 * window and draws border, guidelines and corner marks. The listener gets the window after each
 * programmatic placement and at the end of each drag.
 */
package com.baidu.graph.sdk.ui.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.graph.sdk.ui.view.GestureListener;
import com.baidu.graph.sdk.ui.view.crop.edge.Edge;
import com.baidu.graph.sdk.ui.view.crop.util.HandleUtil;

/**
 * The crop window over the picture: the outside is dimmed, and the edges, corners or the whole
 * window follow the finger, kept inside the bitmap rect.
 */
public class CropOverlayView extends View {

    /** Told when the crop window moved; fromUser is false when the program set it. */
    public interface OnCropWindowChangedListener {
        void onCropWindowChanged(Rect rect, boolean fromUser);
    }

    private static final int CORNER_DP = 20;
    /**
     * Smallest width or height, in dp, that an edge drag may leave; at density 3 this is 120 px.
     */
    private static final int MIN_SIZE_DP = 40;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Rect bitmapRect = new Rect();
    private final Rect backgroundRect = new Rect();
    private final float density;
    private final float targetRadius;
    private OnCropWindowChangedListener listener;
    private GestureListener gestureListener;
    private int guidelines;
    private boolean fixAspectRatio;
    /**
     * Fits the window to the aspect ratio when it is placed, as fixAspectRatio does, but plays no
     * part while dragging.
     */
    private boolean initFixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean drawCorner = true;
    private boolean drawSquare = true;
    /**
     * False until setWindow has placed the window; while false nothing is drawn and the listener
     * is not told.
     */
    private boolean initialized;
    // which edges the finger holds; all four means the whole window
    private boolean holdLeft, holdTop, holdRight, holdBottom;
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        targetRadius = HandleUtil.getTargetRadius(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
        guidelinePaint.setColor(0x88FFFFFF);
        guidelinePaint.setStrokeWidth(density);
        dimPaint.setColor(0x99000000);
    }

    /**
     * Stores settings only, with no redraw or new layout. Both ratio terms are raised to at least
     * 1, so a 0 or negative input becomes 1 and the ratio's divisor is never zero.
     */
    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.guidelines = guidelines;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = Math.max(1, aspectRatioX);
        this.aspectRatioY = Math.max(1, aspectRatioY);
    }

    public void setOnCropWindowChangedListener(OnCropWindowChangedListener listener) {
        this.listener = listener;
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /** Side of a corner handle in pixels. */
    public int getCropCornerSize() {
        return (int) (CORNER_DP * density);
    }

    public void setBackgroundWindowRect(Rect rect) {
        backgroundRect.set(rect);
        invalidate();
    }

    public void setBitmapRect(Rect rect) {
        setBitmapRect(rect, true);
    }

    /** The area the window must stay in; with reset the window fills it again. */
    public void setBitmapRect(Rect rect, boolean reset) {
        bitmapRect.set(rect);
        // Before the first placement there is no window to keep, so it is filled even without
        // reset; otherwise the current window is only trimmed to the new bounds.
        if (reset || !initialized) {
            setWindow(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            clampWindow();
        }
        notifyChanged(false);
    }

    /** Places the window on rect (the saved crop), kept inside the bitmap rect. */
    public void setDefaultRect(Rect rect, int cornerHalfSize) {
        // An empty saved crop leaves the window as it is and tells no one.
        if (rect.isEmpty()) {
            return;
        }
        setWindow(rect.left, rect.top, rect.right, rect.bottom);
        // Each edge is clamped on its own, so a saved crop lying partly outside the bitmap shrinks
        // instead of shifting inside.
        clampWindow();
        notifyChanged(false);
    }

    public void resetCropOverlayView() {
        // Cleared first so that, with no bitmap rect yet, the view stays uninitialized and draws
        // nothing; otherwise setWindow sets it again.
        initialized = false;
        if (!bitmapRect.isEmpty()) {
            setWindow(bitmapRect.left, bitmapRect.top, bitmapRect.right, bitmapRect.bottom);
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropOverlayView();
    }

    public void setInitFixAspectRatio(boolean fixAspectRatio) {
        this.initFixAspectRatio = fixAspectRatio;
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Takes effect only the next time the window is placed or dragged; no redraw happens here.
     */
    public void setAspectRatioX(int aspectRatioX) {
        this.aspectRatioX = Math.max(1, aspectRatioX);
    }

    public void setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = Math.max(1, aspectRatioY);
    }

    public void setDrawCornerFlag(boolean drawCorner) {
        this.drawCorner = drawCorner;
        invalidate();
    }

    public void setmDrawSquareFlag(boolean drawSquare) {
        this.drawSquare = drawSquare;
        invalidate();
    }

    /**
     * Sets all four edges, then, when either ratio flag is on, trims the too-long side evenly from
     * both ends. Example: a 400x300 rect at 1:1 has w/h 1.33, so nw is 300 and left and right each
     * move in by 50.
     */
    private void setWindow(float left, float top, float right, float bottom) {
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        if (fixAspectRatio || initFixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            float w = Edge.getWidth();
            float h = Edge.getHeight();
            if (w / h > ratio) {
                float nw = h * ratio;
                Edge.LEFT.offset((w - nw) / 2);
                Edge.RIGHT.offset(-(w - nw) / 2);
            } else {
                float nh = w / ratio;
                Edge.TOP.offset((h - nh) / 2);
                Edge.BOTTOM.offset(-(h - nh) / 2);
            }
        }
        initialized = true;
        invalidate();
    }

    /**
     * Pulls any edge lying outside the bitmap rect back onto it; edges already inside stay put,
     * and neither size nor ratio is restored.
     */
    private void clampWindow() {
        Edge.LEFT.setCoordinate(Math.max(bitmapRect.left, Edge.LEFT.getCoordinate()));
        Edge.TOP.setCoordinate(Math.max(bitmapRect.top, Edge.TOP.getCoordinate()));
        Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Edge.RIGHT.getCoordinate()));
        Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Edge.BOTTOM.getCoordinate()));
        invalidate();
    }

    private Rect windowRect() {
        return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null && initialized) {
            listener.onCropWindowChanged(windowRect(), fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or one with no bitmap rect yet, declines the gesture, so the rest of it
        // is not delivered here.
        if (!isEnabled() || bitmapRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each edge is tested only on its own axis against targetRadius; being near two
                // edges at once means a corner is held.
                holdLeft = Math.abs(x - Edge.LEFT.getCoordinate()) < targetRadius;
                holdRight = Math.abs(x - Edge.RIGHT.getCoordinate()) < targetRadius;
                holdTop = Math.abs(y - Edge.TOP.getCoordinate()) < targetRadius;
                holdBottom = Math.abs(y - Edge.BOTTOM.getCoordinate()) < targetRadius;
                boolean inside = windowRect().contains((int) x, (int) y);
                // With no edge near, a touch inside the window holds all four edges, which moveBy
                // treats as moving the whole window; a touch outside returns false and the gesture
                // is not taken.
                if (!(holdLeft || holdRight || holdTop || holdBottom)) {
                    if (!inside) {
                        return false;
                    }
                    holdLeft = holdRight = holdTop = holdBottom = true;
                }
                lastX = x;
                lastY = y;
                if (gestureListener != null) {
                    gestureListener.onGestureDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                if (gestureListener != null) {
                    gestureListener.onGestureMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears the held edges and reports the final window with fromUser true,
                // for cancel as well as up.
                holdLeft = holdRight = holdTop = holdBottom = false;
                notifyChanged(true);
                if (gestureListener != null) {
                    gestureListener.onGestureUp();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveBy(float dx, float dy) {
        float min = MIN_SIZE_DP * density;
        if (holdLeft && holdRight && holdTop && holdBottom) {
            // The delta is clamped so the whole window stops at the bitmap bounds without changing
            // size: with LEFT at 10, bitmap left 0 and dx -30, dx becomes max(-10, …) = -10.
            dx = Math.max(bitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(dx, bitmapRect.right - Edge.RIGHT.getCoordinate()));
            dy = Math.max(bitmapRect.top - Edge.TOP.getCoordinate(), Math.min(dy, bitmapRect.bottom - Edge.BOTTOM.getCoordinate()));
            Edge.LEFT.offset(dx);
            Edge.RIGHT.offset(dx);
            Edge.TOP.offset(dy);
            Edge.BOTTOM.offset(dy);
        } else {
            if (holdLeft) {
                // Each held edge is bounded by the bitmap rect on one side and by the opposite
                // edge less min on the other; with RIGHT at 500 and min 120, LEFT stops at 380.
                Edge.LEFT.setCoordinate(Math.max(bitmapRect.left, Math.min(Edge.LEFT.getCoordinate() + dx, Edge.RIGHT.getCoordinate() - min)));
            }
            if (holdRight) {
                Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Math.max(Edge.RIGHT.getCoordinate() + dx, Edge.LEFT.getCoordinate() + min)));
            }
            if (holdTop) {
                Edge.TOP.setCoordinate(Math.max(bitmapRect.top, Math.min(Edge.TOP.getCoordinate() + dy, Edge.BOTTOM.getCoordinate() - min)));
            }
            if (holdBottom) {
                Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Math.max(Edge.BOTTOM.getCoordinate() + dy, Edge.TOP.getCoordinate() + min)));
            }
            if (fixAspectRatio) {
                // Runs after the free move and re-derives edges from the held ones to restore the
                // ratio.
                keepAspectRatio();
            }
        }
        invalidate();
    }

    /**
     * When a side edge is held, height follows width and is clamped to the bitmap, then width is
     * recomputed from that height at the held side; with ratio 2 and width 200, height becomes
     * 100. With only top or bottom held, the right edge follows the height first, then the height
     * follows the resulting width.
     */
    private void keepAspectRatio() {
        float ratio = aspectRatioX / (float) aspectRatioY;
        if (holdLeft || holdRight) {
            float h = Edge.getWidth() / ratio;
            if (holdTop) {
                Edge.TOP.setCoordinate(Math.max(bitmapRect.top, Edge.BOTTOM.getCoordinate() - h));
            } else {
                Edge.BOTTOM.setCoordinate(Math.min(bitmapRect.bottom, Edge.TOP.getCoordinate() + h));
            }
            float w = Edge.getHeight() * ratio;
            if (holdLeft) {
                Edge.LEFT.setCoordinate(Edge.RIGHT.getCoordinate() - w);
            } else {
                Edge.RIGHT.setCoordinate(Edge.LEFT.getCoordinate() + w);
            }
        } else {
            Edge.RIGHT.setCoordinate(Math.min(bitmapRect.right, Edge.LEFT.getCoordinate() + Edge.getHeight() * ratio));
            float h = Edge.getWidth() / ratio;
            if (holdTop) {
                Edge.TOP.setCoordinate(Edge.BOTTOM.getCoordinate() - h);
            } else {
                Edge.BOTTOM.setCoordinate(Edge.TOP.getCoordinate() + h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            return;
        }
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // An empty background rect means the whole view is dimmed around the window.
        Rect bg = backgroundRect.isEmpty() ? new Rect(0, 0, getWidth(), getHeight()) : backgroundRect;
        // Four strips: above and below span the full width, left and right fill only between top
        // and bottom, so no area is dimmed twice.
        canvas.drawRect(bg.left, bg.top, bg.right, t, dimPaint);
        canvas.drawRect(bg.left, b, bg.right, bg.bottom, dimPaint);
        canvas.drawRect(bg.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, bg.right, b, dimPaint);
        if (drawSquare) {
            canvas.drawRect(l, t, r, b, borderPaint);
        }
        if (guidelines > 0) {
            // Any positive guidelines value draws a line at each third; for l 0 and r 300 the
            // verticals fall at 100 and 200.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, guidelinePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, guidelinePaint);
            }
        }
        if (drawCorner) {
            // Each corner gets two arms, half the corner size long, pointing into the window; at
            // density 3 that is 30 px.
            float c = getCropCornerSize() / 2f;
            canvas.drawLine(l, t, l + c, t, cornerPaint);
            canvas.drawLine(l, t, l, t + c, cornerPaint);
            canvas.drawLine(r, t, r - c, t, cornerPaint);
            canvas.drawLine(r, t, r, t + c, cornerPaint);
            canvas.drawLine(l, b, l + c, b, cornerPaint);
            canvas.drawLine(l, b, l, b - c, cornerPaint);
            canvas.drawLine(r, b, r - c, b, cornerPaint);
            canvas.drawLine(r, b, r, b - c, cornerPaint);
        }
    }
}
