/*
 * Keeps a database table of downloaded files in step with network transfers. Public methods
 * schedule background tasks on the shared executor, and those tasks read and write records through
 * dao, start transfers through NetworkClient and post status or progress events on the UI thread
 * through EventBus. A record with a live transfer sits in downloadingList with its network task
 * stored as its extra, and the transfer callbacks take it out again. The first access to the
 * object schedules a sweep over stored statuses. Starting creates or replaces a record by server
 * URL, pausing and cancelling stop the network task, resuming restarts only partly fetched
 * records, and deleting removes the row and its files.
 */
package com.baidu.searchcraft.model

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.model.entity.ResourceConfig
import com.baidu.searchcraft.model.entity.SSFileEntityDao
import com.baidu.searchcraft.net.NetworkClient
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.greenrobot.eventbus.EventBus
import java.io.File

object DownloadedFileManager {

    /**
     * Taken from the database session once, when the object is first initialised, and shared by
     * every task below.
     */
    val dao: SSFileEntityDao = DatabaseHolder.getDaoSession().getSSFileEntityDao()
    /**
     * Records whose transfer is enqueued; matched by id, so a record loaded again from the
     * database is still found.
     */
    val downloadingList = mutableListOf<ResourceConfig>()
    /**
     * Minimum gap between two progress writes; lastUpdateTime is a single value shared by all
     * transfers, so the throttle applies across every download, not to each one.
     */
    private var progressIntervalMs = 500
    /**
     * Highest slot nextAvailableSlot hands out before it falls back to maxSlotIndex + 1.
     */
    private var maxSlotIndex = 30
    private var lastUpdateTime: Long = 0

    init {
        // Runs off the calling thread as soon as the object is first touched, so stale statuses
        // are corrected before most queries run.
        TaskExecutor.getInstance().execute(object : BaseTask() {
            override fun doTask() {
                refreshFileStatuses()
            }
        })
    }

    private fun getDownloadDirectory(): String {
        val externalDir = Environment.getExternalStorageDirectory()
        val downloadsPath = "${externalDir.absolutePath}/${Environment.DIRECTORY_DOWNLOADS}"
        return downloadsPath
    }

    private fun getAppDownloadDir(): String {
        val appDownloadDir = "${getDownloadDirectory()}/SearchCraft_DownloadedFiles"

        // Makes sure the folder exists before a path inside it is returned.
        DirUtils.createDir(File(appDownloadDir))

        return appDownloadDir
    }

    private fun generateFilePath(fileName: String): String {
        val appDownloadDir = getAppDownloadDir()
        val timestamp = System.currentTimeMillis()
        // File(fileName).name drops any directory part, and the millisecond prefix keeps repeated
        // names apart, so "docs/b.pdf" becomes "<millis>_b.pdf" in the app folder.
        val baseName = File(fileName).name
        return "$appDownloadDir/${timestamp}_$baseName"
    }

    fun queryAllFiles(callback: (List<ResourceConfig>) -> Unit) {
        // Looper.myLooper()!! throws if the calling thread has no Looper, so this must be called
        // from a looper thread such as the main thread; the callback is posted back to that
        // thread.
        val mainHandler = Handler(Looper.myLooper()!!)
        TaskExecutor.getInstance().execute(LoadEntitiesTask(mainHandler, callback))
    }

    private class LoadEntitiesTask(
        private val mainHandler: Handler,
        private val callback: (List<ResourceConfig>) -> Unit
    ) : BaseTask() {
        override fun doTask() {
            // Newest records come first because ids are sorted in descending order.
            val list = dao.queryBuilder()
                .orderDesc(SSFileEntityDao.Properties.id)
                .build()
                .forCurrentThread()
                .list()

            mainHandler.post { callback(list) }
        }
    }

    // Drops finished records whose file is gone and marks unfinished downloads as interrupted.
    private fun refreshFileStatuses() {
        val list =
            dao.queryBuilder().orderDesc(SSFileEntityDao.Properties.id).build().forCurrentThread().list()

        list?.forEach { entity ->
            when (entity.status) {
                // Status 3 is what the completion callback sets, so only records marked complete
                // have their file checked.
                3 -> {
                    if (!DirUtils.fileExists(entity.localPath)) {
                        dao.deleteInTx(entity)
                    }
                }

                // Statuses 1 and 2 are set only while a transfer is running; after a restart no
                // transfer is live, so they are rewritten as 5.
                1, 2 -> {
                    entity.status = 5
                    dao.updateInTx(entity)
                }
            }
        }
    }

