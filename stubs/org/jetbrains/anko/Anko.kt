// Stand-in for the Anko helpers the app calls (doAsync, AnkoAsyncContext, find, startActivity, colours, dip).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor = Executors.newCachedThreadPool()

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try { context.task() } catch (t: Throwable) { exceptionHandler?.invoke(t) ?: throw t }
    }
}

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(activity!!, T::class.java, params)

/**
 * Anko rejects an alpha outside 0..255, but this stub doesn't, so the bits above eight fall off in
 * the shift.
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00ffffff) or (alpha shl 24)
val Int.opaque: Int get() = this or 0xff000000.toInt()

/**
 * Reading gives currentTextColor here, whereas Anko's getter throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
