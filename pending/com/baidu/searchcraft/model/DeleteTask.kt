/*
 * Deletes one download. It stops the network task, drops the entity from the finished list, sets
 * status 4, saves the entity, and posts the change from the main thread.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.net.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 删除下载任务
 */
class DeleteTask(private val id: Long) : BaseTask() {

    override fun doTask() {
        val entity = DownloadedFileManager.loadById(id)
        entity?.also {
            // This runs before extra is cleared, because the network client is given that value to
            // identify the task.
            NetworkClient.removeTask(entity.extra)
            DownloadedFileManager.sFinishedList.remove(it)
            entity.status = 4
            entity.extra = null
            DownloadedFileManager.sSDownloadedFileEntityDao.updateInTx(it)
            GlobalScope.launch(Dispatchers.Main) {
                EventBus.getDefault().post(FileDownloadStatusEvent(it))
            }
        }

    }

}
