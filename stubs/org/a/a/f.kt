// Stand-in for Anko's layout constants under their obfuscated name org.a.a.f (matchParent, wrapContent).
package org.a.a

import android.view.ViewGroup

object f {
    @JvmStatic fun a(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    @JvmStatic fun b(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
