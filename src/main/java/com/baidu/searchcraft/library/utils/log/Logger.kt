/*
 * Forwards log calls to logcat only while logging is enabled, which is when the build is
 * debuggable or setRapidTapLogged(true) has been called. The check runs on every call, so
 * switching the flag takes effect from the next message on. The short and long method names lead
 * to the same calls.
 */
package com.baidu.searchcraft.library.utils.log

import android.util.Log
import com.baidu.searchcraft.library.utils.debug.DebugUtil

/**
 * The app's log: writes to logcat in debug builds, or once rapid taps in the settings turn it on.
 */
object Logger {
    /**
     * Volatile so that a change made on one thread is seen by logging on any other thread.
     */
    @Volatile private var rapidTapLogged = false

    /**
     * Worked out anew on each call, so DebugUtil is asked every time the flag is off.
     */
    private val enabled: Boolean get() = rapidTapLogged || DebugUtil.isDebug()

    @JvmStatic fun setRapidTapLogged(logged: Boolean) { rapidTapLogged = logged }

    /**
     * A null message is logged as the text "null".
     */
    @JvmStatic fun verbose(tag: String?, msg: String?) { if (enabled) Log.v(tag, msg.toString()) }
    @JvmStatic fun debug(tag: String?, msg: String?) { if (enabled) Log.d(tag, msg.toString()) }
    @JvmStatic fun info(tag: String?, msg: String?) { if (enabled) Log.i(tag, msg.toString()) }
    @JvmStatic fun warn(tag: String?, msg: String?) { if (enabled) Log.w(tag, msg.toString()) }
    @JvmStatic fun error(tag: String?, msg: String?) { if (enabled) Log.e(tag, msg.toString()) }
    @JvmStatic fun error(tag: String?, msg: String?, t: Throwable?) { if (enabled) Log.e(tag, msg.toString(), t) }
    @JvmStatic fun log(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun v(tag: String?, msg: String?) = verbose(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun i(tag: String?, msg: String?) = info(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?) = warn(tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?) = error(tag, msg)
    /**
     * Always logs under the fixed tag "Logger".
     */
    @JvmStatic fun logException(t: Throwable?) { if (enabled) Log.e("Logger", "exception", t) }
}
