/*
 * Robolectric tests that open VoiceShellActivity and drive it with canned microphone input. setUp
 * installs a VoiceSearchManager callback that records live partial words, the final search words
 * and the command into fields. Each test queues text and synthetic PCM with
 * MicrophoneInputStream.feed before openPanel, advances the main looper with run, then checks the
 * title view, the latest toast and those fields. searchWords is set only by executeWiseSearch, so
 * tests that end in silence, a timeout or a closed panel expect it to stay null.
 */
package com.baidu.searchcraft.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.controller.VoiceShellActivity;
import com.baidu.searchcraft.voice.uikit.RecognitionResultDisplayView;
import com.baidu.searchcraft.voice.uikit.SmallUpScreenView;
import com.baidu.speech.MicrophoneInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice panel over a screen: what the speech engine hears comes back as live text, and the
 * final words run a search through the host callback; errors and timeouts show a message.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePanelTest {
    /**
     * Each voiceInputting call appends its "word" value, in arrival order.
     */
    private final List<String> partials = new ArrayList<>();
    private List<String> searchWords;
    private JSONObject searchCommand;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchCraftPrefs.putValue(app, "KEY_CLOSE_HTTPDNS_URL", false);
        VoiceSearchManager.setContext(app);
        VoiceSearchManager.getInstance().setVoiceSearchCallback(new IVoiceSearchCallback() {
            @Override
            public boolean executeWiseSearch(Context context, List<String> words, JSONObject command, Bundle data) {
                searchWords = words;
                searchCommand = command;
                return true;
            }

            @Override
            public void addUserEventLog(Context context, String key, List<String> values) {
            }

            @Override
            public String getCommonParams() {
                return "{}";
            }

            @Override
            public void voiceInputStart(Bundle data) {
            }

            @Override
            public void voiceInputting(Bundle data) {
                partials.add(data.getString("word"));
            }

            @Override
            public void voiceInputEnd(Bundle data) {
            }
        });
    }

    /** 100 ms frames of 16 kHz PCM: loud frames are speech, the rest silence. */
    static byte[] audio(int speechFrames, int silentFrames) {
        // Each 100 ms frame holds 1600 samples of 16-bit PCM, which is 3200 bytes, so audio(7, 6)
        // gives 13 × 3200 = 41600 bytes. Bytes past the speech samples stay zero, and that zero
        // run is the silence.
        byte[] pcm = new byte[(speechFrames + silentFrames) * 3200];
        for (int i = 0; i < speechFrames * 1600; i++) {
            // Square wave of amplitude 3000 with a 40-sample period, 20 samples high and then 20
            // low, which is 400 Hz at 16 kHz.
            short sample = (short) (i % 40 < 20 ? 3000 : -3000);
            // Little-endian: the low byte comes first, then the high byte from the arithmetic
            // shift.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static void run(long millis) throws InterruptedException {
        // Advances the looper clock in 50 ms steps, so run(300) takes 6 steps. The real 5 ms sleep
        // after each step gives other threads wall-clock time, 100 ms in all for run(1000).
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private VoiceShellActivity activity;

    private RecognitionResultDisplayView openPanel() throws InterruptedException {
        // setup() takes the activity through create, start and resume, and the 300 ms that follow
        // let posted startup work run before a test acts.
        activity = Robolectric.buildActivity(VoiceShellActivity.class).setup().get();
        run(300);
        return activity.findViewById(ResourceIds.IdRes.upscreen_title_tv);
    }

    @Test
    public void spokenWordsShowAndRunASearch() throws Exception {
        // 700 ms of speech followed by 600 ms of silence, paired with the given text.
        MicrophoneInputStream.feed("今天天气怎么样", audio(7, 6));
        RecognitionResultDisplayView title = openPanel();
        run(1000);
        // More than one partial, with the first a prefix of the final words, shows the text
        // arriving in pieces before the end.
        assertTrue(partials.size() > 1);
        assertTrue("今天天气怎么样".startsWith(partials.get(0)));
        assertEquals("今天天气怎么样", title.getContentText());
        assertEquals("今天天气怎么样", searchWords.get(0));
        assertTrue(searchCommand.getString("url").startsWith("search://今天天气怎么样?"));
    }

    @Test
    public void slidingBackFromCancelShowsTheTextAgain() throws Exception {
        RecognitionResultDisplayView title = openPanel();
        SmallUpScreenView panel = activity.findViewById(ResourceIds.IdRes.upscreen_content_view);
        // Text set before the cancel state must come back once the panel returns to idle.
        panel.updateText("今天天气", "");
        panel.showCancelState();
        panel.showIdleState();
        assertEquals("今天天气", title.getContentText());
    }

    @Test
    public void silenceShowsTheNoSpeechMessage() throws Exception {
        // One second of pure silence with no text should end in the no-speech toast and no search.
        MicrophoneInputStream.feed(null, audio(0, 10));
        openPanel();
        run(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.StringRes.mms_voice_voice_no_speak),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, searchWords);
    }

    @Test
    public void noAnswerTimesOut() throws Exception {
        MicrophoneInputStream.feed(null, audio(5, 6));
        openPanel();
        run(1000);
        // Unlike pure silence, speech with no text shows no message after 1 s; the same no-speech
        // message appears only after 9 s more, 10 s in all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        run(9000);
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.StringRes.mms_voice_voice_no_speak),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, searchWords);
    }

    @Test
    public void closingThePanelCancelsListening() throws Exception {
        openPanel();
        // Clicking the close view should finish the activity within a second of looper time.
        activity.findViewById(ResourceIds.IdRes.upscreen_rl_close).performClick();
        run(1000);
        assertTrue(activity.isFinishing());
        // A session still listening would end in the no-speech error after 5 s of silence.
        run(6000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(null, searchWords);
    }
}
