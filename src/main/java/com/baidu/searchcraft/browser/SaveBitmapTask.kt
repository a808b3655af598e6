/*
 * Compresses a bitmap with the format and quality from ImageFileUtils on the task's own thread,
 * then passes the bytes to the fragment's saveStream on the main thread.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap
import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

class SaveBitmapTask(private val fragment: BrowserFragment,
                     private val bitmap: Bitmap?) : BaseTask() {

    override fun doTask() {
        // A null bitmap leaves the stream empty, and that stream is still saved.
        val stream = ByteArrayOutputStream()
        bitmap?.compress(ImageFileUtils.compressFormat(), ImageFileUtils.compressQuality(), stream)
        GlobalScope.launch(Dispatchers.Main) {
            fragment.saveStream(stream)
        }
    }

}
