/*
 * Saves the image at a URL into the app image directory under a timestamped name, checks that the
 * path stays inside that directory, and queues a download whose completion and failure go to
 * SaveCompleteAction and SaveErrorAction.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.net.NetworkClient
import com.jhgd.zuoye3.ssk.R
import java.io.File

internal class SaveOriginalImageAction(private val url: String) : () -> Unit {

    override fun invoke() {
        saveOriginalImage()
    }

    private fun saveOriginalImage() {
        fun String.findEnd(): Int {
            return indexOf("")
        }
        // A negative index means the marker is absent, so nothing is downloaded and the failure
        // toast appears.
        val splitIndex = url.findEnd()
        if (splitIndex >= 0) {
            // the last path part of the url tail from the marker on becomes the suffix of the saved file
            val fileName = File(url.substring(splitIndex)).name
            DirUtils.ensureDir(File(DirUtils.imageDir))
            // imageDir is joined without adding a separator; if it lacks a trailing one, the path
            // lands outside the directory and the check below rejects it.
            val filePath = DirUtils.imageDir + System.currentTimeMillis() + fileName
            if (!isInsideDir(DirUtils.imageDir, filePath)) {
                ToastUtil.showResToast(R.string.sc_str_toast_save_image_fail)
                return
            }
            Logger.e(BrowserFragment.TAG,"doSaveOriginalImage ${filePath}")
            NetworkClient.enqueueDownload(
                url,
                filePath,
                null,
                SaveCompleteAction(filePath),
                null,
                SaveErrorAction
            )
        } else {
            ToastUtil.showResToast(R.string.sc_str_toast_save_image_fail)
        }
    }

    private fun isInsideDir(dir: String, path: String): Boolean {
        val basePath = File(dir).canonicalPath
        val targetPath = File(path).canonicalPath
        // The trailing separator keeps a sibling such as /images2/a.jpg from matching a base of
        // /images.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }
}
