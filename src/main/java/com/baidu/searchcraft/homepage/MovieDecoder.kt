package com.baidu.searchcraft.homepage

import android.graphics.Movie
import java.io.File

/**
 * Decodes a GIF file into a Movie for SSHomeGifView; null when the file is missing or not a
 * readable GIF.
 */
object MovieDecoder {
    @JvmStatic
    fun decode(path: String?): Movie? {
        // Checked first, so a missing path or a folder returns null without decoding.
        if (path == null || !File(path).isFile) {
            return null
        }
        return try {
            Movie.decodeFile(path)
        } catch (e: Exception) {
            null
        }
    }
}
