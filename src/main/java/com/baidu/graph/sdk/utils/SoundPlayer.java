/*
 * Plays one sound resource at a time: play releases any earlier player before creating a new one,
 * and a failed creation leaves no player behind.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundPlayer {
    private static MediaPlayer sPlayer;

    private SoundPlayer() {
    }

    public static synchronized void play(Context context, int resId) {
        release();
        try {
            sPlayer = MediaPlayer.create(context, resId);
            if (sPlayer != null) {
                sPlayer.start();
            }
        } catch (Exception e) {
            sPlayer = null;
        }
    }

    public static synchronized void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
