// Stand-in for Anko's dimensions under their obfuscated name org.a.a.h (dip).
package org.a.a

import android.content.Context

object h {
    @JvmStatic fun a(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
