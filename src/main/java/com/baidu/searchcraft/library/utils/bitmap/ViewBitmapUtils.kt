package com.baidu.searchcraft.library.utils.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * A picture of what a view shows now.
 */
object ViewBitmapUtils {
    /** Null while the view has no size yet. */
    @JvmStatic fun fromView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        // ARGB_8888 keeps transparency at 4 bytes per pixel, so 1080x1920 takes about 8 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
    @JvmStatic fun captureView(view: View): Bitmap? = fromView(view)
    @JvmStatic fun getViewBitmap(view: View): Bitmap? = fromView(view)
}
