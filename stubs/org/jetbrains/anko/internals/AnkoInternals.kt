// Stand-in for Anko's AnkoInternals: starts an activity with intent extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

object AnkoInternals {
    @JvmStatic fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // Parcelable values that aren't Serializable throw here, whereas Anko puts them as
        // Parcelable extras.
        for ((key, value) in params) when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key of type ${value.javaClass}")
        }
        ctx.startActivity(intent)
    }
}
