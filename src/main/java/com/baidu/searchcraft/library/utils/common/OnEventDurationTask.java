/*
 * A zero-argument Kotlin function object. When invoked, it reports eventId with a duration and no
 * attributes to StatService under the label "default", using the holder's context.
 */
package com.baidu.searchcraft.library.utils.common;

import com.baidu.mobstat.StatService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnEventDurationTask extends Lambda implements Function0 {

    final long duration;

    final String eventId;

    public Object invoke() {
        sendEventDuration();
        return Unit.INSTANCE;
    }

    public final void sendEventDuration() {
        StatService.onEventDuration(AppContext.AppContextHolder.getContext(), eventId, "default", duration);
    }

    OnEventDurationTask(String eventId, long duration) {
        // Arity 0 matches Function0; StatisticsHelper.onEventDuration passes this object to
        // BackgroundExecutor.
        super(0);
        this.eventId = eventId;
        this.duration = duration;
    }

}
