/*
 * A FrameLayout base that turns raw touches into tap, vertical-drag and horizontal-drag gestures
 * for subclasses. The touch methods wait until the finger moves past an enlarged slop, pick the
 * dominant axis, then call start, scroll and end hooks; vertical handling is built in as scrolling
 * with overscroll resistance and an OverScroller fling or spring-back. Per-gesture state (pointer
 * id, direction, dragging, last touch point) is shared by onInterceptTouchEvent and onTouchEvent,
 * and getScrollOffset and computeScroll share scrollPending to drive the scroller animation.
 * Subclasses fill contentSize, override the empty hooks and may snap fling targets through
 * clampOffset.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.baidu.searchcraft.library.utils.geometry.Point;
import com.baidu.searchcraft.library.utils.geometry.Size;

public class SSTouchViewGroup extends FrameLayout {

    /**
     * Scroll bounds for resistance and flings; starts empty and is not set anywhere in this class.
     */
    protected Size contentSize;
    protected OverScroller scroller;
    protected VelocityTracker velocityTracker;
    /**
     * Set while getScrollOffset sees the scroller running, so computeScroll applies one final
     * position after it finishes.
     */
    protected boolean scrollPending;
    /**
     * When false, both touch methods ignore every event.
     */
    protected boolean touchEnabled;

    private int pointerId;
    private TouchDirection direction;
    private boolean dragging;
    private float downX, downY;
    private float touchSlop;
    /**
     * Overfling allowed past either end, as a share of the view height.
     */
    protected static float flingFactor = 0.3f;

    public enum TouchDirection {
        UP_DOWN,
        LEFT_RIGHT,
        UNKNOWN,
    }

    public SSTouchViewGroup(Context context) {
        super(context);
        init(context);
    }

    public SSTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SSTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SSTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        pointerId = -1;
        direction = TouchDirection.UNKNOWN;
        dragging = false;
        // The slop is 1.5 times the system value, so a gesture must move further before it is
        // classified.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 1.5F;

        contentSize = new Size();

        scroller = new OverScroller(context, new DecelerateInterpolator());
        velocityTracker = VelocityTracker.obtain();

        scrollPending = false;
        touchEnabled = true;
    }

    public Size getContentSize() {
        return contentSize;
    }

    protected void cancelFling() {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }
    }

    private void dispatchStart(TouchDirection direction, Point point) {
        if (TouchDirection.UP_DOWN == direction) {
            onVerticalStart(point);
        } else if (TouchDirection.LEFT_RIGHT == direction) {
            onHorizontalStart(point);
        }
    }

    private void dispatchScroll(TouchDirection direction, Point point) {
        if (TouchDirection.UP_DOWN == direction) {
            onVerticalScroll(point);
        } else if (TouchDirection.LEFT_RIGHT == direction) {
            onHorizontalScroll(point);
        }
    }

    /**
     * Horizontal gestures end by calling onDragStart with the release velocity.
     */
    private void dispatchEnd(TouchDirection direction, Point point, Point velocity) {
        if (TouchDirection.UP_DOWN == direction) {
            flingVertical(point, velocity);
        } else if (TouchDirection.LEFT_RIGHT == direction) {
            onDragStart(point, velocity);
        }
    }

    protected void onVerticalStart(Point point) {
    }

    protected void onVerticalScroll(Point point) {
        // point holds the finger movement since the previous move event; a downward finger
        // movement scrolls content up, hence the negated scrollBy, and a movement that rounds to
        // zero is skipped.
        int dy = Math.round(applyResistance(point.y));
        if (dy != 0) {
            scrollBy(0, -dy);
            requestLayout();
        }
    }

    protected void flingVertical(Point point, Point velocity) {
        float contentHeight = this.contentSize.height;
        float mapHeight = (float) getHeight();
        int scrollY = getScrollY();
        // A release while overscrolled springs back into [0, content − view height] instead of
        // flinging.
        if (scrollY < 0 || scrollY + mapHeight > contentHeight) {
            scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, Math.round(contentHeight - mapHeight));
        } else {
            // Negated because a finger moving down gives positive velocity but must scroll toward
            // smaller scrollY.
            scroller.fling(getScrollX(), getScrollY(), 0, -Math.round(velocity.y),
                    0, 0, 0, Math.round(contentHeight - mapHeight),
                    0, Math.round(flingFactor * mapHeight));

            // Let subclasses snap the fling target; redirect the scroll if it moved
            int finalScrollX = scroller.getFinalX();
            int finalScrollY = scroller.getFinalY();
            Point boundedPos = clampOffset(new Point(finalScrollX, finalScrollY));
            int newScrollY = Math.round(boundedPos.y);
            if (newScrollY != finalScrollY) {
                scroller.forceFinished(true);
                // startScroll takes a distance, so it is measured from the current scroll
                // position.
                int dy = newScrollY - getScrollY();
                scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
            }
        }
        requestLayout();
        invalidate();
    }

    // Damps the scroll distance while overscrolled past either end of the content
    protected float applyResistance(float scrollDist) {
        float contentHeight = this.contentSize.height;
        float mapHeight = getHeight();
        float scrollY = getScrollY();
        if (scrollY >= 0 && contentHeight - scrollY >= mapHeight) {
            return scrollDist;
        }
        // Resistance is the share of the view still covered by content, to the fourth power; with
        // a 1000-pixel view at scrollY −200 it is 0.8⁴ = 0.4096, so a 10-pixel drag moves about 4
        // pixels.
        float resistance = ((0 > scrollY ?
                (mapHeight + scrollY) :
                (contentHeight - scrollY)) / mapHeight);
        resistance = resistance * resistance * resistance * resistance;
        scrollDist *= resistance;
        return scrollDist;
    }

    protected void onHorizontalStart(Point point) {}
    protected void onHorizontalScroll(Point point) {}
    protected void onDragStart(Point point, Point velocity) {}
    protected void onTap(Point point) {}

    /**
     * Identity here; overrides move a fling's end point, as flingVertical applies.
     */
    protected Point clampOffset(Point offset) {
        return offset;
    }

    /**
     * While the scroller runs, computeScrollOffset advances it to the current time; in this class
     * only this method advances it, so computeScroll reads whatever position was last computed
     * here.
     */
    public Point getScrollOffset() {
        if (scroller.computeScrollOffset()) {
            scrollPending = true;
            return new Point(scroller.getCurrX(), scroller.getCurrY());
        } else {
            return new Point(getScrollX(), getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // scrollTo is skipped when nothing moved, but layout and another frame are still
            // requested while the scroller runs.
            if (newX != getScrollX() || newY != getScrollY()) {
                scrollTo(newX, newY);
            }
            requestLayout();
            postInvalidate();
        } else if (scrollPending) {
            scrollPending = false;
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            if (newX != getScrollX() || newY != getScrollY()) {
                scrollTo(newX, newY);
            }
            requestLayout();
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int action = event.getActionMasked();

        if (MotionEvent.ACTION_DOWN == action) {
            downX = event.getX();
            downY = event.getY();
            // Only this pointer is tracked; later moves look up its index.
            pointerId = event.getPointerId(event.getActionIndex());
        } else if (MotionEvent.ACTION_MOVE == action) {
            int pointerIndex = event.findPointerIndex(pointerId);
            if (pointerIndex < 0) return false;

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            float dx = x - downX;
            float dy = y - downY;

            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // Until the finger travels past the slop the event is left for children.
            dragging = dist > touchSlop;
            if (!dragging) {
                return false;
            }
            if (Math.abs(dy) > Math.abs(dx)) {
                direction = TouchDirection.UP_DOWN;
            } else {
                direction = TouchDirection.LEFT_RIGHT;
            }

            // Velocity is measured from this move onward, not from the down event.
            velocityTracker.clear();
            velocityTracker.addMovement(event);

            // A running fling is caught and continued as a vertical drag
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                direction = TouchDirection.UP_DOWN;
            }

            dispatchStart(direction, new Point(x, y));
            // Returning true takes the gesture from the children; downX and downY still hold the
            // down point, so the first scroll in onTouchEvent covers the whole movement so far.
            return true;
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int action = event.getActionMasked();

        if (MotionEvent.ACTION_DOWN == action) {

            downX = event.getX();
            downY = event.getY();

            pointerId = event.getPointerId(event.getActionIndex());
            // Returning true for the down event keeps further events coming to this view.
            dragging = true;
            direction = TouchDirection.UNKNOWN;

            // A running fling is stopped and the gesture treated as vertical at once, with no slop
            // wait.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                direction = TouchDirection.UP_DOWN;
            }

            return true;
        } else if (MotionEvent.ACTION_POINTER_DOWN == action) {
            // Extra fingers are ignored.
            return false;
        } else if (MotionEvent.ACTION_MOVE == action) {

            if (!dragging) {
                return false;
            }
            int pointerIndex = event.findPointerIndex(pointerId);
            if (pointerIndex < 0) {
                return false;
            }

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            float dx = x - downX;
            float dy = y - downY;

            // Classification measures distance from the down point, because downX and downY are
            // not updated until the slop is passed.
            if (TouchDirection.UNKNOWN == direction) {
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist > touchSlop) {
                    if (Math.abs(dy) > Math.abs(dx)) {
                        direction = TouchDirection.UP_DOWN;
                    } else {
                        direction = TouchDirection.LEFT_RIGHT;
                    }

                    velocityTracker.clear();
                    velocityTracker.addMovement(event);

                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                        direction = TouchDirection.UP_DOWN;
                    }

                    dispatchStart(direction, new Point(x, y));
                } else {
                    return true;
                }
            }

            velocityTracker.addMovement(event);
            dispatchScroll(direction, new Point(dx, dy));

            // Updating the last point makes the next move's dx and dy incremental.
            downX = x;
            downY = y;
            return true;
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_POINTER_UP == action) {
            if (!dragging) {
                return false;
            }
            int pid = event.getPointerId(event.getActionIndex());
            // Only the tracked pointer ends the gesture.
            if (pid != pointerId) {
                return false;
            }

            Point point = new Point(event.getX(), event.getY());
            // A release that never passed the slop counts as a tap.
            if (TouchDirection.UNKNOWN == direction) {
                onTap(point);
            } else {
                velocityTracker.computeCurrentVelocity(1000);  // pixels per second
                Point velocity = new Point(
                        velocityTracker.getXVelocity(pointerId),
                        velocityTracker.getYVelocity(pointerId));

                dispatchEnd(direction, point, velocity);

                pointerId = -1;
                direction = TouchDirection.UNKNOWN;
                dragging = false;
            }
            return true;
        } else if (MotionEvent.ACTION_CANCEL == action) {
            if (!dragging) {
                return false;
            }
            if (TouchDirection.UNKNOWN == direction) {
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            velocityTracker.computeCurrentVelocity(1000);  // pixels per second
            Point velocity = new Point(
                    velocityTracker.getXVelocity(pointerId),
                    velocityTracker.getYVelocity(pointerId));

            dispatchEnd(direction, new Point(x, y), velocity);

            pointerId = -1;
            direction = TouchDirection.UNKNOWN;
            dragging = false;
            return true;
        }

        return false;
    }

}
