/*
 * Singleton completion callback for soft favorite deletion that unboxes the Boolean result and
 * ignores it.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FavorSoftDeleteCallback extends Lambda implements Function1 {
    public static final FavorSoftDeleteCallback INSTANCE = new FavorSoftDeleteCallback();

    @Override
    public Object invoke(Object result) {
        // The cast and unboxing throw on a null or non-Boolean result.
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean result) {
    }

    FavorSoftDeleteCallback() {
        super(1);
    }
}
