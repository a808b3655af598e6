// Stand-in for the speech SDK's microphone stream: there is no microphone here, so it hands out the
// utterances (16 kHz 16-bit mono PCM with the words spoken in it) that a test or run feeds in.
package com.baidu.speech;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public class MicrophoneInputStream extends InputStream {
    private static final ArrayDeque<Object[]> utterances = new ArrayDeque<>();
    private boolean closed;

    public MicrophoneInputStream(int source, int sampleRate) throws IOException {
        if (sampleRate != 16000) {
            throw new IOException("unsupported sample rate " + sampleRate);
        }
    }

    /** Queues what the microphone hears next: words (null when nothing intelligible) and its audio. */
    public static synchronized void feed(String words, byte[] pcm) {
        utterances.add(new Object[]{words, pcm});
    }

    /** Takes the next utterance, or null when the microphone has heard nothing. */
    static synchronized Object[] nextUtterance() {
        return utterances.poll();
    }

    @Override
    public int read() throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
