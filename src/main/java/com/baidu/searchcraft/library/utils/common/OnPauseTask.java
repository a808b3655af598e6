/*
 * A zero-argument function object that calls StatService.onPause with the captured context when
 * invoked. StatisticsHelper.onPause creates it and hands it to BackgroundExecutor.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;

import com.baidu.mobstat.StatService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnPauseTask extends Lambda implements Function0 {

    final Context context;

    public Object invoke() {
        sendPause();
        return Unit.INSTANCE;
    }

    public final void sendPause() {
        StatService.onPause(context);
    }

    OnPauseTask(Context context) {
        // The context is kept until the task runs.
        super(0);
        this.context = context;
    }

}