    private fun findByUrl(fileUrl: String?): ResourceConfig? {
        // An empty or null URL returns null without querying.
        if (TextUtils.isEmpty(fileUrl)) return null
        return dao.queryBuilder()
            .where(SSFileEntityDao.Properties.serverUrl.eq(fileUrl))
            .limit(1)
            .build().forCurrentThread().unique()
    }

    private fun findByFileName(fileName: String): List<ResourceConfig> {
        return dao.queryBuilder()
            .where(SSFileEntityDao.Properties.name.eq(fileName))
            .build().forCurrentThread().list()
    }

    internal fun findById(id: Long): ResourceConfig? {
        return dao.queryBuilder()
            .where(SSFileEntityDao.Properties.id.eq(id))
            .limit(1)
            .build().forCurrentThread().unique()
    }

    private fun findInDownloadingList(id: Long): ResourceConfig? {
        return downloadingList.firstOrNull { it.id == id }
    }

    // Lowest index not yet taken by stored files with the same name.
    private fun nextAvailableSlot(entities: List<ResourceConfig>): Int {
        // With no same-name records, the first slot is 0.
        if (entities.isEmpty()) return 0
        // A null index counts as slot 0, so it blocks 0 like an explicit 0.
        val used = entities.map { it.index ?: 0 }
        // Returns the lowest free index: used indices [0, 1, 3] give 2. If every index from 0 to
        // 30 is taken, the loop ends and 31 is returned, so several records can share 31.
        for (i in 0..maxSlotIndex) {
            if (i !in used) return i
        }
        return maxSlotIndex + 1
    }

    private class AddFileTask(
        private val fileUrl: String,
        private val fileName: String,
        private val url: String?,
        private val timestamp: Long,
        private val enabled: Boolean
    ) : BaseTask() {
        override fun doTask() {
            val entity = findByUrl(fileUrl)
            if (entity != null) {
                // A record already stored for this URL is replaced only in statuses 3, 4 or 5; in
                // statuses 0, 1 or 2 the request is dropped and nothing is posted.
                when (entity.status) {
                    3, 4, 5 -> {
                        removeEntity(entity)
                        saveNewEntity(fileUrl, fileName, url, timestamp, enabled)
                    }
                }
            } else {
                saveNewEntity(fileUrl, fileName, url, timestamp, enabled)
            }
        }
    }

    fun startDownload(
        fileUrl: String,
        fileName: String,
        url: String?,
        timestamp: Long,
        enabled: Boolean = false
    ) {
        TaskExecutor.getInstance().execute(AddFileTask(fileUrl, fileName, url, timestamp, enabled))
    }

    private fun saveNewEntity(fileUrl: String, fileName: String, url: String?, timestamp: Long, enabled: Boolean) {
        // The record is built with status 0 and no progress, then inserted so it gets an id before
        // startEntityDownload looks it up in downloadingList.
        val entity = ResourceConfig().apply {
            this.name = fileName
            // index holds the same-name slot index.
            index = nextAvailableSlot(findByFileName(this.name))
            serverUrl = fileUrl
            mimeType = url
            contentLength = timestamp
            status = 0
            validLength = 0L
            this.isSelf = enabled
        }
        dao.insertInTx(entity)
        startEntityDownload(entity)
    }

    fun pauseDownload(id: Long) {
        TaskExecutor.getInstance().execute(com.baidu.searchcraft.model.MimeTypeTask(id))
    }

    fun resumeDownload(id: Long) {
        TaskExecutor.getInstance().execute(DeleteCheckTask(id))
    }

    /**
     * Pause only acts on records in downloadingList; any other id returns without a change.
     */
    private class MimeTypeTask(private val id: Long) : BaseTask() {
        override fun doTask() {
            val entity = findInDownloadingList(id) ?: return
            // The network task is removed before the status becomes 4, and the stored extra is
            // cleared only after the row is written.
            NetworkClient.removeTask(entity.getExtra())
            downloadingList.remove(entity)
            entity.status = 4
            dao.updateInTx(entity)
            entity.setExtra(null)
            launch(UI) {
                EventBus.getDefault()
                    .post(FileDownloadStatusEvent(entity))
            }
        }
    }

    private class DeleteCheckTask(private val id: Long) : BaseTask() {
        override fun doTask() {
            val entity = findById(id) ?: return
            val bytesSoFar = entity.validLength ?: 0L
            val totalBytes = entity.contentLength ?: 0L
            // Resumes only a partial transfer: 400 of 1000 bytes restarts, while 0 bytes or 1000
            // of 1000 returns without doing anything.
            if (bytesSoFar <= 0 || bytesSoFar >= totalBytes) return
            // A record that is still transferring is not enqueued a second time.
            if (findInDownloadingList(id) != null) return
            startEntityDownload(entity)
        }
    }

