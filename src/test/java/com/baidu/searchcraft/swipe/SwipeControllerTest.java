/*
 * Drives a SwipeController over a laid-out 1000 by 1000 parent by feeding it raw touch events. It
 * then checks where the swipe settled, through the listener's end callback and the front view's
 * position. setUp builds the views and the listener that both tests share. dragFromLeftEdge
 * performs the gesture: a down near the left edge, a move the controller must intercept, a slow
 * drag and a release, and then enough looper time for the settle animation.
 */
package com.baidu.searchcraft.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeControllerTest {
    private FrameLayout parent;
    private View front;
    private SwipeController controller;
    /**
     * Holds the direction and the opened flag passed to onSwipeEnd; both stay null if the swipe
     * never ends.
     */
    private final Object[] ended = new Object[2];

    @Before
    public void setUp() {
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        front = new View(parent.getContext());
        parent.addView(front);
        // Both views need real bounds, because the drag and settle positions are measured against
        // the 1000-pixel width.
        parent.layout(0, 0, 1000, 1000);
        front.layout(0, 0, 1000, 1000);
        controller = new SwipeController(parent.getContext(), parent);
        controller.enableDirection(SwipeController.SwipeDirection.LEFT_TO_RIGHT);
        controller.setListener(new SwipeListener() {
            public View getBackView(SwipeController.SwipeDirection d) { return null; }
            public boolean canSwipeTo(SwipeController.SwipeDirection d) { return true; }
            public boolean canStartSwipe() { return true; }
            public void onSwipeStart(SwipeController.SwipeDirection d) { }
            public void onSwipeSettled(SwipeController.SwipeDirection d, boolean opened,
                    boolean willBeAnimated, View backView, View frontView) { }
            public View getFrontView(SwipeController.SwipeDirection d) { return front; }
            public void onSwipeEnd(SwipeController.SwipeDirection d, boolean opened,
                    View backView, View frontView) {
                ended[0] = d;
                ended[1] = opened;
            }
        });
    }

    /** Drags from the left edge to {@code toX}, one second per step (no fling), and lets go. */
    private void dragFromLeftEdge(float toX) {
        assertFalse(controller.onInterceptTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 500f, 0)));
        // The controller must claim the gesture at this 55-pixel move from x=5 to x=60. The front
        // view's offset is then counted from x=60, which the assertion after the next move checks.
        assertTrue(controller.onInterceptTouch(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 60f, 500f, 0)));
        controller.onTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_MOVE, toX, 500f, 0));
        assertEquals(toX - 60f, front.getX(), 0.01f);
        // Lifting at the same x a second after the last move gives the release no speed, so there
        // is no fling.
        controller.onTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, toX, 500f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void edgeSwipePastHalfOpens() {
        // A drag to 700 moves the front by 640, more than half the 1000-pixel width. It ends fully
        // open at x=1000, and only the front view is left in the parent.
        dragFromLeftEdge(700f);
        assertEquals(SwipeController.SwipeDirection.LEFT_TO_RIGHT, ended[0]);
        assertEquals(true, ended[1]);
        assertEquals(1000f, front.getX(), 0.01f);
        assertEquals("shadow removed", 1, parent.getChildCount());
    }

    @Test
    public void shortEdgeSwipeSettlesBack() {
        // A drag to 300 moves the front by only 240; it returns to x=0 and the swipe is reported
        // as not opened.
        dragFromLeftEdge(300f);
        assertEquals(false, ended[1]);
        assertEquals(0f, front.getX(), 0.01f);
    }
}
