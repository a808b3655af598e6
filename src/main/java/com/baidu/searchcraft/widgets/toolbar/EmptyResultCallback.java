/*
 * Singleton one-argument callback that unboxes its Boolean result, drops it and returns Unit.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyResultCallback extends Lambda implements Function1 {
    public static final EmptyResultCallback INSTANCE = new EmptyResultCallback();

    @Override
    public Object invoke(Object result) {
        // A null or non-Boolean argument makes this cast or the unboxing throw.
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean result) {
    }

    EmptyResultCallback() {
        super(1);
    }
}
