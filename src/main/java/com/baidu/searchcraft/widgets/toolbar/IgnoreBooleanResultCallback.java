/*
 * Singleton one-argument callback that unboxes a Boolean result, ignores it and returns Unit.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoreBooleanResultCallback extends Lambda implements Function1 {
    public static final IgnoreBooleanResultCallback INSTANCE = new IgnoreBooleanResultCallback();

    @Override
    public Object invoke(Object result) {
        // The cast and unboxing throw if the argument is null or not a Boolean.
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean result) {
    }

    IgnoreBooleanResultCallback() {
        super(1);
    }
}
