/*
 * Robolectric tests that open a page in MainActivity, set a fake hit-test result on the shadow web
 * view and fire its long-click listener, then check the SSBrowserImageLinkMenu that follows. The
 * image tests serve PNG bytes from a MockWebServer. In one, the image holds a ZXing-drawn QR code
 * whose text must show up as qrResult and load in the active window on tap. In the other, the
 * image is blank and the QR row must stay gone. The link test reads the clipboard. The save test
 * goes through the storage rationale and the permission result twice, denied and then granted, and
 * compares the written file with the served bytes.
 */
package com.baidu.searchcraft.browser

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.support.v4.app.DialogFragment
import android.view.View
import android.webkit.WebView
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.bindDownloadService
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.widgets.browser.SSBrowserImageLinkMenu
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import android.os.Looper
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import java.io.ByteArrayOutputStream
import java.io.File

/** Long presses on images and links in a page: save image, QR code check, copy link. */
@RunWith(RobolectricTestRunner::class)
class ImageLinkMenuTest {
    /**
     * Serves the images; tests queue or dispatch responses before start(), and close shuts it down
     * after each test.
     */
    private val server = MockWebServer()
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Lazy, so setup() creates, starts and resumes the activity only when a test first touches it;
     * every test does so through longPress.
     */
    private val activity: MainActivity by lazy { controller.setup().get() }

    @After
    fun close() {
        // Every test reaches the activity through longPress, so the controller has been set up
        // before it is paused, stopped and destroyed here.
        controller.pause().stop().destroy()
        server.shutdown()
    }

    /** Opens a page and long-presses on an element of the given hit-test type, as the kernel would hand it on. */
    private fun longPress(type: Int, extra: String): SSBrowserWebview {
        // openPage gives the browser window, and !! fails the test if it has no browser view;
        // currentWebView is the android WebView that the shadow works on.
        val webView = openPage(activity, "https://example.com/gallery").webView!!
        val page = webView.currentWebView
        // The shadow hands this type and extra to whoever asks the page for its hit-test result,
        // so the menu sees an image or link URL as if the kernel had hit it.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
        shadowOf(page).onLongClickListener.onLongClick(page)
        return webView
    }

    /**
     * Quality 100 into PNG; the same array is served and later compared, so a saved file must
     * match it byte for byte.
     */
    private fun png(bitmap: Bitmap) = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    @Test
    fun qrCodeInTheImageIsOfferedInTheMenu() {
        // A 200 by 200 matrix with no scaling, so each matrix cell maps to one pixel below.
        val matrix = QRCodeWriter().encode("https://example.com/qr-target", BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Set cells become black pixels and clear cells white ones, the usual dark-on-light QR
        // code.
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        server.enqueue(MockResponse().setBody(Buffer().write(png(bitmap))))
        server.start()
        // The extra is the mock server's URL, so the menu has to fetch the image from it before
        // anything can be decoded.
        val menu: SSBrowserImageLinkMenu = longPress(WebView.HitTestResult.IMAGE_TYPE, server.url("/qr.png").toString()).imageLinkMenu!!

        // Decoding happens after the long press returns, so the test waits for the decoded text
        // before checking the row.
        awaitMain { menu.qrResult == "https://example.com/qr-target" }
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.browser_image_link_long_press_qrcode).visibility)
        assertEquals(View.VISIBLE, menu.visibility)
        // Tapping the row opens the decoded text in the window.
        menu.findViewById<View>(R.id.browser_image_link_long_press_qrcode).performClick()
        // The text is expected to load in the active window of the multi-window fragment, not in a
        // new page.
        awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == "https://example.com/qr-target" }
    }

    @Test
    fun imageWithoutQrCodeGetsNoQrRow() {
        server.enqueue(MockResponse().setBody(Buffer().write(png(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))))
        server.start()
        val menu: SSBrowserImageLinkMenu = longPress(WebView.HitTestResult.IMAGE_TYPE, server.url("/plain.png").toString()).imageLinkMenu!!
        // Both are awaited, so the row is checked only after the image was fetched and the menu is
        // shown.
        awaitMain { server.requestCount > 0 && menu.visibility == View.VISIBLE }
        assertEquals(View.GONE, menu.findViewById<View>(R.id.browser_image_link_long_press_qrcode).visibility)
    }

    @Test
    fun copyLinkPutsTheUrlOnTheClipboard() {
        // A link with no image behind it; the copy row is looked up through the browser view the
        // long press went to.
        val webView = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/item?id=7")
        webView.findViewById<View>(R.id.browser_word_link_long_press_copy_url).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        awaitMain { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "https://example.com/item?id=7" }
    }
    /** Taps "save" in the image menu and accepts the storage rationale, which asks the system from the activity. */
    private fun saveAndAsk(url: String) {
        // The save row is tapped in a fresh long press; the storage rationale dialog should appear
        // after it.
        longPress(WebView.HitTestResult.IMAGE_TYPE, url).findViewById<View>(R.id.browser_image_link_long_press_save_image).performClick()
        val title = activity.getString(R.string.sc_str_permission_dialog_title_storage)
        // Gives the dialog fragment that is showing with the storage title, or null while none is;
        // firstOrNull keeps the wait below from throwing.
        fun rationale() = activity.supportFragmentManager.fragments.firstOrNull {
            (it as? DialogFragment)?.dialog?.isShowing == true && it.view?.findViewById<TextView>(R.id.dialog_title)?.text?.toString() == title }
        awaitMain { rationale() != null }
        rationale()!!.view!!.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        // single() also checks that exactly one permission was asked for in this request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun savedImageIsWrittenOnlyWhenStorageIsGranted() {
        val image = png(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        // A dispatcher answers every request with the image, because a queued response would be
        // used up after one fetch.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(image))
        })
        server.start()
        val app = RuntimeEnvironment.getApplication()
        bindDownloadService()
        // Reports the external storage as 10000 blocks, all free and available, so the space check
        // does not stop the save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000)
        val url = server.url("/photos/cat.png").toString()
        val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // listFiles is null while the folder does not exist yet; orEmpty turns that into an empty
        // list.
        fun saved() = File(DirUtils.imageDir).listFiles()?.filter { it.name.endsWith("cat.png") }.orEmpty()

        // Denied: nothing is fetched or written.
        saveAndAsk(url)
        // Request count before the denial, so any fetch caused by the denied answer would show up
        // as a difference.
        val requests = server.requestCount
        // The system's answer is delivered by hand with request code 301 and the same permission
        // array.
        activity.onRequestPermissionsResult(301, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(requests, server.requestCount)
        assertEquals(0, saved().size)

        // Granted: the answer reaches the window, which downloads the image into the pictures folder.
        saveAndAsk(url)
        // Granted in the shadow too, so a later permission check agrees with the result delivered
        // below.
        shadowOf(app).grantPermissions(*permission)
        activity.onRequestPermissionsResult(301, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Waits for a file of full length, because a partly written file would fail the byte
        // comparison.
        awaitMain { saved().any { it.length() == image.size.toLong() } }
        // single() also shows that the denied attempt left no second file.
        assertArrayEquals(image, saved().single().readBytes())
    }
}
