/*
 * Shared download-failure callback that shows the save-image failure toast regardless of which
 * task failed or what was thrown.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.jhgd.zuoye3.ssk.R
import com.liulishuo.filedownloader.BaseDownloadTask

internal object SaveErrorAction : (BaseDownloadTask?, Throwable?) -> Unit {

    override fun invoke(task: BaseDownloadTask?, e: Throwable?) {
        onSaveError(task, e)
    }

    private fun onSaveError(task: BaseDownloadTask?, e: Throwable?) {
        ToastUtil.showResToast(R.string.sc_str_toast_save_image_fail)
    }
}
