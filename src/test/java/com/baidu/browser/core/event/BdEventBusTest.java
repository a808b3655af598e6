/*
 * Checks the event bus's two delivery modes with a subscriber whose onEvent records the event, the
 * thread it ran on and a call count. A main-thread post made from another thread must wait for the
 * main looper and must arrive once despite a double registration. A background post must run on a
 * thread named by the bus's log tag. Both tests use the bus singleton and unregister their
 * subscriber at the end.
 */
package com.baidu.browser.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BdEventBusTest {
    public static class PageEvent {
    }

    public static class Subscriber {
        Object received;
        /**
         * Volatile because in the background test the bus thread writes it while the test thread
         * polls it.
         */
        volatile Thread thread;
        int count;

        public void onEvent(PageEvent event) {
            received = event;
            thread = Thread.currentThread();
            count++;
        }
    }

    @Test
    public void postedEventReachesSubscriberOnMainThread() throws Exception {
        final BdEventBus bus = BdEventBus.getsInstance();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        // The same subscriber is registered twice; the count check below expects one delivery, not
        // two.
        bus.register(subscriber);
        final PageEvent event = new PageEvent();
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(event, BdEventBus.THREAD_MAIN);
            }
        });
        poster.start();
        poster.join();
        // The poster thread has finished, yet nothing is delivered until the main looper is idled.
        assertNull(subscriber.received);

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(event, subscriber.received);
        assertSame(Looper.getMainLooper().getThread(), subscriber.thread);
        assertEquals(1, subscriber.count);

        bus.unregister(subscriber);
        bus.post(new PageEvent(), BdEventBus.THREAD_MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.count);
    }

    @Test
    public void backgroundPostRunsOnTheBusThread() throws Exception {
        BdEventBus bus = BdEventBus.getsInstance();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        bus.post(new PageEvent(), BdEventBus.THREAD_BACKGROUND);
        // Polls up to 100 times at 20 ms, about 2 s; if no delivery comes, the assertion compares
        // the tag with null and fails.
        for (int i = 0; i < 100 && subscriber.thread == null; i++) {
            Thread.sleep(20);
        }
        bus.unregister(subscriber);
        assertEquals(BdEventBus.LOG_TAG, subscriber.thread == null ? null : subscriber.thread.getName());
    }
}
