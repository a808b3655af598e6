/*
 * Two Robolectric tests call the shadow web view's download listener directly, as the kernel
 * would, on a page opened in MainActivity. In the first, storage permission is granted and space
 * is ample. It confirms the DownloadDialog, expects the mock server to receive the file's path,
 * and expects DownloadedFileManager to list the file with its server URL. The toast's button must
 * then start DownloadActivity. In the second, the storage has one free block and the length is one
 * gigabyte, so only a toast may follow, with no confirm dialog and no storage rationale.
 */
package com.baidu.searchcraft.browser

import android.Manifest
import android.app.Dialog
import android.os.Environment
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.bindDownloadService
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.download.DownloadActivity
import com.baidu.searchcraft.model.DownloadedFileManager
import com.baidu.searchcraft.model.entity.ResourceConfig
import com.baidu.searchcraft.widgets.download.DownloadDialog
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.TimeUnit

/** A download offered by a page: confirm dialog, start through FileDownloader, toast, downloads screen. */
@RunWith(RobolectricTestRunner::class)
class PageDownloadTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun confirmedDownloadStartsAndOpensTheDownloadsScreen() {
        // 2048 zero bytes, the same length reported to the download listener.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(2048))))
        server.start()
        val fileUrl = server.url("/files/report.pdf").toString()
        val app = RuntimeEnvironment.getApplication()
        // Granted before the download starts, so this flow needs no permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        bindDownloadService()
        // 10000 blocks, all free and available, so the space check lets a 2048-byte file through.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://example.com/files").webView!!.currentWebView

        // The kernel reports a download link; the app asks first, with the name from the header.
        shadowOf(page).downloadListener.onDownloadStart(fileUrl, "test", "attachment; filename=\"report.pdf\"", "application/pdf", 2048)
        val manager = activity.supportFragmentManager
        // The confirm dialog is found by DownloadDialog's tag once its dialog is showing.
        awaitMain { (manager.findFragmentByTag(DownloadDialog.getTagName()) as? DialogFragment)?.dialog?.isShowing == true }
        val confirm = (manager.findFragmentByTag(DownloadDialog.getTagName()) as DialogFragment).dialog
        assertEquals("report.pdf", confirm.findViewById<TextView>(R.id.tv_filename).text.toString())
        confirm.findViewById<View>(R.id.dialog_btn_confirm).performClick()

        // FileDownloader fetches the file, the download is recorded, and the toast leads to the list.
        awaitMain { server.requestCount > 0 }
        // takeRequest gives null after one second without a request, and !! then fails the test.
        assertEquals("/files/report.pdf", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        // queryAllFiles reports through a callback; the test waits for the list it delivers.
        val files = awaitResult<List<ResourceConfig>> { DownloadedFileManager.queryAllFiles(it) }
        assertEquals(fileUrl, files.single { it.name == "report.pdf" }.serverUrl)
        // The toast is a dialog fragment tagged with the file's URL.
        awaitMain { (manager.findFragmentByTag(fileUrl) as? DialogFragment)?.dialog?.isShowing == true }
        val toast: Dialog = (manager.findFragmentByTag(fileUrl) as DialogFragment).dialog
        toast.findViewById<View>(R.id.btn_click_download).performClick()
        val started = ArrayList<String?>()
        awaitMain {
            // nextStartedActivity removes each intent it returns and gives null when none are
            // left, which ends the sequence; the names are kept in started across polls, because
            // each intent is seen only once.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it.component?.className) }
            DownloadActivity::class.java.name in started
        }
    }
    @Test
    fun downloadThatDoesNotFitOnlyWarns() {
        // 100 blocks with one free and one available, far less than the length below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://example.com/big").webView!!.currentWebView

        // 1 shl 30 is 1073741824 bytes.
        shadowOf(page).downloadListener.onDownloadStart("https://example.com/big/disk.img", "test", null, "application/octet-stream", 1L shl 30)
        // Checked before the looper is idled, so the toast is shown synchronously within
        // onDownloadStart.
        assertEquals(activity.getString(R.string.sc_str_download_sd_size_not_enough), ShadowToast.getTextOfLatestToast())
        // Posted work runs first, so a dialog shown late would still be caught by the checks
        // below.
        ShadowLooper.idleMainLooper()
        assertNull(activity.supportFragmentManager.findFragmentByTag(DownloadDialog.getTagName()))
        val storageTitle = activity.getString(R.string.sc_str_permission_dialog_title_storage)
        // Matches on the dialog title text, so any fragment showing the storage rationale would
        // fail this.
        assertTrue(activity.supportFragmentManager.fragments.none { it.view?.findViewById<TextView>(R.id.dialog_title)?.text?.toString() == storageTitle })
    }
}
