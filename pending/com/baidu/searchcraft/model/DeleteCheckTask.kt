/*
 * Removes the stored entity for one id, but only when its status is 5 or 4.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.BaseTask

class DeleteCheckTask(private val id: Long) : BaseTask() {

    override fun doTask() {
        val entity = DownloadedFileManager.findById(id)
        // This is null when no entity matches the id, which sends control to the else branch.
        val status = entity?.status
        if (status == 5 || status == 4) {
            DownloadedFileManager.removeEntity(entity)
        } else {
            Logger.debug("", "")
        }
    }

}
