// Stand-in for Anko's sdk25 coroutine listeners (onClick, onLongClick, onItemClick): each event launches the handler.
@file:OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(context) { handler(v) } }
}

fun View.onLongClick(context: CoroutineContext = Dispatchers.Main, returnValue: Boolean = false,
                     handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnLongClickListener { v -> GlobalScope.launch(context) { handler(v) }; returnValue }
}

fun AdapterView<*>.onItemClick(context: CoroutineContext = Dispatchers.Main,
                               handler: suspend CoroutineScope.(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
    setOnItemClickListener { p0, p1, p2, p3 -> GlobalScope.launch(context) { handler(p0, p1, p2, p3) } }
}
