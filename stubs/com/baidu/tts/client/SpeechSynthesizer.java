// Stand-in for the maker's TTS engine (com.baidu.tts.client.SpeechSynthesizer). No speech engine here: each speak
// call reports the engine's callbacks in their real order on the main thread, with playback lasting a time that
// grows with the text at the set speed; stop cancels what is left.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_PRODUCT_ID = "pid";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_SPEED = "spd";

    /** Speech time per character at speed 5; speed 0..9 scales it. */
    static final long MILLIS_PER_CHAR = 200;

    private static SpeechSynthesizer sInstance;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private boolean initialized;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        params.put(PARAM_PRODUCT_ID, appId);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Always succeeds: the mode, app id and licence are not checked, whereas the SDK's
     * initialisation can fail on them.
     */
    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    public int speak(final String text) {
        final SpeechSynthesizerListener l = listener;
        final String id = String.valueOf(nextId++);
        if (!initialized || l == null) {
            return -1;
        }
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (NumberFormatException ignored) {
        }
        final long duration = text.length() * MILLIS_PER_CHAR * 10 / (speed + 5);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(id);
                // No audio is made: the data array is always empty, where the SDK hands over
                // synthesized audio bytes.
                l.onSynthesizeDataArrived(id, new byte[0], text.length());
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onSpeechProgressChanged(id, text.length());
                l.onSpeechFinish(id);
            }
        }, duration);
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
