// Stand-in for Anko's custom view properties under their obfuscated name org.a.a.g (backgroundDrawable).
package org.a.a

import android.graphics.drawable.Drawable
import android.view.View

object g {
    @JvmStatic fun a(view: View, drawable: Drawable?) = view.setBackground(drawable)
}
