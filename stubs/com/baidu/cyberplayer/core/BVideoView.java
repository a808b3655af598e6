// Stand-in for the video player core (com.baidu.cyberplayer): there is no decoder here. It reads a
// video's duration with Android's MediaMetadataRetriever and keeps the position and play state on
// the clock, reporting prepared or error to its listeners.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

public class BVideoView extends View {
    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(int what);
    }

    /** The app's HTTP-DNS, asked for a host's addresses when the system lookup fails. */
    public interface HttpDNS {
        java.util.List<String> getIpList(String host);
    }

    private static String coreVersion = "0.0.0.0";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private boolean prepared;
    private boolean playing;
    private int duration;
    private int position;
    private long playingSince;

    public BVideoView(Context context) {
        super(context);
    }

    public static void loadLibs(String audioLib, String coreLib) {
        if (new File(audioLib).isFile() && new File(coreLib).isFile()) {
            coreVersion = "1.0.0.0";
        }
    }

    public static String getCoreVersion() {
        return coreVersion;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(final String path) {
        prepared = false;
        playing = false;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    prepared = true;
                } catch (RuntimeException e) {
                    duration = 0;
                }
                if (prepared && preparedListener != null) {
                    preparedListener.onPrepared();
                } else if (!prepared && errorListener != null) {
                    errorListener.onError(1);
                }
            }
        });
    }

    public void start() {
        if (prepared && !isPlaying()) {
            if (position >= duration) {
                position = 0;
            }
            playingSince = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    /** Stops playback and forgets the loaded video; setVideoPath must be called again to play. */
    public void stopPlayback() {
        pause();
        prepared = false;
        position = 0;
    }

    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, duration));
        playingSince = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return playing && getCurrentPosition() < duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }
}
