/*
 * A zero-argument Kotlin function object. When invoked, it reports one plain occurrence of eventId
 * to StatService under the label "default", using the holder's context.
 */
package com.baidu.searchcraft.library.utils.common;

import com.baidu.mobstat.StatService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnEventTask extends Lambda implements Function0 {

    final String eventId;

    public Object invoke() {
        sendEvent();
        return Unit.INSTANCE;
    }

    public final void sendEvent() {
        StatService.onEvent(AppContext.AppContextHolder.getContext(), eventId, "default");
    }

    OnEventTask(String eventId) {
        // Arity 0 matches Function0, so BackgroundExecutor can invoke it.
        super(0);
        this.eventId = eventId;
    }

}
