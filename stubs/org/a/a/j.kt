// Stand-in for Anko's property setters under their obfuscated name org.a.a.j (imageResource, imageBitmap, textColor, backgroundColor).
package org.a.a

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

object j {
    @JvmStatic fun a(view: ImageView, resId: Int) = view.setImageResource(resId)
    @JvmStatic fun a(view: ImageView, bitmap: Bitmap?) = view.setImageBitmap(bitmap)
    @JvmStatic fun a(view: TextView, color: Int) = view.setTextColor(color)
    @JvmStatic fun a(view: View, color: Int) = view.setBackgroundColor(color)
}
