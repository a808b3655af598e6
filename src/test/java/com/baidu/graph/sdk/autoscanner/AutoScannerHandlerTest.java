/*
 * Checks that a decode-success message arriving after the handler is stopped and started again
 * does not cancel the restarted request's timeout. A stub result callback only records whether
 * handleAutoTimeOut ran. The test restarts the handler, posts the success message straight to it,
 * and then advances Robolectric's main-looper clock so that any delayed timeout message can fire
 * before asserting.
 */
package com.baidu.graph.sdk.autoscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoScannerHandlerTest {
    /**
     * Only handleAutoTimeOut sets this. JUnit builds a fresh instance for each test method, so it
     * starts false.
     */
    private boolean mTimedOut;

    /** A result of the request made before stop() and start() leaves the new request's timeout running. */
    @Test
    public void aLateResultOfTheEarlierRequestLeavesTheTimeoutRunning() {
        AutoScannerHandler handler = new AutoScannerHandler(new IAutoScannerResultCallBack() {
            @Override
            public void handleAutoScannerResult(Rect cores, ImageByteWrapper imageBitmapWrapper) {
            }

            @Override
            public void handleAutoTimeOut() {
                mTimedOut = true;
            }

            @Override
            public void loadSuccess() {
            }
        }, new CameraManager(RuntimeEnvironment.getApplication(), null, null), 5000, 0);
        handler.start();
        handler.stop();
        handler.start();
        // Sent after the second start(), so it reaches the handler while the new request is
        // pending; the assert below expects the timeout to fire regardless.
        handler.obtainMessage(AutoScannerMsgData.DECODE_SUCCEEDED, new Object[]{null, null, -1L}).sendToTarget();
        // Robolectric's main looper runs queued and delayed messages only when told to; six
        // seconds of idle time lets delayed messages fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(mTimedOut);
        handler.release();
    }
}
