/*
 * Finishes saving a downloaded image: it inserts the file at the stored path into the image store,
 * asks the media scanner to index it, and then shows a success or failure toast.
 */
package com.baidu.searchcraft.browser

import android.content.Intent
import android.net.Uri
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.jhgd.zuoye3.ssk.R
import com.liulishuo.filedownloader.BaseDownloadTask
import java.io.File
import java.io.FileNotFoundException

internal class SaveCompleteAction(private val filePath: String) : (BaseDownloadTask?) -> Unit {
    override fun invoke(p1: BaseDownloadTask?) {
        onSaveComplete(p1)
    }

    private fun onSaveComplete(task: BaseDownloadTask?) {
        Logger.e(BrowserFragment.TAG,"")
        // Only a FileNotFoundException turns into the failure toast; any other exception from
        // these calls leaves the callback without showing a toast.
        val isSaveSuccess = try {
            ImageFileUtils.insertImage(AppContext.get(), File(filePath))
            val localUri = Uri.fromFile(File(filePath))
            // The scan request uses a file URI built from the same path that was inserted.
            AppContext.get().sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri))
            true
        } catch (notFound: FileNotFoundException) {
            false
        }
        if (isSaveSuccess) {
            ToastUtil.showResToast(R.string.sc_str_toast_save_image_success)
        } else {
            ToastUtil.showResToast(R.string.sc_str_toast_save_image_fail)
        }
    }
}
