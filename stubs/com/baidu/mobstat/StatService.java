// Stand-in for the maker's statistics SDK (com.baidu.mobstat.StatService): no statistics server here, events go to logcat.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1, null);
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + count + " " + attributes);
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        onEventDuration(context, eventId, label, duration, null);
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " " + duration + "ms " + attributes);
    }
}
