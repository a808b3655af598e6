/*
 * A zero-argument Kotlin function object. When invoked, it reports one occurrence of eventId with
 * the attribute map to StatService under the label "default", using the holder's context.
 */
package com.baidu.searchcraft.library.utils.common;

import com.baidu.mobstat.StatService;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnEventAttrTask extends Lambda implements Function0 {

    final Map attr;

    final String eventId;

    public Object invoke() {
        sendEventWithAttributes();
        return Unit.INSTANCE;
    }

    public final void sendEventWithAttributes() {
        StatService.onEvent(AppContext.AppContextHolder.getContext(), eventId, "default", 1, attr);
    }

    OnEventAttrTask(String eventId, Map attr) {
        // Arity 0 matches Function0; StatisticsHelper creates this object for BackgroundExecutor.
        super(0);
        this.eventId = eventId;
        this.attr = attr;
    }

}
