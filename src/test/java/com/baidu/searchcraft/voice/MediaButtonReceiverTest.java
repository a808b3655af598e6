/*
 * Sends headset and media-key broadcasts into the app. A receiver registered for the app's
 * MEDIABUTTON action records the PLAYER_ORDER extras that come out. press sends a down and an up
 * key event per press, and the looper time it lets pass keeps each group of presses apart, so each
 * test can check the orders list in sequence.
 */
package com.baidu.searchcraft.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.searchcraft.voice.api.VoiceSearchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Headset button presses reach the manifest's MediaButtonReceiver and come out as player orders. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {
    /**
     * Filled by the receiver on the main looper, in arrival order.
     */
    private final List<String> orders = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VoiceSearchManager.setContext(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                orders.add(intent.getStringExtra("PLAYER_ORDER"));
            }
        }, new IntentFilter("com.baidu.changting.MEDIABUTTON"));
    }

    private void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
            // Presses within one group are 100 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After a group, 500 more ms pass with no press, so the group is counted as a whole before
        // the next one begins. In the hook test, one, two and three presses give pause or resume,
        // next and previous.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void hookPressesCountedIntoPauseNextPrevious() {
        press(KeyEvent.KEYCODE_HEADSETHOOK, 1);
        press(KeyEvent.KEYCODE_HEADSETHOOK, 2);
        press(KeyEvent.KEYCODE_HEADSETHOOK, 3);
        assertEquals(Arrays.asList("PAUSE_OR_RESUME", "PLAY_NEXT", "PLAY_PREVIOUS"), orders);
    }

    @Test
    public void mediaKeysAndUnpluggedHeadphones() {
        press(KeyEvent.KEYCODE_MEDIA_NEXT, 1);
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, 1);
        // Unplugging headphones involves no key event; it is expected to come out as PAUSE_PLAY
        // once the looper is idled.
        app.sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PLAY_NEXT", "PAUSE_OR_RESUME", "PAUSE_PLAY"), orders);
    }
}
