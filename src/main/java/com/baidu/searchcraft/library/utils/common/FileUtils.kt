package com.baidu.searchcraft.library.utils.common

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * File helpers: MD5 of a file, saving a bitmap, opening a file in another app.
 */
object FileUtils {

    @JvmStatic val imageDir: String get() = DirUtils.imageDir

    /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
    @JvmStatic fun getMd5(file: File): String? = try {
        // Read in 8 KB blocks, so a large file is never held in memory whole.
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // %02x keeps leading zeros, so a result is always 32 hex characters.
        digest.digest().joinToString("") { String.format("%02x", it) }
    } catch (e: Exception) {
        null
    }

    /** Writes the bitmap as PNG; returns the path. */
    @JvmStatic fun saveBitmap(path: String, bitmap: Bitmap): String {
        File(path).parentFile?.let { DirUtils.ensureDir(it) }
        // PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return path
    }

    /** Opens the file with the app that handles its MIME type. */
    @JvmStatic fun openFile(path: String, mimeType: String) {
        val context = AppContext.context
        val file = File(path)
        val uri = if (Build.VERSION.SDK_INT >= 24)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        else Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
