/*
 * A zero-argument Kotlin function object. When invoked, it reports eventId with the given duration
 * and attribute map to StatService under the label "default", using the holder's context.
 */
package com.baidu.searchcraft.library.utils.common;

import com.baidu.mobstat.StatService;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnEventDurationAttrTask extends Lambda implements Function0 {

    final Map attr;

    final long duration;

    final String eventId;

    public Object invoke() {
        sendEventDurationWithAttributes();
        return Unit.INSTANCE;
    }

    public final void sendEventDurationWithAttributes() {
        StatService.onEventDuration(AppContext.AppContextHolder.getContext(), eventId, "default", duration, attr);
    }

    OnEventDurationAttrTask(String eventId, long duration, Map attr) {
        // Takes duration before attr, which is the reverse of
        // StatisticsHelper.onEventDurationWithAttributes; arity 0 matches Function0.
        super(0);
        this.eventId = eventId;
        this.duration = duration;
        this.attr = attr;
    }

}
