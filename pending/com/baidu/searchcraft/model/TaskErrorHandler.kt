/*
 * Error callback for one entity. It sets status 5, clears extra, saves the entity, removes it from
 * the finished list, and posts a FileDownloadStatusEvent from the main thread.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.model.entity.ResourceConfig
import com.liulishuo.filedownloader.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class TaskErrorHandler(private val entity: ResourceConfig) : (a_2, Throwable?) -> Unit {

    /**
     * The throwable is never inspected, so every failure is recorded the same way.
     */
    override fun invoke(task: a_2, e: Throwable?) {
        entity.status = 5
        entity.extra = null
        DownloadedFileManager.sSDownloadedFileEntityDao.updateInTx(entity)
        val noti = FileDownloadStatusEvent(entity)
        DownloadedFileManager.sFinishedList.remove(entity)
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.getDefault().post(noti)
        }
    }

}