    private fun startEntityDownload(entity: ResourceConfig?): ResourceConfig? {
        if (entity == null) return null
        // Returns null without touching the row when the record is already transferring.
        if (findInDownloadingList(entity.id) != null) return null
        var fileLocalStoragePath = entity.localPath
        // A stored path is reused, so a resumed record writes to its earlier file; only a record
        // without a path gets a new one.
        if (TextUtils.isEmpty(fileLocalStoragePath)) {
            fileLocalStoragePath = generateFilePath(entity.name)
            entity.localPath = fileLocalStoragePath
            // If the new path already exists, this returns null before enqueueing and before the
            // path is saved to the database.
            if (DirUtils.fileExists(fileLocalStoragePath)) return null
        }
        val task = NetworkClient.enqueueDownload(
            entity.serverUrl, fileLocalStoragePath,
            { task, soFar, total ->
                if (System.currentTimeMillis() - lastUpdateTime > progressIntervalMs) {
                    val event = FileDownloadProgressEvent(entity, soFar, total)
                    entity.validLength = soFar.toLong()
                    if (total > 0) entity.contentLength = total.toLong()
                    dao.updateInTx(entity)
                    launch(UI) {
                        EventBus.getDefault().post(event)
                    }
                    lastUpdateTime = System.currentTimeMillis()
                }
            },
            { task ->
                entity.status = 3
                entity.localPath = fileLocalStoragePath
                // Makes the stored total at least the bytes received, then sets both to that
                // value, so a finished record reports full progress.
                entity.contentLength = Math.max(entity.contentLength, entity.validLength)
                entity.validLength = entity.contentLength
                entity.setExtra(null)
                dao.updateInTx(entity)
                downloadingList.remove(entity)
                launch(UI) {
                    EventBus.getDefault().post(FileDownloadStatusEvent(entity))
                }
            },
            { task, soFar, total ->
                entity.validLength = soFar.toLong()
                if (total > 0) entity.contentLength = total.toLong()
                entity.status = 4
                dao.updateInTx(entity)
                entity.setExtra(null)
                downloadingList.remove(entity)
                launch(UI) {
                    EventBus.getDefault().post(FileDownloadStatusEvent(entity))
                }
            },
            { _, _ ->
                entity.status = 4
                entity.setExtra(null)
                dao.updateInTx(entity)
                downloadingList.remove(entity)
                launch(UI) {
                    EventBus.getDefault().post(FileDownloadStatusEvent(entity))
                }
            },
            { _ ->
                entity.status = 2
                dao.updateInTx(entity)
                launch(UI) {
                    EventBus.getDefault().post(FileDownloadStatusEvent(entity))
                }
            }
        )
        // When NetworkClient returns no task, the record is not added to downloadingList and keeps
        // its status, but its path is still saved below.
        if (task != null) {
            entity.setExtra(task)
            entity.status = 1
            downloadingList.add(entity)
            launch(UI) {
                EventBus.getDefault()
                    .post(FileDownloadStatusEvent(entity))
            }
        }
        dao.updateInTx(entity)
        return entity
    }

    fun pauseAll() {
        // cancelDownload only schedules a DeleteTask, so the list is not changed while this loop
        // runs over it.
        for (entity in downloadingList) {
            cancelDownload(entity.id)
        }
    }

    fun cancelDownload(id: Long?) {
        if (id != null) TaskExecutor.getInstance().execute(DeleteTask(id))
    }

    fun deleteFile(id: Long?) {
        if (id != null) {
            cancelDownload(id)
            // Both tasks are queued on the executor; the row and files are removed by
            // DeleteFileTask, while the cancel only stops the network task.
            TaskExecutor.getInstance().execute(DeleteFileTask(id))
        }
    }

    private class DeleteTask(private val id: Long) : BaseTask() {
        override fun doTask() {
            // Stops the network task stored in the record's extra; the record's status and its
            // place in downloadingList are left as they are here.
            val entity = findById(id) ?: return
            val task = entity.getExtra()
            if (task != null) NetworkClient.removeTask(task)
        }
    }

    private class DeleteFileTask(private val id: Long) : BaseTask() {
        override fun doTask() {
            val entity = findById(id)
            // A missing id gives null, which removeEntity ignores.
            removeEntity(entity)
        }
    }

    private fun removeEntity(entity: ResourceConfig?) {
        if (entity != null) {
            dao.deleteInTx(entity)
            // Removes both the finished file and its ".temp" sibling, whichever of the two exists.
            DirUtils.deleteFile(entity.localPath)
            DirUtils.deleteFile("${entity.localPath}.temp")
        }
    }
}
