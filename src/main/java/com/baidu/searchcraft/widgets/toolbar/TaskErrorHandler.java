/*
 * Singleton no-argument callback that logs one statistics event each time it runs and returns
 * Unit.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.library.utils.common.StatisticsHelper;

final class TaskErrorHandler extends Lambda implements Function0 {
    public static final TaskErrorHandler INSTANCE = new TaskErrorHandler();

    @Override
    public Object invoke() {
        this.reportEvent();
        return Unit.INSTANCE;
    }

    public final void reportEvent() {
        // The event id is a fixed string, so every call reports the same event.
        StatisticsHelper.INSTANCE.onEvent("190101");
    }

    TaskErrorHandler() {
        super(0);
    }
}
