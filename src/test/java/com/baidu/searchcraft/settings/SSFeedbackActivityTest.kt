/*
 * Walks the feedback screen. The QQ row must start a QQ card link, and the suggestion row opens a
 * form. The form picks an image through a test content provider and submits everything to a
 * MockWebServer. The Gallery provider supplies the picker's result as a content URI, and the
 * feedback_host setting points the upload at the server. The multipart body is then taken apart to
 * find the image part and the Base64-encoded field block.
 */
package com.baidu.searchcraft.settings

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.GridView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.settings.suggestion.SSSuggestionActivity
import com.jhgd.zuoye3.ssk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SSFeedbackActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** The gallery as the picker's result: a content URI whose DATA column names an image file. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.getQueryParameter("path"))) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The QQ row opens the group card; the suggestion form posts text, contact and a gallery image as multipart. */
    @Test
    fun qqRowOpensTheGroupAndTheSuggestionFormPostsTextContactAndImage() {
        val feedback = Robolectric.buildActivity(SSFeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.feedback_qq).performClick()
        assertTrue(shadowOf(feedback).nextStartedActivity.data.toString().startsWith("mqqapi://card/show_pslcard"))
        feedback.findViewById<View>(R.id.feedback_suggestion).performClick()
        // The form is built from the intent the suggestion row started.
        val form = Robolectric.buildActivity(SSSuggestionActivity::class.java, shadowOf(feedback).nextStartedActivity).setup().get()

        form.findViewById<EditText>(R.id.suggestion_content).setText("pages load slowly")
        form.findViewById<EditText>(R.id.suggestion_contact).setText("me@example.com")
        // Granted before the add cell is tapped; the test then expects a pick screen to be
        // started.
        shadowOf(form.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val grid = form.findViewById<GridView>(R.id.image_list)
        // Drains the screens started for a result so far, so the next one read is the pick started
        // by the add cell.
        while (shadowOf(form).nextStartedActivityForResult != null) Unit // the screens started so far
        // The add cell is the adapter's last position.
        grid.performItemClick(null, grid.adapter.count - 1, 0L) // the add cell
        awaitMain { shadowOf(form).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val image = File(form.filesDir, "shot.jpg")
        // Writes a real 20×20 JPEG so the path names a decodable image.
        image.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Registers Gallery under the authority used in the result URI below.
        Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.gallery/1?path=" + image.path)))
        // Two cells: the picked image and the add cell.
        assertEquals(2, grid.adapter.count)

        server.enqueue(MockResponse().setBody("""{"errno":0}"""))
        // trimEnd drops the trailing slash from the server URL.
        AppConfig.setString("feedback_host", server.url("/").toString().trimEnd('/'))
        form.findViewById<View>(R.id.title_bar_edit).performClick()
        // Stops waiting once a request arrives or a toast appears. If no request came within one
        // second, the toast text becomes the failure message.
        awaitMain { server.requestCount > 0 || ShadowToast.getTextOfLatestToast() != null }
        val request = server.takeRequest(1, TimeUnit.SECONDS) ?: throw AssertionError(ShadowToast.getTextOfLatestToast())
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = request.body.readUtf8()
        assertTrue(body.contains("name=\"screenshot[]\""))
        // Cuts the sdk_encrypt part's value. The value starts after the part's blank header line
        // (\r\n\r\n) and ends before the next boundary line.
        val encrypted = body.substringAfter("name=\"sdk_encrypt\"").substringAfter("\r\n\r\n").substringBefore("\r\n--")
        // Decoding the value as Base64 must show both typed texts.
        val fields = String(Base64.decode(encrypted, Base64.DEFAULT))
        assertTrue(fields.contains("pages load slowly") && fields.contains("me@example.com"))
        // After the server answers errno 0, the form finishes and shows the success toast.
        awaitMain { form.isFinishing }
        assertEquals(form.getString(R.string.sc_str_toast_feedback_submit_success), ShadowToast.getTextOfLatestToast())
    }
}
