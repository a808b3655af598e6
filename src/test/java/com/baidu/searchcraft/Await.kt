package com.baidu.searchcraft

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: background tasks hand their results to it. */
fun awaitMain(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(5)
    }
}

/** Calls [start] with a callback and waits for the value handed to it. */
fun <T> awaitResult(start: ((T) -> Unit) -> Unit): T {
    var result: Any? = Unset
    start { result = it }
    awaitMain { result !== Unset }
    @Suppress("UNCHECKED_CAST")
    return result as T
}

private object Unset
