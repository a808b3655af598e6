/*
 * Feeds synthetic touch events to PullDownController for a view inside a FrameLayout. The
 * Swipeable listener always reports the view as open and swipeable, and records the last offset it
 * is given. The checks cover half-speed tracking of a drag, holding at zero when dragged above the
 * start, and the spring-back to zero after release, which runs when the main looper is advanced by
 * 400 ms.
 */
package com.baidu.searchcraft.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullDownControllerTest {

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 50 and no meta keys are set.
        return MotionEvent.obtain(now, now, action, 50f, y, 0);
    }

    @Test
    public void pullMovesViewAtHalfSpeedAndSpringsBack() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final View target = new View(parent.getContext());
        parent.addView(target);
        // An array, so the anonymous listener can write it; -1 shows that setOffset was never
        // called.
        final float[] offset = {-1f};
        PullDownController controller = new PullDownController(parent);
        controller.setListener(new Swipeable() {
            public boolean isOpened() { return true; }
            public boolean isClosed() { return false; }
            public boolean onSwipe(float offSet) { return true; }
            public void reset() { }
            public View getView() { return target; }
            public void setOffset(float offSet) { offset[0] = offSet; }
            public boolean canSwipe() { return true; }
        });

        assertTrue(controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100f)));
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300f));
        // A drag from 100 to 300 is 200 px, which moves the view and the offset by 100: half
        // speed.
        assertEquals(100f, target.getY(), 0.01f);
        assertEquals(100f, offset[0], 0.01f);

        // At y 0 the drag is -100, which gives -50, held at 0.
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0f));
        assertEquals("held at 0 while not closed", 0f, target.getY(), 0.01f);

        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200f));
        controller.onTouchEvent(event(MotionEvent.ACTION_UP, 200f));
        // Advances the main looper 400 ms so the spring-back after release runs to its end,
        // returning the view and the offset to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, target.getY(), 0.01f);
        assertEquals(0f, offset[0], 0.01f);
    }
}
