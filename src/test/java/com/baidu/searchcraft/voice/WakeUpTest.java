/*
 * Starts voice wake-up with a callback that records only the error message and whether wakeStarted
 * ran. It then drains the main looper so queued callbacks run before the checks. The error message
 * is itself JSON, and the test expects its "sub_error" field to equal "9001" while wakeStarted was
 * never called.
 */
package com.baidu.searchcraft.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.api.VoiceWakeUpCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wake-up listening needs the wake-up engine's licence, which no stand-in can grant: it is refused. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {
    /**
     * Set only by wakeUpError; if no error is reported it stays null and parsing it as JSON fails
     * the test.
     */
    private String error;
    private boolean started;

    @Test
    public void wakeUpWithoutTheLicenceIsRefused() throws Exception {
        VoiceSearchManager.setContext(RuntimeEnvironment.getApplication());
        VoiceSearchManager.getInstance().startVoiceWakeUp(new VoiceWakeUpCallback() {
            @Override
            public void wakeUpSuccess(String word) {
            }

            @Override
            public void wakeUpError(String errMsg) {
                error = errMsg;
            }

            @Override
            public void wakeStoped() {
            }

            @Override
            public void wakeStartReject() {
            }

            @Override
            public void wakeStarted() {
                started = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(started);
        assertEquals("9001", new JSONObject(error).getString("sub_error"));
    }
}
