/*
 * Opens the stored file for one id when that file has a local path. If no MIME type is stored, it
 * falls back to application/octet-stream.
 */
package com.baidu.searchcraft.model

import android.text.TextUtils
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.baidu.searchcraft.library.utils.task.BaseTask

/**
 * Hands a downloaded file's local path and MIME type to [FileUtils].
 */
class MimeTypeTask(private val id: Long) : BaseTask() {

    override fun doTask() {
        val entity = DownloadedFileManager.findById(id)
        if (!TextUtils.isEmpty(entity?.localPath)) {
            var mimetype = entity?.mimeType
            if (TextUtils.isEmpty(mimetype)) {
                mimetype = "application/octet-stream"
            }
            // mimetype cannot be null here, because the empty check above replaces a null value
            // with the default.
            entity?.localPath?.let { FileUtils.openFile(it, mimetype!!) }
        }
    }

}
