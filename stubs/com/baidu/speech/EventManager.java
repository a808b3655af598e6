// Stand-in for the speech SDK's engine. "asr" turns the audio fed to MicrophoneInputStream into the
// engine events in order (ready, begin, volume/partial, end, final, finish) or finishes with an
// error code; there is no recogniser here, so the words are the ones fed with the audio.
// "wp" (wake-up) cannot verify the maker's wake-up licence, so wp.start always ends in wp.error.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    private static final int FRAME_BYTES = 3200; // 100 ms of 16 kHz 16-bit mono
    private static final int VOICED_RMS = 500;
    private static final int END_SILENT_FRAMES = 5;
    private static final int NO_SPEECH_MS = 5000;

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private int session;
    private boolean stopRequested;

    EventManager(Context context, String name) {
        this.name = name;
    }

    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * params, data, offset and length are ignored here, whereas the SDK reads its recognition
     * options from the params JSON.
     */
    public void send(String cmd, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(cmd)) {
            final int id = ++session;
            stopRequested = false;
            post(id, "asr.ready", "{}");
            listen(id, 0);
        } else if ("asr.stop".equals(cmd)) {
            stopRequested = true;
        } else if ("asr.cancel".equals(cmd)) {
            session++;
        } else if ("wp.start".equals(cmd)) {
            post("wp.error", "{\"error\":9,\"sub_error\":\"9001\",\"errorDesc\":\"wake-up licence not accepted\"}", null);
        } else if ("wp.stop".equals(cmd)) {
            post("wp.exit", "{}", null);
        }
    }

    /** Waits for the microphone to hear something; after NO_SPEECH_MS of nothing it is silence. */
    private void listen(final int id, final int waited) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id != session) {
                    return;
                }
                Object[] utterance = MicrophoneInputStream.nextUtterance();
                if (utterance == null && !stopRequested && waited < NO_SPEECH_MS) {
                    listen(id, waited + 100);
                } else {
                    recognize(id, utterance);
                }
            }
        }, 100);
    }

    private void recognize(int id, Object[] utterance) {
        String words = utterance == null ? null : (String) utterance[0];
        byte[] pcm = utterance == null ? new byte[0] : (byte[]) utterance[1];
        int frames = pcm.length / FRAME_BYTES;
        int voiced = 0;
        for (int i = 0; i < frames; i++) {
            if (rms(pcm, i) >= VOICED_RMS) {
                voiced++;
            }
        }
        int heard = 0;
        int silent = 0;
        for (int i = 0; i < frames && !stopRequested; i++) {
            double rms = rms(pcm, i);
            post(id, "asr.volume", "{\"volume-percent\":" + Math.min(100, rms * 100 / 8000) + ",\"volume\":" + rms + "}");
            if (rms >= VOICED_RMS) {
                if (heard++ == 0) {
                    post(id, "asr.begin", "{}");
                }
                silent = 0;
                if (words != null) {
                    post(id, "asr.partial", result("partial_result", words.substring(0, words.length() * heard / voiced)));
                }
            } else if (heard > 0 && ++silent >= END_SILENT_FRAMES) {
                break;
            }
        }
        if (heard == 0) {
            post(id, "asr.finish", "{\"error\":7,\"sub_error\":7001,\"desc\":\"No speech\"}");
            return;
        }
        post(id, "asr.end", "{}");
        if (words != null) {
            String said = words.substring(0, words.length() * heard / voiced);
            post(id, "asr.partial", result("final_result", said));
            post(id, "asr.finish", "{\"error\":0,\"origin_result\":" + JSONObject.quote(origin(said)) + "}");
        }
    }

    private static double rms(byte[] pcm, int frame) {
        double sum = 0;
        for (int i = frame * FRAME_BYTES; i + 1 < (frame + 1) * FRAME_BYTES; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / (FRAME_BYTES / 2));
    }

    private static String origin(String words) {
        try {
            return new JSONObject().put("sn", "sn-" + words.hashCode())
                    .put("result", new JSONObject().put("word", new JSONArray().put(words))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String result(String type, String words) {
        return "{\"result_type\":\"" + type + "\",\"origin_result\":" + JSONObject.quote(origin(words)) + "}";
    }

    private void post(final int id, final String event, final String params) {
        post(event, params, new int[]{id});
    }

    private void post(final String event, final String params, final int[] id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && (id == null || id[0] == session)) {
                    listener.onEvent(event, params, null, 0, 0);
                }
            }
        });
    }
}
