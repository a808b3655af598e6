/*
 * Kotlin no-argument function object that records one statistics event through StatisticsHelper
 * when invoked; its single shared instance is the cancel action of the download confirmation
 * dialog.
 */
package com.baidu.searchcraft.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.library.utils.common.StatisticsHelper;

final class LogStatisticAction extends Lambda implements Function0 {
    public static final LogStatisticAction INSTANCE = new LogStatisticAction();

    @Override
    public Object invoke() {
        this.logClick();
        return Unit.INSTANCE;
    }

    public final void logClick() {
        StatisticsHelper.INSTANCE.onEvent("220111");
    }

    LogStatisticAction() {
        super(0);
    }
}
