/*
 * Completion callback for one entity. It sets the entity's status to 2, saves it in a transaction,
 * and posts a FileDownloadStatusEvent from the main dispatcher.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.model.entity.ResourceConfig
import com.liulishuo.filedownloader.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class TaskCompleteHandler(private val entity: ResourceConfig) : (a_2) -> Unit {

    override fun invoke(task: a_2) {
        entity.status = 2
        DownloadedFileManager.sSDownloadedFileEntityDao.updateInTx(entity)
        // The event wraps the same entity instance that was just saved.
        val noti = FileDownloadStatusEvent(entity)
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.getDefault().post(noti)
        }
    }
}
