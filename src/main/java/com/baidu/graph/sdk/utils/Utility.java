/*
 * Static helpers used across the SDK: closing streams, naming files by time, MD5 hashing of image
 * data, URL encoding, tolerant string formatting, ringer and keyboard queries, thread creation and
 * a single reused toast. The only shared state is the last toast, which each showToast call
 * replaces.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.Closeable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers shared by the SDK's screens, requests and logs. */
public final class Utility {
    private static Toast sToast;

    private Utility() {
    }

    /**
     * Null is ignored and a failing close only prints the stack trace, so callers can use this in
     * finally blocks without masking the original exception.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A file name from the current time, e.g. "20240101_120000_123.jpg". */
    public static String createFileName(String suffix) {
        // Locale.US keeps the digits ASCII; names made within the same millisecond are equal.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return name + "." + suffix;
    }

    /** Sign of an image's Base64 data: the MD5 of the data. */
    public static String detectImageSign(String data) {
        return toMd5(data);
    }

    /** Key of an image in the history: the MD5 of its data or path. */
    public static String generateImageKey(String data) {
        return toMd5(data);
    }

    public static String toMd5(String text) {
        // Hashes the string's bytes in the platform default charset; null stays null instead of
        // throwing.
        return text == null ? null : MD5Utils.toMd5(text.getBytes());
    }

    public static String encodeStr(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (Exception e) {
            // When the charset name is not supported, the text comes back unencoded.
            return text;
        }
    }

    /** String.format that gives the template back instead of throwing on bad arguments. */
    public static String formatSafe(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static boolean getIsSilentMode(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate and silent modes both count as silent, because any ringer mode other than normal
        // gives true.
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static void releaseAudioManager() {
        SoundPlayer.release();
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }

    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        // Cancelling the previous toast makes a new message replace it instead of waiting in the
        // queue; the application context keeps the static toast from holding an activity.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
