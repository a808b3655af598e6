// Stand-in for the old kotlinx.coroutines.experimental API (launch, async, CoroutineScope), handed on to kotlinx.coroutines 1.7.
@file:OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
package kotlinx.coroutines.experimental

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.async as asyncIn
import kotlinx.coroutines.launch as launchIn

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

/**
 * This lacks the old launch's start and parent arguments, so every coroutine starts at once.
 */
fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launchIn(context, block = block)

fun <T> async(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> T): Deferred<T> =
    GlobalScope.asyncIn(context, block = block)
