/*
 * Checks the download list screen against rows written straight into DownloadedFileManager's dao
 * before the activity is built. One test inserts a finished record backed by a real file, then
 * checks the row's title and that a tap starts an ACTION_VIEW intent carrying the record's MIME
 * type. The other inserts a paused record whose URL points at a local MockWebServer and binds
 * FileDownloader's service by hand. It then confirms the mobile-data dialog and watches the stored
 * status leave 4 on one tap and return to 4 on the next. Every wait goes through awaitMain, and
 * clear empties the table after each test.
 */
package com.baidu.searchcraft.download

import android.content.Intent
import android.content.ComponentName
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.widgets.download.DownloadDialog
import com.liulishuo.filedownloader.services.FileDownloadService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.TimeUnit
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.model.DownloadedFileManager
import com.baidu.searchcraft.model.entity.ResourceConfig
import com.jhgd.zuoye3.ssk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {
    /**
     * Calling server.url in the second test starts this server; clear shuts it down after every
     * test.
     */
    private val server = MockWebServer()

    /** The database outlives a test in this JVM: each test starts with no downloads. */
    @After
    fun clear() {
        DownloadedFileManager.dao.deleteAll()
        server.shutdown()
    }

    @Test
    fun listsAFinishedDownloadAndATapOpensIt() {
        // The file holds 3 bytes, matching validLength and contentLength of 3, so the row
        // describes a complete file that exists on disk.
        val file = File(Environment.getExternalStorageDirectory(), "a.apk").apply { writeText("apk") }
        DownloadedFileManager.dao.insert(ResourceConfig().apply {
            name = "a.apk"; serverUrl = "https://example.org/a.apk"; localPath = file.path
            mimeType = "application/vnd.android.package-archive"; status = 3; validLength = 3; contentLength = 3; index = 0
        })
        // Built after the insert, so the activity's first query already finds the row.
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.download_recycler_view)
        awaitMain { list.visibility == View.VISIBLE && list.childCount == 1 }
        assertEquals("a.apk", list.getChildAt(0).findViewById<TextView>(R.id.download_title).text.toString())

        // A tap on the finished file opens it with the app for its type.
        list.getChildAt(0).performClick()
        // peekNextStartedActivity waits without taking the intent off the queue;
        // nextStartedActivity below then takes it.
        awaitMain { shadowOf(activity.application).peekNextStartedActivity() != null }
        val open = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/vnd.android.package-archive", open.type)
    }

    /** A paused download resumes on a tap (asking first off Wi-Fi) and fetches again; a tap while it runs pauses it. */
    @Test
    fun aTapResumesAPausedDownloadAndPausesARunningOne() {
        // Each response is 8192 zero bytes throttled to 512 bytes per second, so a fetch needs
        // about 16 seconds and is still running when the second tap comes. Two are queued so that
        // a second request also gets a body.
        repeat(2) { server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(8192))).throttleBody(512, 1, TimeUnit.SECONDS)) }
        val app = RuntimeEnvironment.getApplication()
        // Robolectric binds no service by itself: FileDownloader's download service is handed over.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java),
                service.onBind(Intent(app, FileDownloadService.SeparateProcessService::class.java)))
        // Registers 10000 total, free and available blocks for external storage, so a free-space
        // check before downloading finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000)
        // insert returns the row id that status() looks up.
        val id = DownloadedFileManager.dao.insert(ResourceConfig().apply {
            name = "b.bin"; serverUrl = server.url("/b.bin").toString(); localPath = File(Environment.getExternalStorageDirectory(), "b.bin").path
            // Status 4 with 1 of 8192 bytes valid marks a partly fetched, paused download.
            mimeType = "application/octet-stream"; status = 4; validLength = 1; contentLength = 8192; index = 0
        })
        // Reads every row through the callback query and picks this id's row; single throws if the
        // row is gone or appears twice.
        fun status() = awaitResult<List<ResourceConfig>> { DownloadedFileManager.queryAllFiles(it) }.single { it.id == id }.status
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.download_recycler_view)
        awaitMain { list.childCount == 1 }

        list.getChildAt(0).performClick()
        // Runs the pending transaction so the confirm dialog fragment is attached before it is
        // looked up.
        activity.supportFragmentManager.executePendingTransactions()
        // Robolectric's network is mobile: the app asks before it spends mobile data.
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<DownloadDialog>().single().dialog
        confirm.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        // Both conditions together show that the resume reached the network and changed the stored
        // status.
        awaitMain { server.requestCount > 0 && status() != 4 }

        // A second tap while the download runs should pause it, setting the status back to 4.
        list.getChildAt(0).performClick()
        // FileDownloader hands its callbacks to the main thread in timed batches: the clock moves on.
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); status() == 4 }
    }
}
