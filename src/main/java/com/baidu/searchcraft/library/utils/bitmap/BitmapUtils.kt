package com.baidu.searchcraft.library.utils.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

/**
 * Bitmaps from streams, scaled copies and a cheap blur.
 */
object BitmapUtils {
    @JvmStatic fun decodeStream(stream: InputStream): Bitmap? = BitmapFactory.decodeStream(stream)
    @JvmStatic fun fromStream(stream: InputStream): Bitmap? = decodeStream(stream)

    /**
     * Each side is at least 1 pixel, as zero sizes are rejected; 100x50 at 0.01 gives 1x1.
     */
    @JvmStatic fun scale(bitmap: Bitmap, factor: Float): Bitmap = Bitmap.createScaledBitmap(
        bitmap, Math.max(1, (bitmap.width * factor).toInt()), Math.max(1, (bitmap.height * factor).toInt()), true)

    /**
     * Blurs by shrinking the picture and stretching it back; [strength] 0..1, more is blurrier.
     */
    @JvmStatic fun blur(bitmap: Bitmap, strength: Float): Bitmap {
        // Strength 0 shrinks to a quarter and 0.6 to a tenth; from 0.92 up the 0.02 floor holds.
        val small = scale(bitmap, Math.max(0.02f, (1f - strength) / 4f))
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }
}
