/*
 * Wraps a Kotlin no-argument function as a click listener that runs it on each click.
 */
package com.baidu.graph.sdk.ui.view.ar;

import kotlin.jvm.functions.Function0;

import android.view.View;

final class FailCloseClickListener implements View.OnClickListener {
    final Function0 call;

    public final void onClick(View it) {
        this.call.invoke();
    }

    FailCloseClickListener(Function0 call) {
        this.call = call;
    }
}
