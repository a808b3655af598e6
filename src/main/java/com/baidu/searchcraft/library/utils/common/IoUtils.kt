/*
 * Closes resources and swallows any exception they throw; null entries are skipped.
 */
package com.baidu.searchcraft.library.utils.common

import java.io.Closeable
import java.util.zip.ZipFile

/**
 * Closing streams without caring for errors.
 */
object IoUtils {
    /**
     * One failing close does not stop the remaining resources from being closed.
     */
    @JvmStatic fun closeQuietly(vararg closeables: Closeable?) {
        for (c in closeables) try { c?.close() } catch (e: Exception) { }
    }

    @JvmStatic fun closeZipFile(zipFile: ZipFile?) {
        try { zipFile?.close() } catch (e: Exception) { }
    }
}
