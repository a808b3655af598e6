package com.baidu.searchcraft.download

import android.view.View
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    @Test
    fun opensOnTheEmptyPageWhenNothingIsDownloaded() {
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.download_empty_page).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.download_recycler_view).visibility)
    }
}
