package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that takes a Boolean result and ignores it; a null result would fail on unboxing.
 */
final class A2BClosure extends Lambda implements Function1 {
    public static final A2BClosure INSTANCE = new A2BClosure();

    @Override
    public Object invoke(Object result) {
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean result) {
    }

    A2BClosure() {
        super(1);
    }
}
