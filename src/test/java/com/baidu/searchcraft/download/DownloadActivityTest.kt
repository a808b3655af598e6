package com.baidu.searchcraft.download

import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.model.DownloadedFileManager
import com.baidu.searchcraft.model.entity.ResourceConfig
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    @Test
    fun listsAFinishedDownloadAndATapOpensIt() {
        val file = File(Environment.getExternalStorageDirectory(), "a.apk").apply { writeText("apk") }
        DownloadedFileManager.dao.insert(ResourceConfig().apply {
            name = "a.apk"; serverUrl = "https://example.org/a.apk"; localPath = file.path
            mimeType = "application/vnd.android.package-archive"; status = 3; validLength = 3; contentLength = 3; index = 0
        })
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.download_recycler_view)
        awaitMain { list.visibility == View.VISIBLE && list.childCount == 1 }
        assertEquals("a.apk", list.getChildAt(0).findViewById<TextView>(R.id.download_title).text.toString())

        // A tap on the finished file opens it with the app for its type.
        list.getChildAt(0).performClick()
        awaitMain { shadowOf(activity.application).peekNextStartedActivity() != null }
        val open = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/vnd.android.package-archive", open.type)
    }
}
