/*
 * Helpers for bitmaps and image files, reached through the companion named ImageHelper. Decoding
 * returns null for a null path, and otherwise whatever BitmapFactory gives. Compressing encodes
 * into memory rather than into a file. Saving to the gallery first adds the image to the media
 * store, then asks the media scanner to index the file.
 */
package com.baidu.searchcraft.library.utils.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Bitmap files: decode, compress, recycle, and hand saved images to the gallery.
 */
class ImageFileUtils private constructor() {
    companion object ImageHelper {
        @JvmField val INSTANCE = this

        /**
         * JPEG at quality 80 is the default pair, and the alias functions below return the same
         * values.
         */
        @JvmStatic fun getCompressFormat(): Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
        @JvmStatic fun getCompressQuality(): Int = 80
        @JvmStatic fun compressFormat() = getCompressFormat()
        @JvmStatic fun compressQuality() = getCompressQuality()

        @JvmStatic fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }
        @JvmStatic fun decodeBitmapFile(path: String?): Bitmap? = decodeFile(path)
        @JvmStatic fun loadBitmap(path: String?): Bitmap? = decodeFile(path)

        /**
         * Encodes into a byte array instead of a file; the size of the result depends on the
         * chosen format and quality.
         */
        @JvmStatic fun compressBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray {
            val out = ByteArrayOutputStream()
            bitmap.compress(format, quality, out)
            return out.toByteArray()
        }

        /**
         * A null bitmap or one already recycled is skipped, so calling this twice on the same
         * bitmap does no harm.
         */
        @JvmStatic fun recycleBitmap(bitmap: Bitmap?) {
            if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
        }

        @JvmStatic fun scanFile(context: Context, file: File) {
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }

        /**
         * The media store insert comes before the scanner broadcast, so the scan request follows
         * the insert.
         */
        @JvmStatic fun insertImage(context: Context, file: File) {
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
            scanFile(context, file)
        }
    }
}
