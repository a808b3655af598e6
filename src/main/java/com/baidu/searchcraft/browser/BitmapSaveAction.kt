/*
 * Compresses a bitmap into an in-memory byte stream and hands that stream to the browser
 * fragment's saveStream on the main thread. The class acts as a function that takes an Anko async
 * context.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoAsyncContext
import java.io.ByteArrayOutputStream

class BitmapSaveAction(private val fragment: BrowserFragment,
                       private val bitmap: Bitmap?) : (AnkoAsyncContext<BrowserFragment>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<BrowserFragment>) {
        doSaveBitmap(p1)
    }

    /**
     * With a null bitmap nothing is compressed, and saveStream still receives an empty stream.
     */
    fun doSaveBitmap(coroutine: AnkoAsyncContext<BrowserFragment>) {
        val stream = ByteArrayOutputStream()
        bitmap?.compress(ImageFileUtils.compressFormat(), ImageFileUtils.compressQuality(), stream)
        GlobalScope.launch(Dispatchers.Main) {
            fragment.saveStream(stream)
        }
    }
}
