/*
 * Queries download entities on the thread running this task, then passes the list to the callback
 * through the given Handler, so the callback runs on that handler's thread.
 */
package com.baidu.searchcraft.model

import android.os.Handler
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.model.entity.ResourceConfig
import com.baidu.searchcraft.model.entity.SSFileEntityDao

class LoadEntitiesTask(
    private val handler: Handler,
    private val callback: ((List<ResourceConfig>) -> Unit)?
) : BaseTask() {

    override fun doTask() {
        val downloadList = DownloadedFileManager.sSDownloadedFileEntityDao.queryBuilder().b(
            SSFileEntityDao.Properties.id
        ).build().forCurrentThread().list()
        BackgroundExecutor.postToHandler(TaskExecutor.getSharedInstance(), handler) {
            callback?.invoke(downloadList)
        }
    }

}
