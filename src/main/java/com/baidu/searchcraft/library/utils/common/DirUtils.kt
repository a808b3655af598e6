package com.baidu.searchcraft.library.utils.common

import android.os.Environment
import android.os.StatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import com.baidu.searchcraft.library.utils.format.SizeFormatter

/**
 * Files and folders: existence, creation, deletion, reading and free space.
 */
object DirUtils {

    /** Where saved images go. */
    @JvmStatic val imageDir: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/SearchCraft/"

    /**
     * A null or empty path gives false without touching the file system.
     */
    @JvmStatic fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
    @JvmStatic fun isFileExists(path: String?): Boolean = exists(path)
    @JvmStatic fun isFileExist(path: String?): Boolean = exists(path)
    @JvmStatic fun fileExists(path: String?): Boolean = exists(path)

    /**
     * mkdirs returns false when the folder already exists, so isDirectory is checked first.
     */
    @JvmStatic fun ensureDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()
    @JvmStatic fun ensureDir(path: String): Boolean = ensureDir(File(path))
    @JvmStatic fun createDir(dir: File): Boolean = ensureDir(dir)

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic fun delete(file: File?): Boolean = file != null && file.deleteRecursively()
    @JvmStatic fun delete(path: String?): Boolean = !path.isNullOrEmpty() && delete(File(path))
    @JvmStatic fun deleteFile(path: String?): Boolean = delete(path)
    @JvmStatic fun deleteDir(dir: File?): Boolean = delete(dir)

    /** Empties a folder and keeps the folder itself. */
    @JvmStatic fun clear(dir: File?) {
        // A null folder, a plain file or an unreadable listing does nothing.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
    @JvmStatic fun clearDirectory(dir: File?) = clear(dir)

    @JvmStatic fun readText(path: String, charset: String): String = File(path).readText(Charset.forName(charset))

    @JvmStatic fun writeStream(path: String, stream: ByteArrayOutputStream) {
        // The parent folder is made first, so FileOutputStream does not fail on a missing folder.
        File(path).parentFile?.let { ensureDir(it) }
        FileOutputStream(path).use { stream.writeTo(it) }
    }

    /** The extension after the last dot of the file name, or null. */
    @JvmStatic fun getFileExtension(path: String?): String? {
        // Only the part after the last slash counts, so "a.b/c" gives null.
        val name = path?.substringAfterLast('/') ?: return null
        val dot = name.lastIndexOf('.')
        return if (dot < 0) null else name.substring(dot + 1)
    }

    /** "name(1).ext" for the second file of the same name. */
    @JvmStatic fun appendIndex(name: String, index: Int): String {
        val dot = name.lastIndexOf('.')
        // dot <= 0 covers names with no dot and names with a leading dot: ".nomedia" with 2 gives
        // ".nomedia(2)".
        return if (dot <= 0) "$name($index)" else name.substring(0, dot) + "($index)" + name.substring(dot)
    }

    private fun storage(): StatFs = StatFs(Environment.getExternalStorageDirectory().absolutePath)

    /** Free bytes on the storage that holds the app's files. */
    @JvmStatic fun getFreeSpace(): Long = storage().availableBytes

    /** Whether the storage still has [bytes] free. */
    @JvmStatic fun getSdRemainSizeMB(bytes: Long): Boolean = getFreeSpace() > bytes

    @JvmStatic fun getAvailableSize(): String = SizeFormatter.format(storage().availableBytes)
    @JvmStatic fun getTotalSize(): String = SizeFormatter.format(storage().totalBytes)
}
