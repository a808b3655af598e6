/*
 * Entry points for analytics reporting. Each method checks its arguments with Intrinsics, which
 * throws on null at the caller. It then wraps the call in the matching task object and hands that
 * object to BackgroundExecutor.execute instead of calling StatService directly. The report happens
 * when the executor invokes the task.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class StatisticsHelper {

    public static final StatisticsHelper INSTANCE = new StatisticsHelper();

    private StatisticsHelper() {

    }

    public static void onResume(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The task keeps this context until it runs.
        BackgroundExecutor.execute(new OnResumeTask(context));
    }

    public static void onPause(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        BackgroundExecutor.execute(new OnPauseTask(context));
    }

    public static void onEvent(String eventId) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        BackgroundExecutor.execute(new OnEventTask(eventId));
    }

    public static void onEventWithAttributes(String eventId, Map<String, String> attr) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Intrinsics.checkParameterIsNotNull(attr, "attr");
        BackgroundExecutor.execute(new OnEventAttrTask(eventId, attr));
    }

    public static void onEventDuration(String eventId, long duration) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        BackgroundExecutor.execute(new OnEventDurationTask(eventId, duration));
    }

    /**
     * Takes attr before duration here, while the task constructor takes duration before attr.
     */
    public static void onEventDurationWithAttributes(String eventId, Map<String, String> attr, long duration) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Intrinsics.checkParameterIsNotNull(attr, "attr");
        BackgroundExecutor.execute(new OnEventDurationAttrTask(eventId, duration, attr));
    }

}
